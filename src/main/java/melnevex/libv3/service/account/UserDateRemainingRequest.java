/*
 * Fetches the user's shelf data for the current session token and saves it on the session as the
 * remaining-date value. Each answer reaches the Callback first and is stored after that. Cached
 * and fresh bodies follow the same path, so the value may be set twice, the later answer winning.
 * Errors go to the Callback and a long toast.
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
import app.subscription.ShelfResult;

public class UserDateRemainingRequest {

    private ServiceListener<ShelfResult> callback;
    private AuthorInfo userApi;
    private ApiClient provider;

    public UserDateRemainingRequest configure(AuthorInfo userApi, ApiClient provider) {
        this.userApi = userApi;
        this.provider = provider;
        return this;
    }

    public UserDateRemainingRequest requestDateRemaining(Context context, final Callback listener) {
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getShelf(authorInfo, new ApiCallback<ShelfResult>() {
            @Override
            public void onCachingBody(ShelfResult response) {
                listener.onSuccess(response);
                // The store runs after the listener, so the listener still sees the old value. The
                // response must be non-null.
                UserSession2.getInstance().getSession().getSession().setDateRemaining(response.getData());
            }

            @Override
            public void onComplete(ShelfResult response) {
                listener.onSuccess(response);
                UserSession2.getInstance().getSession().getSession().setDateRemaining(response.getData());
            }

            @Override
            public void onError(ApiError error) {
                // The caller is told first, then a long toast that starts with
                // "requestUserDateRemainingInstance: " shows the message.
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "requestUserDateRemainingInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(String token) {

            }
        });
        // Returns before the answer; results arrive only through listener.
        return this;
    }

    /**
     * Private, so instances come only from newInstance.
     */
    private UserDateRemainingRequest() {
    }

    public static UserDateRemainingRequest newInstance() {
        return new UserDateRemainingRequest();
    }

    public UserDateRemainingRequest setCallback(ServiceListener<ShelfResult> callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onSuccess(ShelfResult response);

        void onError(ApiError error);
    }

}
