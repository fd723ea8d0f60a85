/*
 * Base fragment whose dismissLoadingDialog closes the DialogFragment last handed to
 * setFragmentManager.
 */
package melnevex.lib.analytic;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import melnevex.lib.ui.dialog.DialogUtils;

public abstract class BaseDialogFragment extends AnalyticsFragment {

    private DialogFragment fragmentManager;

    public BaseDialogFragment() {

    }

    public void dismissLoadingDialog(Activity activity) {
        // Passes false to DialogUtils.dismissFragment; the activity argument is not read.
        DialogUtils.dismissFragment(fragmentManager, false);
    }


    public void setFragmentManager(DialogFragment fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
