/*
 * Container that, from one base URL, eagerly builds one client object for each backend area and
 * hands out those same objects through getters. UserSession2 keeps one instance and attaches it to
 * every session it creates, so all callers share these clients. copy gives an independent set
 * built the same way.
 */
package melnevex.lib.ookbeeme.service;

import java.net.URL;

import analytics.MediaApiService;
import data.DataApiService;
import melnevex.lib.ookbeeme.service.accountapi.AppEndpoints;
import melnevex.lib.ookbeeme.service.audioapi.AudioConstants;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.catalogapi.MeClientCatalogAPIService;
import melnevex.lib.ookbeeme.service.libraryapi.ClientLibraryAPIService;
import melnevex.lib.ookbeeme.service.libraryapi.CollectionLibraryAPIService;
import melnevex.lib.ookbeeme.service.payment.PaymentEndpoints;
import melnevex.lib.ookbeeme.service.userapi.ApiUrls;
import melnevex.lib.ookbeeme.service.userapi.UserInfoApiService;
import melnevex.lib.ookbeeme.services.message.MeClientMessageAPIServices;
import config.AppConfig;
import app.notify.RangeFormatter;
import shelf.ShelfApiService;

public class MelnevexMeService extends BaseService {
    private final static String CATALOG_PATH = "/catalogapi/";
    private final static String USER_PATH = "/userapi/";

    private ApiUrls userApi;
    private AppEndpoints accountApi;
    private RangeFormatter settingsApi;
    private DataApiService dataApi;


    private MeClientCatalogAPIService catalogApi;
    private PaymentEndpoints paymentApi;
    private AudioConstants audioApi;
    private AudioHelper audioPlayerApi;
    private MeClientMessageAPIServices messageApi;
    private ClientLibraryAPIService libraryApi;
    private CollectionLibraryAPIService collectionApi;
    private MediaApiService mediaApi;
    private ShelfApiService shelfApi;
    private UserInfoApiService userInfoApi;

    /**
     * The base URL goes only to BaseService; none of the clients below receives it here.
     */
    public MelnevexMeService(URL baseUrl) {
        super(baseUrl);

        // Clients are built in field order, and only the payment client takes constructor
        // arguments.
        userApi = new ApiUrls();
        accountApi = new AppEndpoints();
        settingsApi = new RangeFormatter();
        dataApi = new DataApiService();

        catalogApi = new MeClientCatalogAPIService();
        // The payment client takes the encoded key from the app config at construction time, so a
        // later change to the key reaches only services built after it.
        paymentApi = new PaymentEndpoints(AppConfig.getInstance().getEncodedSecret(), "");
        audioApi = new AudioConstants();
        audioPlayerApi = new AudioHelper();
        messageApi = new MeClientMessageAPIServices();

        libraryApi = new ClientLibraryAPIService();
        collectionApi = new CollectionLibraryAPIService();
        mediaApi = new MediaApiService();
        shelfApi = new ShelfApiService();
        userInfoApi = new UserInfoApiService();
    }

    /**
     * Builds a fresh container with the same base URL rather than sharing clients, so each client
     * object is new and its construction-time settings are read again.
     */
    public MelnevexMeService copy() {
        return new MelnevexMeService(getBaseUrl());
    }

    /**
     * Each getter returns the object made in the constructor; no getter creates or replaces a
     * client.
     */
    public AppEndpoints getAccountApi() {
        return accountApi;
    }

    public MediaApiService getMediaApi() {
        return mediaApi;
    }

    public AudioConstants getAudioApi() {
        return audioApi;
    }

    public AudioHelper getAudioPlayerApi() {
        return audioPlayerApi;
    }

    public MeClientCatalogAPIService getCatalogApi() {
        return catalogApi;
    }

    public CollectionLibraryAPIService getCollectionApi() {
        return collectionApi;
    }

    public UserInfoApiService getUserInfoApi() {
        return userInfoApi;
    }

    public ClientLibraryAPIService getLibraryApi() {
        return libraryApi;
    }

    public ShelfApiService getShelfApi() {
        return shelfApi;
    }

    public MeClientMessageAPIServices getMessageApi() {
        return messageApi;
    }

    public PaymentEndpoints getPaymentApi() {
        return paymentApi;
    }

    public RangeFormatter getSettingsApi() {
        return settingsApi;
    }

    public ApiUrls getUserApi() {
        return userApi;
    }

    public DataApiService getDataApi() {
        return dataApi;
    }
}
