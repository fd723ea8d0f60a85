/*
 * Wraps one DefaultPurchaseOptions dialog, created in the constructor, and forwards dismiss,
 * setListener and show to it. showDialog and showFragmentDialog differ only in whether the show
 * goes through a FragmentManager or an existing FragmentTransaction.
 */
package melnevex.libv3.buffet.fragment.new_purchase_options;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class PurchaseOptionsController {
    private PurchaseOptionsDialog delegate;

    public PurchaseOptionsController() {
        delegate = new DefaultPurchaseOptions();
    }

    public void dismissDialog() {
        delegate.dismiss();
    }

    public void setListener(PurchaseOptionsDialog.Listener listener) {
        delegate.setListener(listener);
    }

    public void showDialog(FragmentManager transaction, String tag) {
        delegate.show(transaction, tag);
    }

    public void showFragmentDialog(FragmentTransaction transaction, String tag) {
        delegate.show(transaction, tag);
    }
}
