package melnevex.libv3.buffet.fragment.new_purchase_options;

import com.example.readerapp.R;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Disney book: only the Disney content access of the user's package covers it, whatever its level.
 */
public class DisneyBookPurchaseDialog extends PurchaseOptionsDialog {

    public DisneyBookPurchaseDialog(UserLibraryInfo info) {
        super(info);
    }

    @Override
    protected boolean isIncludedInPackage() {
        return LibraryUtils.canAccessIssue(getActivity(), info.getPermissionLevel(), true, false);
    }

    @Override
    protected String getMessage() {
        return getString(R.string.purchase_options_disney_message);
    }
}
