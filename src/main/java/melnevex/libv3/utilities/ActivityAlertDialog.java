/*
 * An AlertDialog that also finishes an Activity when it is dismissed, so closing the dialog closes
 * that screen. The activity is supplied through setActivity after construction and must be set
 * before dismiss is called.
 */
package melnevex.libv3.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StyleRes;

public class ActivityAlertDialog extends AlertDialog {

    private Activity activity;

    protected ActivityAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs only after the dialog's own dismissal has completed.
        activity.finish();
    }

    protected ActivityAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected ActivityAlertDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }
}
