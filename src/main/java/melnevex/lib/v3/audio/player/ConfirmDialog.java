/*
 * Shows a modal alert with a title, message, alert icon and two buttons, and runs a
 * caller-supplied Runnable for whichever button is pressed. showConfirm builds the dialog, stores
 * it and shows it. setCancelable and dismiss act on that stored dialog, so they only work after
 * showConfirm has run.
 */
package melnevex.lib.v3.audio.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog {

    AlertDialog dialog;

    public Runnable positiveAction = null;
    public Runnable negativeAction = null;

    public void showConfirm(Context context, String title, String msg,
                            final String neutralLabel, final String positiveLabel,
                            Runnable positiveListener, Runnable negativeListener) {
        // The click handlers read these fields when a button is pressed, not when the dialog is
        // built, so reassigning positiveAction or negativeAction after showing changes what runs.
        positiveAction = positiveListener;
        negativeAction = negativeListener;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(title);

        dialog.setMessage(msg);
        // Back press and outside touches cannot close the dialog at first; setCancelable can
        // loosen both later.
        dialog.setCancelable(false);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                positiveAction.run();
            }
        });
        // neutralLabel is shown on the negative button, which runs negativeAction.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, neutralLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                negativeAction.run();
            }
        });
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.show();
    }

    public void setCancelable(boolean value) {
        dialog.setCancelable(value);
        dialog.setCanceledOnTouchOutside(value);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
