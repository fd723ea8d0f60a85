/*
 * Handles the outcome of the account session refresh that RedeemCallback starts from its
 * onComplete path after a successful redeem result. It follows the same steps as
 * CachingAccountCallback: each outcome dismisses the loading dialog, and success marks the user
 * logged in and shows the success alert. Here the alert's buttons go to ReloginConfirmListener and
 * ReloginCancelListener.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.res.Resources;

import melnevex.lib.ookbeeme.service.ApiError;
import com.appconfig.AppConfig;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.account.AccountManager;
import melnevex.libv3.ui.base.setting.SettingHolder;

class CompleteAccountCallback
    implements AccountManager.SessionCallback {
  @Override
  public void onSuccess(AuthRefreshResponse authRefreshResponse) {
    redeemCallback.messageDialog.dismiss();
    AppConfig.loggedIn = true;
    // The flag comes from config.AppConfig's context, while the login flags are static fields on
    // the imported com.appconfig.AppConfig.
    if (config.AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.refresh_account_on_login)) {
      SettingHolder.getInstance().getTabHost().refreshAll();
    }
    DialogHelper.showAlertDialog(
        redeemCallback.dialog.activity,
        true,
        resources.getString(AppResources.StringIds.redeem_success_title),
        result.getData().getUserMessage(),
        resources.getString(AppResources.StringIds.confirm_button),
        resources.getString(AppResources.StringIds.cancel_button),
        true,
        true,
        new ReloginConfirmListener(this),
        new ReloginCancelListener(this));
    // The subclass's onSubmit gets the code and email only on this success path, right after the
    // alert appears.
    redeemCallback.dialog.onSubmit(redeemCallback.code, redeemCallback.email);
    AppConfig.userReady = true;
  }

  @Override
  public void onTokenExpired(String s) {
    redeemCallback.messageDialog.dismiss();
    SettingHolder.getInstance().getTabHost().refreshAll();
    SettingHolder.getInstance().getTabHost().refreshAll();
    AppConfig.loggedIn = false;
  }

  @Override
  public void onError(ApiError apiError) {
    redeemCallback.messageDialog.dismiss();
    AppConfig.loggedIn = false;
  }

  final RedeemCallback redeemCallback;
  final Resources resources;
  /**
   * The redeem result whose user message becomes the success alert's body; neither failure path
   * reads it.
   */
  final ActionResult result;

  CompleteAccountCallback(RedeemCallback redeemCallback, Resources resources, ActionResult result) {
    this.redeemCallback = redeemCallback;
    this.resources = resources;
    this.result = result;
  }
}
