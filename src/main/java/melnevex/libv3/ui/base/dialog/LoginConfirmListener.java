/*
 * Positive button of the success alert shown by CachingAccountCallback. It closes the special code
 * dialog and then asks the settings tab host to open a page built from the redirect title and
 * message strings.
 */
package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.setting.SettingHolder;

class LoginConfirmListener
    implements DialogHelper.OnPositiveListener {
  @Override
  public void onClick() {
    cachingCallback.redeemCallback.dialog.dismiss();
    // The strings resolve through the callback's Resources, which RedeemCallback took from the
    // application context.
    SettingHolder
        .getInstance()
        .getTabHost()
        .openPage(
            cachingCallback.resources.getString(AppResources.StringIds.redirect_title),
            cachingCallback.resources.getString(AppResources.StringIds.redirect_message)
        );
  }

  final CachingAccountCallback cachingCallback;

  LoginConfirmListener(CachingAccountCallback cachingCallback) {
    this.cachingCallback = cachingCallback;
  }
}
