/*
 * Refreshes the signed-in user's session token and then re-syncs the account data held on the
 * UserSession2 singleton. refresh swaps the stored refresh token for a new token and merges it
 * through applyAuthorizedUser. It then fires the sync methods, and each of those starts its own
 * asynchronous request and returns at once when the session is not registered. The caller's
 * SessionCallback gets onSuccess as soon as those requests have started, not after they finish.
 * State shared across instances lives in the static sessionState and in the session singleton,
 * which several callbacks update and save as JSON through SharedPreferenceUtils.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import model.MeResponse;
import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import category.CategoryResult;
import java.io.File;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ContentResponse;
import melnevex.lib.ookbeeme.service.userapi.ExternalResponse;
import melnevex.lib.ookbeeme.service.userapi.PermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.interfaceclass.ApiListener;
import corporate.CorpDataResult;
import settings.SettingsResult;
import app.subscription.ShelfResult;

public class AccountManager {

    /**
     * Observer told of an offline refresh and of a successful token merge; every use checks it for
     * null first, so with no observer nothing is reported.
     */
    private ApiListener listener;


    /**
     * Phases of token handling: a successful merge sets Authorize, and a refresh error, an
     * analytics error or a forced refresh sets Idle.
     */
    public enum SessionState { Authorize, Refresh, Idle}
    public static SessionState sessionState = SessionState.Idle;

    /**
     * Starts an asynchronous token refresh. forceRefresh puts the state back to Idle first, so the
     * call goes ahead even while the state is Refresh.
     */
    public void refresh(final Context context, boolean forceRefresh, final SessionCallback callback) {

        // Offline, the method returns without ever calling callback, so a caller waiting on it
        // learns of the failure only through listener.onError.
        if (!melnevex.lib.v3.utils.AppHelper.isNetworkAvailable(context)) {
            if (listener != null) listener.onError();
            return;
        }

        if (forceRefresh) AccountManager.sessionState = SessionState.Idle;

        // The state is static, so a Refresh value blocks refreshes from every
        // instance until something sets it back to Idle, which here happens only on error or a
        // forced call.
        if (AccountManager.sessionState != SessionState.Refresh) {
            // The refresh token is read from the current session; the getter chain needs a session
            // that already holds a token.
            ApiClient.Instance.getInstance().getUserService().refreshSession(UserSession2.getInstance().getSession().getSession().getToken().getRefreshToken(), new ApiCallback<AuthRefreshResponse>() {
                @Override
                public void onCachingBody(AuthRefreshResponse authResponse) {
                    // The token is merged first so that each sync request below reads the new
                    // token from the session. The cached and fresh paths run the same steps, so if
                    // both are delivered the syncs run twice and onSuccess is called twice.
                    applyAuthorizedUser(context,authResponse);
                    syncUserProfileAndCorp(context);
                    syncUserPermission(context);
                    syncUserAnalytic(context);
                    syncUserDateRemaining(context);
                    syncAnalyticsFlag(context);
                    syncUserSubscription(context);
                    // This is reached once the sync requests have started, so their results may
                    // not yet be in the session.
                    callback.onSuccess(authResponse);
                }

                @Override
                public void onComplete(AuthRefreshResponse authResponse) {
                    applyAuthorizedUser(context,authResponse);
                    syncUserProfileAndCorp(context);
                    syncUserPermission(context);
                    syncUserAnalytic(context);
                    syncUserDateRemaining(context);
                    syncAnalyticsFlag(context);
                    syncUserSubscription(context);
                    callback.onSuccess(authResponse);

                }

                @Override
                public void onError(ApiError error) {
                    // Going back to Idle lets a later refresh run; the caller gets the error as it
                    // came.
                    sessionState = SessionState.Idle;
                    callback.onError(error);

                }

                @Override
                public void onTokenExpired(String token) {
                    callback.onTokenExpired(token);
                }
            });
        }
    }

    /**
     * For registered users, fetches the analytics profile, stores its data as the session config
     * and writes the response JSON to userAnalytic.ob in the app's private files directory.
     */
    public void syncUserAnalytic(final Context context) {
        if (!UserSession2.getInstance().getSession().isRegistered()) return;
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().getAnalyticService().requestMe(authorInfo, new ApiCallback<MeResponse>() {
            @Override
            public void onCachingBody(MeResponse userAnalytic) {
                if (userAnalytic == null) return;
                // The config is stored before the file write, so the session is updated even if
                // the write fails.
                UserSession2.getInstance().getSession().getSession().setConfig(userAnalytic.getData());
                File file = new File(context.getFilesDir(), "userAnalytic.ob");
                FileUtils2.writeFileAtomically(file, userAnalytic.toJson().toString().getBytes());
                // The level comes from the session's stored permission, which must be non-null at
                // this point.
                typeName(UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel());
                userAnalytic.getData();
            }

            @Override
            public void onComplete(MeResponse userAnalytic) {
                if (userAnalytic == null) return;
                UserSession2.getInstance().getSession().getSession().setConfig(userAnalytic.getData());
                File file = new File(context.getFilesDir(), "userAnalytic.ob");
                FileUtils2.writeFileAtomically(file, userAnalytic.toJson().toString().getBytes());
                typeName(UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel());
                userAnalytic.getData();
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // An analytics failure also resets the shared session state to Idle, which lets a
                // later refresh run.
                sessionState = SessionState.Idle;
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }

            // Maps a member type code to its display name
            private String typeName(int code) {
                // Codes outside 0 to 3, for example 5 or -1, give Free, the same name as code 0.
                switch (code) {
                    case 0:
                        return "Free";
                    case 1:
                        return "Value";
                    case 2:
                        return "Basic";
                    case 3:
                        return "Premium";
                    default:
                        return "Free";
                }
            }
        });
    }

    /**
     * Merges a refreshed token into the session. The new token takes the old user id, the
     * markFlagged flag when the old token had access, and the old global-test setting. It then
     * becomes the session token, has its expiry recomputed and is saved inside the session JSON. A
     * response with no data but an error shows a long toast with the error's message, or its
     * toString when the message is null; a null response does nothing.
     */
    public void applyAuthorizedUser(Context context,AuthRefreshResponse authResponse) {
        if (authResponse != null && authResponse.getData() != null) {
            sessionState = SessionState.Authorize;
            AuthorInfo old = UserSession2.getInstance().getSession().getSession().getToken();
            // These values come from the old token because setToken below replaces it outright,
            // and the refresh data would otherwise go in without them.
            authResponse.getData().setUserId(old.getUserId());
            if (old.hasAccess()) {
                authResponse.getData().markFlagged();
            }
            authResponse.getData().setGlobalTest(old.isGlobalTest());
            UserSession2.getInstance().getSession().getSession().setToken(authResponse.getData());
            // The expiry is recomputed after setToken so it is based on the token now in the
            // session.
            UserSession2.getInstance().getSession().getSession().getToken().updateExpireTime();
            String token = UserSession2.getInstance().getSession().getSession().toJson().toString();
            // The save uses the app-wide context from AppConfig, not the context passed in.
            SharedPreferenceUtils.saveObToken(AppConfig.getInstance().getContext(), token);
            if (listener != null) listener.onResponse(authResponse);
        } else if (authResponse!=null && authResponse.getError()!=null){
            if (authResponse.getError().getMessage()!=null){
                Toast.makeText(context,authResponse.getError().getMessage(),Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(context,authResponse.getError().toString(),Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * For registered users, reads the external entitlements and puts the returned list on the
     * session. Errors show a long toast that starts with "ObRefreshToken: ".
     */
    public void syncUserSubscription(final Context context) {
        if (!UserSession2.getInstance().getSession().isRegistered()) return;
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getExternalInfo(authorInfo, new ApiCallback<ExternalResponse>() {
            @Override
            public void onCachingBody(ExternalResponse response) {
                // A missing response or data is ignored.
                if (response == null || response.getData() == null) return;
                UserSession2.getInstance().getSession().getSession().setEntitlements(response.getData().getList());
            }

            @Override
            public void onComplete(ExternalResponse response) {
                // This path needs a non-null response with data; the list replaces the session's
                // entitlements.
                UserSession2.getInstance().getSession().getSession().setEntitlements(response.getData().getList());
            }

            @Override
            public void onError(ApiError error) {
                error.getMessage();
                Toast.makeText(context, "ObRefreshToken: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * For registered users, runs the permission request and posts a USER_PERMISSION event: TRUE on
     * success, FALSE on error. The request also updates and saves the session permissions itself,
     * and on error it shows a dialog.
     */
    public void syncAnalyticsFlag(Context context) {
        if (!UserSession2.getInstance().getSession().isRegistered()) return;
        UserPermissionRequest.newInstance().requestUserPermission(context, new UserPermissionRequest.Callback() {
            @Override
            public void onError(ApiError error) {
                AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.USER_PERMISSION, Boolean.FALSE));
            }

            @Override
            public void onSuccess(PermissionResponse response) {
                AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.USER_PERMISSION, Boolean.TRUE));
            }
        });
    }

    /**
     * For registered users, requests the shelf data; UserDateRemainingRequest stores it on the
     * session itself, so both callbacks here are empty.
     */
    public void syncUserDateRemaining(final Context context) {
        if (!UserSession2.getInstance().getSession().isRegistered()) return;
        UserDateRemainingRequest.newInstance().requestDateRemaining(context, new UserDateRemainingRequest.Callback() {
            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onSuccess(ShelfResult response) {

            }
        });
    }

    /**
     * For registered users, requests the category list through UserTrialRequest, which stores it
     * on the session; both callbacks here are empty.
     */
    public void syncUserPermission(final Context context) {
        if (!UserSession2.getInstance().getSession().isRegistered()) return;
        UserTrialRequest.newInstance().requestTrialMenu(context, new UserTrialRequest.Callback() {
            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onSuccess(CategoryResult response) {

            }
        });
    }

    /**
     * For registered users, starts three independent requests: the profile fetch, the user-id
     * lookup and the settings lookup. Their answers come back in no fixed order.
     */
    public void syncUserProfileAndCorp(final Context context) {
        if (!UserSession2.getInstance().getSession().isRegistered()) return;
        melnevex.libv3.service.account.ProfileFetcher.create().fetch(context, new melnevex.libv3.service.account.ProfileFetcher.ProfileCallback() {
            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onSuccess(ContentResponse response) {

            }
        });

        // On success the user-id answer's effective app code goes to AppConfig.openLink, so the
        // response and its data must be non-null.
        UserBuffetAuthRequest.newInstance().requestBuffetAuth(context, new UserBuffetAuthRequest.Callback() {
            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onSuccess(UserIdResponse response) {
                Logger.e("pzd40", "set corp data");
                AppConfig.getInstance().openLink(response.getData().getEffectiveAppCode());
            }
        });

        UserCorporateRequest.newInstance().requestUserCorporate(context, new UserCorporateRequest.Callback() {
            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onSuccess(SettingsResult response) {
                Logger.e("pzd40", "set corp data");
                // The settings data is stored as returned, even when null, but the corporate
                // update is sent only when data is present.
                UserSession2.getInstance().getSession().getSession().setCorporateInfo(response.getData());
                if (response.getData() != null) {
                    AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
                    // The outcome of the corporate update is only logged, and a token-expiry
                    // report from it is ignored.
                    ApiClient.Instance.getInstance().getCorporateService().updateCorporateData(authorInfo, new ApiCallback<CorpDataResult>() {
                        @Override
                        public void onCachingBody(CorpDataResult response) {
                            Logger.e("pzd40", "set corp data update success");
                        }

                        @Override
                        public void onComplete(CorpDataResult response) {
                            Logger.e("pzd40", "set corp data update success");
                        }

                        @Override
                        public void onError(ApiError error) {
                            Logger.e("pzd40", "set corp data update failed");
                        }

                        @Override
                        public void onTokenExpired(String token) {

                        }
                    });
                }
            }
        });

    }

    /**
     * Each call gives a new manager with no listener; the only state it shares with others is the
     * static sessionState and the session singleton.
     */
    public static AccountManager newInstance() {
        return new AccountManager();
    }

    /**
     * onTokenExpired passes on the token the client reported during the refresh.
     */
    public interface SessionCallback {
        void onSuccess(AuthRefreshResponse response);

        void onError(ApiError error);

        void onTokenExpired(String token);
    }

}
