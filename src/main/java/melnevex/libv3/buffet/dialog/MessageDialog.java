/*
 * Builds and shows one modal message dialog with a title, a message and confirm, retry and skip
 * actions, and reports the chosen action through ActionListener. Each call to showMessageDialog
 * first dismisses any dialog this instance still shows, so the dialog field holds at most one live
 * dialog. The dismissed flag follows that dialog's lifetime: it is cleared just before show and
 * set again by the dismiss listener, so isDismissed is true before the first show and after any
 * dismissal.
 */
package melnevex.libv3.buffet.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.utils.SharedPrefs;

public class MessageDialog {

    private Context context;
    private AlertDialog dialog;
    private boolean dismissed = true;

    public MessageDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns the dialog already shown. Neither the back key nor an outside touch closes it, and a
     * button click closes it only when listener is non-null.
     */
    public Dialog showMessageDialog(String title, String message, final ActionListener listener) {
        // Errors from dismissing the old dialog are ignored, and the field is cleared in finally
        // either way.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            dialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(AppResources.LayoutIds.dialog_message, null);
        TextView tvTitle = (TextView) view.findViewById(AppResources.ViewIds.tv_title);
        LinearLayout llBottomLayout = (LinearLayout) view.findViewById(AppResources.ViewIds.ll_bottom_layout);
        llBottomLayout.setVisibility(View.VISIBLE);
        TextView tvConfirm = (TextView) view.findViewById(AppResources.ViewIds.tv_confirm);
        TextView tvRetry = (TextView) view.findViewById(AppResources.ViewIds.tv_retry);
        TextView tvSkip = (TextView) view.findViewById(AppResources.ViewIds.tv_skip);

        SharedPrefs.getSettingsPrefs(context);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog is read into a local before the callback because the callback may
                    // call showMessageDialog again, which replaces the field; the local keeps the
                    // clicked dialog, so that is the one dismissed.
                    Dialog shown = dialog;
                    listener.onConfirm();
                    shown.dismiss();
                }
            }
        });
        // Registered session users get no retry action: the view is hidden rather than wired.
        if (UserSession2.getInstance().getSession().isRegistered()) {
            tvRetry.setVisibility(View.GONE);
        } else {
            tvRetry.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                Dialog shown = dialog;
                                listener.onRetry();
                                shown.dismiss();
                            }
                        }
                    }
            );
        }
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Dialog shown = dialog;
                    listener.onSkip();
                    shown.dismiss();
                }
            }
        });
        tvTitle.setText(title);

        TextView tvDescription = (TextView) view.findViewById(AppResources.ViewIds.tv_description);
        tvDescription.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the back key so the dialog can't be closed with it
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    return true;
                }
                return false;
            }
        });
        dialog = builder.setView(view).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed = true;
            }
        });
        // Cleared before show so isDismissed reports false while this dialog is up; the dismiss
        // listener sets it back.
        dismissed = false;
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public boolean isDismissed() {
        return dismissed;
    }


    public interface ActionListener {
        void onRetry();

        void onConfirm();

        void onCancel();

        void onSkip();
    }

}
