/*
 * Finishes a registration login after the user-ID request succeeds, for the profile that
 * CompleteProfileHandler received as a complete response. It stores the login in UserSession2,
 * writes the user ID into the auth data, refreshes the token expiry, attaches the profile and
 * saves the session. It then runs a PDPA consent check before firing the dialog's registerCallback
 * and fetching account info.
 */
package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse;
import melnevex.libv3.servicev4.pdpa.PDPA;

class CachedProfileCallbackB implements RegisterDialog.RegisterCallback {
        private final CompleteProfileHandler handler;
        private final ProfileResponse profile;

        CachedProfileCallbackB(CompleteProfileHandler handler, ProfileResponse profile) {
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
            // The consent check is built from the dialog's context and runs after the session is
            // saved but before registerCallback dismisses the register dialog.
            new PDPA(handler.responseHandler.dialog.getContext()).getConsentCheck();
            handler.responseHandler.dialog.getRegisterCallback().onSuccess(handler.authResponse);
            handler.responseHandler.dialog.fetchAccountStatic(handler.authResponse.getData());

        }

        @Override
        public void onFailure(ApiError error) {
            // Failure only closes the loading dialog.
            handler.responseHandler.dialog.getLoadingDialog().dismiss();


        }
    }
