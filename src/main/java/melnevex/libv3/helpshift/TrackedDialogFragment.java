package melnevex.libv3.helpshift;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base Dialog fragment that tracks whether it is showing
 */
public abstract class TrackedDialogFragment extends DialogFragment {

    //<editor-fold desc="Variables">
    private boolean showing;
    //</editor-fold>

    //<editor-fold desc="Override Functions">
    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss clears the flag, however the dialog was closed.
        super.onDismiss(dialog);
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The flag turns true as soon as the transaction is committed, before the dialog is on
        // screen. Showing via the FragmentTransaction overload never sets it.
        showing = true;
    }
    //</editor-fold>

    //<editor-fold desc="Abstract Functions">
    protected abstract void onDataLoaded();

    /**
     * Method to populate any views that subclass needs.
     */
    protected abstract void populateViews();

    protected abstract void bindViews();
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    public void onShown() {
    }

    public boolean onOptionSelected(int option) {
        return false;
    }

    public boolean isShowing() {
        return showing;
    }
    //</editor-fold>
}
