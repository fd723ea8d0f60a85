/*
 * Loads the user's settings for the current session token and passes each answer, cached or fresh,
 * to the caller's Callback without storing it here; AccountManager's callback stores the corporate
 * data. Errors go to the Callback and show a long toast. Requests go through the shared ApiClient
 * instance, and the method returns this before any answer arrives.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ServiceListener;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import settings.SettingsResult;

public class UserCorporateRequest {


    private ServiceListener<SettingsResult> callback;
    private AuthorInfo userApi;
    private ApiClient provider;

    public UserCorporateRequest configure(AuthorInfo userApi, ApiClient provider) {
        this.userApi = userApi;
        this.provider = provider;
        return this;
    }

    public UserCorporateRequest requestUserCorporate(Context context, final Callback listener) {
        // Logged at error level on every call, as a trace of the request.
        Logger.e("pzd40", "req user corp instance");
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getSettings(authorInfo, new ApiCallback<SettingsResult>() {
            @Override
            public void onCachingBody(SettingsResult response) {
                listener.onSuccess(response);
            }

            @Override
            public void onComplete(SettingsResult response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(ApiError error) {
                // The caller is told first, then a long toast that starts with
                // "requestUserCorporateInstance: " shows the message.
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "requestUserCorporateInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(String token) {

            }
        });
        return this;
    }

    /**
     * Private, so instances come only from newInstance.
     */
    private UserCorporateRequest() {
    }

    public static UserCorporateRequest newInstance() {
        return new UserCorporateRequest();
    }

    public UserCorporateRequest setCallback(ServiceListener<SettingsResult> callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onSuccess(SettingsResult response);

        void onError(ApiError error);
    }

}
