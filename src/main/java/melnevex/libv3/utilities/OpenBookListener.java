package melnevex.libv3.utilities;

import android.content.Context;

import app.magazine2.IssueData;
import melnevex.lib.ui.listener.ReaderListener;
import melnevex.lib.ui.listener.ViewerListener;

/**
 * Decides how an item opens once its content revision is checked: allowed, after the new revision
 * replaced the old one (or the user chose so), or denied, when the user keeps the copy already on
 * the device.
 */
public interface OpenBookListener {

    void onOpenAllowed(ReaderListener readerListener, IssueData issue, ViewerListener viewerListener, Context context, OpenBookListener openBookListener);

    void onOpenDenied(ReaderListener readerListener, IssueData issue, ViewerListener viewerListener);
}
