/*
 * Receives the result of the redeem request sent by SpecialCodeDialog and carries the dialog, the
 * loading dialog, the code and the email on to later steps. onCachingBody and onComplete share one
 * path. A successful result refreshes the tabs and starts an account session refresh, with
 * CachingAccountCallback or CompleteAccountCallback respectively. An unsuccessful result shows an
 * error alert with the server's message. onError dismisses the loading dialog and shows the
 * error's message.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.res.Resources;

import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.LibResources;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.service.account.AccountManager;
import melnevex.libv3.ui.base.setting.SettingHolder;

class RedeemCallback
    implements ApiCallback<ActionResult> {
  /**
   * Read by the session callbacks and listeners: the activity hosts the alerts, dismiss runs on a
   * button press, and onSubmit runs after success.
   */
  final SpecialCodeDialog dialog;
  final TimedMessageDialog messageDialog;
  final String code;
  final String email;

  @Override
  public void onCachingBody(ActionResult actionResult) {
    Resources resources = AppConfig.getInstance().getContext().getResources();
    if (actionResult.getData().isSuccess()) {
      SettingHolder.getInstance().getTabHost().refreshAll();
      // The loading dialog is left open here; each outcome of the session callback dismisses it.
      AccountManager.newInstance().refresh(dialog.activity, true, new CachingAccountCallback(this, resources, actionResult));
      return;
    }
    DialogHelper.showAlertDialog(
        dialog.activity,
        false,
        resources.getString(LibResources.LibStringIds.error_title),
        actionResult.getData().getUserMessage(),
        resources.getString(LibResources.LibStringIds.ok_button),
        null,
        false,
        true,
        null,
        null
    );
  }

  @Override
  public void onTokenExpired(String s) {

  }

  @Override
  public void onComplete(ActionResult actionResult) {
    Resources resources = AppConfig.getInstance().getContext().getResources();
    if (actionResult.getData().isSuccess()) {
      SettingHolder.getInstance().getTabHost().refreshAll();
      // Same step as in onCachingBody, except that CompleteAccountCallback receives the session
      // outcome.
      AccountManager.newInstance().refresh(dialog.activity, true, new CompleteAccountCallback(this, resources, actionResult));
      return;
    }
    DialogHelper.showAlertDialog(
        dialog.activity,
        false,
        resources.getString(LibResources.LibStringIds.error_title),
        actionResult.getData().getUserMessage(),
        resources.getString(LibResources.LibStringIds.ok_button),
        null,
        false,
        true,
        null,
        null
    );
  }

  @Override
  public void onError(ApiError apiError) {
    // Within this class, only this path dismisses the loading dialog directly.
    messageDialog.dismiss();
    Resources resources = AppConfig.getInstance().getContext().getResources();
    DialogHelper.showAlertDialog(
        dialog.activity,
        false,
        resources.getString(LibResources.LibStringIds.error_title),
        apiError.getMessage(),
        resources.getString(LibResources.LibStringIds.ok_button),
        null,
        false,
        true,
        null,
        null
    );
  }

  RedeemCallback(SpecialCodeDialog dialog, TimedMessageDialog messageDialog, String code, String email) {
    this.dialog = dialog;
    this.messageDialog = messageDialog;
    this.code = code;
    this.email = email;
  }
}
