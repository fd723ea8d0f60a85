/*
 * Finishes a registration login after the user-ID request succeeds, for a profile that
 * CachedProfileHandler received as a cached body. It closes the loading dialog, stores the login
 * in UserSession2 and writes the returned user ID into the auth data. It then refreshes the token
 * expiry, attaches the profile, saves the session, fires the dialog's registerCallback and fetches
 * account info.
 */
package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse;

class CompleteProfileCallback implements RegisterDialog.RegisterCallback {
        private final CachedProfileHandler handler;
        private final ProfileResponse profile;

        CompleteProfileCallback(CachedProfileHandler handler, ProfileResponse profile) {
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


            handler.responseHandler.dialog.saveUserProfileStatic();
            // registerCallback runs only after the session is saved, and it dismisses the register
            // dialog before account info is fetched.
            handler.responseHandler.dialog.getRegisterCallback().onSuccess(handler.authResponse);
            handler.responseHandler.dialog.fetchAccountStatic(handler.authResponse.getData());

        }

        @Override
        public void onFailure(ApiError error) {
            handler.responseHandler.dialog.getLoadingDialog().dismiss();


        }
    }
