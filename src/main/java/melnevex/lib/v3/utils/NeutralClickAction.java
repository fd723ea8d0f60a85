/*
 * Neutral-button handler for the storage-limit dialog: it calls the owner's clearAll, then reports
 * onClose, so the issue is not opened.
 */
package melnevex.lib.v3.utils;

import melnevex.lib.ui.dialog.DialogHelper;

class NeutralClickAction implements DialogHelper.OnNeutralListener {
    final StorageCheckCallback storageCheck;

    NeutralClickAction(StorageCheckCallback callback) {
        this.storageCheck = callback;
    }

    @Override
    public void onClick() {
        this.storageCheck.outer.clearAll();
        this.storageCheck.listener.onClose();
    }
}
