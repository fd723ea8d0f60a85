/*
 * Looks up the user id for the current session by sending the session token and its access token
 * to the user service, and hands every answer to the caller's Callback. Cached and fresh bodies
 * both go to onSuccess, so a caller may hear twice. Errors also show a long toast. The request
 * goes through the shared ApiClient instance.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ServiceListener;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse;

public class UserBuffetAuthRequest {

    private ServiceListener<UserIdResponse> callback;
    private String token;
    private AuthorInfo userApi;
    private ApiClient provider;

    public UserBuffetAuthRequest configure(String token, ApiClient provider) {
        this.token = token;
        this.provider = provider;
        return this;
    }

    public UserBuffetAuthRequest requestBuffetAuth(Context context, final Callback listener) {
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        // The access token is sent as its own argument as well as inside the whole token object.
        ApiClient.Instance.getInstance().userService().requestUserId(authorInfo, authorInfo.getAccessToken(), new ApiCallback<UserIdResponse>() {
            @Override
            public void onCachingBody(UserIdResponse response) {
                listener.onSuccess(response);
            }

            @Override
            public void onComplete(UserIdResponse response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(ApiError error) {
                // The caller is told first, then a long toast that starts with
                // "requestUserBuffetAuthInstance: " shows the message.
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "requestUserBuffetAuthInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(String token) {

            }
        });
        // Returns right after the request is queued; answers arrive later through listener.
        return this;
    }

    /**
     * Private, so instances come only from newInstance.
     */
    private UserBuffetAuthRequest() {
    }

    public static UserBuffetAuthRequest newInstance() {
        return new UserBuffetAuthRequest();
    }

    public UserBuffetAuthRequest setCallback(ServiceListener<UserIdResponse> callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onSuccess(UserIdResponse response);

        void onError(ApiError error);
    }

}
