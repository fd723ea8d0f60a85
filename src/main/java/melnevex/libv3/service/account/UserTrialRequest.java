/*
 * Fetches the category list for the current session token and stores it on the session. Only fresh
 * answers are acted on: the cached-body callback is empty, so the listener hears nothing until the
 * server replies. Errors go to the listener and show a long toast with the bare error message.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import callback.ApiCallback;
import category.CategoryResult;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ServiceListener;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.buffet.utils.SharedPrefs;

public class UserTrialRequest {

    private ServiceListener<CategoryResult> callback;
    private AuthorInfo userApi;
    private ApiClient provider;

    public UserTrialRequest configure(AuthorInfo userApi, ApiClient provider) {
        this.userApi = userApi;
        this.provider = provider;
        return this;
    }

    public UserTrialRequest requestTrialMenu(Context context, final Callback listener) {
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getCategories(authorInfo, new ApiCallback<CategoryResult>() {
            // Cached bodies are dropped, so no early result reaches the listener from the cache.
            @Override
            public void onCachingBody(CategoryResult response) {

            }

            @Override
            public void onComplete(CategoryResult response) {
                // The listener runs before the store; the response and its data must be non-null.
                listener.onSuccess(response);
                UserSession2.getInstance().getSession().getSession().setCategories(response.getData().getCategories());
                // The settings preferences are read for this key, with true as the default when
                // the key is missing.
                SharedPreferences manager = SharedPrefs.getSettingsPrefs(context);
                String key = "key_hide_menu_trial";
                boolean hide = manager.getBoolean(key, true);
            }

            @Override
            public void onError(ApiError error) {
                listener.onError(error);
                error.getMessage();
                // Unlike the other requests, the toast shows the message with no prefix.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(String token) {

            }
        });
        // Returns before the answer arrives; results come only through listener.
        return this;
    }

    private UserTrialRequest() {
    }

    public static UserTrialRequest newInstance() {
        return new UserTrialRequest();
    }

    public UserTrialRequest setCallback(ServiceListener<CategoryResult> callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onSuccess(CategoryResult response);

        void onError(ApiError error);
    }

}
