/*
 * Holds calls that met an expired token and starts one token refresh for all of them through
 * ServiceObserveManager.refresh, then runs them again once it succeeds. The state and the queue
 * are static, so every instance shares them, and ServiceObserveManager.refresh reads the state as
 * well. setSession must run before enqueue, and a successful refresh swaps in the session
 * UserSession2 then holds.
 */
package melnevex.libv3.service.baseservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import corporate.CorporateInfo;
import settings.SettingsResult;

public class TokenRefresher {

    private ServiceObserveManager manager;

    /**
     * Idle lets a refresh start and Refresh marks one in flight. Authorize is set by the manager
     * once the new token is stored, and onSuccess here sets Idle again.
     */
    public static RefreshState state = RefreshState.Idle;

    private static List<AuthCallback> pendingCallbacks = new ArrayList<>();

    public TokenRefresher(ServiceObserveManager observerManager) {
        this.manager = observerManager;
    }

    public void enqueue(AuthCallback callback) {
        // With no registered session, or with a token that is not yet expired, the callback is
        // neither queued nor run.
        if(!session.isRegistered()){
            return;
        }
        if(session.isRegistered() && session.getSession().getToken().isExpired()) {
            pendingCallbacks.add(callback);
            // Only the first callback while the state is Idle starts a refresh; later ones join
            // the queue and are replayed by that same refresh.
            if(state == RefreshState.Idle) {
                manager.refresh(session.getSession().getToken().getRefreshToken(), new ServiceObserveManager.RefreshCallback() {
                    @Override
                    public void onSuccess(AuthRefreshResponse result) {
                        Logger.log("handleerror", "success");
                        // Reset to Idle here; ServiceObserveManager set Authorize and stored the
                        // refreshed token before calling onSuccess.
                        TokenRefresher.state = RefreshState.Idle;

                        session = UserSession2.getInstance().getSession();

                        // Each queued call runs again, now with the refreshed token.
                        List<AuthCallback> retries = new ArrayList<>(pendingCallbacks);
                        pendingCallbacks.clear();
                        for (AuthCallback pendingCallback : retries) {
                            pendingCallback.onAuthorized();
                        }

                        requestNonce();
                    }

                    // The queue is kept here. The manager has already set the state back to Idle,
                    // so the next enqueue starts a new refresh and these callbacks replay with it.
                    @Override
                    public void onError(ApiError t) {

                    }
                });
                // Set once the call is on its way: refresh only runs while the state is Idle.
                state = RefreshState.Refresh;
            }
        }
    }

    /**
     * Called after the replay, it asks for settings with the token just stored in the session.
     */
    private void requestNonce() {
        Logger.e("pzd40", "nonce");
        AuthorInfo account = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient
                .Instance
                .getInstance()
                .userService()
                .getSettings(account, new ApiCallback<SettingsResult>() {
                    @Override
                    public void onComplete(SettingsResult result) {
                        CorporateInfo data = result.getData();
                    }

                    @Override
                    public void onCachingBody(SettingsResult result) {
                        CorporateInfo data = result.getData();
                    }

                    @Override
                    public void onError(ApiError serror) {

                    }

                    @Override
                    public void onTokenExpired(String msg) {

                    }
                });
    }

    public void clear() {
    }

    public enum RefreshState {
        Authorize,
        Refresh,
        Idle
    }

    private SessionHolder<MelnevexMeService> session;
    private Context context;

    public void setSession(SessionHolder<MelnevexMeService> session) {
        this.session = session;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
