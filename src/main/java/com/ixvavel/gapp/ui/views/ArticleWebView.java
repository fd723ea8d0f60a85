/*
 * Hosts one lane's article page in a WebView and keeps its reading settings (font level, theme,
 * text alignment and reading mode) in shared preferences, pushing each into the page as a
 * javascript: call. When a page finishes loading, the view injects asset scripts, restores the
 * saved paragraph and asks the page for element rectangles. The page answers through JsBridge,
 * registered as webApi, which fills the elements list. Scroll changes are debounced by
 * ScrollStateChecker, and when scrolling stops, elements near the viewport are queued as
 * MediaDownloadTask jobs. A static list of weak references lets a settings change reach every live
 * instance at once, and a Listener receives page, touch, quote and bookmark events.
 */
package com.ixvavel.gapp.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvavel.gapp.async.ArticleOverlayHandler;
import com.ixvavel.gapp.concurrent.PriorityExecutor;
import com.ixvavel.gapp.async.MediaDownloadTask;
import com.ixvavel.gapp.controllers.DatabaseController;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.helpers.BookmarkHelper;
import com.ixvavel.gapp.helpers.JsonHelper;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.ListConfig;
import com.ixvavel.gapp.models.ParsedRecord;
import com.ixvavel.gapp.models.ReadingPosition;
import com.ixvavel.gapp.utils.AppUtils;
import com.ixvavel.gapp.utils.FileUtils2;
import logging.Logger;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

/**
 * A lane скролл.
 */
public class ArticleWebView extends WebView {

    /**
     * Shared by all instances. applyFontLevel compares it with each view's currentPosition, and
     * onScrollStopped passes it to every MediaDownloadTask.
     */
    public static int laneId;

    private static final String TAG = Logger.makeTag(ArticleWebView.class);

    /**
     * Every constructed view adds itself in init. Weak references let views be collected; cleared
     * entries are skipped by the apply loops but are not removed from the list.
     */
    private static List<WeakReference<ArticleWebView>> instances = new ArrayList<>();
    /**
     * Set through setCurrent. restoreScrollPosition scrolls to the saved paragraph only while this
     * is true.
     */
    private boolean current = false;
    private FontLevel fontLevel;
    private TextAlign textAlign;
    private ReadingTheme readingTheme;
    private ReadingMode readingMode;
    /**
     * Lane position of this view. It is compared with the static laneId and with the lane part of
     * the saved paragraph id.
     */
    private int currentPosition;
    /**
     * Set to true in onPageFinished once app.js is injected. setFontLevel and requestScrollToEnd
     * check it before calling into the page.
     */
    private boolean pageLoaded = false;
    private SharedPreferences preferences;
    private Context context;
    private String currentContent;
    /**
     * True only while the ScrollStopHandler animation runs. updateReadabilityState reads it.
     */
    private boolean scrolling = false;
    /**
     * Set by requestScrollToEnd before the page has loaded, and consumed once by
     * restoreScrollPosition.
     */
    private boolean pendingScrollToEnd = false;
    private GestureDetector gestureDetector;
    /**
     * Screen size in pixels from updateScreenSize. collectVisibleElements uses it as the size of
     * one page when banding elements.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Stays null until the page first calls passObject. Each entry's visible flag means the entry
     * was already handed out for loading, so it is not chosen again.
     */
    private ArrayList<ListConfig> elements;
    private Activity parentActivity;
    /**
     * Keyed by the lane's isbn. foundFirstVisibleElementId updates the entry and writes the whole
     * map to recentPath.
     */
    private Map<String, ReadingPosition> recentMap;
    private String recentPath;
    private Listener listener;
    // Internal state used to throttle scroll events.
    private long lastScrollTime = -1;
    private DatabaseController dbController;
    private ContentDocument laneIndex;
    /**
     * Filled by passLazyElements and exposed through getLazyElements.
     */
    private ParsedRecord[] lazyElements;
    private LaneInfo laneInfo;

    /**
     * Every constructor stores the context before calling init, because init reads preferences and
     * assets through it.
     */
    public ArticleWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }



    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Sets the level on every live view. Only the view whose currentPosition equals laneId also
     * asks its page again for visible images.
     */
    public static void applyFontLevel(FontLevel fontLevel) {
        for (WeakReference<ArticleWebView> weakReference : instances) {
            if (weakReference.get() != null) {
                weakReference.get().setFontLevel(fontLevel);
                if (weakReference.get().currentPosition == laneId) {
                    weakReference.get().requestVisibleImages();
                }
            }
        }
    }

    /**
     * Each setter returns early when the mode is unchanged, so calling this again with the same
     * mode does no page work.
     */
    public static void applyReadingMode(ReadingMode mode) {
        for (WeakReference<ArticleWebView> weakReference : instances) {
            if (weakReference.get() != null) {
                weakReference.get().setReadingMode(mode);
            }
        }
    }

    /**
     * Forwards the theme to every live view. Views already on this theme skip the preference write
     * and the page call.
     */
    public static void applyReadingTheme(ReadingTheme theme) {
        for (WeakReference<ArticleWebView> weakReference : instances) {
            if (weakReference.get() != null) {
                weakReference.get().setReadingTheme(theme);
            }
        }
    }

    /**
     * Forwards the alignment to every live view, with the same early return on an unchanged value.
     */
    public static void applyTextAlign(TextAlign align) {
        for (WeakReference<ArticleWebView> weakReference : instances) {
            if (weakReference.get() != null) {
                weakReference.get().setTextAlign(align);
            }
        }
    }

    /**
     * Picks elements not yet marked visible that lie in one of three bands around the scroll
     * offset: up to one page before it (limit 1), within the current screen (limit 0), or one to
     * two pages ahead (limit 1). getIndex is treated as the horizontal position and getCount as
     * the vertical one, both in dp. Each chosen element is flagged visible. Returns null when
     * elements is null or empty, and an empty list when nothing qualifies.
     */
    private ArrayList<ListConfig> collectVisibleElements() {

        ArrayList<ListConfig> chosenElements = new ArrayList<>();

        if (elements == null || elements.size() == 0) {
            return null;
        }

        // Readability scrolls on the same vertical axis as scrolling mode; only pagination
        // measures horizontally.
        boolean isVerticalScrolling = readingMode == ReadingMode.SCROLLING || readingMode == ReadingMode.READABILITY;

        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        int x = getScrollX();
        int y = getScrollY();
        ListConfig listConfig;

        for (int i = 0; i < elements.size(); i++) {

            listConfig = elements.get(i);

            //элемент уже загружен на поверхность, пропускаем обработку
            if (listConfig.isVisible()) continue;

            // Example with density 2, screenHeight 1000 and scrollY 3000: count 1600 gives 3200 px
            // and an inverted delta of 200, so it is on screen with limit 0. Count 1200 gives 2400
            // px and a delta of 600, so it is in the band above with limit 1. Count 2600 gives an
            // inverted delta of 2200, past the 2000 limit, so it is skipped.
            int indexPx = (int) (listConfig.getIndex() * metrics.density);
            int countPx = (int) (listConfig.getCount() * metrics.density);

            int deltaVertical = y - countPx;
            int deltaVerticalInverted = countPx - y;

            int deltaHorizontal = x - indexPx;
            int deltaHorizontalInverted = indexPx - x;

            //элемент выше текущего экрана в пределах одной страницы
            if ((isVerticalScrolling && deltaVertical > 0 && deltaVertical <= screenHeight)
                    || (!isVerticalScrolling && deltaHorizontal > 0 && deltaHorizontal <= screenWidth)) {
                listConfig.setLimit(1);
                chosenElements.add(listConfig);
                //помечаем, что элемент нужно загрузить на странцу
                elements.get(i).setVisible(true);
                continue;
            }

            //элемент на текущем экране
            if ((isVerticalScrolling && deltaVerticalInverted >= 0 && deltaVerticalInverted <= screenHeight)
                    || (!isVerticalScrolling && deltaHorizontalInverted >= 0 && deltaHorizontalInverted < screenWidth)) {
                listConfig.setLimit(0);
                chosenElements.add(listConfig);
                //помечаем, что элемент нужно загрузить на странцу
                elements.get(i).setVisible(true);
                continue;
            }

            //элемент ниже текущего экрана на 1 страницу
            if ((isVerticalScrolling && deltaVerticalInverted > screenHeight && deltaVerticalInverted <= screenHeight * 2)
                    || (!isVerticalScrolling && deltaHorizontalInverted > screenWidth && deltaHorizontalInverted <= screenWidth * 2)) {
                listConfig.setLimit(1);
                chosenElements.add(listConfig);
                //помечаем, что элемент нужно загрузить на странцу
                elements.get(i).setVisible(true);
            }
        }

        // Ascending limit puts on-screen elements (0) before neighbouring ones (1).
        // Collections.sort is stable, so the list order is kept within each group.
        Collections.sort(chosenElements, new Comparator<ListConfig>() {
            @Override
            public int compare(ListConfig o1, ListConfig o2) {
                return o1.getLimit() - o2.getLimit();
            }
        });

        return chosenElements;
    }

    /**
     * Uses the whole display's metrics, not the view's own size. passObject calls this before
     * every update, so rotation is picked up there.
     */
    public void updateScreenSize() {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        Logger.log(TAG, "getScreenVerticalSize " + screenWidth + "-" + screenHeight);
    }

    /**
     * JavaScript must be enabled for the javascript: URLs and the webApi bridge. A stored
     * font_level of -1 falls through FontLevel.fromCode to MEDIUM.
     */
    private void init() {

        instances.add(new WeakReference<>(this));
        getSettings().setJavaScriptEnabled(true);

        preferences = this.context.getSharedPreferences("ixvavel", Context.MODE_PRIVATE);
        fontLevel = FontLevel.fromCode(preferences.getInt("font_level", -1));
        readingMode = ReadingMode.fromCode(preferences.getInt("reading_mode", ReadingMode.SCROLLING.getCode()));
        readingTheme = ReadingTheme.fromCode(preferences.getInt("reading_theme", ReadingTheme.WHITE.getCode()));
        textAlign = TextAlign.fromCode(preferences.getInt("reading_alignment", TextAlign.LEFT.getCode()));

        // The listener reports every long click as handled, so the WebView's own long-click
        // handling does not start. Long presses are read by the gesture detector instead.
        setLongClickable(false);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        setWebViewClient(new WebViewClient() {

            // Forwards each resource request to the listener, if one is set.
            @Override
            public void onLoadResource(WebView view, String url) {
                if (listener != null) {
                    listener.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // app.js is injected before the app.setFontLevel, setTheme and setTextAlign calls
                // that follow it. pageLoaded flips in between so that later setters may call the
                // page directly.
                loadScript("js/app.js");

                pageLoaded = true;
                applyFontLevelJs(fontLevel.getCode());
                applyThemeJs(readingTheme.getCode());
                applyTextAlignJs(textAlign.getCode());
                loadScript("js/bridge.js");
                loadScript("js/pagination.js");
                loadScript("js/jquery.min.js");
                loadScript("js/scroll-startstop.events.jquery.js");
                loadScript("js/detector.js");

                // Pagination and the scroll restore run only after every script has been injected.
                applyPaginationIfNeeded();
                restoreScrollPosition();

                if (listener != null) {
                    listener.onPageFinished(view, url);
                }

                // Passing false hands over every element whose file already exists, whatever its
                // visible flag.
                loadImages(false);

                // This Handler binds to the thread running onPageFinished, the UI thread. After
                // 500 ms it asks the page for visible images and elements and writes placeholders
                // for elements still not shown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestVisibleImages();
                        requestVisibleElements();
                        drawImagePlaceholders();
                    }
                }, 500);
            }

            // Returning true stops the WebView from following the link itself. The listener gets
            // the URL with a null segment.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (listener != null) {
                    listener.onUrlOverride(view, url, null);
                }
                return true;
            }

            // The failed content is replaced with a blank page before the listener is told.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadUrl("about:blank");
                if (listener != null) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Logger.log(TAG, cm.lineNumber() + ": " + cm.message());
                if (listener != null) {
                    listener.onConsoleMessage(cm);
                }

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    listener.onProgressChanged(view, newProgress);
                }
            }
        });

        // The bridge is registered under the name webApi, which the injected scripts call back
        // through.
        setupListeners();
        addJavascriptInterface(new JsBridge(), "webApi");
    }

    /**
     * In SCROLLING mode every touch goes straight to dispatchTouch. Otherwise the touch listener
     * records the down point, forwards moves, and on release turns a swipe of more than 20 px into
     * a step. In readability, an upward swipe sends 2 and a downward swipe sends 1. In pagination,
     * a left swipe moves one page forward and a right swipe snaps back. Any event not consumed as
     * a swipe is still forwarded.
     */
    private void setupListeners() {

        setOnTouchListener(new OnTouchListener() {

            boolean moved = false;
            float startY;
            float startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (readingMode == ReadingMode.SCROLLING) {
                    return dispatchTouch(v, event);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY(0);
                        startX = event.getX(0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moved = true;
                        return dispatchTouch(v, event);
                    case MotionEvent.ACTION_UP:
                        // detect direction of move
                        if (readingMode == ReadingMode.READABILITY && moved && Math.abs(event.getY() - startY) > 20) {
                            moved = false;
                            int scrollDirection = event.getY() < startY ? 2 : 1;
                            applyReadabilityStep(scrollDirection);
                            return true;
                        }

                        if (readingMode == ReadingMode.PAGINATION && moved && Math.abs(event.getX() - startX) > 20) {
                            moved = false;
                            int scrollDirection = event.getX() < startX ? 1 : 0;

                            // Integer division finds the page holding the left edge. Example with
                            // width 1080: a left swipe ending at scrollX 2400 gives (2+1)*1080 =
                            // 3240. A right drag ending at 1900 gives (1+0)*1080 = 1080.
                            int target = (getScrollX() / getWidth() + scrollDirection) * getWidth();
                            animateScrollX(target);
                            return true;
                        }
                }

                // We're only observing the tap action
                return dispatchTouch(v, event);
            }
        });

        // On a long press, the touch point is converted with toDp and passed to the page's
        // findQuoteAtPosition.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                int x = toDp((int) event.getRawX());
                int y = toDp((int) event.getY());
                loadUrl(String.format("javascript:findQuoteAtPosition(%d,%d);", x, y));
            }
        });
    }

    /**
     * currentParagraphId has the form lane:element, as foundFirstVisibleElementId writes it. For
     * example, "3:57" scrolls to element 57 only when this view is current and its currentPosition
     * is 3. A non-numeric lane part makes Integer.parseInt throw.
     */
    private void restoreScrollPosition() {

        if (laneInfo != null && laneInfo.currentParagraphId != null) {
            String[] pos = laneInfo.currentParagraphId.split(":");
            if (pos.length >= 2) {
                int lanePos = Integer.parseInt(pos[0]);
                Logger.log(TAG, String.format("initializePageView() lanePos:%d - currentPos:%d", lanePos, laneInfo.currentPosition));
                if (lanePos == currentPosition && current) {
                    super.loadUrl("javascript:scrollToElementId(" + pos[1] + ");");
                }
            }
        }

        // Handle pending scroll-to-end
        if (pendingScrollToEnd) {
            // The flag is cleared before scrolling, so the deferred scroll-to-end runs once.
            pendingScrollToEnd = false;
            scrollToEndElement();
        }
    }

    private void applyPaginationIfNeeded() {
        if (readingMode == ReadingMode.PAGINATION) {
            applyPagination();
        }
    }

    /**
     * Reads the whole asset into a string and evaluates it as a javascript: URL. On an IOException
     * the trace is printed and the page continues without that script.
     */
    private void loadScript(String path) {

        // Loads and injects a JavaScript file from assets
        try {
            InputStream is = context.getAssets().open(path);
            String js = IOUtils.toString(is);

            super.loadUrl("javascript:" + js);
            Logger.log(TAG, "Loaded file " + path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The gesture detector sees every forwarded event so long presses are detected. Without a
     * listener this returns false, which leaves the touch to the WebView.
     */
    private boolean dispatchTouch(View v, MotionEvent event) {
        // Pass event into gesture detector to detect taps of quotes
        gestureDetector.onTouchEvent(event);
        // Notify the listener, if applicable
        return listener != null && listener.onViewTouch(v, event);
    }

    /**
     * Collects the elements on screen from server layout cache
     * and sends lazy loading requests if they haven't been loaded
     */
    private void onScrollStopped() {

        // Each stop builds a new PriorityExecutor and submits one MediaDownloadTask per chosen
        // element. Every task carries the lane info, index, current content, static laneId,
        // context and this view. Elements are submitted in the sorted order, on-screen ones first.
        ArrayList<ListConfig> chosenElements = collectVisibleElements();

        if (chosenElements == null || chosenElements.size() <= 0) {
            return;
        }

        Logger.log(TAG, "onScrollStopped position: "+currentPosition+", todo: " + chosenElements.size() + ", total current: " + elements.size()
                +", iscurrent: "+current);

        PriorityExecutor priorityExecutor = new PriorityExecutor(
                1,
                9,
                1,
                TimeUnit.SECONDS
        );

        for (ListConfig element : chosenElements) {
            priorityExecutor.submit(
                    new MediaDownloadTask(laneInfo, laneIndex, currentContent, laneId, context, this, element));
        }
    }

    /**
     * Converts pixels to dp
     *
     * @param px value in pixels
     * @return dp
     */
    private int toDp(int px) {
        // The divisor is the horizontal dpi over DisplayMetrics.DENSITY_DEFAULT (160). With xdpi
        // 320 the factor is 2, so 1000 px becomes 500. Math.round gives the nearest whole value.
        float ppi = getContext().getResources().getDisplayMetrics().xdpi;
        float dp = ppi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(px / dp);
    }

    //проверяем на quotes - .___.svg, заменяем на имена файлов
    private String replaceSvgNames(String text, ArrayList<ListConfig> chosenElements) {
        // A null text yields an empty string. For labels containing ".___.svg", the label in the
        // text is replaced by the label without that marker; for example "a.___.svg" becomes "a".
        if (text == null) return "";
        for (ListConfig elementAttributes : chosenElements) {
            if (elementAttributes.getLabel().contains(".___.svg")) {
                String fileName = elementAttributes.getLabel().replace(".___.svg", "");
                if (text.contains(elementAttributes.getLabel())) {
                    text = text.replace(elementAttributes.getLabel(), fileName);
                }
            }
        }
        return text;
    }

    /**
     * Looks for each element's file under the lane path, with the ".___.svg" marker stripped from
     * the label. If the file is found, a MSG_REPLACE_IMAGE is posted for that element and the
     * element is marked visible, so collectVisibleElements will not queue a download for it.
     * laneInfo must be set whenever elements is non-empty.
     */
    private void loadImages(boolean skipVisible) {
        // Hands over the images whose files already exist in the lane folder
        if (elements != null && elements.size() >= 1) {
            for (int i = 0; i < elements.size(); i++) {
                if (!skipVisible || !elements.get(i).isVisible()) {
                    if (FileUtils2.isInNewLanesFolderLane(laneInfo.path + "/" + elements.get(i).getLabel().replace(".___.svg", ""))) {
                        new ArticleOverlayHandler(context, this)
                                .obtainMessage(ArticleOverlayHandler.MSG_REPLACE_IMAGE, elements.get(i))
                                .sendToTarget();
                        elements.get(i).setVisible(true);
                    }
                }
            }
        }
    }


    /**
     * return true if scrolled near the bottom, false otherwise
     */
    private boolean isAtBottom() {
        // Content height times scale gives pixels. Example: content 4000 at scale 1, scrollY 2800
        // and view height 1000 leave 1200, which is at most 1250, so the result is true.
        int webHeight = (int) Math.floor(getContentHeight() * getScale());
        int currentY = getScrollY();
        int viewSize = getHeight();

        return webHeight - currentY <= viewSize * 1.25;
    }

    private void animateScrollX(int target) {
        // The "scrollX" property animates through the view's scrollX setter over 300 ms.
        ObjectAnimator scrollAnimation = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), target);
        scrollAnimation.setDuration(300L);
        scrollAnimation.start();
    }

    /**
     * Sets the reading theme and applies it to the page.
     */
    private void setReadingTheme(ReadingTheme readingTheme) {
        // Returns early on an unchanged theme. Otherwise it persists the code and calls the page
        // without checking pageLoaded.
        if (this.readingTheme == readingTheme) {
            return;
        }
        this.readingTheme = readingTheme;
        preferences.edit().putInt("reading_theme", this.readingTheme.getCode()).apply();
        applyThemeJs(this.readingTheme.getCode());
    }

    /**
     * Injects the supplied TextAlign mode into the page
     */
    private void setTextAlign(TextAlign textAlign) {
        // Same pattern as setReadingTheme: early return, persisted code, then a page call made
        // without checking pageLoaded.
        if (this.textAlign == textAlign) {
            return;
        }
        this.textAlign = textAlign;
        preferences.edit().putInt("reading_alignment", this.textAlign.getCode()).apply();
        applyTextAlignJs(this.textAlign.getCode());
    }

    /**
     * @return true, if current reading mode is readability, otherwise false
     */
    public boolean isReadabilityMode(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the reading mode decides the result; the event and velocity arguments are not read.
        return readingMode == ReadingMode.READABILITY;
    }

    /**
     * Writes translucent placeholder images for the elements that are not shown yet.
     */
    public void drawImagePlaceholders() {

        // For each element not yet visible, writes an SVG rectangle sized offset by size and
        // filled at half opacity with the theme's colour. The file goes to the lane path under the
        // full label, marker included, whereas loadImages checks the path with the marker
        // stripped.
        if (readingTheme == null || elements == null
                || elements.size() == 0
                || laneInfo == null) {
            return;
        }

        for (ListConfig listConfig : elements) {
            if (!listConfig.isVisible()) {
                String color = ReadingTheme.getColor(readingTheme);
                String imageData = String.format("<svg width=\"%d\" height=\"%d\" " +
                        "xmlns=\"http://www.w3.org/2000/svg\">" +
                        "<g><rect width=\"%d\" height=\"%d\" fill=\"%s\" " +
                        "fill-opacity=\"0.5\"/></g></svg>", listConfig.getOffset(), listConfig.getSize(), listConfig.getOffset(), listConfig.getSize(), color);
                LaneContentManager.writeFakeImage(laneInfo.path + "/" + listConfig.getLabel(), imageData);
            }
        }
    }

    public void decreaseFontLevel() {
        for (WeakReference<ArticleWebView> weakReference : instances) {
            if (weakReference.get() != null) {
                // The new level is derived once from this view's own fontLevel and then applied to
                // every live view. At SMALL the level stays SMALL.
                weakReference.get().setFontLevel(FontLevel.previous(fontLevel));
            }
        }
    }

    /**
     * Does nothing outside readability mode. An upward step (2) while isAtBottom jumps to the end
     * element; any other step goes to enableReadability with the direction.
     */
    public void applyReadabilityStep(int scrollDirection) {
        if (readingMode == ReadingMode.READABILITY) {
            if (scrollDirection == 2 && isAtBottom()) {
                scrollToEndElement();
            } else {
                super.loadUrl("javascript:enableReadability(" + scrollDirection + ");");
            }
        }
    }

    /**
     * Disables readability when no animated scroll is running and the mode is not readability. It
     * also disables it when the scroll offset plus the view height, converted by toDp, reaches the
     * content height.
     */
    public void updateReadabilityState() {
        if (!scrolling && readingMode != ReadingMode.READABILITY) {
            super.loadUrl("javascript:disableReadability();");
        }

        int webView = toDp(getHeight());
        int webHeight = getContentHeight();

        if (getScrollY() + webView >= webHeight) {
            super.loadUrl("javascript:disableReadability();");
        }
    }

    public void increaseFontLevel() {
        for (WeakReference<ArticleWebView> weakReference : instances) {
            if (weakReference.get() != null) {
                // Mirror of decreaseFontLevel: the next level is derived from this view's
                // fontLevel, and XLARGE stays XLARGE.
                weakReference.get().setFontLevel(FontLevel.next(fontLevel));
            }
        }
    }

    /**
     * A negative distance counts only at scrollX 0. A positive one counts once the right edge
     * reaches the scroll range; for example, width 1080 at scrollX 2160 with range 3240 returns
     * true. distanceY is not used.
     */
    public boolean isAtHorizontalEdge(float distanceX, float distanceY) {
        if (distanceX < 0 && getScrollX() == 0) {
            return true;
        }
        return distanceX > 0 && getScrollX() + getWidth() >= computeHorizontalScrollRange();
    }

    /**
     * Marks that this web view should scroll to end when loaded.
     */
    public void requestScrollToEnd() {
        // Only pagination honours the request. If the page is loaded it scrolls at once; otherwise
        // the flag waits for restoreScrollPosition in onPageFinished.
        if (readingMode != ReadingMode.PAGINATION) return;
        pendingScrollToEnd = true;
        if (pageLoaded) {
            pendingScrollToEnd = false;
            scrollToEndElement();
        }
    }

    /**
     * Logs all the calls to webkit
     *
     * @param url parameter as javascript:xyz.myFunction();
     */
    @Override
    public void loadUrl(String url) {
        // Only calls that go through this override are logged. The private helpers call
        // super.loadUrl directly and are not logged.
        Logger.log(TAG, String.format("loadUrl(%s)", url));
        super.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The first change after an idle period (-1) schedules a check in 100 ms, and every change
        // refreshes the timestamp. Example: changes at 0, 50 and 150 ms cause the checks at 100
        // and 200 to re-post, and the check at 300 sees a 150 ms gap and reports the stop.
        if (lastScrollTime == -1) {
            // Set up scroll tracking
            Handler mHandler = new Handler(this.context.getMainLooper());
            mHandler.postDelayed(new ScrollStateChecker(), 100);
        }
        lastScrollTime = System.currentTimeMillis();
    }

    /**
     * Sets the font level and applies it to the page if it is loaded.
     */
    public void setFontLevel(FontLevel fontLevel) {
        // Returns early on an unchanged level. Otherwise it persists the code, pushes it to a
        // loaded page, and then restores the saved paragraph, since a font change reflows the
        // text.
        if (this.fontLevel == fontLevel) {
            return;
        }

        this.fontLevel = fontLevel;
        preferences.edit().putInt("font_level", this.fontLevel.getCode()).apply();
        if (pageLoaded) {
            applyFontLevelJs(this.fontLevel.getCode());
        }

        restoreScrollPosition();
    }

    /**
     * Only the first activity is kept; later calls are ignored once one is set.
     */
    public void setParentAct(Activity activity) {
        if (parentActivity == null)
            parentActivity = activity;
    }

    /**
     * Sets the reading mode and invokes the listener if necessary.
     */
    public void setReadingMode(ReadingMode readingMode) {
        // The old mode is captured before it is overwritten so the listener can receive both
        // modes. Only a switch into PAGINATION calls into the page here; any switch then re-runs
        // restoreScrollPosition.
        ReadingMode oldMode = this.readingMode;

        ReadingMode newMode = readingMode;
        if (this.readingMode == newMode) {
            return;
        }

        this.readingMode = newMode;
        preferences.edit().putInt("reading_mode", this.readingMode.getCode()).apply();

        if (newMode == ReadingMode.PAGINATION) {
            applyPagination();
        }

        restoreScrollPosition();

        // Notify the listener if it was provided
        if (listener != null) {
            listener.onReadingModeChanged(this, oldMode, newMode);
        }
    }

    /**
     * The page wrappers below use super.loadUrl, so none of them is logged. Each passes its int
     * code straight to the page function.
     */
    private void applyPagination() {
        super.loadUrl("javascript:applyPagination();");
    }

    private void notifyQuotePressed(String quote) {
        if (listener != null) {
            listener.onQuotePress(quote);
        }
    }

    private void removePagination() {
        super.loadUrl("javascript:removePagination();");
    }

    private void scrollToEndElement() {
        super.loadUrl("javascript:app.scrollToEndElement();");
    }

    private void applyFontLevelJs(int level) {
        super.loadUrl("javascript:app.setFontLevel(" + level + ");");
    }

    private void applyThemeJs(int theme) {
        super.loadUrl("javascript:app.setTheme(" + theme + ");");
    }

    private void applyTextAlignJs(int mode) {
        super.loadUrl("javascript:app.setTextAlign(" + mode + ");");
    }

    public ParsedRecord[] getLazyElements() {
        return lazyElements;
    }

    /**
     * Returns the shared static registry itself, not a copy.
     */
    public List<WeakReference<ArticleWebView>> getInstances() {
        return instances;
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public ReadingMode getReadingMode() {
        return readingMode;
    }

    /**
     * Both requests go through the logging loadUrl. The page is expected to answer through the
     * bridge's passObject or passLazyElements.
     */
    public void requestVisibleElements() {
        loadUrl("javascript:getVisibleElements(-1,-1);");
    }

    public void requestVisibleImages() {
        loadUrl("javascript:getVisibleImages(-1,-1);");
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public ArrayList<ListConfig> getElements() {
        return elements;
    }

    public void scrollToElementId(int id) {
        loadUrl("javascript:scrollToElementId(" + id + ");");
    }

    /**
     * Read by restoreScrollPosition to decide whether the saved paragraph may be scrolled to.
     */
    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setDbController(DatabaseController dbController) {
        this.dbController = dbController;
    }

    /**
     * Sets the lane info.
     *
     * @param laneInfo lane info
     */
    public void setLaneInfo(LaneInfo laneInfo) {
        this.laneInfo = laneInfo;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRecentMap(Map<String, ReadingPosition> recentMap) {
        this.recentMap = recentMap;
    }

    public void setRecentPath(String recentPath) {
        this.recentPath = recentPath;
    }

    /**
     * Stored only to be passed to each MediaDownloadTask in onScrollStopped.
     */
    public void setlaneIndex(ContentDocument laneIndex) {
        this.laneIndex = laneIndex;
    }

    /**
     * Sets the current content.
     */
    public void setmCurrentContent(String newContent) {
        // Like the lane index, this content is only forwarded to MediaDownloadTask.
        currentContent = newContent;
    }

    /**
     * Represents current reading mode enumeration.
     */
    public enum ReadingMode {

        /**
         * The codes are what gets stored under reading_mode in preferences.
         */
        SCROLLING(0),
        READABILITY(1),
        PAGINATION(2);

        private int code;

        ReadingMode(int code) {
            this.code = code;
        }

        /**
         * Any unknown code, including a damaged stored value, falls back to SCROLLING.
         */
        public static ReadingMode fromCode(int code) {
            switch (code) {
                case 0:
                    return SCROLLING;
                case 1:
                    return READABILITY;
                case 2:
                    return PAGINATION;
                default:
                    return SCROLLING;
            }
        }

        public int getCode() {
            return code;
        }

    }

    /**
     * Represents various font level used in reading panel.
     */
    public enum FontLevel {

        SMALL(0),
        MEDIUM(1),
        LARGE(2),
        XLARGE(3);

        private int code;

        FontLevel(int code) {
            this.code = code;
        }

        /**
         * Unknown codes map to MEDIUM, which is how init's default of -1 becomes MEDIUM.
         */
        public static FontLevel fromCode(int code) {
            switch (code) {
                case 0:
                    return SMALL;
                case 1:
                    return MEDIUM;
                case 2:
                    return LARGE;
                case 3:
                    return XLARGE;
                default:
                    return MEDIUM;
            }
        }

        /**
         * Clamps at the bottom: SMALL stays SMALL.
         */
        public static FontLevel previous(FontLevel level) {
            switch (level) {
                case SMALL:
                    return SMALL;
                case MEDIUM:
                    return SMALL;
                case LARGE:
                    return MEDIUM;
                case XLARGE:
                    return LARGE;
            }
            return SMALL;
        }

        /**
         * Clamps at the top: XLARGE stays XLARGE.
         */
        public static FontLevel next(FontLevel level) {
            switch (level) {
                case SMALL:
                    return MEDIUM;
                case MEDIUM:
                    return LARGE;
                case LARGE:
                    return XLARGE;
                case XLARGE:
                    return XLARGE;
            }
            return XLARGE;
        }

        public int getCode() {
            return code;
        }

    }

    /**
     * Represents various reading theme used in reading panel.
     */
    public enum ReadingTheme {

        WHITE(0),
        SEPIA(1),
        NIGHT(2);

        private int code;

        ReadingTheme(int code) {
            this.code = code;
        }

        /**
         * Unknown codes fall back to WHITE.
         */
        public static ReadingTheme fromCode(int code) {
            switch (code) {
                case 0:
                    return WHITE;
                case 1:
                    return SEPIA;
                case 2:
                    return NIGHT;
                default:
                    return WHITE;
            }
        }

        /**
         * Supplies the fill colour for the placeholder SVGs drawn in drawImagePlaceholders.
         */
        public static String getColor(ReadingTheme theme) {
            switch (theme) {
                case WHITE:
                    return "#e6e6e6";
                case SEPIA:
                    return "#e6dabe";
                case NIGHT:
                    return "#313131";
                default:
                    return "#e6e6e6";
            }
        }

        public int getCode() {
            return code;
        }

    }

    /**
     * Represents various text align mode used in reading panel.
     */
    public enum TextAlign {

        LEFT(0),
        JUSTIFY(1);

        private int code;

        TextAlign(int code) {
            this.code = code;
        }

        /**
         * Unknown codes fall back to LEFT.
         */
        public static TextAlign fromCode(int code) {
            switch (code) {
                case 0:
                    return LEFT;
                case 1:
                    return JUSTIFY;
                default:
                    return LEFT;
            }
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Every callback is an empty default, so a subclass overrides only what it needs. onViewTouch
     * and onConsoleMessage return false by default.
     */
    public static class Listener {
        public void onBookmarkSaved(int position, String paragraphId) {
        }

        public void onLoadResource(WebView view, String url) {
        }

        public void onPageScrolled(int position) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onProgressChanged(WebView view, int newProgress) {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public boolean onViewTouch(View v, MotionEvent event) {
            return false;
        }

        public boolean onConsoleMessage(ConsoleMessage cm) {
            return false;
        }

        public void onUrlOverride(WebView view, String url, ParsedRecord laneSegment) {
        }

        public void onQuotePress(String quote) {
        }

        public void onReadingModeChanged(ArticleWebView webView, ReadingMode oldMode, ReadingMode newMode) {
        }

        public void onCurrentElementChanged(int id, String elementTag) {
        }
    }

    /**
     * The page scripts call these methods through webApi. JavascriptInterface methods run on a
     * WebView background thread, not the UI thread.
     */
    class JsBridge {

        @JavascriptInterface
        public void currentElementChanged(String id, String tag) {
            // A non-numeric id makes Integer.parseInt throw before the listener is reached.
            Logger.log(TAG, "Current element changed: " + id);

            if (listener != null) {
                listener.onCurrentElementChanged(Integer.parseInt(id), tag);
            }
        }

        @JavascriptInterface
        public void foundFirstVisibleElementId(String elementId) {
            // Stores "position:element" both in the lane record, saved through the database
            // controller, and in the recentMap entry for the lane's isbn, which is then written to
            // recentPath. Once laneInfo is set, recentMap and its entry are dereferenced without a
            // check.
            Logger.log(TAG, String.format("javascriptInterface foundFirstVisibleElementId(%s)", elementId));
            if (dbController != null && laneInfo != null) {
                //записываем в вспомогательную таблицу позицию чтения
                laneInfo.currentParagraphId = laneInfo.currentPosition + ":" + elementId;
                dbController.saveLane(laneInfo);
            }

            //и ещё записываем в файлик чтоб читателю можно было сделать кнопку последнее прочитанное
            if (laneInfo != null) {
                ReadingPosition readingPosition = recentMap.get(laneInfo.isbn);
                readingPosition.setParagraphId(readingPosition.getPosition() + ":" + elementId);

                recentMap.get(laneInfo.isbn).setParagraphId(readingPosition.getParagraphId());
                BookmarkHelper.writeElements(recentMap, recentPath);
            }
        }

        @JavascriptInterface
        public void onQuotePress(String quote) {
            Logger.log(TAG, String.format("Quote pressed: %s", quote));
            notifyQuotePressed(quote);
        }

        @JavascriptInterface
        public void passLazyElements(String jsonArrayStr) {
            // Parses the segments with the screen density and posts them with the listener as
            // MSG_ADD_OVERLAYS to a new ArticleOverlayHandler.
            Logger.log(TAG, "passLazyElements: " + jsonArrayStr);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            lazyElements = JsonHelper.splitSegments(jsonArrayStr, metrics.density);
            ArticleOverlayHandler overlayHandler = new ArticleOverlayHandler(context, ArticleWebView.this);
            overlayHandler.setClickListener(listener);
            overlayHandler.obtainMessage(ArticleOverlayHandler.MSG_ADD_OVERLAYS, lazyElements).sendToTarget();
        }

        @JavascriptInterface
        public void passObject(String jsonArrayStr) {
            //если список еще не создан, то создать
            //если список уже есть, то обновить
            updateScreenSize();

            if (elements != null && elements.size() > 0) {

                Logger.log(TAG, "passObject updated main array, total current: " + elements.size());
                JsonHelper.updateRects(elements, jsonArrayStr);
                new ArticleOverlayHandler(context, ArticleWebView.this)
                        .obtainMessage(ArticleOverlayHandler.MSG_LAYOUT_PROGRESS, elements)
                        .sendToTarget();
            } else {
                Logger.log(TAG, "passObject created current array & updated main array");
                elements = JsonHelper.parseImages(jsonArrayStr);
                loadImages(true);
                onScrollStopped();
            }
        }

        @JavascriptInterface
        public void scrollToLocation(int x, int y) {
            Logger.log(TAG, String.format(" android.widget.Toast.makeText(mContext,\"scroll end\", Toast.LENGTH_LONG).show();(%d, %d)", x, y));
            new ScrollStopHandler().obtainMessage(ScrollStopHandler.MSG_SCROLL_TO, y).sendToTarget();
        }

        @JavascriptInterface
        public void saveBookmark(int lanePos, String paragraphId) {

            // Forwards the page's bookmark straight to the listener, if one is set.
            if (listener != null) {
                listener.onBookmarkSaved(lanePos, paragraphId);
            }
        }
    }

    /**
     * Checks if the scrolling of the page has stopped and then collects the elements to load.
     */
    private class ScrollStateChecker implements Runnable {

        @Override
        public void run() {

            Logger.log(TAG, "ScrollStateHandler " + Thread.currentThread().getId());

            // Runs on the main thread. It keeps re-posting itself every 100 ms until the last
            // scroll change is more than 100 ms old, then resets lastScrollTime to -1 so the next
            // change schedules a fresh check.
            if (System.currentTimeMillis() - lastScrollTime > 100) {
                lastScrollTime = -1;
                onScrollStopped();
            } else {
                postDelayed(this, 100);
            }
        }
    }

    /**
     * Animates a vertical scroll to a target given in dp, running on the main looper.
     */
    class ScrollStopHandler extends Handler {

        public static final int MSG_SCROLL_TO = 1;

        public ScrollStopHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {

            int msgCode = msg.what;

            int y = (Integer) msg.obj;

            int dpHeight = toDp(getHeight());
            int webHeight = getContentHeight();

            // The target is clamped so the view's bottom does not pass the content's end. Example:
            // content 3000, view 600 and target 2700 give 2400.
            if (y + dpHeight > webHeight) {
                y = webHeight - dpHeight;
            }

            // The dp target is converted to pixels for the scrollY animation. scrolling stays true
            // from start to end so updateReadabilityState leaves readability alone meanwhile.
            ObjectAnimator scrollAnimation = ObjectAnimator.ofInt(ArticleWebView.this, "scrollY", getScrollY(), AppUtils.dpToPx(y));
            scrollAnimation.setDuration(400);
            scrollAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    scrolling = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scrolling = false;
                }
            });
            scrollAnimation.start();
        }
    }
}
