/*
 * A PDF buffet reader that opens its pages in FreemiumViewerMainView. openViewer returns early
 * when the reader is stopped, auto-open is off or a launch is already under way. Otherwise it sets
 * launching, clears the image loader's memory cache and starts the viewer for a result with the
 * buffet extra false and the forced right-to-left setting. It then sets viewerLaunched and tells
 * downloadHelper about the issue. An exception from starting the activity is printed and leaves
 * launching set.
 */
package melnevex.libv3.buffet.reader;

import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

import app.magazine2.IssueData;
import melnevex.lib.ItemListener;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.libv3.ui.reader.FreemiumViewerMainView;
import listeners.CoverSizeListener;

public class FreemiumReader extends PdfBuffetReader implements Serializable, CoverSizeListener {

    public FreemiumReader(Context activity, IssueData issueData, ViewerListener l, boolean access) {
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
        launching = true;

        // Empties the shared image loader's in-memory cache before the viewer starts; this step is
        // the only difference from FreeBackIssueReader besides the viewer class.
        ImageLoader.getInstance().clearMemoryCache();

        Intent viewerMainView = new Intent(activity, FreemiumViewerMainView.class);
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
            ItemListener listener = this.downloadHelper;
            if (null != listener) {
                listener.onInfoChanged(issue);
            }
        } catch (Exception exception) {
            exception.printStackTrace();

        }

    }
}
