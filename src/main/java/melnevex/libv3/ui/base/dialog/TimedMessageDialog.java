package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.AppConfig;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.libv3.AppResources;

/**
 * Dismisses itself automatically after 10 seconds.
 */
public class TimedMessageDialog {
    private Dialog dialog;
    private Activity activity;

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Instantiates a new Timed message dialog.
     *
     * @param activity The activity to host the dialog.
     */
    public TimedMessageDialog(final Activity activity) {
        // Falls back to the environment's current activity when the given one is missing or
        // finishing.
        if (activity == null || activity.isFinishing()) {
            this.activity = AppConfig.getInstance().getActivity();
        } else {
            this.activity = activity;
        }
    }

    /**
     * Dismiss the dialog.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // cancel, rather than dismiss, so the OnCancelListener passed to show is called.
            dialog.cancel();

        }
    }

    /**
     * Indicates whether this dialog is showing.
     *
     * @return {@code true} if the dialog is showing, {@code false} otherwise.
     */
    public boolean isShowing() {
        // Returns false until show has created the dialog.
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Shows the dialog and hides it automatically after 10 seconds.
     *
     * @param showBubble     {@code true} if the dialog can be cancelled.
     * @param message        The text to show in the dialog
     * @param cancelListener The cancel callback.
     */
    public void show(final boolean showBubble, final String message, final DialogInterface.OnCancelListener cancelListener) {

        if (dialog == null) {
            // The Dialog is created once and then reused. A later show hides the current one
            // before rebuilding its content.
            dialog = new Dialog(activity, AppResources.StyleRes.timedMessageDialogTheme);
        } else {
            hide();
        }
        // showBubble controls both back-key cancellation and cancellation by tapping outside.
        dialog.setCancelable(showBubble);
        dialog.setCanceledOnTouchOutside(showBubble);
        dialog.setContentView(AppResources.LayoutIds.timedMessageDialog);
        final TextView messageField = (TextView) dialog.findViewById(AppResources.ViewIds.messageText);
        final ImageButton cancelBtn = (ImageButton) dialog.findViewById(AppResources.ViewIds.closeButton);
        cancelBtn.setOnClickListener(cancelClickListener);
        RelativeLayout container = (RelativeLayout) dialog.findViewById(AppResources.ViewIds.container);
        // Tapping anywhere in the container dismisses the dialog, just like the close button.
        container.setOnClickListener(cancelClickListener);
        messageField.setText(message);
        DialogUtils.showDialog(activity, dialog);

        // Each show starts its own one-shot timer that hides the dialog after 10000 ms, even one
        // that a newer show has re-shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, like every other call on the dialog.
                if (getDialog(TimedMessageDialog.this).isShowing()) {
                    hide();
                }

            }
        }, 10000);
        if (cancelListener != null) {
            // This is only set when a listener is given, so a null argument keeps the listener
            // from an earlier call.
            dialog.setOnCancelListener(cancelListener);
        }
    }

    static Dialog getDialog(TimedMessageDialog dialog) {
        return dialog.dialog;
    }

    /**
     * Hides the dialog.
     */
    public void hide() {
        // Goes through DialogUtils against the host activity, so it does not count as a cancel.
        DialogUtils.dismissDialog(activity, dialog);
    }

    /**
     * Shows the dialog without a cancel listener.
     *
     * @param cancel  {@code true} if the dialog can be cancelled
     * @param message the message
     */
    public void show(boolean cancel, String message) {
        show(cancel, message, null);
    }
}
