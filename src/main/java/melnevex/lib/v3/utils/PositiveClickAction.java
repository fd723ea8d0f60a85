/*
 * Positive-button handler for the storage-limit dialog: it only reports onClose to the listener,
 * and nothing is opened or deleted.
 */
package melnevex.lib.v3.utils;

import melnevex.lib.ui.dialog.DialogHelper;

class PositiveClickAction implements DialogHelper.OnPositiveListener {
    final StorageCheckCallback storageCheck;

    PositiveClickAction(StorageCheckCallback callback) {
        this.storageCheck = callback;
    }

    @Override
    public void onClick() {
        this.storageCheck.listener.onClose();
    }
}
