/*
 * Keeps a shared auth state and a queue of pending requests. The state is static and shared by
 * every instance. setTokenProvider must be called before enqueue, which reads the provider on
 * every call. A request is queued only while a session is registered and its token has expired,
 * and the first such request moves the state from Idle to Refresh.
 */
package melnevex.libv3.buffet.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;

public class AuthStateManager {

    public static AuthState authState = AuthState.Idle;
    private List<EmptyHelper> pendingRequests = new ArrayList<>();
    private Context context;
    private ServiceObserveManager config;
    private SessionHolder<MelnevexMeService> tokenProvider;

    public AuthStateManager(ServiceObserveManager config) {
        this.config = config;
    }

    public void onIdle() {

    }

    /**
     * Returns at once when no session is registered. Requests made while the token is valid are
     * not queued. Any state other than Idle is left as it is.
     */
    public void enqueue(EmptyHelper call) {
        if(!tokenProvider.isRegistered()) return;
        if(tokenProvider.isRegistered() && tokenProvider.getSession().getToken().isExpired()) {
            pendingRequests.add(call);
            if(authState == AuthState.Idle) {
                authState = AuthState.Refresh;
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTokenProvider(SessionHolder<MelnevexMeService> tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public enum AuthState {
        Authorize,
        Refresh,
        Idle
    }


}
