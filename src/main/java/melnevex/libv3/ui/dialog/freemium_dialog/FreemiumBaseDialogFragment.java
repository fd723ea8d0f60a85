package melnevex.libv3.ui.dialog.freemium_dialog;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

/**
 * Base of the freemium package dialogs shown as fragments: the shared modern dialog without its
 * divider. Each dialog shows itself under its own fixed tag.
 */
public abstract class FreemiumBaseDialogFragment extends BaseModernDialogFragment {

    /**
     * Freemium dialogs never show the divider; the builder value is applied right after this
     * runs, when the buttons are bound.
     */
    @Override
    protected void bindCustomContent(View view) {
        builder.setDividerVisible(false);
    }

    public abstract int showWithTransaction(FragmentTransaction transaction);

    public abstract void showWithManager(FragmentManager manager);
}
