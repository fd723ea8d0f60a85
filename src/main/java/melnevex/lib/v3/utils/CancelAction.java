/*
 * Cancel handler for the storage-limit dialog: cancelling that dialog reports onClose to the
 * waiting check's listener.
 */
package melnevex.lib.v3.utils;

import android.content.DialogInterface;

class CancelAction implements DialogInterface.OnCancelListener {
    final StorageCheckCallback storageCheck;

    CancelAction(StorageCheckCallback callback) {
        this.storageCheck = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.storageCheck.listener.onClose();
    }
}
