/*
 * Paginated WebView for EPUB content: each page is one view-width column, and the horizontal
 * scroll position selects the page. Navigation moves between pages in one of three ways: a direct
 * scrollTo, a fling, or a 200 ms scrollX animation. Each computeScroll pass reaches settleScroll
 * through handleComputeScroll. Unless paging is locked, a chapter change is under way or a jump is
 * pending, settleScroll holds scrollX inside the minOffset..maxOffset window kept for the current
 * page and reports page and last-page events to the UiReadyListener. Page script reports counts,
 * colours and clicks through the JavaScriptInterface registered at construction, which calls the
 * callback listener. Some jumps only record a target and a pending flag, and applyPendingScroll
 * later scrolls there and signals onPageReady.
 */
package melnevex.lib.ui.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import logging.Logger;
import melnevex.lib.ScreenUtils;
import melnevex.lib.data.BookMarkEpubInfo;
import melnevex.lib.data.EpubConfiguation;
import melnevex.lib.ui.EPUBActivity;
import melnevex.lib.ui.EpubImageViewer;
import melnevex.lib.ui.interactive.JavaScriptInterface;
import melnevex.lib.ui.listener.ReaderEventListener;
import melnevex.lib.ui.listener.TextSubmitListener;

public class ObEpubWebView extends WebView implements View.OnClickListener {
    /** Enables paging functionality for a single EPUB page */
    public static final int PAGING_SINGLE = 0;
    /** Enables paging functionality for a double EPUB page */
    public static final int PAGING_DOUBLE = 2;

    private static final String LOG_TAG = "ObEpubWebView";
    int tempOffsetX = 0, tempOffsetY = 0;
    /**
     * Folder of the most recently loaded base URL; clicked images are opened only when they
     * resolve inside it.
     */
    private String DirPath;
    private static final String TAG = "ObEpubWebView";
    /**
     * goToPage sets this before clamping, so it can be negative. onProgress sets it to 1 or
     * pageCount, depending on scrollForwarding.
     */
    private int targetPage;
    /**
     * onProgress stores the previous pageCount here, and scrollToPosition overwrites it with a
     * percent. applyPendingScroll hands it to ScreenUtils together with currentPage.
     */
    private int pageOffset;
    /**
     * Makes onSizeChanged set page width, layout mode and fling speed only once, on the first
     * non-zero width after a listener is attached.
     */
    private boolean sizeInitialized;
    private int pageWidth;
    // pending variables are used to scroll web content properly
    private boolean pendingIndexScroll, pendingPageScroll;
    /**
     * When false, the next onProgress targets the last page and applyPendingScroll jumps there,
     * then sets this back to true.
     */
    private boolean scrollForwarding = true;
    /**
     * Set by an animated restoreBookmark; the next onProgress turns bookmarkInfo into currentPage
     * once pageCount is known.
     */
    private boolean bookmarkPending;
    private BookMarkEpubInfo bookmarkInfo;
    // an optional listener used to wait for page loading
    private EPUBActivity.UiReadyListener uiListener;
    private boolean zoomedIn;
    /**
     * Zero-based page index used by pending scrolls and by the proposed offsets in
     * setTempMaxOffset and setTempMinOffset.
     */
    private int currentPage;
    private Context context;
    private boolean shouldFling;
    /**
     * Replaced on the first size change by six times the scaled screen width, so the default only
     * holds until then.
     */
    private int flingSpeed = 3000;
    private boolean singleTapEnabled;
    /**
     * While true, settleScroll only resets the window around the current page and does not run the
     * superclass scroll step.
     */
    private boolean pageLocked;
    private int pageCount;
    private int pageMode = PAGING_SINGLE;
    /**
     * Right and left scrollX limits, in pixels, that settleScroll clamps to. They are normally one
     * page apart: at width 1080 on page 2 they are 2160 and 1080.
     */
    private float maxOffset;
    private float minOffset;
    private boolean singlePage;
    /**
     * When set, settleScroll also reports onLastPage while a scroll is still moving on the last
     * page.
     */
    private boolean notifyOnEdge;
    private ObjectAnimator scrollAnimator;
    private TextToSpeech textToSpeech;
    private static final String SCROLL_X_PROPERTY = "scrollX";
    private String backgroundColor = "black";
    /**
     * Set when an edge triggers a chapter change. While it is set, settleScroll lets the
     * superclass scroll run unclamped until clearNavigating is called.
     */
    public boolean navigating = false;
    /**
     * Receives the JavaScriptInterface events. onProgress, onErrorMessage and onReset call
     * uiListener directly, so setUIReadyListener must be called before content reports progress.
     */
    private ReaderEventListener callback = new TextSubmitListener() {
        @Override
        public void onRangeChanged(int contentWidth, int htmlWidth) {
            System.out.println("contentWidth Listener");
            Logger.debug("contentwidth", "cw=" + contentWidth + " , htmlw=" + htmlWidth);
            tempOffsetX = 0;
            tempOffsetY = 0;
            maxOffset = 0;
            minOffset = 0;
        }

        @Override
        public void onStatus(String status) {
        }

        @Override
        public void onTextSubmitted(String text) {
            if (context instanceof EPUBActivity) {
                Toast.makeText(context, "planText", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "this context not epubactivity", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (uiListener != null) {
                uiListener.onHeaderDetected(position);
            }
        }

        @Override
        public void onMessage(String name) {
            File f = new File(DirPath, name);
            if (!isInsideDir(DirPath, f)) {
                Log.d("20210514", "ObEpubWebView onClickImage outside book folder: " + name);
                return;
            }
            Log.d("20210514", "ObEpubWebView onClickImage file.getPath(): " + f.getPath());
            Intent intent = new Intent(getContext(), EpubImageViewer.class);
            intent.putExtra("key_path", f.getPath());
            getContext().startActivity(intent);
        }

        @Override
        public void onProgress(int currentByUrl) {
            pageOffset = pageCount;
            pageCount = currentByUrl;
            if (bookmarkPending) {
                currentPage = bookmarkInfo.getCurrentIndexPage(pageCount);
                bookmarkPending = false;
            }
            if (scrollForwarding) {
                targetPage = 1;
                uiListener.onPageReady();
            } else {
                targetPage = pageCount;
            }
        }

        @Override
        public void onTitleChanged(String newTitle) {
            // The reported title text is kept as the CSS background colour.
            String color = newTitle;
            backgroundColor = color;
        }

        @Override
        public void onErrorMessage(String msg) {
            uiListener.onUrlChanged(msg);
        }

        @Override
        public void onReset() {
            uiListener.onTocClosed();
        }
    };


    public ObEpubWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Every constructor registers the script bridge and makes this view its own click
        // listener, in the same order.
        registerJsInterface();
        setOnClickListener(this);
    }

    public ObEpubWebView(Context context) {
        super(context);
        this.context = context;
        registerJsInterface();
        setOnClickListener(this);
    }

    public ObEpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        registerJsInterface();
        setOnClickListener(this);
    }

    private void registerJsInterface() {
        // Page script reaches the callback listener through this interface name, so scripts in the
        // content must use the same name.
        addJavascriptInterface(new JavaScriptInterface(this, callback), "ookbeeinterface");
    }

    /**
     * Both paths are made canonical, which resolves ".." and symlinks. The folder itself and
     * anything below it are accepted. The separator suffix stops a sibling such as /book2 from
     * matching /book. A null dir means the working directory, and an IOException counts as
     * outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String basePath = (dir == null ? new File("") : new File(dir)).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return path.equals(basePath) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * One-based page from scrollX: at width 1080, scrollX 2200 gives 2200/1080 + 1 = 3. Returns 0
     * while pageWidth is still 0, because the division by zero is caught.
     */
    public int getCurrentPage() {
        int currentpage = 0;
        try {
            currentpage = (getScrollX() / pageWidth) + 1;
        } catch (ArithmeticException ae) {
        }
        return currentpage;
    }

    public int getTargetPage() {
        return targetPage;
    }

    /**
     * Gets a current set value of fling speed. Default is 3000.
     * 
     * @return A set speed value
     */
    public int getFlingSpeed() {
        return this.flingSpeed;
    }

    /**
     * Gets number of EPUB pages
     * 
     * @return A number of pages
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Takes a one-based index and clamps it to zero after conversion. An animated request only
     * stores the page and a pending flag for applyPendingScroll. Otherwise it jumps now and
     * collapses the window onto that page's left edge, so settleScroll holds it there.
     */
    public void goToPage(int pageIndex, boolean animate) {
        int pageZeroBased = pageIndex - 1;
        targetPage = pageZeroBased;
        if (pageZeroBased < 0) {
            pageZeroBased = 0;
        }

        if (animate) {
            computeScroll(); // Setup fling
            pendingPageScroll = true;
            currentPage = pageZeroBased;
        } else {
            maxOffset = pageZeroBased * pageWidth;
            minOffset = pageZeroBased * pageWidth;
            scrollTo((int) maxOffset, 0);
        }
    }

    /**
     * Carries out at most one deferred jump, checked in this order: position-based, page-based,
     * then jump-to-end when reading backward. Each branch pins both offsets to the same x, so
     * settleScroll keeps the view on that page.
     */
    public void applyPendingScroll() {
        if (pendingIndexScroll) {
            // ScreenUtils turns the stored page and pageOffset into a page index bounded by
            // getPageCount.
            int toPage = ScreenUtils.limitPage(ScreenUtils.resolvePage(currentPage, pageOffset), getPageCount());

            maxOffset = pageWidth * toPage;
            minOffset = pageWidth * toPage;
            scrollTo(pageWidth * toPage, 0);

            uiListener.onPageReady();
            pendingIndexScroll = false;
        } else if (pendingPageScroll) {
            maxOffset = pageWidth * currentPage;
            minOffset = pageWidth * currentPage;
            scrollTo((int) maxOffset, 0);

            pendingPageScroll = false;
            uiListener.onPageReady();
        } else if (!scrollForwarding) {
            System.out.println("detectScroll Position Listener");
            // Left edge of the last page: with 5 pages at width 1080 this is 4 × 1080 = 4320.
            maxOffset = pageWidth * (pageCount - 1);
            minOffset = maxOffset;
            scrollTo((int) maxOffset, 0);
            uiListener.onPageReady();
            computeScroll();
            scrollForwarding = true;
        }
    }

    /**
     * Only stores the target. The computeScroll call sees pendingIndexScroll, so the superclass
     * scroll runs instead of clamping until applyPendingScroll is called.
     */
    public void scrollToPosition(int position, int percent) {
        pageOffset = percent;
        currentPage = position;

        pendingIndexScroll = true;

        computeScroll();
    }

    /**
     * A non-animated restore jumps now using the current pageCount and rebuilds the window from
     * the new scrollX. An animated one waits for the next onProgress to compute the page. The
     * listener hears onBookmarkFound in both cases.
     */
    public void restoreBookmark(BookMarkEpubInfo bookMark, boolean animate) {
        bookmarkInfo = bookMark;

        if (animate) {
            computeScroll(); // Setup fling
            pendingPageScroll = true;
            bookmarkPending = true;
        } else {
            scrollTo(bookMark.getCurrentIndexPage(pageCount) * pageWidth, 0);
            setMinMaxOffset();
        }

        uiListener.onBookmarkFound();
    }

    public void captureCurrentPage() {
        // Zero-based page under scrollX: 2200/1080 = 2, which applyPendingScroll later returns to.
        currentPage = getScrollX() / pageWidth;
        pendingIndexScroll = true;

        computeScroll();
    }

    /**
     * Sets the window to the bounds of the page that scrollX is in.
     */
    public void setMinMaxOffset() {
        setTempMaxOffset(false);
        setTempMinOffset(false);
    }

    /**
     * Landscape gives double pages unless single-page is locked; portrait is always single.
     */
    private void updateLayoutMode(int w, int h) {
        if (w > h) {
            if (singlePage)
                pageMode = PAGING_SINGLE;
            else
                pageMode = PAGING_DOUBLE;
        } else {
            pageMode = PAGING_SINGLE;
        }
    }

    private void updateFlingSpeed(int width) {
        // The speed comes from the screen width scaled by ScreenUtils, times six, not from the
        // view width.
        flingSpeed = ScreenUtils.scaledWidth(ScreenUtils.getScreenWidth(context), context) * 6;
    }

    public void setShouldFling(boolean shouldFling) {
        this.shouldFling = shouldFling;
        Logger.error(TAG, "isShouldFling  " + shouldFling);
    }

    /**
     * Scrolls to next page. This is a smooth scrolling version and the fling
     * speed is based on the screen width.
     */
    public void flingToNextPage() {
        if (atEndOfContent())
            return;
        // Widens the right limit by one page so settleScroll lets the fling travel into the next
        // page.
        maxOffset += pageWidth;
        flingScroll(flingSpeed, 0);
    }

    /**
     * Scrolls to previous page with an animation.
     */
    public void flingToPreviousPage() {
        if (atStartOfContent())
            return;
        // Shifts the window one page left before animating: min 2160 becomes a window of
        // 1080..2160.
        maxOffset = minOffset;
        minOffset = maxOffset - pageWidth;
        animateBackward(false);
    }

    /**
     * Increase/Decrease zoom level
     */
    public void toggleZoom() {
        if (zoomedIn) {
            zoomOut();
        } else {
            zoomIn();
        }
    }

    /**
     * Loads data with baseUrl of EPUB decompressed folder.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        File file = new File(baseUrl);
        // Keeps the base URL's path as the folder that clicked images must stay inside.
        DirPath = file.getPath();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        Log.d("20210514", "ObEpubWebView loadDataWithBaseURL dirPath: " + DirPath);
        Log.d("20210514", "ObEpubWebView loadDataWithBaseURL data: " + data);
    }

    /**
     * Computes paging view width. In single page layout, it's full screen width.
     * In double page layout it's half screen width.
     * 
     * @return PAGING_SINGLE : return (full screen width), PAGING_DOUBLE : return
     *         (half screen width)
     *
     */
    public int computePageWidth() {
        // Uses the screen width, not the view width: 1920 becomes 960 in double layout.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        return isDoubleLayout() ? (screenWidth / 2) : screenWidth;
    }

    /**
     * Handles size changed event of Webview
     */
    @Override
    protected void onSizeChanged(int w, int h, int l, int t) {
        super.onSizeChanged(w, h, l, t);
        // Runs once, and only after a listener exists, so pageWidth stays 0 until then.
        if (w > 0 && uiListener != null && !sizeInitialized) {
            updateLayoutMode(w, h);
            uiListener.onTocClosed();
            pageWidth = w;
            updateFlingSpeed(w);
            this.sizeInitialized = true;
        }
    }

    /**
     * Reporting zero vertical range, extent and offset leaves nothing for a vertical scrollbar to
     * show.
     */
    @Override
    protected int computeVerticalScrollRange() {
        return 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return 0;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return 0;
    }

    private int maxScrollX() {
        // Right edge of the current page, which is also the next page's left edge: page 3 at width
        // 1080 gives 3240.
        return getCurrentPage() * pageWidth;
    }

    private int minScrollX() {
        // Left edge of the current page: (3 - 1) × 1080 = 2160.
        return (getCurrentPage() - 1) * pageWidth;
    }

    /**
     * Scrolls to next page.
     */
    public void goToNextPage() {
        if (atEndOfContent()) {
            return;
        }
        // Moves exactly one page forward, and setMinMaxOffset then moves the window to the new
        // page.
        scrollTo(maxScrollX(), 0);
        setMinMaxOffset();
    }

    /**
     * Scroll to previous page.
     */
    public void goToPreviousPage() {
        if (atStartOfContent()) {
            return;
        }
        // One page left of the current page's left edge: 2160 - 1080 = 1080.
        scrollTo(minScrollX() - pageWidth, 0);
        setMinMaxOffset();
    }

    private boolean atEndOfContent() {
        // Being within 50 px of the furthest scroll position counts as the end. This check also
        // sets navigating and asks for the next chapter, so callers just return.
        if (computeHorizontalScrollOffset() >= computeHorizontalScrollRange() - computeHorizontalScrollExtent() - 50) {
            if (uiListener != null) {
                System.out.println("nextpage");
                navigating = true;
                uiListener.onNextChapter();
            }

            return true;
        }

        return false;
    }

    private boolean atStartOfContent() {
        // At scroll offset 0 or below, it sets navigating and asks for the previous chapter.
        if (computeHorizontalScrollOffset() <= 0) {
            if (uiListener != null) {
                navigating = true;
                uiListener.onPreviousChapter();
            }

            return true;
        }

        return false;
    }

    /**
     * Puts <code>true</code> for lock scrolling vertically, otherwise
     * <code>false</code>.
     */
    protected boolean isScrollYLocked() {
        return true;
    }

    @Override
    public final void scrollTo(int x, int y) {

        // Drops the y argument while isScrollYLocked holds, which keeps pagination horizontal. The
        // method is final, so subclasses cannot bypass this.
        super.scrollTo(x, isScrollYLocked() ? 0 : y);
    }

    protected void handleComputeScroll() {
        settleScroll();
    }

    protected void computeScrollSuper() {
        // Lets subclasses reach WebView's own computeScroll past the override in this class.
        super.computeScroll();
    }

    /**
     * Runs on each computeScroll. If paging is locked, it only rebuilds the window. If a chapter
     * change or jump is under way, the superclass scroll runs. Otherwise scrollX is snapped back
     * inside the window with onDocumentLoaded, or reported when it rests exactly on a page edge,
     * or left to keep scrolling.
     */
    private void settleScroll() {
        if (pageLocked) {
            setMinMaxOffset();
        } else if (navigating || pendingIndexScroll || pendingPageScroll) {
            setLockPage(false);
            super.computeScroll();
        } else {
            int tempScrollX = getScrollX();

            if (tempScrollX > getMaxOffset()) {
                scrollTo((int) getMaxOffset(), 0);

                if (uiListener != null)
                    uiListener.onDocumentLoaded();

                shouldFling = false;
            } else if (tempScrollX < getMinOffset()) {
                scrollTo((int) getMinOffset(), 0);

                if (uiListener != null)
                    uiListener.onDocumentLoaded();

                shouldFling = false;
            } else if (tempScrollX == minScrollX() || tempScrollX == maxScrollX()) {
                if (getCurrentPage() < pageCount) {
                    if (uiListener != null)
                        uiListener.onDocumentLoaded();
                } else {
                    if (uiListener != null)
                        uiListener.onLastPage();
                }

                shouldFling = false;
            } else if (isOnLastPage()) {
                if (notifyOnEdge) {
                    if (uiListener != null) {
                        uiListener.onLastPage();
                    }
                }
                super.computeScroll();
            } else {
                super.computeScroll();
            }
        }
    }

    public boolean isDoubleLayout() {
        return pageMode == PAGING_DOUBLE;
    }

    public boolean isSinglePage() {
        return singlePage;
    }

    /**
     * Locks to single page even though it's in landscape view.
     * 
     * @param isSinglePage You can pass <code>true</code> to lock to single page view
     *            <code>false<code> otherwise
     */
    public void setLockSinglePage(boolean isSinglePage) {
        this.singlePage = isSinglePage;
        // Recomputes the layout mode right away from the current view size; pageWidth and fling
        // speed are left unchanged.
        updateLayoutMode(getWidth(), getHeight());
    }

    public boolean isTwoPageLayout() {
        return pageMode == PAGING_DOUBLE;
    }

    public boolean isOnLastPage() {
        // Also true before any content reports, while both values are still 0.
        return getCurrentPage() == getPageCount();
    }

    @Override
    public boolean zoomIn() {
        zoomedIn = true;
        return super.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        zoomedIn = false;
        return super.zoomOut();
    }

    @Override
    public void computeScroll() {
        // Sends the framework's scroll step through handleComputeScroll, which subclasses can
        // override.
        handleComputeScroll();
    }

    /**
     * Sets eneble/disable single tap to Webview
     * 
     * @param isSingleTap True if enable single tap
     */
    public void setIsSingletap(boolean isSingleTap) {
        this.singleTapEnabled = isSingleTap;
    }

    /**
     * Sets fling speed to scroll web content
     * 
     * @param speed The fling speed
     */
    public void setFlingSpeed(float speed) {

        flingSpeed = (int) speed;
    }

    /**
     * Locks paging. It'll not scroll web content
     * 
     * @param isLocked True if locks scrolling
     */
    public void setLockPage(boolean isLocked) {
        this.pageLocked = isLocked;
    }

    public void setNotifyOnEdge(boolean notifyOnEdge) {
        this.notifyOnEdge = notifyOnEdge;
    }

    private float getMaxOffset() {
        return maxOffset;
    }

    private float getMinOffset() {
        return minOffset;
    }

    public void setScrollForwarding(boolean isScrollForwarding) {
        this.scrollForwarding = isScrollForwarding;
    }

    public void setUIReadyListener(EPUBActivity.UiReadyListener uiListener) {
        this.uiListener = uiListener;
    }

    public void clearNavigating() {
        navigating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Animates to next page. It transforms from current page diretcly to next
     * page. It's not hige performance animation, so we recommend you to use only
     * for few pages. If it has many pages, we recommend you to use
     * flingToNextPage instead.
     */
    public void animateToNextPage() {
        if (atEndOfContent())
            return;
        animateForward(false);
    }

    /**
     * Animates to previous page. It transforms from current page diretcly to
     * previous page.
     */
    public void animateToPreviousPage() {
        if (atStartOfContent())
            return;
        animateBackward(false);
    }

    /**
     * Animates forward. It transforms from current page diretcly to next page.
     * 
     * @param isMulti if true, delegates to animateToPreviousPage, otherwise
     *            animates directly to next page
     */
    public void animateForward(boolean isMulti) {
        if (isMulti) {
            animateToPreviousPage();
        } else {
            int currentPageX = getScrollX();
            // Distance to the next page edge: scrollX 1500 at width 1080 gives 1080 - 420 = 660,
            // ending at 2160. On an exact edge it moves a full page.
            int pageEndX = pageWidth - (currentPageX % pageWidth);

            int nextPageX = currentPageX + pageEndX;
            Logger.debug(LOG_TAG, "" + nextPageX);
            // Animates scrollX linearly over 200 ms; the field keeps only the latest animator.
            scrollAnimator = ObjectAnimator.ofInt(this, SCROLL_X_PROPERTY, currentPageX, nextPageX);
            scrollAnimator.setInterpolator(new LinearInterpolator(context, null));
            scrollAnimator.setDuration(200);
            scrollAnimator.start();
        }

    }

    /**
     * Animates backward. It transforms from current page diretcly to previous page.
     * 
     * @param isMulti if true, delegates to animateToNextPage, otherwise
     *            animates directly to previous page
     */
    public void animateBackward(boolean isMulti) {
        if (isMulti) {
            animateToNextPage();
        } else {

            int currentPageX = getScrollX();
            // Reduces to scrollX % pageWidth. With scrollX 1500 and width 1080 it moves back 420
            // to 1080. On an exact edge it moves back a full page.
            int pageEndX = pageWidth - (pageWidth - (currentPageX % pageWidth));
            if (pageEndX == 0) {
                pageEndX = pageWidth;
            }

            int nextPageX = (currentPageX - pageEndX);

            Logger.debug(LOG_TAG, "" + nextPageX);
            scrollAnimator = ObjectAnimator.ofInt(this, SCROLL_X_PROPERTY, currentPageX, nextPageX);
            scrollAnimator.setInterpolator(new LinearInterpolator(context, null));
            scrollAnimator.setDuration(200);
            scrollAnimator.start();
        }

    }

    /**
     * The proposed form uses the right edge of the zero-based currentPage (index 2 at width 1080
     * gives 3240). Otherwise the value is taken from the live scrollX.
     */
    public void setTempMaxOffset(boolean useProposedOffset) {
        if (useProposedOffset) {
            this.maxOffset = (currentPage+1) * pageWidth;
        } else {
            this.maxOffset = maxScrollX();
        }
    }

    /**
     * The proposed form uses the left edge of the zero-based currentPage (index 2 gives 2160).
     * Otherwise the value is taken from scrollX.
     */
    public void setTempMinOffset(boolean useProposedOffset) {
        if (useProposedOffset) {
            this.minOffset = (currentPage) * pageWidth;
        } else {
            this.minOffset = minScrollX();
        }
    }

    public void scrollToMaxOffset() {
        scrollTo((int) maxOffset, 0);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The text colour of the current reading theme, as CSS; narration highlights are put back to
     * it.
     */
    public String getTextColor() {
        return EpubConfiguation.getInstant().getCssColor();
    }

    /**
     * Taps left of this x turn back a page: the outer quarter of the view.
     */
    public float getPreviousTapBoundary() {
        return getWidth() * 0.25f;
    }

    /**
     * Taps right of this x turn forward a page: the outer quarter of the view.
     */
    public float getNextTapBoundary() {
        return getWidth() - getPreviousTapBoundary();
    }

    @Override
    public void onClick(View v) {

    }

}
