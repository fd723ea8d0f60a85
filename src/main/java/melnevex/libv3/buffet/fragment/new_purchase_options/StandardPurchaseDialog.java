package melnevex.libv3.buffet.fragment.new_purchase_options;

import com.example.readerapp.R;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Item of a standard package level: the user's package must reach the item's permission level.
 */
public class StandardPurchaseDialog extends PurchaseOptionsDialog {

    public StandardPurchaseDialog(UserLibraryInfo info) {
        super(info);
    }

    @Override
    protected boolean isIncludedInPackage() {
        return LibraryUtils.canAccessIssue(getActivity(), info.getPermissionLevel(), false, false);
    }

    @Override
    protected String getMessage() {
        return getString(R.string.purchase_options_standard_message);
    }
}
