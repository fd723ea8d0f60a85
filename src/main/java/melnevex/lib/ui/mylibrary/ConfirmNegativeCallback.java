/*
 * Negative button callback for the confirm-add dialog; it does nothing, so the current selection
 * stays as it is.
 */
package melnevex.lib.ui.mylibrary;

import melnevex.lib.ui.dialog.DialogHelper;

/**
 * Keeps the creating ConfirmAddClickListener, which onClick does not use.
 */
class ConfirmNegativeCallback implements DialogHelper.OnNegativeListener {
    final ConfirmAddClickListener listener;
    ConfirmNegativeCallback(ConfirmAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        // NOOP
    }
}
