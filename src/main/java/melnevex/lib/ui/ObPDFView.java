/*
 * Shows one PDF page of an issue in a paging panel and routes touches to the page's interactive
 * widgets. The layers, from bottom to top, are the cached background image, the freshly rendered
 * page bitmap, the container for live widget views, and an overlay that draws icons and link
 * borders. All layers follow the shared zoom matrix. changeState drives the lifecycle. Active
 * starts loading the background and decoding the PDF. getPdfView then fixes rootScale, the offsets
 * and pageRect, and posts onRenderReset, which builds the widget views. Standby cancels the decode
 * and frees the page. The isCallBack flag on the decode runner is the shared signal that stops
 * widget setup partway through.
 */
package melnevex.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import widget.gallery.DelayedCallback;
import app.listeners.WidgetListener;
import logging.Logger;
import melnevex.lib.AppRuntime;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.PdfIssueViewer;
import melnevex.lib.R;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.BlingView;
import melnevex.lib.data.ui.Button;
import melnevex.lib.data.ui.EmbeddedVideo;
import melnevex.lib.data.ui.ImageScrollWidget;
import melnevex.lib.data.ui.ImageView360;
import melnevex.lib.data.ui.PDFViewInfo;
import melnevex.lib.data.ui.PageCollector;
import melnevex.lib.data.ui.PopupVideoButton;
import melnevex.lib.data.ui.SlideshowButton;
import melnevex.lib.data.ui.WidgetInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.PDF;
import melnevex.lib.ui.interactive.ObBaseWidget;
import melnevex.lib.ui.interactive.ObEmbeddedVideo;
import melnevex.lib.ui.interactive.ObEmbeddedVideo_V3;
import melnevex.lib.ui.interactive.ObImage360View;
import melnevex.lib.ui.interactive.ObImageScrollView_V3;
import melnevex.lib.ui.interactive.ObSlideShowView_V3;
import melnevex.lib.ui.interactive.SlideshowDialog;
import melnevex.lib.ui.listener.TouchTrackListener;

public class ObPDFView extends ObBaseRenderView {

    boolean drawingEnabled = true;
    private int sideOffset = 0;
    /**
     * Moved by setTopMargin by pageStep times the change in top margin.
     */
    private int pageOffset = 0;
    private int pageStep = 0;
    /**
     * Draws pageBitmap under displayMatrix. It sits above pageImageView, so a rendered page covers
     * the background image.
     */
    private View renderView;

    private PageInfo pageInfo;
    /**
     * Holds the cached background image. Its onDraw concatenates the zoom matrix, so the image
     * pans and zooms with the page.
     */
    private ImageView pageImageView;
    private RelativeLayout overlayLayout2;

    @Deprecated
    @Override
    public void onStopRender() {

    }

    @Override
    public void onPdfOpened(PDFViewInfo pdfViewInfo) {
        // clampMatrix is run again so the zoom matrix is checked against the page that was just
        // opened.
        clampMatrix();
    }

    @Override
    protected void trackZoom(AnalyticsTracker.ZoomState state) {
        // Zoom analytics are reported through the page listener together with the page currently
        // shown.
        getPageListenerValue().onTrack(state, pdfViewInfo.getPageInfo());
    }

    @Override
    public void onPdfClosed() {
        // Message 22 is the code that changeState's default branch removes from renderHandler. A
        // queued close is dropped if the panel then leaves both Active and Standby.
        renderHandler.sendEmptyMessage(22);
    }

    @Override
    public void onPdfPageChanged(PDFViewInfo pdfViewInfo) {

    }

    public PDFViewInfo getPDFViewInfo() {
        return pdfViewInfo;
    }

    public boolean isActiveState() {
        return viewState == ScrollPagerCallback.PanelState.Active;
    }

    private Matrix drawMatrix = new Matrix();
    /**
     * Given anti-aliasing, bitmap filtering and dithering in the constructor.
     */
    private Paint bitmapPaint = new Paint();

    public void setColorMode(int mode) {
        // invalidate is overridden here, so this call also repositions videoContainer for the
        // current zoom.
        colorMode = mode;
        invalidate();
    }

    private int colorMode;

    public void setPDFViewInfo(PageInfo pdfPage, PageFullInfo pdfViewInfo) {
        // Every widget is reset to not showing. This makes overlayView draw the EmbeddedVideo play
        // icons again for the new page data.
        this.pdfViewInfo.setPageInfo(pdfPage, pdfViewInfo);
        if (this.pdfViewInfo.getListWidget() != null) {
            for (WidgetInfo widgetInfo : this.pdfViewInfo.getListWidget()) {
                widgetInfo.setShowing(false);
            }

        }
    }

    public void setTopMargin(int tm) {
        // The delta must be taken before offsetY is overwritten. For example, with offsetY at 10
        // and tm at 30, the delta is 20, pageOffset grows by pageStep × 20, and offsetY becomes
        // 30.
        int delta = (int) (tm - offsetY);
        pageOffset += pageStep * delta;
        offsetY = tm;
    }

    public void setSideMargins(int sm) {
        // Unlike setTopMargin, this changes no pageOffset bookkeeping.
        offsetX = sm;
    }

    private boolean eInkMode = false;

    public void setEink(boolean enabled) {
        eInkMode = enabled;
    }

    private void layoutBitmap(Bitmap bitmap) {
        // Fits the bitmap by width when isWiderRatio reports it as wider than the view, otherwise
        // by height. For example, with a view 1000 wide and 800 high and a wide bitmap of 500 ×
        // 300, fitScale is 2, offsetX is (1000 − 1000) / 2 = 0 and offsetY is (800 − 600) / 2 =
        // 100.
        boolean isWide = CacheFileUtils.isWiderRatio(bitmap.getWidth(), bitmap.getHeight(), viewWidth, viewHeight);
        if (isWide) {
            fitScale = viewWidth / (float) bitmap.getWidth();
        } else {
            fitScale = viewHeight / (float) bitmap.getHeight();
        }

        offsetX = (viewWidth - bitmap.getWidth() * fitScale) / 2;
        offsetY = (viewHeight - bitmap.getHeight() * fitScale) / 2;

        // pageRect takes its size from scaleDimensions, not from bitmap size times fitScale.
        // clampMatrix runs only after pageRect has been replaced.
        int[] d = CacheFileUtils.scaleDimensions(bitmap.getWidth(), bitmap.getHeight(), viewWidth, viewHeight, isWide);

        pageRect = new RectF(offsetX + 0, offsetY + 0, offsetX + d[0], offsetY + d[1]);

        clampMatrix();
    }

    private void addBlingView(PDFViewInfo pdfViewInfo, WidgetInfo pdf, boolean showBling) {
        // Slideshows with popup style 2 are shown inline as ObSlideShowView_V3 by onRenderReset,
        // so they get no bling icon.
        if (pdf.getWidgetType() == WidgetType.SlideshowButton) {
            SlideshowButton btn = (SlideshowButton) pdf;
            int slideshowStyle = btn.getPopupStyle();
            if (slideshowStyle == 2) {
                return;
            }
        }
        ImageView blingImageView = new ImageView(getContext());
        blingImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // showBling chooses between two icon images. onRenderReset passes false only for embedded
        // videos marked isunUse.
        if (showBling) {
            blingImageView.setImageResource(R.drawable.z1);
        } else {
            blingImageView.setImageResource(R.drawable.h6);
        }
        RectF frame = pdf.getButtonProterty().getFrame();
        float rootScale = this.pdfViewInfo.getRootScale();
        int width = (int) (frame.width() * rootScale);
        int height = (int) (frame.height() * rootScale);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // Converts the frame's PDF x into a view pixel margin. For example, with frame.left 120,
        // cropboxX 20, inset[0] 10, rootScale 2 and offsetX 5, the margin is (120 − 20 − 10) × 2 +
        // 5 = 185.
        lp.leftMargin = (int) ((((frame.left - this.pdfViewInfo.getCropboxX() - this.pdfViewInfo.getInset()[0]) * rootScale) + offsetX));
        // y is measured from mediaBoxHeight minus cropboxY, the same origin that overlayView passes
        // to drawButtonBorder.
        lp.topMargin = (int) ((((frame.top - (this.pdfViewInfo.getMediaBoxHeight() - this.pdfViewInfo.getCropboxY())) * rootScale) + offsetY));
        blingImageView.setLayoutParams(lp);

        // changeState clears isCallBack when the page goes to Standby. A page being torn down then
        // collects no new bling views.
        if (!pdfViewInfo.getDecodePDFRunner().isCallBack) {
            return;
        }

        BlingView blingView = new BlingView(blingImageView, showBling);
        // The bling view is only collected here. onRenderReset hands the whole list to
        // blockViewListener after every widget has been processed.
        blingViews.add(blingView);
    }

    @Override
    public boolean handleTapAt(float xoff, float yoff) {
        // The page matrix is copied and pre-scaled by rootScale, so widget frames in PDF units map
        // straight to view pixels. pdfViewInfo's own matrix is left unchanged. onDrag,
        // onCustomTouch and isTouchInWidget build the same matrix.
        Matrix m = new Matrix(pdfViewInfo.getMatrix());
        float rootScale = pdfViewInfo.getRootScale();
        m.preScale(rootScale, rootScale);
        return super.selectWidgetAt(pdfViewInfo, m, xoff, yoff);
    }

    private Paint strokePaint = new Paint();

    int cachedX = -1;
    int cachedY = -1;

    public ObPDFView(Activity con, TouchTrackListener listener) {
        // The cache level and retry count from StorageUtil are passed to the base render view.
        super(con,StorageUtil.cacheLevel,StorageUtil.maxRetries,listener,false);
        strokePaint.setColor( Color.GREEN );
        strokePaint.setStrokeWidth( 2f );
        strokePaint.setTextSize(24);
        this.activity = con;
        videoContainer = new RelativeLayout(con);
        pageImageView = new AppCompatImageView(con) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.save();
                canvas.concat(matrix);
                super.onDraw(canvas);
                canvas.restore();
            }
        };
        View realTopbar = LayoutInflater.from(getContext()).inflate(R.layout.l0, null);
        View buttionLeft = realTopbar.findViewById(R.id.N);
        if (buttionLeft != null) {
            // Each top bar button is wired only if the inflated layout contains its id. The click
            // is forwarded to widgetListener.
            buttionLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    widgetListener.onLeftButtonClicked();
                }
            });
        }
        final View buttionShare = realTopbar.findViewById(R.id.O);
        if (buttionShare != null) {
            buttionShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    widgetListener.onShareButtonClicked();
                }
            });
        }
        RelativeLayout.LayoutParams ToplLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.K));
        ToplLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        realTopbar.setLayoutParams(ToplLayout);

        //Main View of progressbar.
        ImageView pd = new ImageView(con);
        RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(viewWidth / 4, viewHeight / 4);
        progressLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        pd.setLayoutParams(progressLayout);
        pd.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pd.setImageResource(R.drawable.f6);

        //Setting layout params
        pageImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //Adding view in RenderView
        renderView = new View(con) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                Logger.log("checkDrawing", "draw RenderView");
                canvas.save();
                canvas.concat(displayMatrix);
                if (pageBitmap != null && !pageBitmap.isRecycled()) {
                    if (getColorFilter()==null) {
                        canvas.drawBitmap(pageBitmap, 0, 0, null);
                    }else{
                        canvas.drawBitmap(pageBitmap, 0, 0, getPaint());
                    }
                }
                canvas.restore();

            }
        };

        //Add overlayView
        overlayView = new View(con) {
            @Override
            protected void onDraw(Canvas canvas) {
                // The overlay's own drawing is wrapped in a save and restore of its own, so the
                // widget transform below starts from an untouched canvas.
                canvas.save();
                super.onDraw(canvas);
                canvas.restore();

                canvas.save();

                if (pdfViewInfo.getPDF() != null) {
                    // The canvas is brought into page space: zoom matrix, then page offsets, then
                    // rootScale. After that, widget frames in PDF units can be drawn as they are.
                    canvas.concat(matrix);
                    canvas.translate(offsetX, offsetY);

                    float rootScale = pdfViewInfo.getRootScale();
                    canvas.scale(rootScale, rootScale);

                    for (WidgetInfo widgetInfo : pdfViewInfo.getListWidget()) {
                        // Each widget draws inside its own save and restore, so no transform it
                        // applies reaches the next widget.
                        canvas.save();
                        switch (widgetInfo.getWidgetType()) {
                            case AudioPlayer: {
                                if (widgetInfo.getButtonProterty().isIconVisible()) {
                                    drawPlayIcon(canvas, widgetInfo.getButtonProterty());
                                }
                                break;
                            }
                            case EmbeddedVideo: {
                                // A video's play icon is hidden while the widget is marked
                                // showing.
                                if (widgetInfo.getButtonProterty().isIconVisible() && !widgetInfo.isShowing()) {
                                   drawPlayIcon(canvas, widgetInfo.getButtonProterty());
                                }
                                break;
                            }
                            case ImageView360: {
                                ObImage360View image360View = image360Views.get(widgetInfo);
                                if (image360View != null)
                                    image360View.draw(canvas);
                                break;
                            }
                            case PopupVideoButton: {
                                if (widgetInfo.getButtonProterty().isIconVisible()) {
                                    drawPlayIcon(canvas, widgetInfo.getButtonProterty());
                                }
                                break;
                            }
                            case SlideshowButton: {
                                if (widgetInfo.getButtonProterty().isIconVisible()) {
                                    drawIconOf(canvas, widgetInfo.getButtonProterty(), R.drawable.g6);
                                }
                                break;
                            }

                            case UrlLink:
                            case EmailLink:
                            case PageLink: {
                                // A virtual style of −1 makes the border use the button's own
                                // frame style. The origin passed is cropboxX plus the left inset
                                // and mediaBoxHeight minus cropboxY, the same origin addBlingView
                                // uses.
                                if (widgetInfo.getVirtualStyle() == -1) {
                                    Button bp = widgetInfo.getButtonProterty();
                                    drawButtonBorder(canvas, bp, bp.getFrameStyle(), pdfViewInfo.getCropboxX() + pdfViewInfo.getInset()[0], pdfViewInfo.getMediaBoxHeight() - pdfViewInfo.getCropboxY());
                                } else {
                                    drawButtonBorder(canvas, widgetInfo.getButtonProterty(), widgetInfo.getVirtualStyle(), pdfViewInfo.getCropboxX() + pdfViewInfo.getInset()[0], pdfViewInfo.getMediaBoxHeight() - pdfViewInfo.getCropboxY());
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        canvas.restore();
                    }
                }
                canvas.restore();
            }
        };

        renderView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // This is the page image view that is actually added to the layout. Like renderView, it
        // draws under the zoom matrix.
        pageImageView = new AppCompatImageView(getContext())
        {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.save();
                canvas.concat(matrix);
                super.onDraw(canvas);
                canvas.restore();
            }
        };

        pageImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // A colour filter already set when the view is built is applied at once. Later changes
        // arrive through applyColorFilter.
        if (getColorFilter()!=null)
        {
            pageImageView.setColorFilter(getColorFilter());
        }


        overlayLayout2 = new RelativeLayout(con) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
            }
        };

        // RelativeLayout skips onDraw by default, so this is needed for the overridden onDraw to
        // run.
        overlayLayout2.setWillNotDraw(false);
        overlayLayout2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The order of addView sets the z-order: overlayView ends up on top and the progress image
        // at the bottom.
        this.addView(pd);
        this.addView(pageImageView);
        this.addView(renderView);
        this.addView(videoContainer);
        this.addView(overlayView);
        this.activity = con;
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        // Typed keys that nothing else handles start a local search in the hosting activity.
        con.setDefaultKeyMode(android.app.Activity.DEFAULT_KEYS_SEARCH_LOCAL);
    }

    /**
     * Placeholder until layoutBitmap computes the real fit for the background bitmap.
     */
    private float fitScale = 0.5f;

    @Override
    public boolean handlePageTap(PageInfo pageInfo) {
        // Compares by identity: only the exact PageInfo object shown here counts as this page.
        if (pdfViewInfo != null && pdfViewInfo.getPageInfo() == pageInfo)
            return true;
        return false;
    }

    private boolean isLocked;

    @Override
    public boolean onDrag(float fromX, float fromY, float toX, float toY) {
        Matrix m = new Matrix(pdfViewInfo.getMatrix());
        float rootScale = pdfViewInfo.getRootScale();
        m.preScale(rootScale, rootScale);


        if (super.handleWidgetDrag(pdfViewInfo, m, fromX, fromY, toX, toY)) {
            return true;
        }
        // If the base class does not take the drag, the active widget is dropped, so later MOVE or
        // UP events are not sent to it.
        activeWidget = null;
        return false;
    }

    // Routes touches to the page's widgets
    @Override
    public boolean onCustomTouch(MotionEvent event) {

        // check click event
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On DOWN the widgets are tested in list order and the first hit becomes activeWidget.
            // Widgets that clearPendingWidget consumes are skipped.
            List<WidgetInfo> listWidget = pdfViewInfo.getListWidget();
            int size = listWidget.size();
            for (int i = 0; i < size; i++) {
                WidgetInfo widget = listWidget.get(i);
                if (clearPendingWidget(widget)) {
                    continue;
                }

                Matrix m = new Matrix(pdfViewInfo.getMatrix());
                float rootScale = pdfViewInfo.getRootScale();
                m.preScale(rootScale, rootScale);
                RectF rect = null;
                WidgetType type = widget.getWidgetType();
                // An embedded video's hit area depends on its state. An isunUse video uses its
                // video frame. A playing video uses the whole pageRect. A stopped video uses its
                // play icon's button frame.
                if (type == WidgetType.EmbeddedVideo) {
                    ObEmbeddedVideo embeddedVideo = embeddedVideos.get(widget);
                    EmbeddedVideo embeddedVideo_pi = (EmbeddedVideo) widget;

                    if (embeddedVideo_pi.isunUse()) {
                        rect = embeddedVideo_pi.getVideoFrame();

                    } else if (embeddedVideo != null && embeddedVideo.isPlaying()) {
                        rect = pageRect;

                    } else//if Stop show the playIcon
                    {
                        rect = widget.getButtonProterty().getFrame();
                    }

                } else {
                    rect = widget.getButtonProterty().getFrame();
                }

                // The crop box and media box height let isEventInRect convert the PDF-unit rect
                // into view coordinates. A 360 view also gets the DOWN event so it can begin
                // tracking the drag.
                if (isEventInRect(event, m, rect, pdfViewInfo.getRootScale(), pdfViewInfo.getCropboxX(), pdfViewInfo.getCropboxY(), pdfViewInfo.getMediaBoxHeight())) {
                    activeWidget = widget;
                    if (type == WidgetType.ImageView360) {
                        ObImage360View image360View = image360Views.get(widget);
                        if (image360View != null) {
                            image360View.onTouch(event);
                        }
                    }
                    return true;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && activeWidget != null) {
            Matrix m = new Matrix(pdfViewInfo.getMatrix());
            float rootScale = pdfViewInfo.getRootScale();
            m.preScale(rootScale, rootScale);
            WidgetType type = activeWidget.getWidgetType();
            RectF rect = null;
            if (type == WidgetType.EmbeddedVideo) {
                // On UP an embedded video is tested against the whole page, whatever its state was
                // on DOWN.
                rect = pageRect;
            } else {
                rect = activeWidget.getButtonProterty().getFrame();
            }

            if (isEventInRect(event, m, rect, rootScale, pdfViewInfo.getCropboxX(), pdfViewInfo.getCropboxY(), pdfViewInfo.getMediaBoxHeight())) {
                // A release inside the widget hands it over as takenWidget along with its page.
                // activeWidget is cleared whether the release lands inside or outside.
                takenWidget = activeWidget;
                pendingPage = pdfViewInfo.getPageInfo();
                if (type == WidgetType.ImageView360) {
                    ObImage360View image360View = image360Views.get(activeWidget);
                    if (image360View != null) {
                        image360View.onTouch(event);
                    }
                }

                activeWidget = null;
                return true;
            }
            activeWidget = null;
            return false;
        } else if (activeWidget != null) {

            Matrix m = new Matrix(pdfViewInfo.getMatrix());
            float rootScale = pdfViewInfo.getRootScale();
            m.preScale(rootScale, rootScale);
            WidgetType type = activeWidget.getWidgetType();
            RectF rect = null;
            if (type == WidgetType.EmbeddedVideo) {
                rect = pageRect;
            } else {
                rect = activeWidget.getButtonProterty().getFrame();
            }

            if (isEventInRect(event, m, rect, rootScale, pdfViewInfo.getCropboxX(), pdfViewInfo.getCropboxY(), pdfViewInfo.getMediaBoxHeight())) {
                if (type == WidgetType.ImageView360) {
                    ObImage360View image360View = image360Views.get(activeWidget);
                    if (image360View != null) {
                        image360View.onTouch(event);
                    }
                }
            }
            return true;
        }
        // Reached when DOWN hits no widget, or when a non-DOWN event arrives with no active
        // widget.
        return false;
    }

    @Override
    public boolean isTouchInWidget(float xoff, float yoff) {
        Matrix m = new Matrix(pdfViewInfo.getMatrix());
        float rootScale = pdfViewInfo.getRootScale();
        m.preScale(rootScale, rootScale);
        return super.handleWidgetHit(pdfViewInfo, m, xoff, yoff);
    }

    @Override
    protected void applyColorFilter(ColorMatrixColorFilter colorMatrixColorFilter) {
        // A null filter removes colour filtering from the page image. Any other filter replaces
        // the current one.
        if (colorMatrixColorFilter==null)
        {
            pageImageView.clearColorFilter();
        }else{
            pageImageView.setColorFilter(colorMatrixColorFilter);
        }

    }

    private void drawOverlay(Canvas canvas){
    }

    @Override
    public void onStartRender() {
        final PageInfo pageInfo = pdfViewInfo.getPageInfo();
        // Nothing is loaded unless the panel is Active and the page has a file path. Decoding also
        // starts only if the background image file exists.
        if (viewState == ScrollPagerCallback.PanelState.Active &&
                pageInfo.getFilePath() != null) {
            File pdfFile = new File(pageInfo.getFilePath());
            final File bmpFile = PdfIssueViewer.getBackgroundFile(pdfFile);
            if (bmpFile.exists()) {
                // The background load is posted to renderHandler. When it finishes, renderListener
                // lays out the bitmap.
                renderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadImageDefault(bmpFile, pageImageView, renderListener);
                    }
                });
                DelayedCallback pdfRunner = pdfViewInfo.getDecodePDFRunner();
                // Any runner still queued for this page is removed first, so two decodes of the
                // same page do not pile up. The new one goes to the front of the PDF handler's
                // queue.
                if (pdfRunner != null) {
                    AppRuntime.getInstance().getPdfHandler().removeCallbacks(pdfRunner);
                }
                pdfRunner = pdfViewInfo.setupPDF(getContext(), pdfFile, 1);
                AppRuntime.getInstance().getPdfHandler().postAtFrontOfQueue(pdfRunner);

            }
        }
    }

    // Renders the visible part of the page at the current zoom; rotation is not handled
    @Override
    public Bitmap renderPage(RenderTask task) {
        // invertMatrix is the same object as matrix. mapRect writes only into viewRect, which
        // afterwards holds the view rectangle mapped through the zoom matrix.
        float mScale = getMatrixScale(matrix);

        RectF viewRect = new RectF(0,0,viewWidth,viewHeight);
        Matrix invertMatrix = matrix;
        invertMatrix.mapRect(viewRect);

        // These bounds are compared with the mapped view rectangle. The first branch is taken when
        // the mapped view does not contain them; otherwise the origin comes from viewRect plus the
        // scaled offsets.
        float LastTX0 = 0 - offsetX*mScale;
        float LastTY0 = 0 - offsetY*mScale;
        float LastTX = viewWidth - 2*offsetX*mScale;
        float LastTY = viewHeight - 2*offsetY*mScale;

        Bitmap mBitmap = null;
        try {
            if (!viewRect.contains(LastTX0, LastTY0, LastTX, LastTY)) {
                float finalScale = pdfViewInfo.getRootScale() * mScale;

                RectF mappedPageRect = new RectF(pageRect);
                matrix.mapRect(mappedPageRect);

                // A mapped page shorter than the view is moved to top 0. A taller page is shifted
                // up by centerY of its height. The same rule applies to width with centerX.
                if (mappedPageRect.height() < viewHeight) {
                    mappedPageRect.bottom -= mappedPageRect.top;
                    mappedPageRect.top = 0;
                } else {
                    float padding = centerY(mappedPageRect.height());
                    mappedPageRect.bottom -= padding;
                    mappedPageRect.top -= padding;
                }

                if (mappedPageRect.width() < viewWidth) {
                    mappedPageRect.right -= mappedPageRect.left;
                    mappedPageRect.left = 0;
                } else {
                    float padding = centerX(mappedPageRect.width());
                    mappedPageRect.right -= padding;
                    mappedPageRect.left -= padding;
                }

                float x = mappedPageRect.left;
                float y = mappedPageRect.top;
                PDF.PdfSize viewSize = new PDF.PdfSize(viewWidth, viewHeight);

                int[] inset = pdfViewInfo.getInset();

                PDF pdf = pdfViewInfo.getPDF();
                if (pdf == null) {
                    return null;
                }
                // The bitmap is always the full view size and is filled with the viewer background
                // colour first, so any area the PDF does not cover shows that colour.
                mBitmap = Bitmap.createBitmap(viewSize.width, viewSize.height, Bitmap.Config.ARGB_8888);
                mBitmap.eraseColor(ObViewerMainView.backgroundColor);
                PDF.PdfSize size = pdfViewInfo.getPDF().getPdfFitSize1X();
                Log.d("sam.test.crop", "cropx " + pdfViewInfo.getCropboxX() + " cropY " + pdfViewInfo.getCropboxY());
                Log.d("sam.test.crop", "mediaX " + pdfViewInfo.getMediaBoxWidth() + " mediaY " + pdfViewInfo.getMediaBoxHeight());
                // The PDF is drawn at its fit size times the current zoom, shifted by the computed
                // origin and the scaled left and top insets.
                pdfViewInfo.getPDF().drawPdfToPage(mBitmap, pdfViewInfo.getInset(), (int) (size.width * mScale), (int) (size.height * mScale), (int) (-x + inset[0] * finalScale), (int) (-y + (inset[1] * finalScale)), viewSize.width - (int) ((float) inset[2]), viewSize.height - (int) ((float) inset[3]), getZoomMatrix(), pageRect);
            }else{
                float offsetXZoom = viewRect.left + offsetX*mScale;
                float offsetYZoom = viewRect.top + offsetY*mScale;
                PDF.PdfSize viewSize = new PDF.PdfSize(viewWidth, viewHeight);
                float finalScale = pdfViewInfo.getRootScale() * mScale;
                int[] inset = pdfViewInfo.getInset();
                PDF pdf = pdfViewInfo.getPDF();
                if (pdf== null) {
                    return null;
                }
                mBitmap = Bitmap.createBitmap(viewSize.width, viewSize.height, Bitmap.Config.ARGB_8888);
                mBitmap.eraseColor(ObViewerMainView.backgroundColor);
                PDF.PdfSize size = pdfViewInfo.getPDF().getPdfFitSize1X();
                Log.d("sam.test.crop", "cropx " + pdfViewInfo.getCropboxX() + " cropY " + pdfViewInfo.getCropboxY());
                Log.d("sam.test.crop", "mediaX " + pdfViewInfo.getMediaBoxWidth() + " mediaY " + pdfViewInfo.getMediaBoxHeight());
                pdfViewInfo.getPDF().drawPdfToPage(mBitmap,pdfViewInfo.getInset(),(int)(size.width*mScale),(int)(size.height*mScale), (int)(-offsetXZoom + inset[0]*finalScale), (int)(-offsetYZoom + (inset[1]*finalScale)), viewSize.width - (int)((float)inset[2]*finalScale), viewSize.height - (int)((float)inset[3]*finalScale), getZoomMatrix(), pageRect);
            }
        }catch (Exception s) {
        }
        // Any exception is swallowed. The caller gets null when the PDF was missing or the failure
        // came before createBitmap; otherwise it gets the bitmap as far as it was drawn.
        return mBitmap;
    }

    @Override
    public PDF.PdfSize getPdfView(PDFViewInfo pdfViewInfo) {
        PDF pdf = pdfViewInfo.getPDF();
        PDF.PdfSize fitSize = new PDF.PdfSize(pdf.getPDFWidth(), pdf.getPDFHeight());
        int[] inset = pdfViewInfo.getInset();
        // Insets are removed before fitting, so rootScale fits only the page content. If
        // isWiderRatio reports the content as not wider, a 600 × 800 content size in a 1200 × 1000
        // view gives rootScale 1000 / 800 = 1.25.
        fitSize.width -= inset[0] + inset[2];
        fitSize.height -= inset[1] + inset[3];
        boolean isWide = CacheFileUtils.isWiderRatio(fitSize.width, fitSize.height, viewWidth, viewHeight);
        if (isWide) {
            this.pdfViewInfo.setRootScale(viewWidth / (float) fitSize.width);
        } else {
            this.pdfViewInfo.setRootScale(viewHeight / (float) fitSize.height);
        }

        int[] d = CacheFileUtils.scaleDimensions(fitSize.width, fitSize.height, viewWidth, viewHeight, isWide);
        fitSize.width = d[0];
        fitSize.height = d[1];

        // The 1× fit size uses the full PDF size, insets included, times rootScale. renderPage
        // later multiplies it by the zoom.
        pdf.setPdfFitSize1X(new PDF.PdfSize((int) (pdf.getPDFWidth() * this.pdfViewInfo.getRootScale()), (int) (pdf.getPDFHeight() * this.pdfViewInfo.getRootScale())));

        offsetX = (viewWidth - d[0]) / 2f;
        offsetY = (viewHeight - d[1]) / 2f;
        // The page matrix starts as a plain translation to the centring offsets. Widget hit tests
        // pre-scale this matrix by rootScale.
        this.pdfViewInfo.getMatrix().setTranslate(offsetX, offsetY);

        pageRect = new RectF(offsetX + 0, offsetY + 0, offsetX + d[0], offsetY + d[1]);

        widgetListener.onPageLayoutChanged();

        if (initWidgetsTask != null) {
            // Any pending widget setup is removed before the new post, so layout changes in quick
            // succession lead to a single onRenderReset.
            renderHandler.removeCallbacks(initWidgetsTask);
        }
        renderHandler.post(initWidgetsTask);
        return fitSize;
    }

    /**
     * Kept in a field so that getPdfView can remove a setup that is already queued.
     */
    private Runnable initWidgetsTask = new Runnable() {
        @Override
        public void run() {
            onRenderReset();
        }
    };

    RequestListener<File, Bitmap> renderListener = new RequestListener<File, Bitmap>() {
        @Override
        public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
            // Returning false leaves failure handling to Glide's default behaviour.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache,
                boolean isFirstResource) {
            // Recomputes fitScale, the offsets and pageRect from the background bitmap. Returning
            // false lets Glide still put the bitmap into the target view.
            setPageBitmap(ObPDFView.this, resource);
            return false;
        }
    };

    @Override
    public void onRenderReset() {
        PDFViewInfo pdfViewInfo = this.pdfViewInfo;
        
        // Widgets are built only once a PDF is loaded, because their sizes and places depend on
        // its rootScale and offsets.
        if (pdfViewInfo.getPDF() == null) {
            return;
        }
        Logger.log("checkInteractive","init widget " + pdfViewInfo.getPageInfo().getSourcePageIndex());
        List<WidgetInfo> tempList = pdfViewInfo.getListWidget();
        
        for (WidgetInfo widgetInfo : tempList) {
            // Checked for each widget, so a page moved to Standby partway through stops here. In
            // that case blockViewListener.showBlingViews is not called.
            if (!pdfViewInfo.getDecodePDFRunner().isCallBack) {
                return;
            }
            widgetInfo.verifyWidget(pdfViewInfo.getPageInfo());
            WidgetType type = widgetInfo.getWidgetType();
            // Most widget types are built only when isReady is true. PopupVideoButton is handled
            // without that check.
            if (type == WidgetType.ImageScrollWidget && widgetInfo.isReady()) {
                ImageScrollWidget scroll = (ImageScrollWidget) widgetInfo;
                ObImageScrollView_V3 obImageScrollView = new ObImageScrollView_V3(
                        getContext(),
                        pdfViewInfo.getPageInfo(),
                        scroll,
                        renderHandler,
                        widgetListener,
                        pdfViewInfo.getRootScale(),
                        offsetX,
                        offsetY,
                        getColorFilter());
                videoContainer.addView(obImageScrollView);
                renderedPdfs.add(obImageScrollView);
            } else if (type == WidgetType.SlideshowButton && widgetInfo.isReady()) {
                SlideshowButton slideshowButton = (SlideshowButton) widgetInfo;
                // Popup style 2 is shown inline inside videoContainer. Other styles get a
                // SlideshowDialog stored by button, for opening later.
                if (slideshowButton.getPopupStyle() == 2) {
                    ObSlideShowView_V3 slideShowV3 = new ObSlideShowView_V3(
                            getContext(),
                            slideshowButton,
                            pdfViewInfo.getPageInfo(),
                            renderHandler,
                            matrix,
                            pdfViewInfo.getRootScale(),
                            offsetX,
                            offsetY,
                            getColorFilter());
                    slideShowV3.setOnWidgetInteractControl(widgetControlListener);
                    videoContainer.addView(slideShowV3);
                    renderedPdfs.add(slideShowV3);
                } else {
                    PageInfo page = pdfViewInfo.getPageInfo();
                    SlideshowDialog slideshowDialog = new SlideshowDialog(getContext(), slideshowButton, page);
                    slideshowDialogs.put(slideshowButton, slideshowDialog);
                }
                addBlingView(pdfViewInfo, widgetInfo, true);
            } else if (type == WidgetType.PopupVideoButton) {
                PopupVideoButton popupVideoButton = (PopupVideoButton) widgetInfo;
                if (popupVideoButton.isAutoPlay()) {
                    playPopupVideo(popupVideoButton.getVideoFileName(),pdfViewInfo.getPageInfo() );
                }
                addBlingView(pdfViewInfo, widgetInfo, true);
            } else if (type == WidgetType.EmbeddedVideo && widgetInfo.isReady()) {
                EmbeddedVideo video = (EmbeddedVideo) widgetInfo;
                // An isunUse video gets only a static non-bling icon and no player.
                if (video.isunUse()) {
                    addBlingView(pdfViewInfo, widgetInfo, false);
                } else {
                    File pageFolder = new File(pdfViewInfo.getPageInfo().getFilePath()).getParentFile();
                    File videoFile = CacheFileUtils.getIssueFile(pageFolder, video.getID(), pdfViewInfo.getPageInfo().getSourcePageIndex());

                    ObEmbeddedVideo_V3.VideoErrorListener errorCallback = new ObEmbeddedVideo_V3.VideoErrorListener() {
                        @Override
                        public void onVideoError() {

                        }
                    };

                    final ObEmbeddedVideo_V3 embeddedVideo_v3 = new ObEmbeddedVideo_V3(getContext(),
                            video,
                            pdfViewInfo.getRootScale(),
                            offsetX,
                            offsetY,
                            errorCallback,
                            videoFile,
                            videoContainer,
                            getColorFilter());
                    embeddedVideo_v3.setCurrentMatrix(matrix);
                    embeddedVideo_v3.setOnVideoViewReallyPlayedListener(new ObEmbeddedVideo_V3.PlaybackListener() {
                        @Override
                        public void onVideoPlayed(EmbeddedVideo video) {
                            // The list is created lazily because it may still be null when the
                            // first video plays.
                            if (playingVideos == null) {
                                playingVideos = new ArrayList<>();
                            }
                            // Hides every tracked player that shows the same video ID by clearing
                            // its child views and making it invisible.
                            for (ObEmbeddedVideo_V3 embedded : playingVideos) {
                                if (video.getID().equals(embedded.getVideo().getID())) {
                                    embedded.removeAllViews();
                                    embedded.setVisibility(INVISIBLE);
                                }
                            }
                            playingVideos.remove(video);
                            postInvalidate();
                        }

                        @Override
                        public void onPlaybackStarted() {
                            // Starting playback re-clamps the zoom and reports the matrix to
                            // blockViewListener, so the popup layer can follow it.
                            clampMatrix();
                            blockViewListener.onMatrixChanged(ObPDFView.this.matrix);
                            postInvalidate();
                        }
                    });
                    videoContainer.addView(embeddedVideo_v3);
                    renderedPdfs.add(embeddedVideo_v3);
                    embeddedVideoViews.add(embeddedVideo_v3);
                    // An auto-play video is made visible at once and tracked in playingVideos.
                    if (video.isAutoPlay()) {
                        if (playingVideos == null) {
                            playingVideos = new ArrayList<>();
                        }
                        embeddedVideo_v3.setVisibility(VISIBLE);
                        playingVideos.add(embeddedVideo_v3);
                    }
                }
            } else if (type == WidgetType.AudioPlayer && widgetInfo.isReady()) {
                AudioPlayer audio = (AudioPlayer) widgetInfo;
                if (audio.isAutoPlay()) {
                    playAudio(audio, pdfViewInfo.getPageInfo());
                }
                addBlingView(pdfViewInfo, widgetInfo, true);
            } else if (type == WidgetType.ImageView360 && widgetInfo.isReady()) {
                ImageView360 imageView360 = (ImageView360) widgetInfo;

                List<Bitmap> listFrame = new ArrayList<>();
                PageInfo pageData = pdfViewInfo.getPageInfo();
                File pageFolder = new File(pageData.getFilePath()).getParentFile();
                int sourceIndex = pageData.getSourcePageIndex();
                RectF frame = imageView360.getFrameRect();
                boolean isFail = false;
                // Frames are decoded one by one at the widget frame's size. The cancel flag is
                // checked before each decode.
                for (String name : imageView360.getListName()) {
                    if (!pdfViewInfo.getDecodePDFRunner().isCallBack) {
                        isFail = true;
                        break;
                    }
                    File frameFile = CacheFileUtils.getIssueFile(pageFolder, name, sourceIndex);
                    Bitmap bmb = decodeFileDefault(frameFile.getPath(), (int) frame.width(), (int) frame.height());
                    listFrame.add(bmb);
                }

                // On cancellation the frames decoded so far are recycled. The return leaves
                // onRenderReset entirely, skipping the remaining widgets and the bling hand-off.
                if (isFail) {
                    for (Bitmap b : listFrame) {
                        b.recycle();
                    }
                    listFrame.clear();
                    return;
                }

                ObImage360View image360View = new ObImage360View(getContext(), listFrame, imageView360, getRenderHandler());
                image360Views.put(widgetInfo, image360View);
                // The 360 view is registered before auto-play starts. overlayView and
                // onCustomTouch find it by widget in image360Views.
                startImage360AutoPlay(pageData, imageView360, image360View);
            } else {
                // Any other widget type, such as a link, only gets a bling icon.
                addBlingView(pdfViewInfo, widgetInfo, true);
            }
        }

        // Collected bling views are handed over in one call, after every widget has been
        // processed.
        blockViewListener.showBlingViews(blingViews);
    }

    @Override
    public boolean handlePageLink(PageInfo page) {
        try {
            // Matches by source page index rather than by object. A null page or null page info
            // raises NullPointerException, which is caught and reported as no match.
            if (pdfViewInfo == null || pdfViewInfo.getPageInfo().getSourcePageIndex() != page.getSourcePageIndex()) {
                return false;
            }
            return true;
        } catch (NullPointerException ne) {
            return false;
        }
    }

    public void onPageReset() {
    }

    public void changeState(Context context, ScrollPagerCallback.PanelState state) {
        PageInfo page = pdfViewInfo.getPageInfo();
        if (page != null) {
            Logger.log("changeState","onpage" + pdfViewInfo.getPageInfo().getSourcePageIndex() + " from " + viewState.name() + " to " + state.name());
        } else {
            Logger.log("changeState","onpage null from " + viewState.name() + " to " + state.name());
        }

        // The old state is checked before viewState is overwritten. Leaving Active posts widget
        // teardown to the main thread, so it runs after this method returns.
        if (viewState == ScrollPagerCallback.PanelState.Active) {
            widgetListener.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    clearWidgets();
                    videoContainer.removeAllViews();
                }
            });
        }

        // The page collector sees the page each time the panel becomes Active, whether or not a
        // page is set.
        if (state == ScrollPagerCallback.PanelState.Active) {
            if (pageCollector != null) {
                pageCollector.collect(pdfViewInfo.getPageInfo());
            }
        }

        // viewState must be set before the switch, because onStartRender renders only when
        // viewState is Active.
        viewState = state;
        page = pdfViewInfo.getPageInfo();
        if (page == null) {
            return;
        }
        switch (viewState) {
            case Active:
                onStartRender();
                break;
            case Standby: {

                DelayedCallback runner = pdfViewInfo.getDecodePDFRunner();
                if (runner != null) {
                    // Clearing isCallBack stops the loops in onRenderReset and addBlingView that
                    // are running or queued for this page. Removing the runner drops a decode that
                    // has not started yet.
                    runner.isCallBack = false;
                    AppRuntime.getInstance().getPdfHandler().removeCallbacks(runner);
                }
                pdfViewInfo.clearPDF();
                blockViewListener.removeBlings(blingViews);
                recycleBitmap();
                if (page.getFilePath() != null) {
                    File cacheFolder = new File(page.getFilePath());
                    File bmpFile = PdfIssueViewer.getBackgroundFile(cacheFolder);
                    if (bmpFile.exists()) {
                        // In Standby only the lightweight background image is kept, so the panel
                        // still shows the page.
                        loadImageDefault(bmpFile, pageImageView, renderListener);
                    }
                }
                break;
            }
            default: {
                // In any other state a pending close message is dropped and both the PDF and the
                // page image are released.
                if (renderHandler.hasMessages(22)) {
                    renderHandler.removeMessages(22);
                }
                pdfViewInfo.clearPDF();
                pageImageView.setImageBitmap(null);
                break;
            }
        }

    }

    @Override
    public void setLoading(boolean b, PDFViewInfo pdfViewInfo) {
    }

    @Override
    public void invalidate() {
        super.invalidate();
        pageImageView.invalidate();
        renderView.invalidate();
        overlayView.invalidate();

        // videoContainer is scaled and moved to match the zoom matrix, so widget views follow the
        // zoom without a matrix of their own. The position is the matrix translation corrected by
        // centerX and centerY of the scaled view size.
        float mScale = getMatrixScale(matrix);
        videoContainer.setScaleX(mScale);
        videoContainer.setScaleY(mScale);


        float tx = getMatrixTranslateX(matrix);
        float ty = getMatrixTranslateY(matrix);
        videoContainer.setX(tx - centerX(viewWidth * mScale));
        videoContainer.setY(ty - centerY(viewHeight * mScale));
    }

    private boolean needsRedraw = false;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
    }

    static ImageView getPageImageView(ObPDFView view) {
        return view.pageImageView;
    }

    static void setPageBitmap(ObPDFView view, Bitmap bitmap) {
        // Only lays out the page from the bitmap's size. Glide places the bitmap into the
        // ImageView itself, because renderListener returns false.
        view.layoutBitmap(bitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width is ignored, so the last real size is kept. Height is updated only together
        // with width.
        if (w > 0) {
            viewWidth = w;
            viewHeight = h;
        }
    }

    /**
     * Tracks the inline slideshow recorded in slideShowView. On a detach, the slideshow recorded
     * earlier is animated hidden and the detaching widget is recorded. An attach clears the record
     * only if it is that same widget.
     */
    public WidgetListener widgetControlListener = new WidgetListener() {
        @Override
        public void onWidgetAttached(ObBaseWidget widget) {
            if (slideShowView == widget) {
                slideShowView = null;
            }
        }

        @Override
        public void onWidgetDetached(ObBaseWidget widget) {
            if (slideShowView != null) {
                slideShowView.animateVisibility(false);
            }
            slideShowView = (ObSlideShowView_V3) widget;
        }
    };

    /**
     * May be null, in which case changeState collects nothing when the panel becomes Active.
     */
    private PageCollector pageCollector;

    public void setPageCollector(PageCollector pageCollector) {
        this.pageCollector = pageCollector;
    }
}
