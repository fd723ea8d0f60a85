/*
 * Finishes a registration login once the user-ID request succeeds, for the profile that
 * CachedProfileHandler received as a complete response. It closes the loading dialog and stores
 * the login in UserSession2. It then writes the returned user ID into the auth data, refreshes the
 * token expiry and attaches the profile. Last, it saves the session, fires the dialog's
 * registerCallback and fetches account info.
 */
package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse;

class CachedProfileCallback implements RegisterDialog.RegisterCallback {
        private final CachedProfileHandler handler;
        private final ProfileResponse profile;

        CachedProfileCallback(CachedProfileHandler handler, ProfileResponse profile) {
            this.handler = handler;
            this.profile = profile;
        }

        @Override
        public void onSuccess(UserIdResponse profileResponse) {
            handler.responseHandler.dialog.getLoadingDialog().dismiss();



            UserSession userSession = new UserSession(handler.responseHandler.email);
            UserSession2.getInstance().updateUser(userSession, handler.authResponse.getData(), true, false);
            handler.authResponse.getData().setUserId(profileResponse.getData().getMelnevexMeUserId());
            UserSession2.getInstance().getSession().getSession().getToken().updateExpireTime();
            UserSession2.getInstance().getSession().getSession().setProfileDetail(profile.getData());


            // Saving follows the token and profile updates because saveUserProfile serializes the
            // same UserSession2 session chain to JSON.
            handler.responseHandler.dialog.saveUserProfileStatic();
            handler.responseHandler.dialog.getRegisterCallback().onSuccess(handler.authResponse);
            handler.responseHandler.dialog.fetchAccountStatic(handler.authResponse.getData());

        }

        @Override
        public void onFailure(ApiError error) {
            // On failure only the loading dialog closes; the register dialog stays open.
            handler.responseHandler.dialog.getLoadingDialog().dismiss();


        }
    }
