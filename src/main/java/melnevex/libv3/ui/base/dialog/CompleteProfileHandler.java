/*
 * Receives the profile fetched after a login whose auth response came complete, once
 * RegisterResponseHandler has stored the refresh token. It passes the profile with the auth
 * response to RegisterDialog.fetchProfile to request the user ID. A complete profile continues
 * with CachedProfileCallbackB, a cached one with CompleteProfileCallbackB; both add the PDPA
 * consent check. An error only closes the loading dialog.
 */
package melnevex.libv3.ui.base.dialog;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;

class CompleteProfileHandler implements ApiCallback<ProfileResponse> {
        final RegisterResponseHandler responseHandler;
        final AuthResponse authResponse;

        CompleteProfileHandler(RegisterResponseHandler responseHandler, AuthResponse authResponse) {
            this.responseHandler = responseHandler;
            this.authResponse = authResponse;
        }

        @Override
        public void onComplete(ProfileResponse result) {
            RegisterDialog.fetchProfile(responseHandler.dialog, authResponse, result, new CachedProfileCallbackB(this, result));
        }

        @Override
        public void onCachingBody(ProfileResponse result) {
            RegisterDialog.fetchProfile(responseHandler.dialog, authResponse, result, new CompleteProfileCallbackB(this, result));

        }

        @Override
        public void onTokenExpired(String accessToken) {
        }

        @Override
        public void onError(ApiError error) {
             responseHandler.dialog.getLoadingDialog().dismiss();

        }
    }
