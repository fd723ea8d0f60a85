/*
 * Completion action handed to the open-from-library job when the session has no permission; it
 * closes that call's loading dialog.
 */
package melnevex.libv3.ui.skilllane.binder;

import android.app.ProgressDialog;

import com.arasthel.asyncjob.AsyncJob;

class DismissProgressCallback implements AsyncJob.AsyncResultAction<Boolean> {
    final PurchaseClickListener listener;
    final ProgressDialog dialog;

    DismissProgressCallback(PurchaseClickListener listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Boolean result) {
        // The result value is never inspected.
        dialog.dismiss();
    }
}
