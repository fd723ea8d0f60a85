/*
 * Fetches the user's profile with the current session token and passes the answer to the Callback.
 * When the answer holds data, it stores that as the session's profile detail and saves the session
 * JSON through the app-wide context. Cached and fresh bodies run the same steps. Errors go to the
 * Callback and a long toast.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ServiceListener;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

public class UserProfileRequest {

    private ServiceListener<ProfileResponse> callback;
    private AuthorInfo userApi;
    private ApiClient provider;

    public UserProfileRequest configure(AuthorInfo userApi, ApiClient provider) {
        this.userApi = userApi;
        this.provider = provider;
        return this;
    }

    public UserProfileRequest requestUserProfile(Context context, final Callback listener) {
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().getUserService().fetchProfile(authorInfo, new ApiCallback<ProfileResponse>() {
            @Override
            public void onCachingBody(ProfileResponse profile) {
                // The listener gets the response even when it or its data is null; only the
                // session store is guarded.
                listener.onSuccess(profile);
                if (profile != null && profile.getData() != null) {
                    UserSession2.getInstance().getSession().getSession().setProfileDetail(profile.getData());
                    // The session is saved after setProfileDetail so the stored JSON holds the new
                    // profile; the save uses AppConfig's context, not the one passed in.
                    String token = UserSession2.getInstance().getSession().getSession().toJson().toString();
                    SharedPreferenceUtils.saveObToken(AppConfig.getInstance().getContext(), token);
                }
            }
            @Override
            public void onComplete(ProfileResponse profile) {
                listener.onSuccess(profile);
                if (profile != null && profile.getData() != null) {
                    UserSession2.getInstance().getSession().getSession().setProfileDetail(profile.getData());
                    String token = UserSession2.getInstance().getSession().getSession().toJson().toString();
                    SharedPreferenceUtils.saveObToken(AppConfig.getInstance().getContext(), token);
                }
            }
            @Override
            public void onError(ApiError error) {
                // The caller is told first, then a long toast that starts with
                // "requestUserProfileInstance: " shows the message.
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "requestUserProfileInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onTokenExpired(String token) {

            }
        });
        // Returns right after the request is queued; results arrive only through listener.
        return this;
    }

    /**
     * Private, so instances come only from newInstance.
     */
    private UserProfileRequest() {
    }

    public static UserProfileRequest newInstance() {
        return new UserProfileRequest();
    }

    public UserProfileRequest setCallback(ServiceListener<ProfileResponse> callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onSuccess(ProfileResponse response);

        void onError(ApiError error);
    }

}
