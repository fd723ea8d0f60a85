/*
 * Negative button of the success alert shown by CachingAccountCallback; it only closes the special
 * code dialog, which it reaches through the callback's RedeemCallback.
 */
package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ui.dialog.DialogHelper;

class LoginCancelListener
    implements DialogHelper.OnNegativeListener {
  @Override
  public void onClick() {
    cachingCallback.redeemCallback.dialog.dismiss();
  }

  final CachingAccountCallback cachingCallback;

  LoginCancelListener(CachingAccountCallback cachingCallback) {
    this.cachingCallback = cachingCallback;
  }
}
