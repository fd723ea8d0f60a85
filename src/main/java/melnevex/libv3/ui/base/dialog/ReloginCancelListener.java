/*
 * Negative button of the success alert shown by CompleteAccountCallback; it only closes the
 * special code dialog, which it reaches through the callback's RedeemCallback.
 */
package melnevex.libv3.ui.base.dialog;

import melnevex.lib.ui.dialog.DialogHelper;

class ReloginCancelListener
    implements DialogHelper.OnNegativeListener {
  @Override
  public void onClick() {
    completeCallback.redeemCallback.dialog.dismiss();
  }

  final CompleteAccountCallback completeCallback;

  ReloginCancelListener(CompleteAccountCallback completeCallback) {
    this.completeCallback = completeCallback;
  }
}
