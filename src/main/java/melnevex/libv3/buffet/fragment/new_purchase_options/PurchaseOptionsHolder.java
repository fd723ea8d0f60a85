/*
 * Picks one purchase options dialog per library item when constructed. Every later call, whether
 * dismiss, setListener or either show variant, is forwarded to that same dialog.
 */
package melnevex.libv3.buffet.fragment.new_purchase_options;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public class PurchaseOptionsHolder {

    private PurchaseOptionsDialog delegate;

    public PurchaseOptionsHolder(UserLibraryInfo info) {
        // DISNEYBOOK content always gets DisneyBookPurchaseDialog, whatever the permission level.
        // Any other content type gets PremiumPurchaseDialog only when getPermissionLevel() is
        // exactly 3; for example, level 2 or 4 gets StandardPurchaseDialog.
        switch (info.getContentType()) {
            case DISNEYBOOK:
                delegate = new DisneyBookPurchaseDialog(info);
                break;
            default:
                if (info.getPermissionLevel() == 3) {
                    delegate = new PremiumPurchaseDialog(info);
                } else {
                    delegate = new StandardPurchaseDialog(info);
                }
        }

    }

    public void dismissDialog() {
        delegate.dismiss();
    }

    public void setListener(PurchaseOptionsDialog.Listener listener) {
        delegate.setListener(listener);
    }

    public void showWithManager(FragmentManager manager, String tag) {
        delegate.show(manager, tag);
    }

    public void showWithTransaction(FragmentTransaction transaction, String tag) {
        delegate.show(transaction, tag);
    }
}
