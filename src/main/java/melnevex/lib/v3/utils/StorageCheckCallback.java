/*
 * Receives the total used bytes from readUsageData after checkAutoDelete starts a read, and
 * decides what happens next. Over the limit with auto-delete and ask-before-delete on, it shows a
 * dialog whose four listener classes reach back into this object's fields. Over the limit without
 * asking, it frees space first. Every other case goes straight to the free-space check. The fields
 * are a snapshot of the values checkAutoDelete had when it created this callback.
 */
package melnevex.lib.v3.utils;

import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import config.AppConfig;
import app.magazine2.IssueInfo;
import logging.Logger;
import melnevex.lib.AppResources.LibStringIds;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.listener.PurchaseResultListener;
import melnevex.lib.ui.listener.StorageReadListener;

// Compares the used storage with the limit once the usage data has been read
class StorageCheckCallback implements StorageReadListener {
    final BaseLibraryUtils outer;
    final int limitMb;
    final boolean autoDelete;
    final boolean askBeforeDelete;
    final long limitBytes;
    final PurchaseResultListener listener;
    final IssueInfo issue;

    @Override
    public void onPrepareUI() {

    }

    @Override
    public void onFinishReadData(long dataCount) {

        Logger.log(outer.tag, "onfinish read data" + dataCount);
        // Bytes are truncated to whole MB; for example, 1,572,864,000 bytes is 1500 MB. Usage
        // equal to the limit does not count as over it.
        final long usedMb = dataCount / BaseLibraryUtils.BYTES_PER_MB;
        Resources resources = AppConfig.getInstance().getContext().getResources();
        if (usedMb > limitMb) {
            // When autoDelete is false and usage is over the limit, only the storage check runs.
            if (autoDelete) {
                //1 .Show dialog with choices
                if (askBeforeDelete) {
                    // Any storage-limit dialog still showing is dismissed first, so that only the
                    // newest one stays on screen.
                    if (BaseLibraryUtils.getDialog(outer) != null) {
                        if (BaseLibraryUtils.getDialog(outer).isShowing()) {
                            DialogUtils.dismissDialogSafely(AppConfig.getInstance().getContext(), BaseLibraryUtils.getDialog(outer));
                        }
                    }

                    // The message shows the limit in bytes formatted by Formatter. Of the four
                    // listeners, positive and cancel close, negative frees space and then checks
                    // storage, and neutral clears all and closes.
                    BaseLibraryUtils.setDialog(outer, DialogHelper.buildAlertDialog(
                            AppConfig.getInstance().getActivity(),
                            true,
                            true,
                            true,
                            resources.getString(LibStringIds.storage_warning_title) + "!",
                            resources.getString(LibStringIds.storage_limit_message_start) + " " + Formatter.formatFileSize(AppConfig.getInstance().getContext(), limitBytes) + " " + resources.getString(LibStringIds.storage_limit_message_end),
                            resources.getString(LibStringIds.dialog_cancel),
                            resources.getString(LibStringIds.free_up_space),
                            resources.getString(LibStringIds.clear_storage),
                            false,
                            false,
                            new PositiveClickAction(this), new NegativeClickAction(this), new NeutralClickAction(this), new CancelAction(this)));

                    DialogUtils.showDialogSafely(AppConfig.getInstance().getContext(), BaseLibraryUtils.getDialog(outer));
                    try {
                        // Dialog buttons exist only after the dialog is shown, so the lookup comes
                        // after showing it. The button row is switched to a right-aligned vertical
                        // stack. Any failure here is ignored, and the dialog stays as shown.
                        final Button f = BaseLibraryUtils.getDialog(outer).getButton(AlertDialog.BUTTON_POSITIVE);
                        if (f != null) {
                            final LinearLayout buttonLayout = (LinearLayout) f.getParent();
                            buttonLayout.setOrientation(LinearLayout.VERTICAL);
                            buttonLayout.setGravity(Gravity.RIGHT);
                        }
                    } catch (Exception e) {

                    }
                    return;
                }
                //2 .freeUpSpace from autoDelete thay i download new Book
                outer.freeUpSpaceAsync();
                // The free-space check runs as soon as freeUpSpaceAsync returns, without waiting
                // for any callback from it.
                BaseLibraryUtils.runStorageCheck(outer, issue, listener);
            } else {
                BaseLibraryUtils.runStorageCheck(outer, issue, listener);
            }
        } else {
            BaseLibraryUtils.runStorageCheck(outer, issue, listener);
        }
    }

    /**
     * Stores the values that checkAutoDelete computed, so the decision uses the limit as it was
     * when the read began.
     */
    StorageCheckCallback(BaseLibraryUtils baseLibraryUtils, int limitMb, boolean autoDelete, boolean askBeforeDelete, long limitBytes, PurchaseResultListener purchaseResultListener, IssueInfo issueInfo) {
        this.outer = baseLibraryUtils;
        this.limitMb = limitMb;
        this.autoDelete = autoDelete;
        this.askBeforeDelete = askBeforeDelete;
        this.limitBytes = limitBytes;
        this.listener = purchaseResultListener;
        this.issue = issueInfo;
    }
}
