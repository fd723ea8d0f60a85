package dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal spinner with an optional message, shown while a request runs. It is set up in a
 * builder style (setMessage and create return the same object) and then shown and dismissed
 * around the work; it cannot be cancelled by the user.
 */
public class LoadingDialog {

    private final ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setMessage(String message) {
        dialog.setMessage(message);
        return this;
    }

    /** Builds the dialog's window now, so a later show does not have to. */
    public LoadingDialog create() {
        dialog.create();
        return this;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
