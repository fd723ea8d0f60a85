package melnevex.lib.ui;

import android.app.Activity;
import android.view.View;

import melnevex.lib.data.ui.PageCollector;
import melnevex.lib.ui.custom.BlockPanelView;
import melnevex.lib.ui.interactive.ViewerActionListener;
import melnevex.lib.ui.listener.GoogleAnalyticListener;
import melnevex.lib.ui.listener.PdfListener;
import melnevex.lib.ui.listener.TrackerListener;
import tracker.InteractiveTracker;

/**
 * Chooses which PDF page view to wrap in a BlockPanelView based on reading direction and page
 * layout.
 */
public class PdfViewFactory {

    private Activity activity;

    /**
     * Listeners
     */
    private TrackerListener trackerListener;
    private GoogleAnalyticListener googleAnalyticListener;
    private PageCollector pageCollector;
    private PdfListener pdfListener;
    private ViewerActionListener widgetListener;

    public PdfViewFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * setListeners must be called first; a null pageCollector throws in every branch.
     */
    public View createPdfView(boolean isRTL, boolean isOnePage, boolean fitWidth, InteractiveTracker interactiveTracker, ScrollPager.PageHost pageHost){
        View pdfView;
        // Right-to-left with fit-width takes priority over the two-page check and is the only
        // branch zoomed to 2x.
        if (isRTL && fitWidth) {
            ObPDFViewFitWidth ob = new ObPDFViewFitWidth(activity, pdfListener);
            ob.setInteractiveTrackerListener(interactiveTracker);
            pageCollector.setTrackerListener(trackerListener);
            pageCollector.setGoogleAnalyticListener(googleAnalyticListener);
            ob.setPageCollector(pageCollector);
            BlockPanelView blockPanelView = new BlockPanelView(activity, ob, pageHost);
            blockPanelView.setWidgetListener(widgetListener);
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

    public void setListeners(TrackerListener trackerListener, GoogleAnalyticListener googleAnalyticListener,
                             PageCollector pageCollector, PdfListener pdfListener, ViewerActionListener widgetListener) {
        this.trackerListener = trackerListener;
        this.googleAnalyticListener = googleAnalyticListener;

        this.pdfListener = pdfListener;
        this.pageCollector = pageCollector;
        this.widgetListener = widgetListener;


    }
}
