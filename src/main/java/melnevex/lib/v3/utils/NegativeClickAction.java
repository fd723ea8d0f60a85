/*
 * Negative-button handler for the storage-limit dialog: it starts freeUpSpaceAsync on the owning
 * instance, then runs the free-space check for the same issue and listener.
 */
package melnevex.lib.v3.utils;

import melnevex.lib.ui.dialog.DialogHelper;

class NegativeClickAction implements DialogHelper.OnNegativeListener {
    final StorageCheckCallback storageCheck;

    NegativeClickAction(StorageCheckCallback callback) {
        this.storageCheck = callback;
    }

    @Override
    public void onClick() {
        this.storageCheck.outer.freeUpSpaceAsync();
        BaseLibraryUtils.runStorageCheck(this.storageCheck.outer, this.storageCheck.issue, this.storageCheck.listener);
    }
}
