/*
 * Creates the page viewer for a PDF reading screen. It picks one of three viewer classes from the
 * reading direction and layout flags, attaches the shared PageCollector and the interactive
 * tracker, and wraps the result in a BlockPanelView bound to the page host. setListeners must run
 * before createPdfView, because every branch calls into the stored PageCollector.
 */
package melnevex.lib.ui;

import android.app.Activity;
import android.view.View;

import melnevex.lib.data.ui.PageCollector;
import melnevex.lib.ui.custom.BlockPanelView;
import melnevex.lib.ui.interactive.ViewerActionListener;
import melnevex.lib.ui.listener.GoogleAnalyticsListener;
import melnevex.lib.ui.listener.PageTrackerListener;
import melnevex.lib.ui.listener.TouchTrackListener;
import app.listeners.ItemActionListener;

public class PdfViewFactory {

    private Activity activity;

    /**
     * Listeners
     */
    private PageTrackerListener trackerListener;
    private GoogleAnalyticsListener googleAnalyticListener;
    private PageCollector pageCollector;
    private TouchTrackListener pdfListener;
    private ViewerActionListener widgetListener;

    public PdfViewFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Flags are checked in order, so fitWidth wins over isOnePage. RTL with fitWidth gives
     * ObPDFViewFitWidth zoomed to 2X; RTL without fitWidth and not one-page gives ObPDF2View;
     * anything else gives ObPDFView. For example, isRTL=false always yields ObPDFView, whatever
     * the other flags say.
     */
    public View createPdfView(boolean isRTL, boolean isOnePage, boolean fitWidth, ItemActionListener interactiveTracker, ScrollPager.ScrollPageListener pageHost){
        View pdfView;
        if (isRTL && fitWidth) {
            ObPDFViewFitWidth ob = new ObPDFViewFitWidth(activity, pdfListener);
            ob.setInteractiveTrackerListener(interactiveTracker);
            // The same PageCollector is reused across calls, so its tracker and analytics
            // listeners are set again for every view created.
            pageCollector.setTrackerListener(trackerListener);
            pageCollector.setGoogleAnalyticListener(googleAnalyticListener);
            ob.setPageCollector(pageCollector);
            BlockPanelView blockPanelView = new BlockPanelView(activity, ob, pageHost);
            blockPanelView.setWidgetListener(widgetListener);
            // Only the fit-width branch zooms the panel to 2X at creation.
            blockPanelView.setZoomTo2X();
            pdfView = blockPanelView;
        } else if (isRTL && !isOnePage) {
            ObPDF2View ob = new ObPDF2View(activity, pdfListener);
            ob.setInteractiveTrackerListener(interactiveTracker);
            pageCollector.setTrackerListener(trackerListener);
            pageCollector.setGoogleAnalyticListener(googleAnalyticListener);
            ob.setPageCollector(pageCollector);
            BlockPanelView blockPanelView = new BlockPanelView(activity, ob, pageHost);
            blockPanelView.setWidgetListener(widgetListener);
            pdfView = blockPanelView;
        } else {
            ObPDFView ob = new ObPDFView(activity, pdfListener);
            ob.setInteractiveTrackerListener(interactiveTracker);
            pageCollector.setTrackerListener(trackerListener);
            pageCollector.setGoogleAnalyticListener(googleAnalyticListener);
            ob.setPageCollector(pageCollector);
            BlockPanelView blockPanelView = new BlockPanelView(activity, ob, pageHost);
            blockPanelView.setWidgetListener(widgetListener);
            pdfView = blockPanelView;
        }
        return pdfView;
    }

    /**
     * Only createPdfView reads these fields, so new values apply to views created after this call.
     */
    public void setListeners(PageTrackerListener trackerListener, GoogleAnalyticsListener googleAnalyticListener,
                             PageCollector pageCollector, TouchTrackListener pdfListener, ViewerActionListener widgetListener) {
        this.trackerListener = trackerListener;
        this.googleAnalyticListener = googleAnalyticListener;

        this.pdfListener = pdfListener;
        this.pageCollector = pageCollector;
        this.widgetListener = widgetListener;


    }
}
