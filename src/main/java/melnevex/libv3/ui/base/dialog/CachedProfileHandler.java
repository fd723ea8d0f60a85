/*
 * Receives the profile fetched after a login whose auth response came as a cached body, and passes
 * it with that auth response to RegisterDialog.fetchProfile to request the user ID. A complete
 * profile continues with CachedProfileCallback, a cached one with CompleteProfileCallback; their
 * success steps are identical. An error only closes the loading dialog.
 */
package melnevex.libv3.ui.base.dialog;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;

class CachedProfileHandler implements ApiCallback<ProfileResponse> {
        /**
         * Read by the callbacks to reach the dialog and the email.
         */
        final RegisterResponseHandler responseHandler;
        final AuthResponse authResponse;

        CachedProfileHandler(RegisterResponseHandler responseHandler, AuthResponse authResponse) {
            this.responseHandler = responseHandler;
            this.authResponse = authResponse;
        }

        @Override
        public void onComplete(ProfileResponse result) {
            RegisterDialog.fetchProfile(responseHandler.dialog, authResponse, result, new CachedProfileCallback(this, result));
        }

        @Override
        public void onCachingBody(ProfileResponse result) {
            RegisterDialog.fetchProfile(responseHandler.dialog, authResponse, result, new CompleteProfileCallback(this, result));
        }

        @Override
        public void onTokenExpired(String accessToken) {
        }

        @Override
        public void onError(ApiError error) {
            responseHandler.dialog.getLoadingDialog().dismiss();

        }

    }
