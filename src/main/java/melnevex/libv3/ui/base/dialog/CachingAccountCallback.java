/*
 * Handles the outcome of the account session refresh that RedeemCallback starts from its
 * onCachingBody path after a successful redeem result. Each outcome first dismisses
 * RedeemCallback's loading dialog. On success it marks the user logged in and shows the redeem
 * success alert with the server's message. The alert's buttons go to LoginConfirmListener and
 * LoginCancelListener, which reach back through this object's fields.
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

class CachingAccountCallback
    implements AccountManager.SessionCallback {
  @Override
  public void onSuccess(AuthRefreshResponse authRefreshResponse) {
    redeemCallback.messageDialog.dismiss();
    AppConfig.loggedIn = true;
    // The refresh flag is read through config.AppConfig's context, which is a different class from
    // the imported com.appconfig.AppConfig whose static flags this method sets.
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
        new LoginConfirmListener(this),
        new LoginCancelListener(this));
    // onSubmit runs as soon as the alert is shown, not after a button press, and userReady is set
    // only after it returns.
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
  final ActionResult result;

  CachingAccountCallback(RedeemCallback redeemCallback, Resources resources, ActionResult result) {
    this.redeemCallback = redeemCallback;
    this.resources = resources;
    this.result = result;
  }
}
