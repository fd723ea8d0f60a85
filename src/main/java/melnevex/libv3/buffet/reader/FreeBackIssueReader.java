/*
 * A PDF buffet reader that opens its pages in FreeBackIssueViewerMainView. openViewer returns
 * early when the reader is stopped, auto-open is off or a launch is already under way. Otherwise
 * it sets launching, starts the viewer for a result with the buffet extra false and the forced
 * right-to-left setting, sets viewerLaunched and tells downloadHelper about the issue. An
 * exception from starting the activity is printed and leaves launching set, so later calls return
 * early.
 */
package melnevex.libv3.buffet.reader;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import app.magazine2.IssueData;
import melnevex.lib.ItemListener;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.libv3.ui.reader.FreeBackIssueViewerMainView;
import listeners.CoverSizeListener;

public class FreeBackIssueReader extends PdfBuffetReader implements Serializable, CoverSizeListener {

    public FreeBackIssueReader(Context activity, IssueData issueData, ViewerListener l, boolean access) {
        super(activity, issueData, l, access);

    }

    @Override
    public void openViewer() {

        if (stopped) {
            return;
        }
        if (!isAutoOpen()) {
            return;
        }

        if (launching) {
            return;
        }
        // Set before the activity starts, so a second call made meanwhile returns at the check
        // above.
        launching = true;

        Intent viewerMainView = new Intent(activity, FreeBackIssueViewerMainView.class);
        viewerMainView.putExtra("buffet", false);
        viewerMainView.putExtra("isForceRTL", shouldForceRtl());

        try {

            // Samples and full issues start the viewer with different request codes.
            if (issue.isSample()) {
                activity.startActivityForResult(viewerMainView, 68);
            } else {
                activity.startActivityForResult(viewerMainView, 91);
            }
            viewerLaunched = true;

            // Notified only after the activity started without throwing.
            ItemListener listener = this.downloadHelper;
            if (null != listener) {
                listener.onInfoChanged(issue);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
