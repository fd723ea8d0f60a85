/*
 * Holds one shared set of API objects: a service obtained from RequestServiceProvider, and a
 * client whose configuration points at the counter-service override URL. init() must run before
 * getInstance(), because the static instance is assigned only there. newRequest replaces the
 * current UserDataStore, passes the endpoint to an optional listener and re-initialises the cache
 * keys before returning the new store. authenticate forwards the credentials to the service from
 * the factory, with or without device information.
 */
package melnevex.lib.service;

import java.net.MalformedURLException;
import java.net.URL;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.AuthenUserInfo;
import melnevex.lib.data.AuthenticationMethodInfo;

public class ApiManager {
    private static ApiManager INSTANCE;
    /**
     * Initial store with endpoint "d" and signature type -404, so getCurrentRequest returns a
     * non-null value before the first newRequest call.
     */
    private UserDataStore currentRequest = new UserDataStore(this, "d", -404, false);
    private RequestServiceProvider factory;
    private PaysbuyClientProvider config;
    private MelnevexApiService api;
    private PaysbuyApiClient client;
    private boolean debugMode;
    private String apiKey, userAgent;
    private StringCallback urlChangeListener;

    public ApiManager() {
        factory = new RequestServiceProvider();
        api = factory.getService();
        config = new PaysbuyClientProvider();
        // A malformed override URL is only printed, and the client is then fetched from a
        // configuration whose URL was never set.
        try {
            config.setUrl(new URL(ServiceUrls.getCounterServiceOverrideUrl()));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        client = config.getClient();
    }


    public UserDataStore newRequest(String endPoint, boolean createSession) {
        // Uses -404 as the signature type, the same value the initial store in currentRequest
        // uses.
        return newRequest(endPoint, -404, createSession);
    }

    public UserDataStore newRequest(String endPoint, int signatureType, boolean createSession) {

        // Replaces the previous store; callers that kept the old UserDataStore still hold that old
        // object.
        currentRequest = new UserDataStore(this, endPoint, signatureType, createSession);

        if(urlChangeListener!=null){
            urlChangeListener.onResult(endPoint);
        }

        // Runs after the listener on every new request, so the cache keys are set up again each
        // time an endpoint is opened.
        CacheFileUtils.initKeys();

        return currentRequest;
    }

    public AsyncRequest<AuthenUserInfo> authenticate(String username,
                                                     String password,
                                                     AuthenticationMethodInfo deviceInfo) {
        // Asks the factory for the service again instead of using the api field set in the
        // constructor.
        return factory.getService().accountAuthentication(username, password, deviceInfo);
    }

    public AsyncRequest<AuthenUserInfo> authenticate(String username,
                                                     String password) {
        return authenticate(username, password, null);
    }

    public static void init() {
        // Each call creates a fresh manager, so debug mode, user agent, API key and URL listener
        // set on the earlier instance are lost.
        INSTANCE = new ApiManager();
    }

    public static ApiManager getInstance() {
        return INSTANCE;
    }


    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public PaysbuyApiClient getClient() {
        return client;
    }


    public String getUserAgent() {
        return userAgent;
    }

    public MelnevexApiService getApi() {
        return api;
    }

    public UserDataStore getCurrentRequest() {
        return currentRequest;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUrlChangeListener(StringCallback urlChangeListener) {
        this.urlChangeListener = urlChangeListener;
    }
}
