/*
 * Builds a video view for one embedded-video widget and shows it as a centred popup on an
 * ObPDFView_backup, run later as a Runnable. run creates an ObEmbeddedVideo at the page's root
 * scale and offsets, gives it the cached video file when one exists, shows it through the view's
 * blockViewListener, and records it in the view's embeddedVideos map under the widget info. A
 * video error dismisses the popup.
 */
package melnevex.lib.ui;

import java.io.File;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.ui.EmbeddedVideo;
import melnevex.lib.data.ui.PDFViewInfo;
import melnevex.lib.data.ui.WidgetInfo;
import melnevex.lib.ui.custom.ZoomController;
import melnevex.lib.ui.interactive.ObEmbeddedVideo;

class BackupEmbeddedVideoLoader implements Runnable {
    final ObPDFView_backup pdfView;
    final EmbeddedVideo embeddedVideo;
    final PDFViewInfo viewInfo;
    final WidgetInfo widgetInfo;

    @Override
    public void run() {
        ObEmbeddedVideo myVideo = new ObEmbeddedVideo(pdfView.getContext(), embeddedVideo, viewInfo.getRootScale(), pdfView.offsetX, pdfView.offsetY, new ObEmbeddedVideo.ErrorCallback() {
            @Override
            public void onVideoError() {
                pdfView.blockViewListener.dismissPopup();
            }
        });

        // The video file is looked up in the folder holding the page PDF, by video ID and source
        // page index; when it does not exist the view is shown with no path set.
        File embeddedVideoFile = CacheFileUtils.getIssueFile(new File(pdfView.getPdfViewInfo().getPageInfo().getFilePath()).getParentFile(), embeddedVideo.getID(), viewInfo.getPageInfo().getSourcePageIndex());
        if (embeddedVideoFile.exists()) {
            myVideo.setVideoPath(embeddedVideoFile.getPath());
        }

        pdfView.blockViewListener.showPopup(ZoomController.Alignment.Center, myVideo);

        pdfView.embeddedVideos.put(widgetInfo, myVideo);
    }

    BackupEmbeddedVideoLoader(final ObPDFView_backup pdfView, EmbeddedVideo embeddedVideo, PDFViewInfo viewInfo, WidgetInfo widgetInfo) {
        this.pdfView = pdfView;
        this.embeddedVideo = embeddedVideo;
        this.viewInfo = viewInfo;
        this.widgetInfo = widgetInfo;

    }
}
