package melnevex.lib.analytic;

import android.app.Activity;

import androidx.fragment.app.c_2;

import melnevex.lib.ui.dialog.DialogUtils;

/**
 * Dialog base that dismisses through a manager supplied by setFragmentManager.
 */
public abstract class BaseDialogFragment extends AnalyticsFragment {

    private c_2 fragmentManager;

    public BaseDialogFragment() {

    }

    /**
     * Dismisses through the manager set earlier, and the activity argument is not read.
     */
    public void dismissLoadingDialog(Activity activity) {
        DialogUtils.dismissFragment(fragmentManager, false);
    }


    public void setFragmentManager(c_2 fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
