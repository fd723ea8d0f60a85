/*
 * Supplies the two hooks of IssueAutoDownloader: how an issue is downloaded and which date is used
 * for it. downloadIssue wraps the issue in a PdfIssueViewer keyed by the current API user id,
 * packs it as a PDF ContentItem and places it in the shared DownloadQueue. The viewer reports back
 * through downloadListener, and only its result event does anything. On a result the listener
 * clears the library's busy flag, opens the finished issue by its code, and refreshes the settings
 * tab host when one exists.
 */
package melnevex.libv3.utilities;

import android.app.Activity;

import java.util.Date;

import app.magazine2.IssueData;
import app.magazine2.IssueInfo;
import app.model2.BookFormat;
import app.model2.ContentItem;
import config.AppConfig;
import melnevex.lib.DownloadQueue;
import melnevex.lib.PdfIssueViewer;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.utils.IssueAutoDownloader;
import melnevex.libv3.ui.base.setting.SettingHolder;

public class LibraryDownloader extends IssueAutoDownloader {
    @Override
    protected void downloadIssue(final IssueData data, boolean show_progress) {
        PdfIssueViewer viewer;

        if (context instanceof Activity) {
            // The viewer is bound to the activity held by AppConfig, not to this context.
            viewer = new PdfIssueViewer(String.valueOf(ApiManager.getInstance().getCurrentRequest().getUserId()), AppConfig.getInstance().getActivity(), data, downloadListener, true);
        } else {
            viewer = new PdfIssueViewer(String.valueOf(ApiManager.getInstance().getCurrentRequest().getUserId()), AppConfig.getInstance().getActivity(), data, downloadListener, true);
        }

        // The issue code comes from the viewer's pager, so the viewer must be built before the
        // queue item.
        ContentItem item = new ContentItem(viewer.getPager().getIssueCode(), data.getContentType(), viewer, BookFormat.PDF);
        DownloadQueue.getInstance().addQueue(item, false);
    }

    @Override
    protected Date getIssueDate(IssueData data) {
        // The parent receives the library-add date as the issue date.
        return data.getIssueAddedToLibraryDate();
    }

    private ViewerListener downloadListener = new ViewerListener() {
        @Override
        public void onResult(IssueInfo issueInfo, BookFormat bookFormat) {
            // Clears the busy flag first, then opens the issue in the format the viewer reported.
            LibraryUtils.getInstance2().setBusy(false);
            LibraryUtils.getInstance2().openIssueByCode(issueInfo.getIssueCode(), bookFormat, true);
            // SettingHolder may have no instance yet; the tab refresh is then skipped.
            if(SettingHolder.getInstance() != null) {
                SettingHolder.getInstance().getTabHost().refreshAll();
            }
        }

        // Start, finish and cancel events are ignored.
        @Override
        public void onStart() {

        }

        @Override
        public void onFinished(boolean b) {

        }

        @Override
        public void onCancel() {

        }
    };
}
