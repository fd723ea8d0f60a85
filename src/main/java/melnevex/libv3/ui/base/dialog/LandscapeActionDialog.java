package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.content.Context;

import app.magazine2.IssueData;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Issue action dialog.
 */
public class LandscapeActionDialog extends IssueOpenDialog {

    /**
     * Instantiates a new Landscape action dialog.
     * @param context The context.
     */
    public LandscapeActionDialog(Context context) {
        super(context);
    }

    @Override
    protected void openPlayer(final Activity activity, final IssueData data) {
        // Opens the item in landscape. The two flags are passed in the reverse order of
        // PortraitActionDialog.
        LibraryUtils.getInstance2().openUserLibraryItem(activity, dialogListener, data, playerListener, true, false);
    }
}
