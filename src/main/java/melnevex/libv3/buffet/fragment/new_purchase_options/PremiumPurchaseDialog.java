package melnevex.libv3.buffet.fragment.new_purchase_options;

import com.example.readerapp.R;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Item of the premium package level (permission level 3): only a premium package reaches it.
 */
public class PremiumPurchaseDialog extends PurchaseOptionsDialog {

    public PremiumPurchaseDialog(UserLibraryInfo info) {
        super(info);
    }

    @Override
    protected boolean isIncludedInPackage() {
        return LibraryUtils.canAccessIssue(getActivity(), info.getPermissionLevel(), false, false);
    }

    @Override
    protected String getMessage() {
        return getString(R.string.purchase_options_premium_message);
    }
}
