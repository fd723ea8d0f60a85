package melnevex.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.listeners.ItemActionListener;
import aurelienribon.tweenengine.TweenManager;
import dalrarel.SessionManager;
import dalrarel.account.newservice.TkAccountSingleton;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.lib.AppRuntime;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.EmailLink;
import melnevex.lib.data.ui.PageCollector;
import melnevex.lib.data.ui.SlideshowButton;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.data.ui.UrlLink;
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageInfo;
import melnevex.lib.ui.custom.BlockPanelView;
import melnevex.lib.ui.interactive.SlideshowDialog;
import melnevex.lib.ui.interactive.ViewerActionListener;
import melnevex.lib.ui.listener.ReaderStateProvider;
import melnevex.lib.ui.listener.ThumbnailSelectListener;
import melnevex.lib.ui.listener.TouchTrackListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import response.ReturnItemResponse;

/**
 * The PDF/magazine reader screen. PdfIssueViewer and PdfBuffetReader open it (for a result,
 * 68 for a sample, 91 for a full issue) once the issue they run as the current task of AppRuntime
 * has its pages. A ScrollPager holds one panel per screen, each a page render view from
 * PdfViewFactory wrapped in a BlockPanelView, in reading order (right to left when the
 * "isForceRTL" extra asks for it; then a landscape screen shows two pages side by side). The
 * panel shown is active: it renders its page and its interactive widgets, its neighbours stand by.
 * <p>
 * A tap shows or hides the page number and the reader's bar: the pages as thumbnails (a thumbnail
 * opens its page), a bookmark at the page shown (sent to the user's bookmarks on the server too)
 * and the bookmarks (a bookmark's page picture opens its page, its delete deletes it). The user's
 * bookmarks and last page on the server are read back as it opens (ReadingSync), and the page shown
 * is saved there as it stops. Back first hides the page number, then closes the reader
 * (handleBackPressed tells which). A lent item ("tk") has its loan extended as the reader opens and
 * is returned as back closes it, which it does once the return is answered.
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
    private LinearLayout readerBar;
    /** The bookmarks set in this reader, newest first, as the bookmark dialog lists them. */
    private final ArrayList<UserSyncBookMarkInfo> bookmarks = new ArrayList<>();
    /** The partner library's code of a lent item, or null. */
    private String tkItemCode;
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

        readerBar = new LinearLayout(this);
        readerBar.setBackgroundColor(0x99000000);
        readerBar.setVisibility(View.GONE);
        addBarButton(com.example.readerapp.R.string.reader_pages, v -> showThumbnails());
        addBarButton(AppResources.LibStringIds.add_bookmark_title, v -> addBookmark());
        addBarButton(com.example.readerapp.R.string.action_bookmarks, v -> showBookmarks(false));
        root.addView(readerBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);

        pager.setSize(getPanelCount());
        int first = savedInstanceState != null ? savedInstanceState.getInt(STATE_PAGE, 0) : 0;
        showPage(first);
        if (savedInstanceState == null) {
            ReadingSync.loadLastPage(getItemCode(), this::showPage);
        }
        ReadingSync.loadBookmarks(getItemCode(), loaded -> {
            for (UserSyncBookMarkInfo bookmark : loaded) {
                bookmarks.add(0, bookmark);
            }
        });
        if (getIntent().getBooleanExtra("tk", false) && reader != null && reader.getPager() instanceof UserLibraryInfo) {
            tkItemCode = ((UserLibraryInfo) reader.getPager()).getTkItemCode();
        }
        if (tkItemCode != null) {
            TkAccountSingleton.Companion.getInstance().getNewTkAccountAPI().extendBorrow(getLoanUser(), tkItemCode,
                    new ReadingSync.Answer<>());
        }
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
            showControls(false);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (handleBackPressed()) {
            if (tkItemCode == null) {
                super.onBackPressed();
                return;
            }
            TkAccountSingleton.Companion.getInstance().getNewTkAccountAPI().returnItem(getLoanUser(), tkItemCode,
                    new ReadingSync.Answer<ReturnItemResponse>() {
                        @Override
                        public void onComplete(ReturnItemResponse response) {
                            ObViewerMainView.super.onBackPressed();
                        }
                    });
        }
    }

    /** The user of the partner library's session, which lent the item. */
    private static String getLoanUser() {
        return SessionManager.getInstance().getSession().getAuthToken().getAccountNumericId();
    }

    /**
     * How the reading is counted in the reading statistics: a subscription or a bought issue.
     */
    public String getTrackingMode() {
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
    protected void onStop() {
        ReadingSync.saveLastPage(getItemCode(), UserSyncLastPageInfo.TYPE_MAGAZINE, currentPage);
        super.onStop();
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
        showControls(pageLabel.getVisibility() != View.VISIBLE);
    }

    private void showControls(boolean show) {
        pageLabel.setVisibility(show ? View.VISIBLE : View.GONE);
        readerBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void addBarButton(int label, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setPadding(24, 24, 24, 24);
        button.setOnClickListener(listener);
        readerBar.addView(button);
    }

    /** The item's code, which its bookmarks on the server are kept under. */
    private String getItemCode() {
        ReaderStateProvider reader = AppRuntime.getInstance().getCurrentTask();
        return reader != null && reader.getPager() != null ? reader.getPager().getIssueCode() : null;
    }

    /** The dialogs' background: the reader's colour. */
    private Bitmap getDialogBackground() {
        Bitmap background = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        background.eraseColor(backgroundColor);
        return background;
    }

    private int getBrightness() {
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** The thumbnails of the pages the reader made; the one chosen opens its page. */
    private void showThumbnails() {
        ReaderStateProvider reader = AppRuntime.getInstance().getCurrentTask();
        List<ThumbnailInfo> thumbnails = reader != null ? reader.getThumbnails() : null;
        if (thumbnails == null || thumbnails.isEmpty()) {
            return;
        }
        ThumbnailDialog dialog = new ThumbnailDialog(this, new ThumbnailSelectListener() {
            @Override
            public void onThumbnailSelected(int sourcePageIndex, int position) {
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.get(i).getSourcePageIndex() == sourcePageIndex) {
                        showPage(i);
                    }
                }
            }
        }, new ArrayList<>(thumbnails));
        dialog.show(currentPage, currentPage, getDialogBackground(), getBrightness());
        dialog.getDialog().show();
    }

    /** A bookmark at the page shown, first in the list, which then shows it coming in. */
    private void addBookmark() {
        if (pages.isEmpty()) {
            return;
        }
        String pageName = getFullInfo(pages.get(currentPage)).getPageName();
        bookmarks.add(0, new UserSyncBookMarkInfo(getItemCode(), currentPage, currentPage, "", 0, pageName));
        ReadingSync.addBookmark(getItemCode(), new SubmitSyncBookMarkRequestInfo("", currentPage, 0, pages.size(), "pdf"));
        showBookmarks(true);
    }

    private void showBookmarks(boolean scrollOnShow) {
        BookmarkDialog dialog = new BookmarkDialog(this, pager, new TweenManager(), pages, listInfo);
        dialog.setCallback(new BookmarkCallback() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                ReadingSync.deleteBookmark(getItemCode(), 0, pageIndex);
            }

            @Override
            public void onBookmarkSelected(UserSyncBookMarkInfo bookmark) {
                showPage(bookmark.getPageindex());
            }
        });
        ReaderStateProvider reader = AppRuntime.getInstance().getCurrentTask();
        String title = reader != null && reader.getPager() != null ? reader.getPager().getName() : "";
        dialog.show(title, getItemCode(), bookmarks, getDialogBackground(), bookmarks, getBrightness(), scrollOnShow);
        dialog.getDialog().show();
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
                showControls(false);
            }
        }

        @Override
        public void onTrack(AnalyticsTracker.ZoomState zoomState, PageInfo pageInfo) {
            trackEvent("reader-zoom", zoomState.name(), pageInfo);
        }

        @Override
        public void onScrollEnd() {
            showControls(false);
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
