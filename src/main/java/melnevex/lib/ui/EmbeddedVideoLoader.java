/*
 * Opens a popup video player for one embedded-video widget on a page and records it on the page
 * view. It is a Runnable, so a handler can run it later. The constructor only stores the view, the
 * widget data, the page layout info and the map key. run builds an ObEmbeddedVideo at the page's
 * root scale and offsets, points it at the cached video file if that file exists, shows it centred
 * through blockViewListener, and stores it in pdfView.embeddedVideos under the widget.
 */
package melnevex.lib.ui;

import java.io.File;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.ui.EmbeddedVideo;
import melnevex.lib.data.ui.PDFViewInfo;
import melnevex.lib.data.ui.WidgetInfo;
import melnevex.lib.ui.custom.ZoomController;
import melnevex.lib.ui.interactive.ObEmbeddedVideo;

class EmbeddedVideoLoader implements Runnable {
    final ObPDFView pdfView;
    final EmbeddedVideo embeddedVideo;
    final PDFViewInfo viewInfo;
    final WidgetInfo widgetInfo;


    @Override
    public void run() {

        ObEmbeddedVideo embedded = new ObEmbeddedVideo(
                pdfView.getContext(),
                embeddedVideo,
                viewInfo.getRootScale(),
                pdfView.offsetX,
                pdfView.offsetY,
                new ObEmbeddedVideo.ErrorCallback() {
                    @Override
                    public void onVideoError() {
                        // A playback error closes the popup that run opens at its end.
                        pdfView.blockViewListener.dismissPopup();
                    }
                }
        );

        File pageFolder = new File(pdfView.pdfViewInfo.getPageInfo().getFilePath()).getParentFile();
        // The cached video sits beside the page's PDF file and is found by video ID and source
        // page index. If no such file exists, the player is still shown but without a video path.
        File videoFile = CacheFileUtils.getIssueFile(pageFolder, embeddedVideo.getID(), viewInfo.getPageInfo().getSourcePageIndex());
        if (videoFile.exists()) {
            embedded.setVideoPath(videoFile.getPath());
        }

        pdfView.blockViewListener.showPopup(ZoomController.Alignment.Center, embedded);
        // Keyed by the widget so that ObPDFView's touch routing can look up this player, for
        // example to check whether it is playing.
        pdfView.embeddedVideos.put(widgetInfo, embedded);
    }

    EmbeddedVideoLoader(ObPDFView pdfView, EmbeddedVideo embeddedVideo, PDFViewInfo viewInfo, WidgetInfo widgetInfo) {
        this.pdfView = pdfView;
        this.embeddedVideo = embeddedVideo;
        this.viewInfo = viewInfo;
        this.widgetInfo = widgetInfo;
    }
}
