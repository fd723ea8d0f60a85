/*
 * Abstract RelativeLayout that shows a rendered page bitmap and lets the user pan, fling, pinch or
 * double-tap to zoom, and tap or drag interactive widgets drawn over the page. Touches come
 * through onTouchEvent into a SwipeGestureListener and through a GestureDetector and
 * ScaleGestureDetector, and are gated by the shared ViewStateMachine and ZoomController
 * singletons. Each gesture edits `matrix` (the zoom and pan reported to BlockViewListener) and
 * `displayMatrix` (the bitmap's draw transform), starting from snapshots taken at touch-down, and
 * clampMatrix pulls both back inside the scale range and view edges. When a gesture settles,
 * scheduleRender queues a RenderTask on the app's PDF handler; it calls renderPage, which returns
 * null in this class, and installs any bitmap it gets. Widget hits map the touch through the
 * inverse of `matrix` and start links, video, audio, slideshow dialogs or 360 views through
 * listeners.
 */
package melnevex.lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.DecodeFormat;
import app.listeners.ItemActionListener;
import app.listeners.ViewHost;
import logging.Logger;
import melnevex.lib.AppResources;
import melnevex.lib.AppRuntime;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.ScreenUtils;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.BlingView;
import melnevex.lib.data.ui.Button;
import melnevex.lib.data.ui.EmailLink;
import melnevex.lib.data.ui.EmbeddedVideo;
import melnevex.lib.data.ui.ImageView360;
import melnevex.lib.data.ui.PDFViewInfo;
import melnevex.lib.data.ui.PageLink;
import melnevex.lib.data.ui.PopupVideoButton;
import melnevex.lib.data.ui.UrlLink;
import melnevex.lib.data.ui.WidgetInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;
import melnevex.lib.ui.custom.PooledBitmapDecoder;
import melnevex.lib.ui.custom.BlockViewListener;
import melnevex.lib.ui.custom.PDF;
import melnevex.lib.ui.interactive.ObEmbeddedVideo;
import melnevex.lib.ui.interactive.ObEmbeddedVideo_V3;
import melnevex.lib.ui.interactive.ObImage360View;
import melnevex.lib.ui.interactive.ObInteractiveView;
import melnevex.lib.ui.interactive.ObSlideShowView_V3;
import melnevex.lib.ui.interactive.ViewerActionListener;
import melnevex.lib.ui.listener.PdfViewListener;
import melnevex.lib.ui.listener.SwipeGestureListener;
import melnevex.lib.ui.listener.TouchTrackListener;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

public abstract class ObBaseRenderView extends RelativeLayout implements PdfViewListener {

    /**
     * Message codes handled by renderHandler: MSG_RENDER_PAGE carries the new page Bitmap in
     * msg.obj and installs it, while MSG_INVALIDATE only requests a redraw.
     */
    public static final int MSG_RENDER_PAGE = 23;
    public static final int MSG_INVALIDATE = 22;
    /**
     * startFling clamps each velocity component to plus or minus this many pixels per second; for
     * example a horizontal velocity of 3500 becomes 2000 and one of -2600 becomes -2000.
     */
    private static final int FLING_LIMIT = 2000;
    private static final int NEG_FLING_LIMIT = -2000;
    /**
     * Two ACTION_DOWN events closer than this many milliseconds count as a double tap in
     * touchListener.
     */
    private static final long DOUBLE_TAP_MS = 200L;
    /**
     * A single tap that lands within this many milliseconds of the previous single tap sets
     * activeDelayInLand.
     */
    private static final long LONG_TAP_MS = 500L;
    private static final int FLING_MAX = 2000;

    // Static fields
    private static final float MAX_SCALE = 5f;

    /**
     * Shared by every instance: together with activeView it marks the one view whose widgets are
     * live, and setActiveViewId clears the previous view's widgets when the id changes.
     */
    protected static int activeViewId;
    /**
     * Static list of started inline videos. releaseEmbeddedVideos and clearEmbeddedVideosAsync set
     * it to null and playEmbeddedVideo recreates it, so every reader checks for null first.
     */
    protected static List<ObEmbeddedVideo_V3> playingVideos = new ArrayList<>();
    /**
     * Lowest allowed zoom; isZoomed compares the current scale against it, and because it is
     * public and static a change applies to all views at once.
     */
    public static float minScale = 1f;
    /**
     * Icon drawables keyed by resource id, loaded on first use by drawButtonIcon and then reused
     * by all instances; bounds are set again on every draw because the same drawable is shared.
     */
    private static Map<Integer, Drawable> iconCache = new HashMap<>();
    private static ObBaseRenderView activeView;
    private PointF startPoint;
    public boolean lockedScale;
    protected GestureDetector gestureDetector = null;
    protected ScaleGestureDetector scaleDetector = null;
    protected View overlayView;
    protected ObSlideShowView_V3 slideShowView;
    /**
     * Widget under the current touch, set by selectWidgetAt and read by handleWidgetDrag; cleared
     * on release and when a fling is not consumed by an interactive view.
     */
    protected WidgetInfo activeWidget;
    /**
     * Cleared by clearPendingWidget only when the widget passed in equals it.
     */
    protected WidgetInfo pendingWidget;
    /**
     * Interactive view that receives fling and release events before the page does; set only for a
     * hit on a 360 image that has a view.
     */
    protected ObInteractiveView activeInteractiveView;
    /**
     * One-shot value handed out and cleared by takePendingWidget.
     */
    protected WidgetInfo takenWidget;
    /**
     * One-shot value handed out and cleared by takePendingPage.
     */
    protected PageInfo pendingPage;
    protected View placeholderView;
    /**
     * Player returned by blockViewListener.playAudio; clearWidgets stops it if playing and drops
     * the reference.
     */
    protected MediaPlayer audioPlayer;
    /**
     * Signature of the last loadImage call, built from the file path so Glide's cache entries are
     * keyed by that path.
     */
    protected StringSignature glideSignature;
    protected RelativeLayout videoContainer;
    protected View secondaryView;

    public Activity activity;
    protected BlockViewListener blockViewListener;
    protected ViewerActionListener widgetListener;

    protected ScrollPageListener scrollPageListener;
    /**
     * Current rendered page; replaced by RenderTask or a MSG_RENDER_PAGE message, and recycled and
     * set to null by recycleBitmap during zoom steps, double taps and stopRendering.
     */
    public Bitmap pageBitmap;
    /**
     * Draw transform for pageBitmap; reset to identity whenever a new bitmap is installed, then
     * moved by the same translations as `matrix` until the next render.
     */
    public Matrix displayMatrix = new Matrix();
    // View dimensions
    protected int viewWidth;
    /**
     * Size of the view as given to the constructor; onSizeChanged fills it in only when the
     * constructor passed a non-positive width.
     */
    protected int viewHeight;
    // Listeners
    private TouchTrackListener pageListener;
    private ItemActionListener interactiveTracker;
    // Utility
    private Paint paint = new Paint();
    private Paint highlightPaint = null;

    public float offsetX = 0;
    /**
     * Vertical offset used by clampMatrix, startFling and computeMaxY; it is multiplied by the
     * current zoom, so at scale 2 an offset of 30 shifts the vertical limits by 60.
     */
    public float offsetY = 0;
    // Coordinates of the last touch event
    private float touchX = 0, touchY = 0;
    // Pending RenderTasks, kept so they can be cancelled
    private List<RenderTask> pendingTasks = new ArrayList<RenderTask>();
    private List<Runnable> pendingRunnables = new ArrayList<Runnable>();
    /**
     * Non-null only while a fling runs; computeScroll advances it and drops it when finished, and
     * onTouchDown drops it so a new touch stops the fling.
     */
    private Scroller scroller;
    /**
     * Set by startFling when the page fits vertically, so computeScroll ignores the scroller's Y
     * position.
     */
    private boolean noVerticalFling;
    /**
     * Finger positions at the last onPinchZoom step; each step scales by the ratio of the current
     * finger distance to the distance between these two points.
     */
    private PointF pointer1Start;
    private PointF pointer2Start;
    // Matrices for tracking touch event transforms
    protected Matrix matrix = new Matrix();
    /**
     * Snapshots of displayMatrix and matrix taken at touch-down and after each step;
     * translateView, onPanMove and computeScroll rebuild both matrices from them plus an absolute
     * offset, so the offset must be measured from the snapshot.
     */
    private Matrix translateMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    /**
     * Written only by saveCurrentScale.
     */
    protected float currentScale = 1;
    protected ScrollPagerCallback.PanelState viewState = ScrollPagerCallback.PanelState.OutOfStage;
    /**
     * Set when a tap follows the previous single tap within LONG_TAP_MS; onSingleTapConfirmed
     * clears it when the state machine is not idle and declines the tap.
     */
    private boolean activeDelayInLand;
    /**
     * Page area inside the view, starting as the whole view; its margins to the view edges feed
     * clampMatrix, the fling limits and clampTouchPoint.
     */
    public RectF pageRect = new RectF(0, 0, 0, 0);
    protected List<BlingView> blingViews = new ArrayList<>();
    /**
     * Per-widget views and dialogs looked up by WidgetInfo key, so WidgetInfo equality decides
     * which view a hit reaches.
     */
    protected Map<WidgetInfo, ObEmbeddedVideo> embeddedVideos = new HashMap<>();
    protected Map<WidgetInfo, Dialog> slideshowDialogs = new HashMap<>();
    protected Map<WidgetInfo, ObImage360View> image360Views = new HashMap<>();
    protected List<ObEmbeddedVideo_V3> embeddedVideoViews = new ArrayList<>();
    /**
     * Hosts stopped and dropped in clearWidgets.
     */
    protected List<ViewHost> renderedPdfs = new ArrayList<>();

    private boolean interactivePaused = false;
    /**
     * Created with the no-argument Handler constructor, so it runs messages and posted Runnables
     * on the looper of the thread that constructs this view.
     */
    public Handler renderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_RENDER_PAGE:
                    // Installs the bitmap from the message and resets displayMatrix so the new
                    // bitmap is drawn without pan offsets built up against the previous one.
                    pageBitmap = (Bitmap) msg.obj;
                    displayMatrix = new Matrix();
                    centerY(pageBitmap.getHeight());
                    invalidate();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Time of the previous ACTION_DOWN, compared with the next one to detect a double tap;
     * lastTapTime is the time of the previous single tap.
     */
    private long lastClickTime = 0;
    private long lastTapTime = 0;
    /**
     * Recorded in onInterceptTouchEvent at ACTION_DOWN; downTime drives the 150 ms intercept
     * window during zoom.
     */
    private float downX;
    private float downY;
    private long downTime;
    // Focus point of the last scale gesture
    private float focusX;
    private float focusY;

    /**
     * Receives every event from onTouchEvent; swipe callbacks pass the direction and the zoom
     * state to blockViewListener.
     */
    private SwipeGestureListener touchListener = new SwipeGestureListener(getContext()) {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
            blockViewListener.setSwipeEnabled(true, isZoomed());
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            blockViewListener.setSwipeEnabled(false, isZoomed());
        }

        @Override
        public boolean onTouch(View view, final MotionEvent event) {
            super.onTouch(view, event);

            // While the state machine reports an animation, events are ignored and not consumed.
            if (ViewStateMachine.getInstance().isAnimating()) {
                return false;
            }
            Logger.log("RenderViewOntouch", "change " + event.getAction() + "aaaa");
            // Both detectors see the event before the pointer count is checked, so a pinch keeps
            // updating even though multi-finger events return early below.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            final int action = event.getAction();
            // With two or more fingers the flag is set, which onScaleBegin and onScale require,
            // and the event is consumed without panning.
            if (event.getPointerCount() > 1) {
                ViewStateMachine.getInstance().setFlag(true);
                Logger.log("JDoe.TestTouch", "multi poiter " + event.getPointerCount());
                return true;
            }

            // When the last finger lifts or the gesture is cancelled: a render is queued if the
            // page was being panned, the matrix is clamped and the state machine returns to idle.
            if (event.getPointerCount() == 1 &&
                    (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                if (ViewStateMachine.getInstance().isPlanScrollView()) {
                    scheduleRender();
                }
                resetTouchState();
                Logger.log("RenderViewOntouch", "finger up");
                ViewStateMachine.getInstance().setIdle();
                return false;
            }

            // A one-finger move clears the flag so a pinch cannot start mid-drag, and it pans only
            // if the state machine allows the PlanScrollView transition.
            if (action == MotionEvent.ACTION_MOVE) {
                Logger.log("Click", "onTouch ACTION_MOVE setCanZoom = false");
                ViewStateMachine.getInstance().setFlag(false);
                isZoomed();
                if (ViewStateMachine.getInstance().transition(ViewStateMachine.ViewState.PlanScrollView)) {
                    // touchX holds the previous point, so after subtracting the current one it
                    // holds previous minus current and the view moves by current minus previous;
                    // e.g. previous x 100 and current 130 give touchX -30 and a 30 px move right.
                    touchX -= event.getX();
                    touchY -= event.getY();
                    translateView(-touchX, -touchY);
                    touchX = event.getX();
                    touchY = event.getY();
                    // Snapshots are retaken after each move, so the next move is applied on top of
                    // this one rather than from touch-down.
                    savedMatrix = new Matrix(matrix);
                    translateMatrix = new Matrix(displayMatrix);
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A down within DOUBLE_TAP_MS of the previous down is a double tap, acted on only
                // while idle with the flag set.
                long thisTime = System.currentTimeMillis();
                if (thisTime - lastClickTime < DOUBLE_TAP_MS) {
                    Logger.log("Click", "Double click");
                    lastClickTime = 0;
                    if (ViewStateMachine.getInstance().isIdle() && ViewStateMachine.getInstance().isFlagSet()) {

                        // The pending render and the current bitmap are dropped because the zoom
                        // is about to change.
                        cancelPendingTasks();
                        recycleBitmap();
                        // Zoomed above minScale: go back to actual size; otherwise zoom to double,
                        // but only when the tap lies inside pageRect.
                        if (getMatrixScale(matrix) > minScale) {
                            blockViewListener.zoomToActual(event);
                            Logger.log("Click", "onDoubleTap zoomTo1X");
                            trackZoom(AnalyticsTracker.ZoomState.ZoomedOut);
                        } else { // Not zoomed in, so zoom to 2x
                            float y = event.getY();
                            if (pageRect.contains(event.getX(), y)) {
                                blockViewListener.zoomToDouble(event);
                                Logger.log("Click", "onDoubleTap zoomTo2X");
                                trackZoom(AnalyticsTracker.ZoomState.ZoomedIn);
                            }
                        }
                    }

                } else {
                    // Single-tap path: it only records timing, and the tap itself is handled by
                    // onSingleTapConfirmed.
                    Logger.log("Click", "Single click");
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastTapTime < LONG_TAP_MS) {
                        activeDelayInLand = true;
                        Logger.log("Click", "Single click isActiveDelayInLand = true");
                    }
                    lastTapTime = curTime;
                }
                lastClickTime = thisTime;

            }
            return true;
        }
    };

    private int pointerId1 = MotionEvent.INVALID_POINTER_ID;
    private int pointerId2 = pointerId1 - 1;

    /**
     * Widget list and page geometry for the shown page; secondPdfViewInfo is created only when
     * isSecondViewEnabled returns true, which it does not in this class.
     */
    protected PDFViewInfo pdfViewInfo = new PDFViewInfo(this);
    protected PDFViewInfo secondPdfViewInfo;
    private ColorMatrixColorFilter colorFilter;
    /**
     * canPanFling is set by onScroll and cleared by resetTouchState and onFling; canZoom is true
     * from onScaleBegin to onScaleEnd, so isZoomed reports true during a pinch even at scale 1.
     */
    private boolean canPanFling;
    private boolean canZoom;
    private ScaleAnimation zoomAnimation;
    private AnimationSet animationSet;
    private TranslateAnimation translateAnimation;

    /**
     * The order matters: the activity field is set before setupGestureDetectors, which builds the
     * detectors with it, and viewWidth and viewHeight size pageRect before any clamping.
     */
    public ObBaseRenderView(Activity activity, int viewWidth, int viewHeight, final TouchTrackListener pageTracker, boolean isRetinaViewing) {
        super(activity);
        // An override called here runs before the subclass's own field initializers.
        if (isSecondViewEnabled()) secondPdfViewInfo = new PDFViewInfo(this);
        // Set theme
        int theme = SharedPreferenceUtils.ReadingPreferences.getReadingTheme(activity, SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL, SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_THEME);
        // Sepia and night themes attach a color filter to paint; any other theme leaves the paint
        // unfiltered and colorFilter null.
        if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_SEPIA.getValue()) {
            colorFilter = CacheFileUtils.getSepiaFilter();
            paint.setColorFilter(colorFilter);
        } else if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NIGHT.getValue()) {
            colorFilter = CacheFileUtils.getInvertFilter();
            paint.setColorFilter(colorFilter);

        }
        pageListener = pageTracker;

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        pageRect.right = viewWidth;
        pageRect.bottom = viewHeight;
        this.activity = activity;

        // Semi-transparent red fill paint with anti-aliasing.
        highlightPaint = new Paint();
        highlightPaint.setARGB(208, 192, 0, 0);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(3);
        // Set keyboard default for rendering view
        activity.setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

        // Setup the gesture and scale detectors
        setupGestureDetectors();
        // Long clicks are off here and long press is off in the gesture detector, so holding a
        // finger produces no long-press event.
        setLongClickable(false);
    }

    /**
     * Drops the touch-down and pinch reference points so the next gesture starts fresh.
     */
    private void clearTouchPoints() {
        startPoint = null;
        pointer1Start = null;
        pointer2Start = null;
    }

    /**
     * Stops every listed video and sets the shared list to null, which affects all instances;
     * playEmbeddedVideo creates a new list when needed.
     */
    public static void releaseEmbeddedVideos() {
        if (playingVideos != null) {
            for (ObEmbeddedVideo_V3 video : playingVideos) {
                video.onStop();
            }
            playingVideos.clear();
        }
        playingVideos = null;
    }

    /**
     * setScale replaces the whole matrix with a pure scale, so any translation is lost; the zoom
     * controller is also returned to Idle.
     */
    private void applyMatrixScale(Matrix matrix, float scale) {
        matrix.setScale(scale, scale);
        ZoomController.getInstance().setState(ZoomController.ZoomState.Idle);
    }

    /**
     * Sets up a Scroller whose positions computeScroll subtracts from the snapshots; velocities
     * are negated to match, and the start point is 0 on each axis that can move.
     */
    private void startFling(float vX, float vY) {
        // Determine the Fling limits (furthest left/right and top/bottom the view can render)
        float matrixScaleX = getMatrixScale(matrix);
        RectF rect = new RectF(0, 0, this.pageRect.width(), this.pageRect.height());
        int minX;
        int maxX;
        int minY;
        int maxY;
        // Scaled page size; e.g. a 1000 px wide pageRect at scale 2 is 2000 px, wider than a 1080
        // px view, so a horizontal fling is allowed.
        float pageRectWidth = pageRect.width() * matrixScaleX;
        float pageRectHeight = pageRect.height() * matrixScaleX;
        matrix.mapRect(rect);
        float computeScaledRight = computeScaledRight(matrixScaleX);
        float computeScaledLeft = (pageRect.left) * matrixScaleX;
        // Offsets that would center the scaled page; e.g. viewHeight 1600 and a scaled height of
        // 1200 give medianH 200.
        int medianW = (int) centerX(computeScaledRight + computeScaledLeft + pageRectWidth);
        int medianH = (int) centerY(pageRectHeight);


        // The horizontal limits come from the mapped page left plus the scaled left margin; a
        // limit of exactly 0 means the page edge is at the view edge and switches the zoom
        // controller to UnLockZoom, which a later onFling checks.
        if (pageRectWidth > viewWidth) { // Page has been zoomed and is draggable in x-axis
            minX = (int) ((int) rect.left + computeScaledLeft);
            if (minX == 0) {
                ZoomController.getInstance().setState(ZoomController.ZoomState.UnLockZoom);
            }

            maxX = computeMaxX(pageRectWidth + computeScaledLeft, medianW, rect);
            if (maxX == 0) {
                ZoomController.getInstance().setState(ZoomController.ZoomState.UnLockZoom);
            }

            if (vX > FLING_MAX) {
                vX = FLING_LIMIT;
            } else if (vX < NEG_FLING_LIMIT) {
                vX = NEG_FLING_LIMIT;
            }
            medianW = 0;
        } else {
            // Page fits horizontally, so there is no horizontal velocity and both horizontal
            // limits are 0.
            vX = minX = maxX = 0;
        }

        if (pageRectHeight > viewHeight) {
            minY = (int) (rect.top + this.offsetY * matrixScaleX);
            maxY = computeMaxY(pageRectHeight, medianH, rect);
            if (vY > FLING_MAX) {
                vY = FLING_LIMIT;
            } else if (vY < NEG_FLING_LIMIT) {
                vY = NEG_FLING_LIMIT;
            }
            noVerticalFling = false;
        } else { // Page fits vertically, so there is no vertical fling
            noVerticalFling = true;
            vY = 0;
            // Both vertical limits equal the centering offset, so the vertical position cannot
            // move.
            minY = medianH;
            maxY = medianH;
        }

        // Peform the fling
        DecelerateInterpolator interpolator = new DecelerateInterpolator(1f);
        // A decelerating interpolator makes the fling slow down toward its end.
        scroller = new Scroller(activity, interpolator);
        Logger.log("checkFling", "minX " + minX + " maxX  =  " + maxX);
        // Scroller.fling starts at (medianW, 0) with the clamped velocities and stays within the
        // computed limits.
        scroller.fling(medianW, 0, (int) -vX, (int) -vY, minX, maxX, minY, maxY);
    }

    private void setupGestureDetectors() {

        // onDown snapshots both matrices through onTouchDown, which every later pan, scroll and
        // fling step builds on.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e2) {
                Logger.log("GestureTest", "onDown");
                onTouchDown(e2);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float vX, float vY) {
                Logger.log("GestureTest", "onFling");
                // The active interactive view gets the fling first; if it consumes it the page
                // does not move and the state machine goes idle.
                if (!onInteractiveFling(vX, vY)) {
                    if (isZoomed()) {
                        trackZoom(AnalyticsTracker.ZoomState.Panning);
                    }
                    // A page fling happens only when the state machine accepts FlingPlanView; in
                    // UnLockZoom state the page zooms back to actual size instead of flinging.
                    if (ViewStateMachine.getInstance().transition(ViewStateMachine.ViewState.FlingPlanView)) {
                        canPanFling = false;
                        cancelPendingTasks();

                        savedMatrix = new Matrix(matrix);
                        translateMatrix = new Matrix(displayMatrix);
                        Logger.log("GestureTest", "onFling PDFViewSate.getIntent().isUnlockZoom() = " + ZoomController.getInstance().isUnlockZoom());
                        if (ZoomController.getInstance().isUnlockZoom()) {
                            blockViewListener.zoomToActual(firstEvent);
                            ZoomController.getInstance().setState(ZoomController.ZoomState.Idle);
                            resetTouchState();
                            return true;
                        }
                        startFling(vX, vY);
                    }
                    resetTouchState();
                    return true;
                }
                ViewStateMachine.getInstance().setIdle();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                pageListener.onScrollEnd();
                Logger.log("GestureTest", "onScroll");
                try {
                    ViewStateMachine.getInstance().transition(ViewStateMachine.ViewState.PlanScrollView);
                    if (vX > 0 || vY > 0) {
                        isZoomed();
                        translateView(-vX, -vY);

                        savedMatrix = new Matrix(matrix);
                        translateMatrix = new Matrix(displayMatrix);

                        canPanFling = true;
                        return super.onScroll(e1, e2, vX, vY);
                    }
                } catch (NullPointerException ex) {
                    ViewStateMachine.getInstance().setIdle();
                    activeWidget = null;
                    if (activeInteractiveView != null) {
                        activeInteractiveView.onRelease(e1.getX(), e1.getY());
                        activeInteractiveView = null;
                    }
                }

                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                Logger.log("Click", "SingleTapConfirm");

                // Retrieve tap coords
                float currentXTranslate = e.getX();
                float currentYTranslate = e.getY();

                if (ViewStateMachine.getInstance().isIdle()) {
                    if (!isTouchInWidget(currentXTranslate, currentYTranslate)) {
                        widgetListener.onTap(currentXTranslate, currentYTranslate);
                        return true;
                    }
                    return false;
                } else if (isZoomed() || activeDelayInLand) {
                    activeDelayInLand = false;
                    Logger.log("Click", "onSingleTapConfirmed isActiveDelayInLand = false");
                    return false;
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Logger.log("GestureTest", "onSingleTapUp setCanZoom = true");
                // A completed single tap re-enables zooming and returns the state machine to idle.
                ViewStateMachine.getInstance().setFlag(true);
                ViewStateMachine.getInstance().setIdle();
                return super.onSingleTapUp(e);
            }

        });
        gestureDetector.setIsLongpressEnabled(false);
        // onScaleBegin returns false when the flag is unset, so the detector ignores that pinch;
        // onScale zooms only while the flag is set.
        scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                Logger.log("GestureTest", "onScale isCanZoom = " + ViewStateMachine.getInstance().isFlagSet());
                if (ViewStateMachine.getInstance().isFlagSet()) {
                    onScaleZoom(scaleGestureDetector);
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                Logger.log("GestureTest", "onScaleBegin isCanZoom = " + ViewStateMachine.getInstance().isFlagSet());
                if (!ViewStateMachine.getInstance().isFlagSet()) {
                    return false;
                }
                ZoomController.getInstance().setState(ZoomController.ZoomState.Zoom);
                canZoom = true;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

                Logger.log("GestureTest", "ScaleEnd");
                // At pinch end the matrix is clamped, a render is queued at the new zoom, canZoom
                // is cleared, and the zoom result is reported.
                resetTouchState();
                scheduleRender();
                canZoom = false;

                if (!isZoomed()) {
                    trackZoom(AnalyticsTracker.ZoomState.ZoomedOut);
                    ZoomController.getInstance().setState(ZoomController.ZoomState.Idle);
                } else {
                    trackZoom(AnalyticsTracker.ZoomState.ZoomedIn);
                }
            }
        });
    }

    /**
     * Walks the widget list in order and lets the first widget whose frame contains the point
     * decide; returns true when the tap was handled, and each handled type is reported through
     * interactiveTracker before its action.
     */
    protected boolean handleWidgetHit(final PDFViewInfo info, Matrix displayMatrix, float x, float y) {
        List<WidgetInfo> listWidget = info.getListWidget();
        for (final WidgetInfo widget : listWidget) {
            RectF frame = widget.getButtonProterty().getFrame();
            WidgetType widgetType = widget.getWidgetType();
            // The horizontal crop offset is the crop box x plus the left inset, so frames line up
            // with the inset page.
            if (isPointInRect(x, y, displayMatrix, frame, info.getRootScale(), info.getCropboxX() + info.getInset()[0], info.getCropboxY(), info.getMediaBoxHeight())) {
                switch (widgetType) {
                    case PageLink: {
                        PageLink pageLink = (PageLink) widget;
                        interactiveTracker.onItemRemoved(info.getPageInfo(), 0, AnalyticsTracker.WidgetType2.PageLink);
                        widgetListener.openPage(pageLink.getPageName());
                        return true;
                    }
                    case UrlLink: {
                        UrlLink urlLink = (UrlLink) widget;
                        interactiveTracker.onItemRemoved(info.getPageInfo(), 0, AnalyticsTracker.WidgetType2.UrlLink);
                        widgetListener.openUrl(urlLink);
                        return true;
                    }
                    case EmailLink: {
                        EmailLink emailLink = (EmailLink) widget;
                        interactiveTracker.onItemRemoved(info.getPageInfo(), 0, AnalyticsTracker.WidgetType2.EmailLink);
                        widgetListener.openEmail(emailLink);
                        return true;
                    }
                    case EmbeddedVideo: {
                        final EmbeddedVideo video = (EmbeddedVideo) widget;

                        // isunUse selects a popup player looked up by video id; otherwise the
                        // video plays inline over the page.
                        if (video.isunUse()) {
                            playPopupVideo(video.getID(), info.getPageInfo());
                        } else {
                            playEmbeddedVideo(info.getPageInfo(), video);
                        }
                        return true;
                    }
                    case PopupVideoButton:
                        playPopupVideo(((PopupVideoButton) widget).getVideoFileName(), info.getPageInfo());
                        return true;
                    case ImageView360: {
                        ObImage360View image360View = image360Views.get(widget);
                        interactiveTracker.onItemRemoved(info.getPageInfo(), 0, AnalyticsTracker.WidgetType2.ImageView360);
                        if (image360View != null) {
                            // A 360 image returns whatever its view's onTap returns, and false
                            // when it has no view.
                            return image360View.onTap(x, y);
                        }
                        return false;
                    }
                    case SlideshowButton: {
                        Dialog dialog = slideshowDialogs.get(widget);
                        if (dialog != null) {
                            dialog.show();
                        }
                        interactiveTracker.onItemRemoved(info.getPageInfo(), 0, AnalyticsTracker.WidgetType2.SlideshowButton);
                        return true;
                    }
                    case AudioPlayer:
                        playAudio((AudioPlayer) widget, info.getPageInfo());
                        return true;
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    /**
     * Unlike finishGesture, this also clears canPanFling and the first pointer's start point.
     */
    public void resetTouchState() {
        canPanFling = false;
        clearTouchPoints();
        clampMatrix();
        invalidate();
    }

    public void finishGesture() {
        clampMatrix();
        invalidate();
        startPoint = null;
        pointer2Start = null;
    }

    @Override
    public void computeScroll() {
        if (scroller == null) {
            return;
        }
        // Check if scroller is finished - can be null if user swiped to new page
        if (scroller.computeScrollOffset()) {
            // Set values for fling and render view
            float dX = scroller.getCurrX(); // Fling left-right
            float dY = noVerticalFling ? 0 : scroller.getCurrY(); // Fling up-down
            matrix = new Matrix(savedMatrix);
            matrix.postTranslate(-dX, -dY);
            displayMatrix = new Matrix(translateMatrix);
            displayMatrix.postTranslate(-dX, -dY);
            blockViewListener.onMatrixChanged(matrix);
            postInvalidate();
        } else {
            System.out.println("finish fling");
            scroller.forceFinished(true);
            scroller = null;

            // Schedule render if scrollable
            if (isPannable() || shouldFlingPage()) {
                scheduleRender();
                ViewStateMachine.getInstance().setIdle();
            }
        }

    }

    /**
     * The point is mapped through the inverse of the field `matrix` into unzoomed page space,
     * while the frame is shifted by the crop offsets times the current scale and then mapped by
     * the displayMatrix argument; the local `matrix` holds that inverse. E.g. cropboxX 10 at scale
     * 2 moves the frame 20 px left.
     */
    protected boolean isPointInRect(float x, float y, Matrix displayMatrix, RectF frame, float rootScale, float cropboxX, float cropboxY, float mediaBoxHeight) {
        float[] points = new float[]{x, y};
        float scale = getMatrixScale(matrix);
        Matrix matrix = new Matrix();
        this.matrix.invert(matrix);
        matrix.mapPoints(points);
        RectF inset = new RectF(frame);
        inset.left -= (cropboxX * scale);
        inset.top -= (mediaBoxHeight - cropboxY) * scale;
        inset.right -= (cropboxX * scale);
        inset.bottom -= (mediaBoxHeight - cropboxY) * scale;

        displayMatrix.mapRect(inset);
        // The containment test uses the absolute values of the mapped point.
        if (inset.contains(Math.abs(points[0]), Math.abs(points[1]))) {
            return true;
        }

        return false;
    }

    protected boolean isEventInRect(MotionEvent event, Matrix matrix, RectF frame, float rootScale, float cropboxX, float cropboxY, float mediaBoxHeight) {

        return isPointInRect(event.getX(), event.getY(), matrix, frame, rootScale, cropboxX, cropboxY, mediaBoxHeight);
    }

    protected boolean isSecondViewEnabled() {
        return false;
    }

    /**
     * Posted to renderHandler so the view changes run on its looper: videos are hidden, paused and
     * stopped, the shared list is set to null, every widget in both page infos is marked not
     * showing, and the video container is emptied.
     */
    protected void clearEmbeddedVideosAsync() {
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playingVideos != null) {
                    for (ObEmbeddedVideo_V3 video : playingVideos) {
                        video.setVisibility(INVISIBLE);
                        video.pause();
                        video.onStop();
                    }
                    playingVideos = null;
                }
                if (embeddedVideoViews != null) {
                    embeddedVideoViews.clear();
                }
                if (pdfViewInfo != null) {
                    for (WidgetInfo widgetInfo : pdfViewInfo.getListWidget()) {
                        widgetInfo.setShowing(false);
                    }
                }
                if (secondPdfViewInfo != null) {
                    for (WidgetInfo widgetInfo : secondPdfViewInfo.getListWidget()) {
                        widgetInfo.setShowing(false);
                    }
                }
                if (videoContainer != null) {
                    videoContainer.removeAllViews();
                    videoContainer.invalidate();
                }
                postInvalidate();
            }
        });
    }

    /**
     * Always returns false, so the release is never reported as consumed.
     */
    protected boolean onInteractiveUp(float x, float y) {
        if (activeInteractiveView != null) {
            activeInteractiveView.onRelease(x, y);
        }
        activeWidget = null;
        activeInteractiveView = null;
        return false;
    }

    /**
     * Returns true only when the active interactive view consumes the fling; in every other case
     * the active widget is cleared.
     */
    protected boolean onInteractiveFling(float x, float y) {

        if (activeInteractiveView != null) {

            // Give active interactive first dibs
            if (activeInteractiveView.onFling(x, y)) {
                return true;
            }
            activeWidget = null;
            return false;
        }
        activeWidget = null;
        return false;
    }

    public abstract boolean onCustomTouch(MotionEvent event);

    /**
     * Right margin between pageRect and the view edge, scaled; e.g. viewWidth 1080, pageRect.right
     * 1000 and scale 2 give 160.
     */
    private float computeScaledRight(float matrixScale) {
        return (viewWidth - this.pageRect.right) * matrixScale;
    }

    /**
     * Each task is marked cancelled so one already running discards its bitmap, and queued ones
     * are removed from the PDF handler.
     */
    protected void cancelPendingTasks() {
        int sz = pendingTasks.size();
        for (int i = 0; i < sz; i++) {
            RenderTask t = pendingTasks.get(i);
            t.cancel();
            AppRuntime.getInstance().getPdfHandler().removeCallbacks(t);
        }
        pendingTasks.clear();
    }

    public void resetDisplayMatrix() {
        displayMatrix = new Matrix();
    }

    /*
     * Clear active widget and arrays
     */
    public void clearWidgets() {
        Logger.log("checkInteractive", " remove clear widget");
        clearEmbeddedVideosAsync();
        for (ViewHost pdfViewHost : renderedPdfs) {
            pdfViewHost.onStop();
        }
        renderedPdfs.clear();
        if (slideshowDialogs.size() > 0) {
            slideshowDialogs.clear();
        }

        // explicitly stop audio playback
        if (audioPlayer != null) {
            try {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioPlayer = null;
        }

        // destroy 360 image views
        if (image360Views.size() > 0) {

            for (ObImage360View view : image360Views.values()) {
                view.release();
            }
            image360Views.clear();
        }

        blockViewListener.reset();
        blockViewListener.clearBlocks();
        blockViewListener.removeBlings(blingViews);
        blingViews.clear();

    }

    protected boolean clearPendingWidget(WidgetInfo widget) {
        // When pendingWidget is set, the argument must be non-null because equals is called on it.
        if (pendingWidget != null && widget.equals(pendingWidget)) {
            pendingWidget = null;
            return true;
        }
        return false;
    }

    /**
     * width and height must be positive: they divide the source size and set the output size, and
     * zero throws. The first decode reads only the bounds.
     */
    protected Bitmap decodeScaledBytes(byte[] data, int width, int height) {
        // Read the bitmap bounds only
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);


        int bitMapWidth = options.outWidth;
        int bitMapHeight = options.outHeight;
        int halfWidth = bitMapWidth / width;
        int halfHeight = bitMapHeight / height;
        // The sample size triples while this measure stays at 2000 or above; e.g. a 2000x1500
        // image gives 9000, then 3000 with size 3, then 1000 with size 9.
        int totalPixels = bitMapWidth * bitMapHeight / 1000 * 3;
        Math.min(halfWidth, halfHeight);
        int inSimpeSize = 1;
        while (totalPixels >= 2000) {
            inSimpeSize *= 3;
            totalPixels /= 3;
        }
        // Decode bitmap with inSampleSize set
        options = new BitmapFactory.Options();
        options.inSampleSize = inSimpeSize;
        options.inScaled = false;
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // The sampled bitmap is scaled to exactly width by height and the intermediate one is
        // recycled.
        Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, width, height, true);
        bitmap.recycle();
        return bitmapNew;
    }

    /**
     * With loadLarge the file is decoded at full size; otherwise the sample size is the smaller of
     * the two integer size ratios, e.g. 4000x3000 into 1000x1000 gives 3, and a ratio below 1
     * gives 0, which BitmapFactory treats as 1.
     */
    protected Bitmap decodeScaledFile(String fileNamePath, int width, int height, boolean loadLarge) {
        int inSimpeSize = 1;
        if (!loadLarge) {
            // Read the bitmap bounds only
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inScaled = true;
            BitmapFactory.decodeFile(fileNamePath, options);

            int bitMapWidth = options.outWidth;
            int bitMapHeight = options.outHeight;
            int halfWidth = bitMapWidth / width;
            int halfHeight = bitMapHeight / height;
            inSimpeSize = Math.min(halfWidth, halfHeight);

            // The heap check uses 2 bytes per pixel, matching the RGB_565 config used for the
            // decode below.
            if (CacheFileUtils.hasEnoughHeap(getContext(), bitMapWidth * bitMapHeight * 2)) {
                return null;
            }
        }


        // Decode bitmap with inSampleSize set
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSimpeSize;
        options.inScaled = false;
        options.inPurgeable = true; // must allow easy purge
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap newSampledBitmap = BitmapFactory.decodeFile(fileNamePath, options);
        return newSampledBitmap;
    }

    /**
     * True during a pinch or whenever the horizontal scale exceeds minScale.
     */
    public boolean isZoomed() {
        if (canZoom) return true;

        return getMatrixScale(matrix) > minScale;
    }

    /**
     * Besides building a pure minScale matrix, this also sets the zoom controller to Idle through
     * applyMatrixScale.
     */
    public Matrix getScaledMatrix() {
        Matrix m = new Matrix();
        applyMatrixScale(m, minScale);

        return m;

    }

    /**
     * The offset is absolute from the touch-down snapshots, and both matrices move by the same
     * amount; the listener is told before clamping and again by clampMatrix if it corrects the
     * position.
     */
    public void translateView(float x, float y) {
        this.matrix = new Matrix(savedMatrix);
        this.matrix.postTranslate(x, y);
        this.displayMatrix = new Matrix(translateMatrix);
        this.displayMatrix.postTranslate(x, y);
        blockViewListener.onMatrixChanged(matrix);
        clampMatrix();
        invalidate();
    }

    /**
     * The offset is measured from startPoint, which the first call sets, so a first call with no
     * start point moves nothing.
     */
    public void onPanMove(MotionEvent event) {
        float currentXTranslate = event.getX(0);
        float currentYTranslate = event.getY(0);

        if (startPoint == null) {
            startPoint = new PointF(currentXTranslate, currentYTranslate);
        }
        float translateX = currentXTranslate - startPoint.x;
        float translateY = currentYTranslate - startPoint.y;
        matrix = new Matrix(savedMatrix);
        matrix.postTranslate(translateX, translateY);
        displayMatrix = new Matrix(translateMatrix);
        displayMatrix.postTranslate(translateX, translateY);
        blockViewListener.onMatrixChanged(matrix);
        clampMatrix();
        invalidate();
    }

    public abstract boolean handlePageTap(PageInfo page);

    public abstract boolean onDrag(float startX, float startY, float dragX, float dragY);

    /**
     * Safe to call repeatedly: an already recycled or missing bitmap is skipped and the field
     * always ends null.
     */
    protected void recycleBitmap() {
        if (pageBitmap != null) {
            if (!pageBitmap.isRecycled()) {
                pageBitmap.recycle();
            }
            pageBitmap = null;
        }
    }

    /**
     * The use is reported at once, while the player is started on renderHandler's looper and kept
     * for clearWidgets.
     */
    public void playAudio(final AudioPlayer audio, final PageInfo page) {
        interactiveTracker.onItemRemoved(page, 0, AnalyticsTracker.WidgetType2.AudioPlayer);
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                audioPlayer = blockViewListener.playAudio(audio, page);
            }
        });
    }

    /**
     * Acts only when a prepared view with the same video id exists in embeddedVideoViews; matching
     * widgets in both page infos are marked showing before the view is added to the shared list
     * and started.
     */
    public void playEmbeddedVideo(final PageInfo page, final EmbeddedVideo embeddended) {
        for (ObEmbeddedVideo_V3 obEmbeddedVideo_v3 : embeddedVideoViews) {
            if (obEmbeddedVideo_v3.getVideo().getID().equals(embeddended.getID())) {

                if (pdfViewInfo != null && pdfViewInfo.getListWidget() != null)
                    for (WidgetInfo widgetInfo : pdfViewInfo.getListWidget()) {
                        if (widgetInfo instanceof EmbeddedVideo && ((EmbeddedVideo) widgetInfo).getID().equals(embeddended.getID()))
                            widgetInfo.setShowing(true);
                    }

                if (secondPdfViewInfo != null && secondPdfViewInfo.getListWidget() != null)
                    for (WidgetInfo widgetInfo : secondPdfViewInfo.getListWidget()) {
                        if (widgetInfo instanceof EmbeddedVideo && ((EmbeddedVideo) widgetInfo).getID().equals(embeddended.getID()))
                            widgetInfo.setShowing(true);
                    }


                if (playingVideos == null) playingVideos = new ArrayList<>();
                playingVideos.add(obEmbeddedVideo_v3);
                obEmbeddedVideo_v3.initWidget();

                // The view receives the current zoom matrix so it can place itself over the page.
                obEmbeddedVideo_v3.setCurrentMatrix(matrix);
                obEmbeddedVideo_v3.setVisibility(VISIBLE);
                obEmbeddedVideo_v3.setOnVideoViewReallyPlayedListener(new ObEmbeddedVideo_V3.PlaybackListener() {
                    @Override
                    public void onVideoPlayed(EmbeddedVideo video) {
                        // When playback finishes, every playing view with the same id is emptied
                        // and hidden.
                        for (ObEmbeddedVideo_V3 videoV3 : playingVideos) {
                            if (video.getID().equals(videoV3.getVideo().getID())) {
                                videoV3.removeAllViews();
                                videoV3.setVisibility(INVISIBLE);
                            }
                        }
                        playingVideos.remove(video);
                        invalidate();
                    }

                    @Override
                    public void onPlaybackStarted() {
                        clampMatrix();
                        blockViewListener.onMatrixChanged(matrix);
                    }
                });
                obEmbeddedVideo_v3.startPlayback();
                invalidate();
            }
        }
    }

    /**
     * Glide loads the file as a bitmap into the view with a half-size thumbnail first, no
     * animation and a pooled decoder; the disk cache stores the decoded result, and any exception
     * is printed and swallowed.
     */
    protected void loadImage(File imgFile, final ImageView img,
                             final RequestListener<File, Bitmap> errorCallback, final SizeReadyCallback glideTarget) {

        // Use the image file path as the cache signature
        glideSignature = new StringSignature(imgFile.getPath());

        try {
            Glide.with(getContext())
                    .load(imgFile)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .imageDecoder(new PooledBitmapDecoder(getContext(), DecodeFormat.PREFER_ARGB_8888))
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .signature(glideSignature)
                    .listener(errorCallback)
                    .into(img)
                    .getSize(glideTarget);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void loadImageDefault(File imgFile, final ImageView img,
                                    final RequestListener<File, Bitmap> errorCallback) {

        // Same load with a size callback that ignores the reported size.
        loadImage(imgFile, img, errorCallback, new SizeReadyCallback() {
            @Override
            public void onSizeReady(int width, int height) {
            }
        });

    }

    public abstract boolean isTouchInWidget(float x, float y);

    /**
     * A null page does nothing and is not tracked; the video file is resolved from the directory
     * holding the page file's parent and played only if it exists.
     */
    public void playPopupVideo(final String fileName, final PageInfo pi) {
        if (pi == null) {
            return;
        }
        interactiveTracker.onItemRemoved(pi, 0, AnalyticsTracker.WidgetType2.PopupVideoButton);
        File fileRoot = new File(pi.getFilePath()).getParentFile();
        File videoFile = CacheFileUtils.getIssueFile(fileRoot, fileName);
        if (videoFile.exists()) {
            // get the file Uri
            Uri uri = FileProvider.getUriForFile(activity, "com.melnevex.appstart.provider", videoFile);
            Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
            intent.putExtra("uri", uri.toString());
            getContext().startActivity(intent);
        }
    }

    /**
     * Any earlier task is cancelled first, so at most one task stays pending; posting at the front
     * of the queue lets it run before other work already queued on the PDF handler.
     */
    public void scheduleRender() {
        cancelPendingTasks();
        RenderTask t = new RenderTask();
        pendingTasks.add(t);
        AppRuntime.getInstance().getPdfHandler().postAtFrontOfQueue(t);
    }

    /**
     * Fills the rectangle in solid cyan with a new Paint on each call.
     */
    public void drawDebugRect(Canvas _rootCanvas, RectF map) {
        Paint debugPaint = new Paint();
        debugPaint.setColor(Color.CYAN);
        debugPaint.setStyle(Paint.Style.FILL);
        _rootCanvas.drawRect(map, debugPaint);
    }

    /**
     * Cancels pending renders and drops the current bitmap, so nothing is drawn until the next
     * render.
     */
    public void stopRendering() {
        cancelPendingTasks();
        recycleBitmap();
    }

    /**
     * Only index 0 draws anything: a 1 px line along the bottom of the button frame, shifted by
     * the given offsets.
     */
    public void drawButtonBorder(Canvas canvas, Button button, int index, float offsetX, float offsetY) {
        boolean bottomOnly = index == 0;
        if (bottomOnly) {

            Paint paint = new Paint();
            paint.setColor(button.getFrameColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);

            RectF frame = button.getFrame();
            canvas.drawLine(frame.left - offsetX, frame.bottom - offsetY, frame.right - offsetX, frame.bottom - offsetY, paint);
        }
    }

    public void drawIconOf(Canvas canvas, Button button, int iconRes) {
        drawButtonIcon(canvas, button, iconRes);
    }

    /**
     * Draws nothing when the icon is hidden; the bounds extend 3 dp past the frame on the right
     * and bottom.
     */
    private void drawButtonIcon(Canvas canvas, Button button, int iconRes) {
        if (button.isIconVisible()) {
            RectF frame = button.getFrame();
            Drawable drawable = iconCache.get(iconRes);

            if (drawable == null) {
                drawable = ResourcesCompat.getDrawable(getResources(), iconRes, null);
                iconCache.put(iconRes, drawable);
            }

            if (drawable != null) {
                drawable.setBounds((int) frame.left, (int) frame.top,
                        (int) (frame.right) + ScreenUtils.dpToPx(3, getContext()), (int) (frame.bottom) + ScreenUtils.dpToPx(3, getContext()));
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Draws nothing in this class.
     */
    public void drawVideoPlaceholder(Canvas canvas, ObEmbeddedVideo widget) {

    }

    public void drawPlayIcon(Canvas canvas, Button button) {
        drawButtonIcon(canvas, button, AppResources.DrawableRes.ic_play);
    }

    public void drawVolumeIcon(Canvas canvas, Button button) {
        drawButtonIcon(canvas, button, AppResources.DrawableRes.ic_volume);
    }

    /**
     * Synchronized on this view and returns null here, so RenderTask leaves the current bitmap in
     * place unless a subclass returns one.
     */
    public synchronized Bitmap renderPage(RenderTask task) {
        return null;
    }

    public void saveCurrentScale() {
        currentScale = getMatrixScale(matrix);
    }

    /**
     * Starts every gesture: cancels pending renders, snapshots both matrices, records the touch
     * point and drops the scroller, which stops a running fling.
     */
    public void onTouchDown(MotionEvent event) {

        cancelPendingTasks();
        savedMatrix = new Matrix(matrix);
        translateMatrix = new Matrix(displayMatrix);
        touchX = event.getX();
        touchY = event.getY();

        pointerId1 = event.getPointerId(0);

        pointer1Start = new PointF(touchX, touchY);
        startPoint = new PointF(touchX, touchY);
        scroller = null;
    }

    /**
     * With only one pointer down, the first pointer is recorded as the second.
     */
    public void recordSecondPointer(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            pointer2Start = new PointF(event.getX(1), event.getY(1));
            pointerId2 = event.getPointerId(1);
        } else {
            pointer2Start = new PointF(event.getX(), event.getY());
            pointerId2 = event.getPointerId(0);
        }
    }


    public PageInfo takePendingPage() {
        PageInfo page = pendingPage;
        pendingPage = null;
        return page;
    }

    public void onPageUpdate() {
    }

    /**
     * Returns takenWidget, not pendingWidget, and clears it.
     */
    public WidgetInfo takePendingWidget() {
        WidgetInfo widget = takenWidget;
        takenWidget = null;
        return widget;
    }

    /**
     * Each step scales by the current finger distance over the previous one around their midpoint,
     * then makes the current points the new reference; e.g. 200 px growing to 220 px scales by
     * 1.1.
     */
    public void onPinchZoom(MotionEvent event) {
        float currentXTranslate = event.getX(0);
        float currentYTranslate = event.getY(0);
        float matrixScale = getMatrixScale(matrix);

        if (event.getPointerCount() > 1 && pointer1Start != null && pointer2Start != null) {
            // Calculate x and y axis translate points in matrix
            float eventX2 = event.getX(1);
            float eventY2 = event.getY(1);

            // Compute the scale and translate points for pinch zoom
            double distance_first = Math.sqrt(Math.pow(pointer2Start.x - pointer1Start.x, 2) + Math.pow(pointer2Start.y - pointer1Start.y, 2));
            double distance_current = Math.sqrt(Math.pow(eventX2 - currentXTranslate, 2) + Math.pow(eventY2 - currentYTranslate, 2));

            if (Math.abs(distance_current - distance_first) > 0.0) {

                pointer1Start = new PointF(currentXTranslate, currentYTranslate);
                pointer2Start = new PointF(eventX2, eventY2);
                float scale = (float) (distance_current / distance_first);
                // A previous distance of 0 makes the ratio infinite; it is replaced by minScale,
                // so with minScale 1 the step changes nothing.
                if (Float.isInfinite(scale)) {
                    scale = minScale;
                }

                if (scale < MAX_SCALE) {
                    recycleBitmap();
                }
                focusX = ((eventX2 + currentXTranslate) / 2);
                focusY = ((eventY2 + currentYTranslate) / 2);
                matrix.postScale(scale, scale, focusX, focusY);       // Scale current matrix
                invalidate();
                clampMatrix();
                // The saved matrix is updated so a pan after the pinch starts from the new zoom,
                // and blockViewListener is reset on every call.
                savedMatrix = new Matrix(matrix);
            }
        }
        blockViewListener.reset();
    }

    /**
     * Same step as onPinchZoom but using the detector's span ratio and focus; it also moves the
     * state machine to Zooming and sets the flag.
     */
    public void onScaleZoom(ScaleGestureDetector detector) {
        ViewStateMachine.getInstance().transition(ViewStateMachine.ViewState.Zooming);
        getMatrixScale(matrix);
        float scale = detector.getCurrentSpan() / detector.getPreviousSpan();
        if (Float.isInfinite(scale)) {
            scale = minScale;
        }
        if (scale < MAX_SCALE) {
            recycleBitmap();
        }
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();
        matrix.postScale(scale, scale, focusX, focusY);
        invalidate();
        clampMatrix();
        savedMatrix = new Matrix(matrix);
        blockViewListener.reset();
        ViewStateMachine.getInstance().setFlag(true);
    }

    /**
     * Returns false here, so in this class a finished fling queues a render only when the page is
     * zoomed.
     */
    protected boolean shouldFlingPage() {
        return false;
    }

    /*
     * Fling limits that keep the page within the view's edges
     */

    public int computeMaxX(float v, int medianW, RectF rect) {

        // Returns mapped left minus twice pageRect.left plus v minus the page width; e.g. left
        // -200, pageRect.left 0, v 2000 and width 1000 give 800.
        float scaleRatio = getMatrixScale(matrix);
        float l = rect.left;
        return (int) (l - pageRect.left * 2 + (v - pageRect.width()));
    }

    /**
     * Returns mapped top plus offsetY times scale, plus v minus the page height, minus twice
     * offsetY; e.g. top -100, offsetY 0, v 2400 and height 1200 give 1100.
     */
    public int computeMaxY(float v, int medianH, RectF rect) {
        float scaleRatio = getMatrixScale(matrix);
        return (int) (rect.top + offsetY * scaleRatio + (v - pageRect.height()) - offsetY * 2);
    }

    protected abstract void onRenderReset();

    /**
     * @return true if pdf can be flung and scrolled
     */
    protected boolean isPannable() {
        // The page can pan and fling exactly when isZoomed is true.
        return isZoomed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Offset that centers a length v in the view, negative when v is larger; e.g. viewWidth 1080
     * and v 800 give 140.
     */
    public float centerX(float v) {
        return (viewWidth - v) / 2.0F;
    }


    public float centerY(float v) {
        return (viewHeight - v) / 2.0F;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-finger events are intercepted so pinches reach this view; while the zoom
        // controller is zooming, a move within 150 ms of the down is also intercepted.
        Logger.log("JDoe.TestTouch", "on Inter");

        if (ViewStateMachine.getInstance().isAnimating()) {
            return false;
        }

        final int action = ev.getAction();
        // The detectors are skipped here during a pan, since the move path in touchListener
        // already feeds them.
        if (!ViewStateMachine.getInstance().isPlanScrollView()) {
            scaleDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getX();
            this.downY = ev.getY();
            this.downTime = System.currentTimeMillis();
        }
        if (ev.getPointerCount() > 1) {
            return true;
        }
        // ACTION_UP resets the touch state even when a child handles the event.
        if (action == (MotionEvent.ACTION_UP))
            resetTouchState();
        if (ZoomController.getInstance().isZoom()) {
            if (action == (MotionEvent.ACTION_MOVE)) {
                long thisTime = System.currentTimeMillis() - this.downTime;
                Logger.log("downTime", " " + thisTime + " | " + System.currentTimeMillis());
                if (thisTime < 150) {
                    return true;
                }
            }
        }


        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && viewWidth <= 0) {
            viewWidth = w;
            viewHeight = h;
        }
    }

    public ItemActionListener getInteractiveTracker() {
        return interactiveTracker;
    }

    public void setInteractiveTrackerListener(ItemActionListener interactiveTracker) {
        this.interactiveTracker = interactiveTracker;
    }

    protected Bitmap decodeFileDefault(String fileNamePath, int width, int height) {
        return decodeScaledFile(fileNamePath, width, height, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log("JDoe.TestTouch", "on Touch");

        touchListener.onTouch(this, event);

        return true;
    }

    public abstract void onStartRender();

    public abstract void onStopRender();

    /**
     * Only queued page messages are removed; a message already being handled still installs its
     * bitmap.
     */
    public void cancelRenderMessages() {
        renderHandler.removeMessages(MSG_RENDER_PAGE);
    }

    protected abstract void trackZoom(AnalyticsTracker.ZoomState zoomType);

    public View getOverlayView() {
        return overlayView;
    }

    protected TouchTrackListener getPageListenerValue() {
        return pageListener;
    }

    /**
     * Inset entries are used in left, top, right, bottom order; e.g. a 600 px wide PDF with inset
     * {10, 20, 10, 20} gives left 10 and right 590.
     */
    protected RectF getPdfBounds(PDFViewInfo pdfInfo) {
        int[] inset = pdfInfo.getInset();
        PDF pdf = pdfInfo.getPDF();
        return new RectF(inset[0], inset[1], pdf.getPDFWidth() - inset[2], pdf.getPDFHeight() - inset[3]);
    }

    protected Paint getPaint() {
        return paint;
    }

    protected ColorMatrixColorFilter getColorFilter() {
        return colorFilter;
    }

    /**
     * Updates the paint and then lets the subclass apply the same filter; a null filter removes it
     * from the paint.
     */
    public void setColorFilter(ColorMatrixColorFilter colorMatrixColorFilter) {
        colorFilter = colorMatrixColorFilter;
        paint.setColorFilter(colorMatrixColorFilter);
        applyColorFilter(colorFilter);
    }

    protected Handler getRenderHandler() {
        return renderHandler;
    }

    /**
     * Nothing happens when the id is unchanged; otherwise the previously active view, which may be
     * another instance, clears its widgets before this view resets its rendering and becomes
     * active.
     */
    public void setActiveViewId(int viewId) {

        if (activeViewId != viewId) {
            if (activeView != null) {
                activeView.clearWidgets();
            }
            activeViewId = viewId;
            onRenderReset();
            activeView = this;
        }
    }

    protected abstract void applyColorFilter(ColorMatrixColorFilter colorMatrix);

    public void setBlockViewListener(BlockViewListener blockViewListener) {
        this.blockViewListener = blockViewListener;
    }

    public abstract boolean handleTapAt(float x, float y);

    public abstract boolean handlePageLink(PageInfo page);


    /**
     * Clamps only the first pointer; x is kept between twice pageRect.left and pageRect.right
     * minus the right margin, e.g. viewWidth 1080 and pageRect 40 to 1040 allow 80 to 1000.
     */
    public float[] clampTouchPoint(MotionEvent event) {
        float result_x = event.getX();
        float result_y = event.getY();
        if (result_x < pageRect.left * 2) {
            result_x = pageRect.left * 2;
        } else if (result_x > pageRect.right - (viewWidth - pageRect.right)) {
            result_x = pageRect.right - (viewWidth - pageRect.right);
        }
        if (result_y < pageRect.top * 2) {
            result_y = pageRect.top * 2;
        } else if (result_y > pageRect.bottom - (viewHeight - pageRect.bottom)) {
            result_y = pageRect.bottom - (viewHeight - pageRect.bottom);
        }

        return new float[]{result_x, result_y};
    }

    /*
     * Keep the page within the allowed scale range and inside the view bounds
     */
    public void clampMatrix() {
        // Scale comes first: above MAX_SCALE it scales back around the last focus, and below
        // minScale it resets to a pure scale; both paths return without a position correction.
        // Otherwise a page wider or taller than the view closes any gap at an edge, and a smaller
        // one is centered, moving both matrices by the same offset.
        float dy = 0;
        RectF rect = new RectF(0, 0, pageRect.width(), pageRect.height());
        float scale = getMatrixScale(matrix);
        float width = pageRect.width();
        float height = pageRect.height();
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        matrix.mapRect(rect);
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        if (scale > MAX_SCALE) {
            float correction = MAX_SCALE / scale;
            matrix.postScale(correction, correction, focusX, focusY);
            return;
        }
        if (scale < minScale) {
            applyMatrixScale(matrix, minScale);
            return;
        }
        float scaledRight = computeScaledRight(scale);
        float scaledLeft = pageRect.left * scale;
        float scaledMargins = scaledLeft + scaledRight;
        boolean needsTranslate = true;
        boolean horizontalShift;
        float dx;
        if (scaledWidth >= viewWidth) {
            // E.g. with a 1080 px view, a page filling it, scale 2 and mapped left at +50, dx is
            // -50 so the left edge meets the view edge.
            if (left + scaledLeft > 0) {
                dx = -left - scaledLeft;
                horizontalShift = true;
            } else if (!(right + scaledRight < viewWidth)) {
                horizontalShift = false;
                dx = 0;
            } else {
                dx = viewWidth - right - scaledRight;
                horizontalShift = true;
            }
        } else {
            dx = centerX(scaledWidth + scaledMargins) + -left;
            horizontalShift = true;
        }
        // Vertical edges are offset by offsetY times scale, so the page can sit that far above the
        // usual top.
        if (scaledHeight >= viewHeight) {
            if (top > 0.0F - offsetY * scale) {
                dy = 0.0F - top - offsetY * scale;
            } else if (bottom < viewHeight - offsetY * scale) {
                dy = viewHeight - bottom - offsetY * scale;
            } else {
                needsTranslate = horizontalShift;
            }
        } else {
            float centeredTop = centerY(scaledHeight);
            // True whenever top differs from the centered position, so a page shorter than the
            // view is re-centered on every call.
            if (top > centeredTop - offsetY * scale || top < centeredTop - offsetY * scale) {
                dy = centeredTop - offsetY * scale - top;
            } else {
                needsTranslate = horizontalShift;
            }
        }
        // New Matrix objects replace both fields, so any caller holding an earlier reference no
        // longer sees the current values.
        if (needsTranslate) {
            Matrix translated = new Matrix(matrix);
            translated.postTranslate(dx, dy);
            matrix = translated;
            Matrix translatedDisplay = new Matrix(displayMatrix);
            translatedDisplay.postTranslate(dx, dy);
            displayMatrix = translatedDisplay;
            blockViewListener.onMatrixChanged(matrix);
        }
    }

    /**
     * For a video the hit frame is the video frame when isunUse, the whole pageRect while its
     * inline view plays, and the button frame otherwise.
     */
    protected boolean selectWidgetAt(PDFViewInfo info, Matrix displayMatrix, float x, float y) {
        for (WidgetInfo widget : info.getListWidget()) {
            WidgetType widgetType = widget.getWidgetType();
            WidgetType videoType = WidgetType.EmbeddedVideo;
            RectF frame;
            if (widgetType == videoType) {
                ObEmbeddedVideo videoView = embeddedVideos.get(widget);
                EmbeddedVideo video = (EmbeddedVideo) widget;
                frame = video.isunUse() ? video.getVideoFrame()
                        : videoView != null && videoView.isPlaying() ? pageRect : widget.getButtonProterty().getFrame();
            } else {
                frame = widget.getButtonProterty().getFrame();
            }
            if (isPointInRect(x, y, displayMatrix, frame, info.getRootScale(), info.getCropboxX() + info.getInset()[0], info.getCropboxY(),
                    info.getMediaBoxHeight())) {
                // Any hit sets activeWidget, but a video hit still returns false and a 360 image
                // without a view returns false; only a 360 hit sets activeInteractiveView.
                activeWidget = widget;
                if (widgetType == videoType) {
                    return false;
                }
                if (widgetType == WidgetType.ImageView360) {
                    ObImage360View image360View = image360Views.get(widget);
                    if (image360View == null) {
                        return false;
                    }
                    activeWidget = widget;
                    activeInteractiveView = image360View;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Starts rotation and records the use only when the widget is set to auto-play.
     */
    public void startImage360AutoPlay(PageInfo page, ImageView360 widget, ObImage360View image360View) {
        if (widget.isAutoPlay()) {
            image360View.startAutoRotate();
            interactiveTracker.onItemRemoved(page, 0, AnalyticsTracker.WidgetType2.ImageView360);
        }
    }

    /**
     * Passes the same matrix reference to every prepared video view.
     */
    public void updateVideoMatrix(Matrix matrix) {
        if (embeddedVideoViews != null) {
            for (ObEmbeddedVideo_V3 videoView : embeddedVideoViews) {
                videoView.setCurrentMatrix(matrix);
            }
        }
    }

    /**
     * Only a 360 image consumes a drag, receiving the deltas truncated to whole pixels; for a
     * video the whole pageRect counts as the hit area, and a NullPointerException ends with false.
     */
    protected boolean handleWidgetDrag(PDFViewInfo info, Matrix displayMatrix, float x, float y, float dx, float dy) {
        if (activeWidget == null) {
            return false;
        }
        try {
            WidgetType widgetType = activeWidget.getWidgetType();
            if (isPointInRect(x, y, displayMatrix, widgetType == WidgetType.EmbeddedVideo ? pageRect : activeWidget.getButtonProterty().getFrame(),
                    info.getRootScale(), info.getCropboxX() + info.getInset()[0], info.getCropboxY(),
                    info.getMediaBoxHeight())) {
                switch (widgetType) {
                    case ImageView360: {
                        ObImage360View image360View = image360Views.get(activeWidget);
                        if (image360View != null) {
                            image360View.onScroll((int) dx, (int) dy);
                            return true;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (NullPointerException ignored) {
        }
        return false;
    }

    public Matrix getZoomMatrix() {
        // Returns the live field, which many methods replace with new objects, so a stored
        // reference can go stale.
        return matrix;
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    public void setScrollPageLisener(ScrollPageListener scrollPageLisener) {

    }

    /**
     * Whether the given page is the one this view shows and carries an audio widget.
     */
    public boolean hasAudio(PageInfo page) {
        // Only the first page info's widgets are searched.
        if (!handlePageTap(page) || pdfViewInfo.getListWidget() == null) {
            return false;
        }
        for (WidgetInfo widget : pdfViewInfo.getListWidget()) {
            if (widget.getWidgetType() == WidgetType.AudioPlayer) {
                return true;
            }
        }
        return false;
    }

    public ViewerActionListener getWidgetListener() {
        return widgetListener;
    }

    public void setWidgetListener(ViewerActionListener widgetListener) {
        this.widgetListener = widgetListener;
    }

    /**
     * Reads only the horizontal scale entry; all scaling in this class uses equal x and y factors,
     * so it stands for the zoom.
     */
    public static float getMatrixScale(Matrix matrix) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Translation entries of the matrix, in pixels.
     */
    public static float getMatrixTranslateX(Matrix matrix) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_X];
    }

    public static float getMatrixTranslateY(Matrix matrix) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_Y];

    }

    public interface ScrollPageListener {
        void onScrollStart();

        void onScrollEnd();
    }

    /**
     * active starts false and becomes true when run begins; cancel during renderPage makes the
     * finished bitmap get recycled instead of shown, and an OutOfMemoryError leaves the current
     * bitmap unchanged.
     */
    public class RenderTask implements Runnable {

        private boolean active;
        private int renderPageIndex;

        @Override
        public void run() {
            active = true;
            Bitmap newBmp = null;
            try {
                newBmp = renderPage(this);
                Log.i("MY_RENDER", "run: " + newBmp);
            } catch (java.lang.OutOfMemoryError error) {
                error.printStackTrace();
            }
            if (newBmp != null) {
                if (active) {
                    try {
                        // The old bitmap is recycled before the new one takes its place, and
                        // postInvalidate is used because this may run off the UI thread.
                        recycleBitmap();
                        pageBitmap = newBmp;
                        displayMatrix = new Matrix();
                        centerY(pageBitmap.getHeight());
                        centerX(pageBitmap.getWidth());
                        postInvalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    newBmp.recycle();
                }
            }
        }

        public boolean isActive() {
            return active;
        }

        public void cancel() {
            active = false;
        }
    }

}
