/*
 * Builds asynchronous JSON requests for a remote book and magazine service and holds the HTTP
 * settings and session data those requests share. Most public methods assemble a JSON body, wrap
 * it in a JsonHttpRequest with an operation name, a reply converter and this instance, and hand it
 * back for the caller to start. Login is the one multi-step flow: AccountLoginRequest first runs a
 * session-id request, hashes the password with the returned id, and only then sends its own body.
 * The session token, session state and a queue of pending session logins are kept here for other
 * classes to set and drain. The connection manager and HTTP parameters are built by the
 * constructor and exposed through getters.
 */
package melnevex.lib.service;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.AccountInfo;
import melnevex.lib.data.AuthenUserInfo;
import melnevex.lib.data.AuthenticationMethodInfo;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.libv3.servicev4.shop.search.model.MetaMagazineInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;
import melnevex.lib.data.MobileDetectClientInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.PriceInfo;
import melnevex.lib.data.RedeemInfo;
import melnevex.lib.data.SocialAuthenInfo;
import melnevex.lib.data.SubscriptionInfo;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.UserSubscriptionInfo;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.converter.AuthenticationMethodConverter;
import melnevex.lib.data.converter.StringJsonConverter;
import melnevex.lib.data.converter.UserFollowInfoConverter;
import melnevex.lib.data.converter.UserSyncBookMarkInfoConverter;
import melnevex.lib.data.converter.UserSyncLastPageInfoConverter;
import melnevex.lib.data.converter.UserWishListInfoConverter;
import melnevex.lib.data.FileInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageInfo;
import melnevex.lib.property.StorageUtil;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MelnevexApiService {
    /**
     * Pooled connection manager created once by initHttpClient during construction and handed out
     * through getConnManager.
     */
    private ThreadSafeClientConnManager connManager;
    /**
     * Stays null until setCookieStore is called; nothing in this class creates a store.
     */
    private CookieStore cookieStore;
    /**
     * Protocol settings from initHttpClient; the same object is given to the connection manager
     * and returned by getHttpParams.
     */
    private HttpParams httpParams;
    /**
     * Salt for the second hashing round in changePassword, and the value buildTokenContext reads
     * when this is the API instance held by ApiManager; only setSessionToken changes it.
     */
    private String sessionToken;
    /**
     * Begins as Empty; only setState changes it, so moving through Starting and Active is driven
     * by callers outside this class.
     */
    private SessionState state;
    private boolean loggedIn;
    private SessionLogin sessionRequest;
    /**
     * Session-login requests waiting for a session outcome; addPending appends to it and
     * cancelPending delivers the outcome to each entry and then empties it.
     */
    private List<SessionLogin> pendingRequests;
    /**
     * Operation names of the remote service; each request method passes its matching name to the
     * request object as a string literal.
     */
    private static final String REGISTER_APNS = "RegisterAPNS";
    private static final String REFRESH_TOKEN = "RefreshToken";
    private static final String MOBILE_REQUEST_ONETIME_PASSWORD = "MobileRequestOnetimePassword";
    private static final String REDEEM_PRODUCT = "RedeemProduct";
    private static final String CAN_PURCHASE_PRODUCT = "CanPurchaseProduct";
    private static final String BIND_THE1_CARD = "BindThe1Card";
    private static final String CHANGE_PASSWORD = "ChangePassword";
    private static final String REQUEST_PASSWORD_RESET_EMAIL = "RequestPasswordResetEmail";
    private static final String REGISTER_NEW_ACCOUNT = "RegisterNewAccount";
    private static final String GET_ACCOUNT_AUTHENTICATION_METHOD = "GetAccountAuthenticationMethod";
    private static final String ACCOUNT_AUTHENTICATION = "AccountAuthentication";
    private static final String GET_ACCOUNT_INFO = "GetAccountInfo";
    private static final String MOBILE_DETECT_CLIENT_INFO = "MobileDetectClientInfo";
    private static final String GET_CURRENT_SUBSCRIPTION = "GetCurrentSubscription";
    private static final String GET_SUBSCRIPTION_OPTIONS = "GetSubscriptionOptions";
    private static final String GET_USER_SUBSCRIPTIONS = "GetUserSubscriptions";
    private static final String GET_META_BOOK_INFOS = "GetMetaBookInfos";
    private static final String GET_BOOK_INFOS = "GetBookInfos";
    private static final String GET_META_MAGAZINE_ISSUE_INFOS = "GetMetaMagazineIssueInfos";
    private static final String GET_MAGAZINE_ISSUE_INFOS = "GetMagazineIssueInfos";
    private static final String GET_META_MAGAZINE_INFOS = "GetMetaMagazineInfos";
    private static final String GET_BOOK_PAGES = "GetBookPages";
    private static final String GET_PRICE_INFOS = "GetPriceInfos";
    private static final String UNFOLLOW_PUBLISHER = "UnFollowPublisher";
    private static final String UNFOLLOW_AUTHOR = "UnFollowAuthor";
    private static final String UNFOLLOW_MAGAZINE_CATEGORY = "UnFollowMagazineCategory";
    private static final String UNFOLLOW_BOOK_CATEGORY = "UnFollowBookCategory";
    private static final String SUBMIT_USER_FOLLOW_PUBLISHER = "SubmitUserFollowPublisher";
    private static final String SUBMIT_USER_FOLLOW_AUTHOR = "SubmitUserFollowAuthor";
    private static final String SUBMIT_USER_FOLLOW_MAGAZINE_CATEGORY = "SubmitUserFollowMagazineCategory";
    private static final String SUBMIT_USER_FOLLOW_BOOK_CATEGORY = "SubmitUserFollowBookCategory";
    private static final String REMOVE_USER_SYNC_BOOKMARK = "RemoveUserSyncBookMark";
    private static final String SUBMIT_USER_WISH_BOOK = "SubmitUserWishBook";
    private static final String REMOVE_USER_WISH_BOOK = "RemoveUserWishBook";
    private static final String SUBMIT_USER_WISH_MAGAZINE = "SubmitUserWishMagazine";
    private static final String REMOVE_USER_WISH_MAGAZINE = "RemoveUserWishMagazine";
    private static final String SUBMIT_SYNC_BOOKMARK = "SubmitSyncBookMark";
    private static final String GET_SYNC_BOOKMARK_INFO = "GetSyncBookMarkInfo";
    private static final String GET_SYNC_LAST_PAGE_INFO = "GetSyncLastPageInfo";
    private static final String SUBMIT_SYNC_LAST_PAGE = "SubmitSyncLastPage";
    private static final String GET_SALT = "GetSalt";
    private static final String RESTORE_SESSION = "RestoreSession";
    private static final String ACCOUNT_LOGOUT = "AccountLogout";
    private static final String GET_ASSET_FILES = "GetAssetFiles";
    private static final String REQUEST_SESSION_ID = "RequestSessionID";
    private static final String GET_MAGAZINE_INFOS = "GetMagazineInfos";
    private static final String GET_MAGAZINE_INFOS_EX = "GetMagazineInfosEx";
    private static final String GET_CATEGORY_INFOS = "GetCategoryInfos";
    private static final String TEST_GET_ASSET_FILES = "TestGetAssetFiles";


    /**
     * initHttpClient runs during construction, so the connection manager and HTTP parameters exist
     * before any getter can be called; the pending queue starts empty and the state at Empty.
     */
    public MelnevexApiService() {
        this.state = SessionState.Empty;
        this.pendingRequests = new ArrayList<SessionLogin>();
        this.initHttpClient();
    }

    /**
     * Session lifecycle stage stored in state and read through getState.
     */
    public enum SessionState {
        Empty, Starting, Active;
    }

    /**
     * Selects how AccountLoginRequest fills hashedPassword: Classic sends a hash of the password,
     * Facebook sends the password field unchanged together with the social token fields.
     */
    public enum LoginType {
        Classic, Facebook;
    }

    /**
     * Login request whose body cannot be built up front because the password hash needs a fresh
     * session id as salt. onStart runs the session-id request first and only sends this request
     * from inside that callback. Callers set credentials and the optional method or social info
     * before starting; for a Facebook login socialInfo must be set, because its access token and
     * signature are read without a null check.
     */
    class AccountLoginRequest extends JsonHttpRequest<AuthenUserInfo> {
        private String username;
        private String password;
        private AuthenticationMethodInfo authMethod;
        private SocialAuthenInfo socialInfo;
        private MelnevexApiService owner;
        private LoginType loginType;

        /**
         * A non-null method switches the Classic branch to the salted MD5 scheme and adds a mode
         * parameter; null keeps the double SHA-256 scheme.
         */
        public void setAuthMethod(AuthenticationMethodInfo authMethod) {
            this.authMethod = authMethod;
        }

        /**
         * Supplies the access token and signature sent in optionalParams on a Facebook login;
         * Classic logins do not read it.
         */
        public void setSocialInfo(SocialAuthenInfo socialInfo) {
            this.socialInfo = socialInfo;
        }

        /**
         * The only setter that can select Facebook; with that type the password given here is sent
         * unchanged as hashedPassword.
         */
        public void setCredentials(final String username, final String password,
                LoginType type) {
            this.username = username;
            this.password = password;
            this.loginType = type;
        }

        /**
         * Classic variant used by accountAuthentication, so logins built there never take the
         * Facebook branch.
         */
        public void setClassicCredentials(final String username, final String password) {
            this.setCredentials(username, password, LoginType.Classic);
        }

        /**
         * params is normally null because onStart later replaces the body through setBody; the
         * login type defaults to Classic and owner is the service that issues the session-id
         * request.
         */
        public AccountLoginRequest(final URL url, final String request,
                final JSONObject params,
                final JsonConverter<AuthenUserInfo> converter,
                final MelnevexApiService apiService) {
            super(url, request, params, converter, apiService);
            this.loginType = LoginType.Classic;
            this.owner = apiService;
        }

        /**
         * Replaces the normal start so nothing is sent until the session-id reply arrives; the
         * real send happens in callSuperExecute inside the listener, and only after the body has
         * been rebuilt.
         */
        @Override
        public void onStart() {
            // A session id is requested first; its value salts the password hash
            final AsyncRequest request = this.owner.requestSessionId();
            // The listener runs once the session-id request finishes, and it decides whether this
            // login is sent or fails.
            request.setListener(new ResultListener<String>() {
                @Override
                public void onResult(ServiceResult<String> result) {
                    // On success getData holds the session id that both Classic branches use as
                    // salt; any failure skips building the body and posts a Login Fail result
                    // instead.
                    if (result.isSuccess()) {
                        JSONObject body = new JSONObject();
                        try {
                            body.put("username", AccountLoginRequest.this.username);

                            try {
                                // The Facebook branch puts the password field in hashedPassword
                                // unchanged and builds optionalParams as Key/Value entries:
                                // accountType fb, the social access token, the signature, and the
                                // application code from StorageUtil.folderName.
                                if (AccountLoginRequest.this.loginType == LoginType.Facebook) {
                                    body.put("hashedPassword", AccountLoginRequest.this.password);
                                    JSONArray optParams = new JSONArray();
                                    // addKeyValueUnchecked rethrows a JSONException unchanged, so
                                    // a failure in these calls lands in the outer catch for
                                    // JSONException below.
                                    MelnevexApiService.addKeyValueUnchecked(AccountLoginRequest.this
                                            .getOuter(), optParams,
                                            "accountType", "fb");
                                    MelnevexApiService.addKeyValueUnchecked(AccountLoginRequest.this
                                                    .getOuter(), optParams,
                                            "accessToken",
                                            AccountLoginRequest.this.socialInfo.getAccessToken());
                                    MelnevexApiService.addKeyValueUnchecked(AccountLoginRequest.this
                                            .getOuter(), optParams,
                                            "signature",
                                            AccountLoginRequest.this.socialInfo.getSignature());
                                    MelnevexApiService.addKeyValueUnchecked(AccountLoginRequest.this
                                            .getOuter(), optParams,
                                            "applicationCode", StorageUtil.folderName);
                                    body.put("optionalParams", optParams);
                                } else {
                                    // Without a method the double SHA-256 scheme is used. Example:
                                    // username Alice, password pw and session id S hash pw|alice,
                                    // encode the digest, hash that text followed by |S, and encode
                                    // again; optionalParams is sent as JSON null.
                                    if (AccountLoginRequest.this.authMethod == null) {
                                        body.put(
                                                "hashedPassword",
                                                AccountLoginRequest.this.getOuter()
                                                        .hashPasswordSha256(
                                                                AccountLoginRequest.this.username,
                                                                AccountLoginRequest.this.password,
                                                                result.getData()));
                                        body.put("optionalParams", JSONObject.NULL);
                                    } else {
                                        // With a method the salted MD5 scheme is used and
                                        // optionalParams gets a mode entry holding the method
                                        // number as decimal text, so method 2 is sent as the
                                        // string 2.
                                        body.put(
                                                "hashedPassword",
                                                AccountLoginRequest.this.getOuter()
                                                        .hashPasswordWithMethod(
                                                                AccountLoginRequest.this.username,
                                                                AccountLoginRequest.this.password,
                                                                result.getData(),
                                                                AccountLoginRequest.this.authMethod));
                                        JSONArray optParams = new JSONArray();
                                        MelnevexApiService.addKeyValueUnchecked(AccountLoginRequest.this
                                                .getOuter(), optParams, "mode", Integer.toString(
                                                AccountLoginRequest.this.authMethod.getMethod()));
                                        body.put("optionalParams", optParams);
                                    }
                                }
                            } catch (UnsupportedEncodingException ex) {
                                // Java platforms must support UTF-8, so this branch is not
                                // expected to run; if it did, the body would carry the username
                                // without hashedPassword.
                                ex.printStackTrace();
                            }
                        } catch (JSONException ex2) {
                        }
                        // A swallowed JSONException leaves whatever keys were already put, and the
                        // request is still sent with that partial body. setBody runs before
                        // callSuperExecute so the inherited start sees the finished body.
                        AccountLoginRequest.this.setBody(body);
                        AccountLoginRequest.this.callSuperExecute();
                    } else {
                        AccountLoginRequest.this.onLoginFailed();
                    }
                }

                // Cancelling the session-id request posts nothing here, so listeners of this login
                // receive no result in that case.
                @Override
                public void onCancelled() {
                }
            });
            // The session-id request runs on this login's context field; this login's own send
            // waits for that request's callback.
            request.start(this.context);
        }

        /**
         * Posts a failed result with null data and the message Login Fail through the inherited
         * postResult.
         */
        private void onLoginFailed() {
            super.postResult(new ServiceResult<AuthenUserInfo>(null, "Login Fail", false));
        }

        /**
         * Gives the anonymous listener a way to reach the inherited onStart directly; calling this
         * class's own onStart instead would request another session id and start the cycle over.
         */
        private void callSuperExecute() {
            super.onStart();
        }

        /**
         * Returns the enclosing service, which performs the hashing; the session-id request goes
         * through owner instead. accountAuthentication passes the enclosing service as owner, so
         * both are the same object there.
         */
        final MelnevexApiService getOuter() {
            return MelnevexApiService.this;
        }
    }

    /**
     * Static bridge that lets the login listener call the private putKeyValue on a given service
     * without declaring JSONException. The checked exception leaves through sneakyThrow as the
     * same object, so a surrounding catch for JSONException still catches it.
     */
    static void addKeyValueUnchecked(MelnevexApiService s, JSONArray params, String key,
            String value) {
        try {
            s.putKeyValue(params, key, value);
        } catch (JSONException ex) {
            throw MelnevexApiService.<RuntimeException>sneakyThrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original exception object is thrown as is. The RuntimeException return type only lets
        // callers write throw before the call; no value is ever returned.
        throw (T) thrown;
    }

    /**
     * Hex-encodes the MD5 digest of the text's UTF-8 bytes; a 16-byte digest yields 32 lowercase
     * hex characters.
     */
    private String md5Hex(final String text) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            byte[] messageDigest = m.digest(text.getBytes("UTF-8"));
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte such as -1 into 255, giving ff; without
                // the mask toHexString would return ffffffff.
                String h = Integer.toHexString(messageDigest[i] & 0xFF);
                // Values below 16 are left-padded, so byte 10 gives 0a and every byte adds exactly
                // two characters.
                if (h.length() == 1) {
                    result.append('0');
                }
                result.append(h);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Two rounds of SHA-256 over UTF-8 bytes, each digest encoded with CryptoUtils.encode before
     * use. The first round binds the password to the lowercased username, so ALICE and alice hash
     * the same while password case still matters. The second round binds that result to the
     * session token, so the value sent differs from session to session.
     */
    public String hashPasswordSha256(final String username, final String password,
            final String sessionToken) throws UnsupportedEncodingException {
        String hashedPassword = "";
        String thisPassword = password + "|" + username.toLowerCase();
        try {
            byte[] result = MessageDigest.getInstance("SHA-256").digest(
                    thisPassword.getBytes("UTF-8"));
            String onceHashed = melnevex.lib.CryptoUtils.encode(result);
            result = MessageDigest.getInstance("SHA-256").digest(
                    (onceHashed + "|" + sessionToken).getBytes("UTF-8"));
            String twiceHashed = melnevex.lib.CryptoUtils.encode(result);
            hashedPassword = twiceHashed;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashedPassword;
    }

    /**
     * Salted MD5 scheme used when the server reports an authentication method: MD5 hex of the
     * password, then MD5 hex of username, that hex and the method's salt joined in that order.
     * Example: username bob, password pw and salt s hash the text bob, then the 32 hex characters
     * of MD5(pw), then s. Unlike the SHA-256 scheme the username keeps its case here.
     */
    public String hashPasswordWithMethod(final String username, final String password,
            final String sessionToken, final AuthenticationMethodInfo method)
            throws UnsupportedEncodingException {
        String hashedPassword = "";
        String thisPassword = password;
        thisPassword = this.md5Hex(thisPassword);
        thisPassword = username + thisPassword + method.getSalt();
        hashedPassword = this.md5Hex(thisPassword);
        return hashedPassword;
    }

    /**
     * Copies the strings in list order; an empty list gives an empty JSON array.
     */
    private JSONArray toJsonArray(final List<String> items) {
        JSONArray array = new JSONArray();
        for (int i = 0, size = items.size(); i < size; ++i) {
            array.put((Object) items.get(i));
        }
        return array;
    }

    /**
     * Built fresh on each call from ServiceUrls; a malformed address is printed and null is
     * returned, and that null is passed on to whichever request is being built.
     */
    public URL getServiceUrl() {
        URL url = null;
        try {
            url = new URL(ServiceUrls.getBookServiceApiUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Builds the session-id request that AccountLoginRequest runs before login. The body carries
     * an authorization token, the app code from StorageUtil.folderName, a machine id from
     * StorageUtil.lastPath and a version Key/Value entry, and it goes to SessionLogin as a JSON
     * string rather than an object. If a JSONException occurs, login is still null and null is
     * returned.
     */
    @Deprecated
    public SessionLogin requestSessionId() {
        JSONObject body = new JSONObject();
        SessionLogin login = null;
        try {
            body.put("authorizationToken", "YOUR_AUTHORIZATION_TOKEN");
            body.put("appCode", StorageUtil.folderName);
            body.put("machineID", StorageUtil.lastPath);
            JSONArray optParams = new JSONArray();
            putKeyValue(optParams, "version", "2.46");
            body.put("optionalParams", optParams);
            login = new SessionLogin(this.getServiceUrl(), "RequestSessionID", body.toString(),
                    this);
        } catch (JSONException e) {
        }
        return login;
    }

    /**
     * Appends one object with Key and Value, the shape used in optionalParams; key start and value
     * 0 add {"Key":"start","Value":"0"}. Values are strings only, which is why callers convert
     * numbers with Integer.toString first.
     */
    private void putKeyValue(JSONArray items, String key, String value) throws JSONException {
        JSONObject kv = new JSONObject();
        kv.put("Key", (Object) key);
        kv.put("Value", (Object) value);
        items.put((Object) kv);
    }

    /**
     * Returns a login request whose body is built only when it starts. A null method selects the
     * double SHA-256 scheme and a non-null one the salted MD5 scheme; credentials are always
     * Classic here.
     */
    public AsyncRequest<AuthenUserInfo> accountAuthentication(final String username,
            final String password, final AuthenticationMethodInfo method) {
        AsyncRequest<AuthenUserInfo> request = new AccountLoginRequest(this.getServiceUrl(),
                "AccountAuthentication", null, (JsonConverter) new AuthenUserInfoParser(), this);
        ((AccountLoginRequest) request).setClassicCredentials(username, password);
        ((AccountLoginRequest) request).setAuthMethod(method);
        return request;
    }

    /**
     * Same as accountAuthentication with a null method, so the double SHA-256 scheme is used.
     */
    public AsyncRequest<AuthenUserInfo> accountAuthenticationDefault(final String username,
            final String password) {
        return this.accountAuthentication(username, password, null);
    }

    /**
     * Sends the device push token under pushToken; the reply is parsed into a ResultWithCode. A
     * JSONException leaves the body empty, but the request is still built and returned.
     */
    public AsyncRequest<ResultWithCode> registerApns(final String deviceToken) {
        JSONObject body = new JSONObject();
        try {
            body.put("pushToken", (Object) deviceToken);
        } catch (JSONException e) {
        }
        return (AsyncRequest<ResultWithCode>) new JsonHttpRequest(this.getServiceUrl(),
                "RegisterAPNS", body, (JsonConverter) new ApiResultParser(), this);
    }

    /**
     * Sends the token key plus a version Key/Value entry, with a null converter and cookie mode
     * turned on. Returns null if the body cannot be built. The body matches restoreSession; only
     * the operation name differs.
     */
    public AsyncRequest<String> refreshToken(final String tokenKey) {
        JSONObject body = new JSONObject();
        String version = "2.46";
        try {
            body.put("tokenkey", (Object) tokenKey);
            JSONArray optParams = new JSONArray();
            this.putKeyValue(optParams, "version", version);
            body.put("optionalParams", (Object) optParams);
            JsonHttpRequest<String> request = new JsonHttpRequest<String>(this.getServiceUrl(),
                    "RefreshToken", body, (JsonConverter<String>) null, this);
            request.setCookieMode(true);
            return request;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Sends an empty JSON body with a null converter under the logout operation.
     */
    @Deprecated
    public AsyncRequest<String> accountLogout() {
        JSONObject src = new JSONObject();
        JsonHttpRequest<String> request = new JsonHttpRequest<String>(this.getServiceUrl(),
                "AccountLogout", src, (JsonConverter<String>) null, this);
        return request;
    }

    /**
     * Same body and cookie mode as refreshToken but under the RestoreSession operation; returns
     * null if the body cannot be built.
     */
    @Deprecated
    public AsyncRequest<String> restoreSession(final String tokenKey) {
        JSONObject body = new JSONObject();
        String version = "2.46";
        try {
            body.put("tokenkey", (Object) tokenKey);
            JSONArray optParams = new JSONArray();
            this.putKeyValue(optParams, "version", version);
            body.put("optionalParams", (Object) optParams);
            JsonHttpRequest<String> request = new JsonHttpRequest<String>(this.getServiceUrl(),
                    "RestoreSession", body, (JsonConverter<String>) null, this);
            request.setCookieMode(true);
            return request;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Asks which scheme an account uses. The AuthenticationMethodInfo it yields is what
     * accountAuthentication accepts as method, supplying the salt and the mode number for the
     * salted MD5 login.
     */
    public AsyncRequest<AuthenticationMethodInfo> getAuthenticationMethod(
            final String accountName) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("username", (Object) accountName);
            requestBody.put("optionalParams", JSONObject.NULL);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        JsonHttpRequest<AuthenticationMethodInfo> request = new JsonHttpRequest<AuthenticationMethodInfo>(
                this.getServiceUrl(), "GetAccountAuthenticationMethod", requestBody,
                (JsonConverter<AuthenticationMethodInfo>) new AuthenticationMethodConverter(),
                this);
        return request;
    }

    /**
     * Sends the card number, date of birth and ID card number exactly as given; this method does
     * no format checks.
     */
    public AsyncRequest<ResultWithCode> bindThe1Card(final String card_no, final String dob,
            final String idc) {
        JSONObject requestbody = new JSONObject();
        try {
            requestbody.put("the1CardNumber", (Object) card_no);
            requestbody.put("dateOfBirth", (Object) dob);
            requestbody.put("idCardNumber", (Object) idc);
            requestbody.put("optionalParams", JSONObject.NULL);
        } catch (JSONException ex) {
        }
        JsonHttpRequest<ResultWithCode> request = new JsonHttpRequest<ResultWithCode>(
                this.getServiceUrl(), "BindThe1Card", requestbody,
                (JsonConverter<ResultWithCode>) new ApiResultParser(), this);
        return request;
    }

    /**
     * The operator and package fields are fixed values, so only the phone number changes between
     * calls.
     */
    public AsyncRequest<ResultWithCode> mobileRequestOnetimePassword(final String phoneNumber) {
        JSONObject requestbody = new JSONObject();
        try {
            requestbody.put("phoneNumber", (Object) phoneNumber);
            requestbody.put("mobileOperator", (Object) "AIS");
            requestbody.put("package", (Object) "AIS_F1");
            requestbody.put("optionalParams", JSONObject.NULL);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        JsonHttpRequest<ResultWithCode> request = new JsonHttpRequest<ResultWithCode>(
                this.getServiceUrl(), "MobileRequestOnetimePassword", requestbody,
                (JsonConverter<ResultWithCode>) new ApiResultParser(), this);
        return request;
    }

    /**
     * The old password is hashed with the login SHA-256 scheme, using the current request's user
     * code as username and this instance's sessionToken as salt, so setSessionToken must hold the
     * current token first; a null token is joined as the text null. The new password is sent as
     * given.
     */
    public AsyncRequest<ResultWithCode> changePassword(final String oldPassword,
            final String newPassword) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody
                    .put("hashedOldPassword",
                            (Object) this.hashPasswordSha256(ApiManager.getInstance()
                                    .getCurrentRequest().getUserCode(), oldPassword,
                                    this.sessionToken));
            requestBody.put("newpassword", (Object) newPassword);
            requestBody.put("optionalParams", JSONObject.NULL);
        } catch (JSONException ex) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<ResultWithCode> request = new JsonHttpRequest<ResultWithCode>(
                this.getServiceUrl(), "ChangePassword", requestBody,
                (JsonConverter<ResultWithCode>) new ApiResultParser(), this);
        return request;
    }

    /**
     * Sends only the username; the reply is parsed into a ResultWithCode.
     */
    public AsyncRequest<ResultWithCode> requestPasswordResetEmail(final String username) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("username", (Object) username);
            requestBody.put("optionalParams", JSONObject.NULL);
        } catch (JSONException ex) {
        }
        JsonHttpRequest<ResultWithCode> request = new JsonHttpRequest<ResultWithCode>(
                this.getServiceUrl(), "RequestPasswordResetEmail", requestBody,
                (JsonConverter<ResultWithCode>) new ApiResultParser(), this);
        return request;
    }

    /**
     * Unlike login and changePassword, the password is sent as given under the password key, not
     * hashed.
     */
    public AsyncRequest<ResultWithCode> registerNewAccount(final String username,
            final String password, final String firstName, final String lastName) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("username", (Object) username);
            requestBody.put("password", (Object) password);
            requestBody.put("firstname", (Object) firstName);
            requestBody.put("lastname", (Object) lastName);
            requestBody.put("optionalParams", JSONObject.NULL);
        } catch (JSONException ex) {
        }
        JsonHttpRequest<ResultWithCode> request = new JsonHttpRequest<ResultWithCode>(
                this.getServiceUrl(), "RegisterNewAccount", requestBody,
                (JsonConverter<ResultWithCode>) new ApiResultParser(), this);
        return request;
    }

    /**
     * Sends only the purchase code; the answer comes back as a ResultWithCode.
     */
    public AsyncRequest<ResultWithCode> canPurchaseProduct(final String purchaseCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("purchaseCode", (Object) purchaseCode);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<ResultWithCode> request = new JsonHttpRequest<ResultWithCode>(
                this.getServiceUrl(), "CanPurchaseProduct", body,
                (JsonConverter<ResultWithCode>) new ApiResultParser(), this);
        return request;
    }

    /**
     * The body holds only a null optionalParams, so no field in it names the account.
     */
    public AsyncRequest<AccountInfo> getAccountInfo() {
        JSONObject body = new JSONObject();
        try {
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        JsonHttpRequest<AccountInfo> request = new JsonHttpRequest<AccountInfo>(
                this.getServiceUrl(), "GetAccountInfo", body,
                (JsonConverter<AccountInfo>) new AccountInfoParser(), this);
        return request;
    }

    /**
     * Uses an address built by ServiceUrls.backendUrl from a fixed base instead of getServiceUrl;
     * if that address is malformed, url stays null. The operator field is fixed.
     */
    public AsyncRequest<MobileDetectClientInfo> mobileDetectClientInfo() {
        JSONObject body = new JSONObject();
        try {
            body.put("mobileOperator", (Object) "AIS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        URL url = null;
        try {
            url = new URL(ServiceUrls.backendUrl("http://service2-80.bookstore.example/bookservice.asmx/"));
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        }
        JsonHttpRequest<MobileDetectClientInfo> request = new JsonHttpRequest<MobileDetectClientInfo>(
                url, "MobileDetectClientInfo", body,
                (JsonConverter<MobileDetectClientInfo>) new ClientInfoParser(), this);
        return request;
    }

    /**
     * Uses the SubscriptionInfo type and parser from the dalrarel.account package, not the
     * imported melnevex SubscriptionInfo that getSubscriptionOptions returns.
     */
    public AsyncRequest<dalrarel.account.SubscriptionInfo> getCurrentSubscription() {
        JSONObject body = new JSONObject();
        try {
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException ex) {
        }
        JsonHttpRequest<dalrarel.account.SubscriptionInfo> request = new JsonHttpRequest<dalrarel.account.SubscriptionInfo>(
                this.getServiceUrl(), "GetCurrentSubscription", body,
                (JsonConverter<dalrarel.account.SubscriptionInfo>) new dalrarel.account.SubscriptionParser(),
                this);
        return request;
    }

    /**
     * Sends the magazine code; the converter from listConverter yields a list of SubscriptionInfo.
     */
    public AsyncRequest<List<SubscriptionInfo>> getSubscriptionOptions(final String magazineCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("magazineCode", (Object) magazineCode);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException ex) {
        }
        JsonHttpRequest<List<SubscriptionInfo>> request = new JsonHttpRequest<List<SubscriptionInfo>>(
                this.getServiceUrl(), "GetSubscriptionOptions", body,
                new SubscriptionInfoParser()
                        .listConverter(), this);
        return request;
    }

    /**
     * The body has only a null optionalParams; the reply is converted into a list of
     * UserSubscriptionInfo.
     */
    public AsyncRequest<List<UserSubscriptionInfo>> getUserSubscriptions() {
        JSONObject body = new JSONObject();
        try {
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<List<UserSubscriptionInfo>> request = new JsonHttpRequest<List<UserSubscriptionInfo>>(
                this.getServiceUrl(), "GetUserSubscriptions", body,
                new UserSubscriptionParser()
                        .listConverter(), this);
        return request;
    }

    /**
     * The receipt text becomes bytes in the platform's default charset and is then encoded with
     * CryptoUtils.encode. tokenContext is put last, so if buildTokenContext throws JSONException
     * the body keeps the earlier keys but has no tokenContext.
     */
    public AsyncRequest<RedeemInfo> redeemProduct(final String receiptData, final String purchaseCode,
                                                  final String productType) {
        JSONObject body = new JSONObject();
        try {
            body.put("transactionReceipt",
                    (Object) melnevex.lib.CryptoUtils.encode(receiptData.getBytes()));
            body.put("purchaseCode", (Object) purchaseCode);
            body.put("productType", (Object) productType);
            body.put("optionalParams", JSONObject.NULL);
            body.put("tokenContext", buildTokenContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<RedeemInfo> request = new JsonHttpRequest<RedeemInfo>(
                this.getServiceUrl(), "RedeemProduct", body,
                (JsonConverter<RedeemInfo>) new RedeemInfoParser(), this);
        return request;
    }


    /**
     * Debug mode switches both the address and the converter: the store service URL with the V3
     * book converter plus a tokenContext, otherwise getServiceUrl with the plain converter.
     * Returns null when the body cannot be built, including when buildTokenContext throws
     * JSONException.
     */
    @Deprecated
    public AsyncRequest<List<MagazineIssueInfo>> getBookInfos(final List<String> bookCodes) {
        Object imsi;
        try {
            JSONObject body = new JSONObject();
            body.put("optionalParams", JSONObject.NULL);
            body.put("bookCodes", (Object) this.toJsonArray(bookCodes));
            // tokenContext is added only in debug mode, which pairs it with the store service
            // address chosen below.
            if (ApiManager.getInstance().isDebugMode()) {
                body.put("tokenContext", buildTokenContext());
            }
            URL db_book = null;
            try {
                db_book = new URL(ServiceUrls.getStoreServiceUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (ApiManager.getInstance().isDebugMode()) {
                imsi = new JsonHttpRequest<List<MagazineIssueInfo>>(db_book, "GetBookInfos", body,
                        (new MagazineIssueParser()).listConverterBookInfoV3(), this);
            } else {
                imsi = new JsonHttpRequest<List<MagazineIssueInfo>>(this.getServiceUrl(), "GetBookInfos", body,
                        (new MagazineIssueParser()).listConverter(), this);
            }
            return (AsyncRequest<List<MagazineIssueInfo>>) imsi;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Map form of the token context that falls back to the Guest token and IsTestUser false when
     * the session is not registered. It differs from buildTokenContext in two values: AppCode is
     * StorageUtil.folderName rather than the user agent, and TokenVersion is the integer 2 rather
     * than the string 2.
     */
    public Map<String, Object> buildTokenContextMap() {
        String TokenKey = "Guest";
        boolean IsTest = false;
        if (UserSession2.getInstance().getSession().isRegistered()) {
            IsTest = UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest();
            TokenKey = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        }

        Map<String, Object> _TokenContext;
        _TokenContext = new HashMap<String, Object>();
        _TokenContext.put("TokenKey", TokenKey);
        _TokenContext.put("IsTestUser", IsTest);
        _TokenContext.put("AppCode", StorageUtil.folderName);
        _TokenContext.put("TokenVersion", 2);
        return _TokenContext;
    }

    /**
     * JSON token context attached to store requests and to redeemProduct. TokenKey comes from the
     * API instance held by ApiManager, which need not be this one, and IsTestUser is read straight
     * from the current session's token with no registration check, unlike buildTokenContextMap.
     */
    public JSONObject buildTokenContext() throws JSONException {
        JSONObject tokenContext = new JSONObject();
        Map<String, Object> _TokenContext = new HashMap<String, Object>();

        String TokenKey = ApiManager.getInstance().getApi().getSessionToken();
        boolean IsTest = UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest();
        String melnevexApp = ApiManager.getInstance().getUserAgent();
        tokenContext.put("TokenKey", TokenKey);
        tokenContext.put("IsTestUser", IsTest);
        tokenContext.put("AppCode", melnevexApp);
        tokenContext.put("TokenVersion", "2");

        return tokenContext;
    }

    /**
     * bookCode is sent as magazineIssueCode and bookType as pageType; returns null if the body
     * cannot be built.
     */
    @Deprecated
    public AsyncRequest<List<PageInfo>> getBookPages(final String bookCode,
            final String bookType) {
        JSONObject body = new JSONObject();
        try {
            body.put("magazineIssueCode", (Object) bookCode);
            body.put("pageType", (Object) bookType);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException ex) {
            return null;
        }
        JsonHttpRequest<List<PageInfo>> request = new JsonHttpRequest<List<PageInfo>>(
                this.getServiceUrl(), "GetBookPages", body,
                new PageParser().listConverter(), this);
        return request;
    }

    /**
     * Same debug switch as getBookInfos but with the V3 magazine converter, and tokenContext is
     * put first in debug mode. Unlike the other builders, the request is marked started with
     * markStarted before it is returned. Returns null if the body cannot be built.
     */
    public AsyncRequest<List<MagazineIssueInfo>> getMagazineIssueInfos(
            final List<String> magazineIssueCodes) {
        Object imsi;
        try {
            JSONObject body = new JSONObject();

            if (ApiManager.getInstance().isDebugMode()) {
                body.put("tokenContext", buildTokenContext());
            }

            body.put("magazineIssueCodes", (Object) this.toJsonArray(magazineIssueCodes));
            body.put("optionalParams", JSONObject.NULL);
            URL db_magazine = null;
            try {
                db_magazine = new URL(ServiceUrls.getStoreServiceUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            body.put("optionalParams", JSONObject.NULL);
            if (ApiManager.getInstance().isDebugMode()) {
                imsi = new JsonHttpRequest<List<MagazineIssueInfo>>(db_magazine, "GetMagazineIssueInfos", body, (new MagazineIssueParser()).listConverterMagazineInfoV3(), this);
            } else {
                imsi = new JsonHttpRequest<List<MagazineIssueInfo>>(this.getServiceUrl(), "GetMagazineIssueInfos", body, (new MagazineIssueParser()).listConverter(), this);
            }
            ((JsonHttpRequest<List<MagazineIssueInfo>>) imsi).markStarted();
            return (AsyncRequest<List<MagazineIssueInfo>>) imsi;
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * start and length go in as top-level JSON numbers with the magazine type and code; returns
     * null if the body cannot be built.
     */
    @Deprecated
    public AsyncRequest<List<MetaMagazineIssueInfo>> getMetaMagazineIssueInfos(
            final String magazineType, final String magazineCode, final int start,
            final int length) {
        try {
            JSONObject body = new JSONObject();
            body.put("magazineType", (Object) magazineType);
            body.put("magazineCode", (Object) magazineCode);
            body.put("start", start);
            body.put("length", length);
            body.put("optionalParams", JSONObject.NULL);
            return new JsonHttpRequest<List<MetaMagazineIssueInfo>>(
                    this.getServiceUrl(), "GetMetaMagazineIssueInfos", body,
                    new MagazineIssueMetaParser()
                            .listConverter(), this);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Category and keyword search with start and length as top-level JSON numbers; a JSONException
     * is printed and the request is still built.
     */
    public AsyncRequest<List<MetaMagazineIssueInfo>> getMetaBookInfos(final String categoryCode,
            final String keyword, final int start, final int length) {
        JSONObject body = new JSONObject();
        try {
            body.put("categoryCode", (Object) categoryCode);
            body.put("start", start);
            body.put("length", length);
            body.put("keyword", (Object) keyword);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<List<MetaMagazineIssueInfo>> request = new JsonHttpRequest<List<MetaMagazineIssueInfo>>(
                this.getServiceUrl(), "GetMetaBookInfos", body,
                new MagazineIssueMetaParser()
                        .listConverter(), this);
        return request;
    }

    /**
     * Fixed window of start 0 and length 24, the same body getMetaBookInfos builds for those
     * values; a JSONException is swallowed silently here.
     */
    public AsyncRequest<List<MetaMagazineIssueInfo>> getMetaBookInfosFirstPage(
            final String categoryCode, final String keyword) {
        JSONObject body = new JSONObject();
        try {
            body.put("categoryCode", (Object) categoryCode);
            body.put("start", 0);
            body.put("length", 24);
            body.put("keyword", (Object) keyword);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
        }
        JsonHttpRequest<List<MetaMagazineIssueInfo>> request = new JsonHttpRequest<List<MetaMagazineIssueInfo>>(
                this.getServiceUrl(), "GetMetaBookInfos", body,
                new MagazineIssueMetaParser()
                        .listConverter(), this);
        return request;
    }

    /**
     * Sends only the category code and a null optionalParams; the same operation serves the two
     * search methods below.
     */
    public AsyncRequest<List<MetaMagazineInfo>> getMetaMagazineInfos(final String categoryCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("categoryCode", (Object) categoryCode);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<List<MetaMagazineInfo>> request = new JsonHttpRequest<List<MetaMagazineInfo>>(
                this.getServiceUrl(), "GetMetaMagazineInfos", body,
                new MetaMagazineInfoParser()
                        .listConverter(), this);
        return request;
    }

    /**
     * Same operation as getMetaMagazineInfos, but keyword, start and length travel as Key/Value
     * strings in optionalParams instead of top-level fields, so start 48 is sent as the string 48.
     */
    public AsyncRequest<List<MetaMagazineInfo>> searchMetaMagazineInfos(final String categoryCode,
            final String keyword, final int start, final int length) {
        JSONObject body = new JSONObject();
        try {
            body.put("categoryCode", (Object) categoryCode);
            JSONArray optParams = new JSONArray();
            this.putKeyValue(optParams, "keyword", keyword);
            this.putKeyValue(optParams, "start", Integer.toString(start));
            this.putKeyValue(optParams, "length", Integer.toString(length));
            body.put("optionalParams", (Object) optParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<List<MetaMagazineInfo>> request = new JsonHttpRequest<List<MetaMagazineInfo>>(
                this.getServiceUrl(), "GetMetaMagazineInfos", body,
                new MetaMagazineInfoParser()
                        .listConverter(), this);
        return request;
    }

    /**
     * Fixed first window, start 0 and length 24, written as strings in optionalParams.
     */
    public AsyncRequest<List<MetaMagazineInfo>> searchMetaMagazineInfosFirstPage(
            final String categoryCode, final String keyword) {
        JSONObject body = new JSONObject();
        try {
            body.put("categoryCode", (Object) categoryCode);
            JSONArray optParams = new JSONArray();
            this.putKeyValue(optParams, "keyword", keyword);
            this.putKeyValue(optParams, "start", "0");
            this.putKeyValue(optParams, "length", "24");
            body.put("optionalParams", (Object) optParams);
        } catch (JSONException e) {
        }
        JsonHttpRequest<List<MetaMagazineInfo>> request = new JsonHttpRequest<List<MetaMagazineInfo>>(
                this.getServiceUrl(), "GetMetaMagazineInfos", body,
                new MetaMagazineInfoParser()
                        .listConverter(), this);
        return request;
    }

    /**
     * categoryCode is sent as productCode and currencyCode as productType; no optionalParams key
     * is added.
     */
    public AsyncRequest<List<PriceInfo>> getPriceInfos(final String categoryCode,
            final String currencyCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("productCode", (Object) categoryCode);
            body.put("productType", (Object) currencyCode);
        } catch (JSONException e) {
        }
        JsonHttpRequest<List<PriceInfo>> request = new JsonHttpRequest<List<PriceInfo>>(
                this.getServiceUrl(), "GetPriceInfos", body,
                new PriceInfoParser().listConverter(),
                this);
        return request;
    }

    /**
     * Each follow and unfollow wrapper differs only in the operation name it passes to
     * submitUserFollow.
     */
    public AsyncRequest<UserFollowInfo> unfollowPublisher(final String userId,
            final int publisherId) {
        return this.submitUserFollow(userId, publisherId, "UnFollowPublisher");
    }

    public AsyncRequest<UserFollowInfo> unfollowAuthor(final String userId, final int authorId) {
        return this.submitUserFollow(userId, authorId, "UnFollowAuthor");
    }

    public AsyncRequest<UserFollowInfo> unfollowMagazineCategory(final String userId,
            final int cateId) {
        return this.submitUserFollow(userId, cateId, "UnFollowMagazineCategory");
    }

    public AsyncRequest<UserFollowInfo> unfollowBookCategory(final String userId, final int cateId) {
        return this.submitUserFollow(userId, cateId, "UnFollowBookCategory");
    }

    public AsyncRequest<UserFollowInfo> submitUserFollowPublisher(final String userId,
            final int publisherId) {
        return this.submitUserFollow(userId, publisherId, "SubmitUserFollowPublisher");
    }

    public AsyncRequest<UserFollowInfo> submitUserFollowAuthor(final String userId,
            final int authorId) {
        return this.submitUserFollow(userId, authorId, "SubmitUserFollowAuthor");
    }

    public AsyncRequest<UserFollowInfo> submitUserFollowMagazineCategory(final String userId,
            final int cateId) {
        return this.submitUserFollow(userId, cateId, "SubmitUserFollowMagazineCategory");
    }

    public AsyncRequest<UserFollowInfo> submitUserFollowBookCategory(final String userId,
            final int cateId) {
        return this.submitUserFollow(userId, cateId, "SubmitUserFollowBookCategory");
    }

    /**
     * userId goes into code and the numeric id into accountId, with no optionalParams key. The
     * operation name comes from the caller, so this single builder serves all eight follow and
     * unfollow operations.
     */
    public AsyncRequest<UserFollowInfo> submitUserFollow(final String userId,
            final int followerId, final String request) {
        JSONObject body = new JSONObject();
        try {
            body.put("code", (Object) userId);
            body.put("accountId", followerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<UserFollowInfo> req = new JsonHttpRequest<UserFollowInfo>(
                this.getServiceUrl(), request, body, (JsonConverter<UserFollowInfo>) new UserFollowInfoConverter(), this);
        return req;
    }

    /**
     * Bookmark removal replies are parsed with the wish-list converter, so the result type is
     * UserWishListInfo.
     */
    public AsyncRequest<UserWishListInfo> removeUserSyncBookMark(final int bookmarkId) {
        JSONObject body = new JSONObject();
        try {
            body.put("bookMarkId", bookmarkId);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<UserWishListInfo> req = new JsonHttpRequest<UserWishListInfo>(
                this.getServiceUrl(), "RemoveUserSyncBookMark", body,
                (JsonConverter<UserWishListInfo>) new UserWishListInfoConverter(), this);
        return req;
    }

    /**
     * The four wish-list methods share one body shape, a single code plus a null optionalParams:
     * the book methods use bookCode and the magazine methods issueCode.
     */
    public AsyncRequest<UserWishListInfo> submitUserWishBook(final String bookCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("bookCode", (Object) bookCode);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<UserWishListInfo> req = new JsonHttpRequest<UserWishListInfo>(
                this.getServiceUrl(), "SubmitUserWishBook", body,
                (JsonConverter<UserWishListInfo>) new UserWishListInfoConverter(), this);
        return req;
    }

    public AsyncRequest<UserWishListInfo> removeUserWishBook(final String bookCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("bookCode", (Object) bookCode);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<UserWishListInfo> req = new JsonHttpRequest<UserWishListInfo>(
                this.getServiceUrl(), "RemoveUserWishBook", body,
                (JsonConverter<UserWishListInfo>) new UserWishListInfoConverter(), this);
        return req;
    }

    public AsyncRequest<UserWishListInfo> submitUserWishMagazine(final String issueCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("issueCode", (Object) issueCode);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<UserWishListInfo> req = new JsonHttpRequest<UserWishListInfo>(
                this.getServiceUrl(), "SubmitUserWishMagazine", body,
                (JsonConverter<UserWishListInfo>) new UserWishListInfoConverter(), this);
        return req;
    }

    public AsyncRequest<UserWishListInfo> removeUserWishMagazine(final String issueCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("issueCode", (Object) issueCode);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<UserWishListInfo> req = new JsonHttpRequest<UserWishListInfo>(
                this.getServiceUrl(), "RemoveUserWishMagazine", body,
                (JsonConverter<UserWishListInfo>) new UserWishListInfoConverter(), this);
        return req;
    }

    /**
     * Records a bookmark at a page and chapter of an issue, with amountPage and the name under
     * markName; the reply type is again UserWishListInfo.
     */
    public AsyncRequest<UserWishListInfo> submitSyncBookMark(final String issueCode,
            final int pageIndex, final int chapterIndex, final int amountPage, final String name) {
        JSONObject body = new JSONObject();
        try {
            body.put("issueCode", (Object) issueCode);
            body.put("pageIndex", pageIndex);
            body.put("chapterIndex", chapterIndex);
            body.put("amountPage", amountPage);
            body.put("markName", (Object) name);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<UserWishListInfo> req = new JsonHttpRequest<UserWishListInfo>(
                this.getServiceUrl(), "SubmitSyncBookMark", body,
                (JsonConverter<UserWishListInfo>) new UserWishListInfoConverter(), this);
        return req;
    }

    /**
     * Keyed by issue code; the reply is converted into a list of UserSyncBookMarkInfo.
     */
    public AsyncRequest<List<UserSyncBookMarkInfo>> getSyncBookMarkInfo(final String issueCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("issueCode", (Object) issueCode);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<List<UserSyncBookMarkInfo>> req = new JsonHttpRequest<List<UserSyncBookMarkInfo>>(
                this.getServiceUrl(), "GetSyncBookMarkInfo", body,
                new UserSyncBookMarkInfoConverter()
                        .listConverter(), this);
        return req;
    }

    /**
     * Reads the synced last page for one issue as a single UserSyncLastPageInfo;
     * submitSyncLastPage writes the same record.
     */
    public AsyncRequest<UserSyncLastPageInfo> getSyncLastPageInfo(final String issueCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("issueCode", (Object) issueCode);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<UserSyncLastPageInfo> req = new JsonHttpRequest<UserSyncLastPageInfo>(
                this.getServiceUrl(), "GetSyncLastPageInfo", body,
                (JsonConverter<UserSyncLastPageInfo>) new UserSyncLastPageInfoConverter(), this);
        return req;
    }

    /**
     * Sends the issue code and page index; the reply is parsed with the wish-list converter.
     */
    public AsyncRequest<UserWishListInfo> submitSyncLastPage(final String issueCode,
            final int pageIndex) {
        JSONObject body = new JSONObject();
        try {
            body.put("issueCode", (Object) issueCode);
            body.put("pageIndex", pageIndex);
            body.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpRequest<UserWishListInfo> req = new JsonHttpRequest<UserWishListInfo>(
                this.getServiceUrl(), "SubmitSyncLastPage", body,
                (JsonConverter<UserWishListInfo>) new UserWishListInfoConverter(), this);
        return req;
    }

    /**
     * Empty body and a null service owner, unlike every other builder here, which passes this; the
     * reply is read as a plain string by StringJsonConverter.
     */
    public AsyncRequest<String> getSalt() {
        JSONObject body = new JSONObject();
        JsonHttpRequest<String> req = new JsonHttpRequest<String>(this.getServiceUrl(), "GetSalt",
                body, new StringJsonConverter(), null);
        return req;
    }

    /**
     * Puts the given request objects, such as those from buildFileRequest, into assetRequests in
     * list order; the same objects are added, not copies. An empty list sends an empty array, and
     * a JSONException returns null.
     */
    public AsyncRequest<List<FileInfo>> getAssetFiles(final String magazineIssueCode,
            final List<JSONObject> assetRequests) {
        JSONObject fileRequest = null;
        try {
            fileRequest = new JSONObject();
            fileRequest.put("magazineIssueCode", (Object) magazineIssueCode);
            JSONArray assetRequestsJson = new JSONArray();
            JSONObject assetRequestJson = null;
            for (JSONObject assetRequest : assetRequests) {
                assetRequestJson = assetRequest;
                assetRequestsJson.put((Object) assetRequestJson);
            }
            fileRequest.put("assetRequests", (Object) assetRequestsJson);
            fileRequest.put("optionalParams", JSONObject.NULL);
        } catch (JSONException e3) {
            return null;
        }
        JsonHttpRequest<List<FileInfo>> request = new JsonHttpRequest<List<FileInfo>>(
                this.getServiceUrl(), "GetAssetFiles", fileRequest,
                new FileInfoParser().listConverter(),
                this);
        return request;
    }

    /**
     * Builds one entry for getAssetFiles with RequestId, Type, FileIdType, the ids in list order,
     * Width and Height. A JSONException returns whatever keys were already set.
     */
    public JSONObject buildFileRequest(final List<String> fileIds, final String type,
            final String fileType, final int width, final int height, final int requestId) {
        JSONObject request = new JSONObject();
        try {
            request.put("RequestId", requestId);
            request.put("Type", (Object) type);
            request.put("FileIdType", (Object) fileType);
            request.put("FileIds", (Object) this.toJsonArray(fileIds));
            request.put("Width", width);
            request.put("Height", height);
        } catch (JSONException ex) {
        }
        return request;
    }

    /**
     * Passes 0 for both width and height to buildFileRequest.
     */
    public JSONObject buildDefaultFileRequest(final List<String> fileIds, final String type,
            final String fileType, final int requestId) {
        return this.buildFileRequest(fileIds, type, fileType, 0, 0, requestId);
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    /**
     * Changes the salt changePassword uses, and the TokenKey buildTokenContext reads when this is
     * the API instance held by ApiManager.
     */
    public void setSessionToken(final String t) {
        this.sessionToken = t;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * Queued entries wait until cancelPending delivers an outcome to them.
     */
    public void addPending(SessionLogin login) {
        this.pendingRequests.add(login);
    }

    /**
     * Delivers the outcome b to every queued login in the order they were added, then clears the
     * queue. The size is read once, so any entry added during delivery gets no outcome but is
     * still cleared.
     */
    public void cancelPending(boolean b) {
        for (int i = 0, size = this.pendingRequests.size(); i < size; ++i) {
            this.pendingRequests.get(i).deliverSession(b);
        }
        this.pendingRequests.clear();
    }

    public SessionState getState() {
        return this.state;
    }

    /**
     * The only writer of state; nothing here checks the order of transitions.
     */
    public void setState(SessionState state) {
        this.state = state;
    }

    /**
     * Called once from the constructor. It sets HTTP/1.1 with UTF-8 content and registers http on
     * port 80 and https on 443. The thread-safe manager lets concurrent requests share pooled
     * connections under these settings.
     */
    void initHttpClient() {
        this.httpParams = (HttpParams) new BasicHttpParams();
        HttpProtocolParams.setVersion(this.httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(this.httpParams, "utf-8");
        // With expect-continue off, request bodies are sent at once instead of waiting for a 100
        // Continue reply.
        this.httpParams.setBooleanParameter("http.protocol.expect-continue", false);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        final SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        // The library's browser-compatible check lets a wildcard certificate also match names in
        // deeper subdomains.
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        registry.register(new Scheme("https", sf, 443));
        this.connManager = new ThreadSafeClientConnManager(this.httpParams, registry);
    }

    public HttpParams getHttpParams() {
        return this.httpParams;
    }

    /**
     * Returns null until setCookieStore has been called.
     */
    public CookieStore getCookieStore() {
        return this.cookieStore;
    }

    public void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    public ThreadSafeClientConnManager getConnManager() {
        return this.connManager;
    }

}
