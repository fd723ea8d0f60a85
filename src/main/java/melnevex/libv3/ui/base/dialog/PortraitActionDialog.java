package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.content.Context;

import app.magazine2.IssueData;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Issue action dialog.
 */
public class PortraitActionDialog extends IssueOpenDialog {

    /**
     * Instantiates a new Portrait action dialog.
     * @param context The context.
     */
    public PortraitActionDialog(Context context) {
        super(context);
    }

    @Override
    protected void openPlayer(final Activity activity, final IssueData data) {
        // Opens the item in portrait. The two flags are passed in the reverse order of
        // LandscapeActionDialog.
        LibraryUtils.getInstance2().openUserLibraryItem(activity, dialogListener, data, playerListener, false, true);
    }
}
