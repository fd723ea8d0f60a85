/*
 * Negative-button handler for the device removal confirmation; it holds the RemoveClickListener
 * that opened it and does nothing when pressed.
 */
package melnevex.libv3.ui.base.setting;

import melnevex.lib.ui.dialog.DialogHelper;

class CancelListener implements DialogHelper.OnNegativeListener {
    @Override
    public void onClick() {

    }

    final RemoveClickListener removeListener;


    CancelListener(RemoveClickListener removeclicklistener) {
        removeListener = removeclicklistener;
    }
}
