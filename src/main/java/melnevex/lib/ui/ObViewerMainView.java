package melnevex.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.listeners.ItemActionListener;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppRuntime;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.EmailLink;
import melnevex.lib.data.ui.PageCollector;
import melnevex.lib.data.ui.SlideshowButton;
import melnevex.lib.data.ui.UrlLink;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ui.custom.BlockPanelView;
import melnevex.lib.ui.interactive.SlideshowDialog;
import melnevex.lib.ui.interactive.ViewerActionListener;
import melnevex.lib.ui.listener.ReaderStateProvider;
import melnevex.lib.ui.listener.TouchTrackListener;

/**
 * The PDF/magazine reader screen. PdfIssueViewer and PdfBuffetReader open it (for a result,
 * 68 for a sample, 91 for a full issue) once the issue they run as the current task of AppRuntime
 * has its pages. A ScrollPager holds one panel per screen, each a page render view from
 * PdfViewFactory wrapped in a BlockPanelView, in reading order (right to left when the
 * "isForceRTL" extra asks for it; then a landscape screen shows two pages side by side). The
 * panel shown is active: it renders its page and its interactive widgets, its neighbours stand by.
 * <p>
 * A tap shows or hides the page number. Back first hides the page number, then closes the reader
 * (handleBackPressed tells which).
 */
public class ObViewerMainView extends Activity implements ScrollPagerCallback, ViewerActionListener,
        ItemActionListener {

    private static final String STATE_PAGE = "viewer_page";

    /**
     * The colour behind and under the pages (the page views erase their bitmaps with it).
     */
    public static int backgroundColor = Color.BLACK;

    private final List<PageInfo> pages = new ArrayList<>();
    private PListInfo listInfo;
    private boolean rightToLeft;
    private int pagesPerPanel = 1;
    private ScrollPager pager;
    private TextView pageLabel;
    private PdfViewFactory viewFactory;
    private int currentPage;
    private BlockPanelView currentPanel;

    /**
     * Told by the bookmark dialog of the reader: it closed, a bookmark at a page was removed, or
     * one was chosen.
     */
    public interface BookmarkCallback {

        void onDismiss();

        void onPageSelected(int pageIndex);

        void onBookmarkSelected(UserSyncBookMarkInfo bookmark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightToLeft = getIntent().getBooleanExtra("isForceRTL", false);
        boolean onePage = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // Only a right-to-left issue gets a two-page view (PdfViewFactory).
        pagesPerPanel = rightToLeft && !onePage ? 2 : 1;

        ReaderStateProvider reader = AppRuntime.getInstance().getCurrentTask();
        if (reader != null && reader.getPages() != null) {
            pages.addAll(reader.getPages());
            listInfo = reader.getListInfo();
        }

        viewFactory = new PdfViewFactory(this);
        viewFactory.setListeners(null, null, new PageCollector(), touchTracker, this);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(backgroundColor);
        pager = new ScrollPager(this, null);
        pager.setScrollPageListener(this);
        root.addView(pager);

        pageLabel = new TextView(this);
        pageLabel.setTextColor(Color.WHITE);
        pageLabel.setBackgroundColor(0x99000000);
        pageLabel.setVisibility(View.GONE);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        root.addView(pageLabel, labelParams);
        setContentView(root);

        pager.setSize(getPanelCount());
        int first = savedInstanceState != null ? savedInstanceState.getInt(STATE_PAGE, 0) : 0;
        showPage(first);
    }

    /**
     * Called whenever another page comes to the screen, with its index in reading order.
     */
    protected void onPageStateChanged(int position) {
        currentPage = position;
        pageLabel.setText((position + 1) + " / " + pages.size());
    }

    /**
     * Whether back may close the reader now. While the page number shows, back hides it and the
     * reader stays.
     */
    protected boolean handleBackPressed() {
        if (pageLabel.getVisibility() == View.VISIBLE) {
            pageLabel.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * How the reading is counted in the reading statistics: a subscription or a bought issue.
     */
    public String getTrackingMode2() {
        return getIntent().getBooleanExtra("buffet", false) ? "Buffet" : "Purchase";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE, currentPage);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showPage(savedInstanceState.getInt(STATE_PAGE, 0));
    }

    @Override
    protected void onDestroy() {
        ObBaseRenderView.releaseEmbeddedVideos();
        super.onDestroy();
    }

    private int getPanelCount() {
        return (pages.size() + pagesPerPanel - 1) / pagesPerPanel;
    }

    /**
     * The pager shows right-to-left issues with the first page at the right end.
     */
    private int getPanelOf(int pageIndex) {
        int panel = pageIndex / pagesPerPanel;
        return rightToLeft ? getPanelCount() - 1 - panel : panel;
    }

    private int getFirstPageOf(int position) {
        int panel = rightToLeft ? getPanelCount() - 1 - position : position;
        return panel * pagesPerPanel;
    }

    private void showPage(int pageIndex) {
        if (pages.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(pageIndex, pages.size() - 1));
        pager.setCurrentItem(getPanelOf(index), false);
        onPageStateChanged(index);
    }

    private PageFullInfo getFullInfo(PageInfo page) {
        PageFullInfo info = listInfo != null ? listInfo.getPage(page.getSourcePageIndex()) : null;
        return info != null ? info : new PageFullInfo(page.getPageName());
    }

    @Override
    public View createPanel(int position, ScrollPager.ScrollPageListener listener) {
        View panel = viewFactory.createPdfView(rightToLeft, pagesPerPanel == 1, false, this, listener);
        ObBaseRenderView renderView = ((BlockPanelView) panel).getRenderView();
        int first = getFirstPageOf(position);
        PageInfo page = pages.get(first);
        ((ObPDFView) renderView).setPDFViewInfo(page, getFullInfo(page));
        if (renderView instanceof ObPDF2View && first + 1 < pages.size()) {
            PageInfo second = pages.get(first + 1);
            ((ObPDF2View) renderView).setSecondPDFViewInfo(second, getFullInfo(second));
        }
        return panel;
    }

    @Override
    public void onPanelStateChanged(View panel, int position, PanelState state) {
        ObBaseRenderView renderView = ((BlockPanelView) panel).getRenderView();
        if (state == PanelState.Active) {
            currentPanel = (BlockPanelView) panel;
            renderView.setActiveViewId(position);
        }
        ((ObPDFView) renderView).changeState(this, state);
        if (state == PanelState.Active) {
            onPageStateChanged(getFirstPageOf(position));
        }
    }

    private ObBaseRenderView getCurrentRenderView() {
        return currentPanel != null ? currentPanel.getRenderView() : null;
    }

    @Override
    public void onTap(float x, float y) {
        pageLabel.setVisibility(pageLabel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void openPage(String pageName) {
        for (int i = 0; i < pages.size(); i++) {
            if (pageName != null && pageName.equals(pages.get(i).getPageName())) {
                showPage(i);
                return;
            }
        }
    }

    @Override
    public void openUrl(UrlLink link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getTargetUrl())));
    }

    @Override
    public void openEmail(EmailLink link) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + link.getReipient()));
        intent.putExtra(Intent.EXTRA_SUBJECT, link.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, link.getBody());
        startActivity(intent);
    }

    @Override
    public void openVideo(File videoFile) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("uri", Uri.fromFile(videoFile).toString());
        startActivity(intent);
    }

    @Override
    public void playAudio(AudioPlayer audioPlayer, PageInfo pageInfo) {
        ObBaseRenderView renderView = getCurrentRenderView();
        if (renderView != null) {
            renderView.playAudio(audioPlayer, pageInfo);
        }
    }

    @Override
    public void openSlideshow(SlideshowButton slideshowButton, PageInfo pageInfo) {
        new SlideshowDialog(this, slideshowButton, pageInfo).show();
    }

    @Override
    public void onLeftButtonClicked() {
        finish();
    }

    @Override
    public void onShareButtonClicked() {
        ReaderStateProvider reader = AppRuntime.getInstance().getCurrentTask();
        if (reader == null || reader.getPager() == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, reader.getPager().getName());
        startActivity(Intent.createChooser(share, null));
    }

    /**
     * A page view laid its page out again (on the render thread): the pager redraws.
     */
    @Override
    public void onPageLayoutChanged() {
        pager.postInvalidate();
    }

    @Override
    public void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    /**
     * Told by the page views about touches, zooms and the end of a scroll.
     */
    private final TouchTrackListener touchTracker = new TouchTrackListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pageLabel.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTrack(AnalyticsTracker.ZoomState zoomState, PageInfo pageInfo) {
            trackEvent("reader-zoom", zoomState.name(), pageInfo);
        }

        @Override
        public void onScrollEnd() {
            pageLabel.setVisibility(View.GONE);
        }
    };

    @Override
    public void onItemSelected(PageInfo pageInfo, int position, AnalyticsTracker.WidgetType2 widgetType) {
        trackEvent("reader-interactive-selected", widgetType.name(), pageInfo);
    }

    @Override
    public void onItemDownloaded(PageInfo pageInfo, int position, AnalyticsTracker.WidgetType2 widgetType) {
        trackEvent("reader-interactive-downloaded", widgetType.name(), pageInfo);
    }

    /**
     * A page widget was used (played, opened, turned).
     */
    @Override
    public void onItemRemoved(PageInfo pageInfo, int position, AnalyticsTracker.WidgetType2 widgetType) {
        trackEvent("reader-interactive", widgetType.name(), pageInfo);
    }

    private void trackEvent(String category, String action, PageInfo pageInfo) {
        if (getApplication() instanceof AnalyticsApplication) {
            String label = pageInfo != null ? String.valueOf(pageInfo.getSourcePageIndex()) : null;
            ((AnalyticsApplication) getApplication()).trackEventSimple(category, action, label, this);
        }
    }
}
