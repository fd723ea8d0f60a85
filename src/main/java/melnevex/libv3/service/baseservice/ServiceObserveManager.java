/*
 * Keeps the user's session holder and runs user-service calls on it: refreshing the access token,
 * loading the account profile, and loading the user id with its permissions. attach copies the
 * context and the UserSession2 session into this object and its TokenRefresher, and detach calls
 * release and then clears the refresher. Calls that met an expired token go through enqueue to the
 * TokenRefresher, which calls back into refresh. The two coordinate through the static
 * TokenRefresher.state, and refresh writes the refreshed token into the UserSession2 session and
 * saved preferences before calling its callback. loadAccount chains two requests, and its callback
 * hears only after both succeed or either fails.
 */
package melnevex.libv3.service.baseservice;

import android.content.Context;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.Callback;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.PermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.lib.ookbeeme.service.accountapi.GlobalTesterResponse;
import config.AppConfig;

public class ServiceObserveManager {

    public static final String LIBRARY_KEY = "key_library";
    private static final String MAGAZINE_DETAIL_KEY_PREFIX = "key_magazine_detail_";
    private static final String BACKISSUE_KEY_PREFIX = "key_backissie_";
    private Context context;
    /**
     * Evaluated once when the class loads, so it keeps the value StorageUtil.lastPath had at that
     * moment.
     */
    private static final String PROPERTY_KEY = StorageUtil.lastPath;
    private static final String LOG_TAG = "ServiceObserveManager ";
    private boolean active;
    private boolean paused;

    /**
     * Created with this manager so that its enqueue can start a refresh through refresh. It gets
     * its session only from setSession or attach, and its enqueue dereferences that session, so
     * one of those must run before enqueue.
     */
    private TokenRefresher tokenRefresher = new TokenRefresher(this);

    /**
     * Pairs the user-id response with the permissions response built by loadAccount, and
     * profileResponse holds the PermissionResponse. As a non-static inner class, each instance
     * keeps a reference to its manager.
     */
    public class AuthResult {
        public UserIdResponse tokenResponse;
        public PermissionResponse profileResponse;

        public AuthResult(UserIdResponse tokenResponse, PermissionResponse profileResponse) {
            this.tokenResponse = tokenResponse;
            this.profileResponse = profileResponse;
        }
    }

    private SessionHolder<MelnevexMeService> session;

    /**
     * The session is copied from UserSession2 here, and refresh later replaces it with whatever
     * UserSession2 holds after a successful refresh.
     */
    public void attach(Context context) {
        this.context = context;
        setSession(UserSession2.getInstance().getSession());
        tokenRefresher.setContext(context);
    }

    public ServiceObserveManager() {
    }

    public void detach() {
        release();
        tokenRefresher.clear();
    }


    public void refresh(String rftValue, RefreshCallback callback) {
        // Does nothing unless the shared state is Idle, and then the callback is never called.
        // TokenRefresher sets Refresh only once its request is on its way.
        if (TokenRefresher.state == TokenRefresher.RefreshState.Idle){
            // The access token and pin sent with the refresh token are read from this manager's
            // session at call time.
            ApiClient.Instance.getInstance().userService().refreshAccessToken(rftValue, session.getSession().getToken()
                    .getAccessToken(), session.getSession().getToken().getPin(), null, new ApiCallback<AuthRefreshResponse>() {
                @Override public void onComplete(AuthRefreshResponse refreshRespose) {

                    // On success the state stays Authorize until TokenRefresher's onSuccess
                    // returns it to Idle, so until then further refresh calls do nothing.
                    TokenRefresher.state = TokenRefresher.RefreshState.Authorize;
                    session = UserSession2.getInstance().getSession();
                    AuthorInfo
                            prev =
                            UserSession2.getInstance().getSession().getSession().getToken();
                    // carry the current user's id and flags over to the refreshed token
                    refreshRespose.getData().setUserId(prev.getUserId());

                    // The flag is only ever set here, never cleared: when the previous token lacks
                    // access, the new token keeps whatever flag the response gave it.
                    if (prev.hasAccess()) {
                        refreshRespose.getData().markFlagged();
                    }
                    refreshRespose.getData().setGlobalTest(prev.isGlobalTest());

                    UserSession2.getInstance().getSession().getSession().setToken(refreshRespose.getData());
                    // Expiry is recomputed on the token now stored in the session, so this must
                    // follow setToken; calling it earlier would update the previous token instead.
                    UserSession2.getInstance().getSession().getSession().getToken().updateExpireTime();
                    String
                            sessionJson =
                            UserSession2.getInstance().getSession().getSession().toJson().toString();
                    // The whole session is saved as JSON using the AppConfig context rather than
                    // the one given to attach.
                    SharedPreferenceUtils.saveObToken(AppConfig.getInstance().getContext(),
                            sessionJson);
                    // The callback runs once the new token is stored, so its code sees it.
                    callback.onSuccess(refreshRespose);

                }

                // Same steps as onComplete, so a cached body replaces the session token and is
                // saved exactly like a fresh one; a change to either handler must be made in both.
                @Override public void onCachingBody(AuthRefreshResponse refreshRespose) {

                    TokenRefresher.state = TokenRefresher.RefreshState.Authorize;
                    session = UserSession2.getInstance().getSession();
                    AuthorInfo
                            prev =
                            UserSession2.getInstance().getSession().getSession().getToken();
                    // carry the current user's id and flags over to the refreshed token
                    refreshRespose.getData().setUserId(prev.getUserId());

                    if (prev.hasAccess()) {
                        refreshRespose.getData().markFlagged();
                    }
                    refreshRespose.getData().setGlobalTest(prev.isGlobalTest());

                    UserSession2.getInstance().getSession().getSession().setToken(refreshRespose.getData());
                    UserSession2.getInstance().getSession().getSession().getToken().updateExpireTime();
                    String
                            sessionJson =
                            UserSession2.getInstance().getSession().getSession().toJson().toString();
                    SharedPreferenceUtils.saveObToken(AppConfig.getInstance().getContext(),
                            sessionJson);
                    callback.onSuccess(refreshRespose);

                }

                @Override public void onError(ApiError msgRefresh) {

                    callback.onError(msgRefresh);
                    // The state goes back to Idle after the callback, so the next enqueue can
                    // start a new refresh. Callbacks already queued in TokenRefresher stay queued
                    // until then.
                    TokenRefresher.state = TokenRefresher.RefreshState.Idle;
                }

                @Override public void onTokenExpired(String msgToken) {

                }
            });
        }
    }

    /**
     * Keeps this manager and its TokenRefresher on the same holder.
     */
    public void setSession(SessionHolder<MelnevexMeService> session) {
        this.session = session;
        tokenRefresher.setSession(session);
    }

    /** A call that met an expired token (onTokenExpired): the token is refreshed, then the call runs again. */
    public void enqueue(AuthCallback callback) {
        tokenRefresher.enqueue(callback);
    }

    public void release() {
    }

    public void loadProfile(AuthResponse account, AccountCallback callback) {

        // Sends the account data with its numeric id, and a cached body and a fresh one both reach
        // onSuccess in the same way.
        ApiClient.Instance.getInstance().getUserService().fetchAccountInfo(account.getData(), account.getData().getMelnevexNumericId(), new ApiCallback<GlobalTesterResponse>() {

            @Override
            public void onComplete(GlobalTesterResponse profileResponse) {
                callback.onSuccess(profileResponse);
            }

            @Override
            public void onCachingBody(GlobalTesterResponse cachedResData) {
                callback.onSuccess(cachedResData);
            }

            @Override
            public void onError(ApiError e) {
                callback.onError(e);
            }


            @Override
            public void onTokenExpired(String msg) {
            }
        });

    }

    public interface AccountCallback {

        void onSuccess(GlobalTesterResponse profileResponse);

        void onError(ApiError e);
    }

    /**
     * Step one asks for the user id with the account's access token. Step two asks for permissions
     * with the token held by the UserSession2 session at that moment, not with account.
     */
    public void loadAccount(AuthResponse account, ProfileResponse profile, Callback<AuthResult> callback) {

        ApiClient.Instance.getInstance()
                .userService()
                .requestUserId(account.getData(), account.getData().getAccessToken(), new ApiCallback<UserIdResponse>() {

                    @Override
                    public void onComplete(UserIdResponse tokenResponse) {
                        // Writes the returned id into the caller's account data before the
                        // permissions request starts.
                        account.getData().setUserId(tokenResponse.getData().getMelnevexMeUserId());
                        AuthorInfo
                                prev =
                                UserSession2.getInstance().getSession().getSession().getToken();

                        ApiClient.Instance.getInstance().userService().getPermissions(prev, new ApiCallback<PermissionResponse>() {
                            @Override
                            public void onComplete(PermissionResponse response) {

                                // Pairs the step-one response with this one, so the callback only
                                // ever receives both together.
                                AuthResult result = new AuthResult(tokenResponse, response);
                                callback.onSuccess(result);
                            }


                            @Override
                            public void onCachingBody(PermissionResponse cachedResData) {
                                AuthResult result = new AuthResult(tokenResponse, cachedResData);

                                callback.onSuccess(result);
                            }

                            // Errors in either step are passed to the callback's onError.
                            @Override
                            public void onError(ApiError e) {
                                callback.onError(e);
                            }

                            @Override
                            public void onTokenExpired(String msg) {

                            }
                        });

                    }

                    @Override
                    public void onCachingBody(UserIdResponse cachedResData) {
                        // A cached user-id body takes the same path as a fresh one: the id is
                        // written into account and permissions are requested.
                        account.getData().setUserId(cachedResData.getData().getMelnevexMeUserId());
                        AuthorInfo
                                prev =
                                UserSession2.getInstance().getSession().getSession().getToken();

                        ApiClient.Instance.getInstance().userService().getPermissions(prev, new ApiCallback<PermissionResponse>() {
                            @Override
                            public void onComplete(PermissionResponse response) {

                                AuthResult result = new AuthResult(cachedResData, response);
                                callback.onSuccess(result);
                            }


                            @Override
                            public void onCachingBody(PermissionResponse cachedPermissions) {
                                AuthResult result = new AuthResult(cachedResData, cachedPermissions);

                                callback.onSuccess(result);
                            }

                            @Override
                            public void onError(ApiError e) {
                                callback.onError(e);
                            }

                            @Override
                            public void onTokenExpired(String msg) {

                            }
                        });
                    }

                    @Override
                    public void onError(ApiError serror) {
                        // A failed first step ends the chain, and permissions are never requested.
                        callback.onError(serror);
                    }

                    @Override
                    public void onTokenExpired(String msg) {

                    }
                });
    }

    /**
     * refresh calls onSuccess only after the refreshed token is stored and saved.
     */
    public interface RefreshCallback {
        void onSuccess(AuthRefreshResponse refreshRespose);

        void onError(ApiError msgRefresh);

    }

}
