/*
 * Positive button of the success alert shown by CompleteAccountCallback. It closes the special
 * code dialog and then asks the settings tab host to open a page built from the redirect title and
 * message strings.
 */
package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.setting.SettingHolder;

class ReloginConfirmListener
    implements DialogHelper.OnPositiveListener {
  @Override
  public void onClick() {
    completeCallback.redeemCallback.dialog.dismiss();
    // The strings resolve through the callback's Resources, which RedeemCallback took from the
    // application context.
    SettingHolder
        .getInstance()
        .getTabHost()
        .openPage(
            completeCallback.resources.getString(AppResources.StringIds.redirect_title),
            completeCallback.resources.getString(AppResources.StringIds.redirect_message)
        );
  }

  final CompleteAccountCallback completeCallback;

  ReloginConfirmListener(CompleteAccountCallback completeCallback) {
    this.completeCallback = completeCallback;
  }
}
