package melnevex.libv3.ui.base.dialog;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

/**
 * First step after the automatic login. It stores the refresh token, then fetches the profile with
 * the returned auth data.
 */
class RegisterResponseHandler implements ApiCallback<AuthResponse> {
    final RegisterDialog dialog;
    final String email;

    RegisterResponseHandler(RegisterDialog dialog, String email) {
        this.dialog = dialog;
        this.email = email;
    }

    @Override
    public void onComplete(AuthResponse result) {


        // The refresh token is saved only on the complete response, not on the cached one; the
        // consent check starts once the new user's session is stored (the complete profile steps).
        SharedPreferenceUtils.getInstance(dialog.getContext()).setRefreshToken(result.getData().getRefreshToken());


        ApiClient.Instance.getInstance().getUserService().fetchProfile(result.getData(), new CompleteProfileHandler(this, result));

    }

    @Override
    public void onCachingBody(AuthResponse result) {


        ApiClient.Instance.getInstance().getUserService().fetchProfile(result.getData(), new CachedProfileHandler(this, result));

    }

    @Override
    public void onTokenExpired(String accessToken) {
    }

    @Override
    public void onError(ApiError error) {

         // Throws if no loading dialog was ever created.
         dialog.getLoadingDialog().dismiss();

    }
}
