/*
 * Renders one PDF page panel with a layer of interactive widgets on top, driven by changeState.
 * Going Active loads the page's background image, whose listener sets offsets, fitScale and
 * pageRect, and queues a PDF decode. getPdfView then sets the root scale and page layout and posts
 * checkWidgetsTask, which runs onRenderReset to add widget views to videoContainer and bling
 * markers. Standby cancels decoding, clears the PDF and falls back to the background image. Touch
 * handlers map events through the page matrix pre-scaled by rootScale, so widget frames in PDF
 * units can be hit-tested in screen pixels.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import widget.gallery.DelayedCallback;
import app.listeners.WidgetListener;
import logging.Logger;
import melnevex.lib.AppResources;
import melnevex.lib.AppRuntime;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.ImageCacheManager;
import melnevex.lib.PdfIssueViewer;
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
import melnevex.lib.ui.ScrollPagerCallback.PanelState;
import melnevex.lib.ui.custom.PDF;
import melnevex.lib.ui.interactive.ObBaseWidget;
import melnevex.lib.ui.interactive.ObEmbeddedVideo;
import melnevex.lib.ui.interactive.ObEmbeddedVideo_V3;
import melnevex.lib.ui.interactive.ObImage360View;
import melnevex.lib.ui.interactive.ObImageScrollView_V3;
import melnevex.lib.ui.interactive.ObSlideShowView_V3;
import melnevex.lib.ui.interactive.SlideshowDialog;
import melnevex.lib.ui.listener.PdfViewListener;
import melnevex.lib.ui.listener.TouchTrackListener;

public class ObPDFView_backup extends ObBaseRenderView implements PdfViewListener {

    /**
     * Optional; when set, it is given the page info each time the panel switches to Active.
     */
    private PageCollector pageCollector;
    private ImageView pageImageView;
    private RelativeLayout overlayLayout4;
    private View overlayView2;

    private int colorMode;
    private PageInfo currentPageInfo;
    boolean enabled = true;

    private boolean pendingFlag;
    private int scrollX = 0;
    private int scrollOffset = 0;
    private int rowStride = 0;
    private boolean eInkMode = false;

    /**
     * Stacks the layers in draw order: a centred placeholder icon, the page image, the painted
     * overlay, then videoContainer for widget views.
     */
    public ObPDFView_backup(Activity activity, TouchTrackListener trackListener) {
        super(activity, StorageUtil.cacheLevel, StorageUtil.maxRetries, trackListener, false);

        // Field initializers near the end of the class run before this body, so debugPaint,
        // bitmapPaint and pdfViewInfo2 already exist here.
        debugPaint.setColor(Color.GREEN);
        debugPaint.setStrokeWidth(2);
        debugPaint.setTextSize(24);

        this.activity = activity;

        videoContainer = new RelativeLayout(activity);
        // Concatenates the shared zoom matrix before drawing, so the image pans and zooms with the
        // page rather than staying fitted to the view.
        pageImageView = new ImageView(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.save();
                canvas.concat(matrix);
                super.onDraw(canvas);
                canvas.restore();
            }
        };
        ImageView placeHolderImageView = new ImageView(activity);
        // Sized to a quarter of viewWidth and viewHeight as they are at construction; for example
        // 1080 by 1920 gives a 270 by 480 icon.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth / 4, viewHeight / 4);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        placeHolderImageView.setLayoutParams(layoutParams);
        placeHolderImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        placeHolderImageView.setImageResource(AppResources.DrawableRes.placeholderIcon);
        pageImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Paints two layers: first pageBitmap through displayMatrix, then, once a PDF is loaded,
        // widget decorations in page space. For widgets the canvas is mapped by the zoom matrix,
        // shifted by offsetX and offsetY, and scaled by rootScale, so one PDF unit becomes
        // rootScale pixels before zoom.
        overlayView2 = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                canvas.save();
                canvas.concat(displayMatrix);
                // Drawing a recycled bitmap throws, so it is skipped; the paint is only used when
                // a color filter is set.
                if (pageBitmap != null && !pageBitmap.isRecycled()) {
                    if (ObPDFView_backup.this.getColorFilter() == null) {
                        canvas.drawBitmap(pageBitmap, 0, 0, null);
                    } else {
                        canvas.drawBitmap(pageBitmap, 0, 0, getPaint());
                    }
                }
                canvas.restore();
                canvas.save();
                if (pdfViewInfo2.getPDF() != null) {
                    canvas.concat(matrix);
                    canvas.translate(offsetX, offsetY);
                    float rootScale = pdfViewInfo2.getRootScale();
                    canvas.scale(rootScale, rootScale);
                    for (WidgetInfo widgetInfo : pdfViewInfo2.getListWidget()) {

                        canvas.save();
                        switch (widgetInfo.getWidgetType()) {
                            case UrlLink:
                            case PageLink:
                            case EmailLink:
                                // A virtualStyle of -1 keeps the button's own frame style, and any
                                // other value replaces it. The origin passed is cropbox X and
                                // media box height minus cropbox Y, the same crop-box origin
                                // addBlingWidget subtracts from frames.
                                int virtualStyle = widgetInfo.getVirtualStyle();
                                if (virtualStyle == -1) {
                                    Button buttonProterty = widgetInfo.getButtonProterty();
                                    drawButtonBorder(canvas, buttonProterty, buttonProterty.getFrameStyle(), pdfViewInfo2.getCropboxX(),pdfViewInfo2.getMediaBoxHeight() - pdfViewInfo2.getCropboxY());
                                } else {
                                    drawButtonBorder(canvas, widgetInfo.getButtonProterty(), virtualStyle, pdfViewInfo2.getCropboxX(),pdfViewInfo2.getMediaBoxHeight() - pdfViewInfo2.getCropboxY());
                                }
                                break;

                            case AudioPlayer:

                                if (widgetInfo.getButtonProterty().isIconVisible()) {

                                    drawPlayIcon(canvas, widgetInfo.getButtonProterty());
                                }
                                break;
                            case EmbeddedVideo:
                                // Embedded videos draw nothing here; their views are added to
                                // videoContainer.
                                widgetInfo.getButtonProterty().isIconVisible();
                                break;
                            case PopupVideoButton:
                                drawPlayIcon(canvas, widgetInfo.getButtonProterty());
                                break;
                            case ImageView360:
                                // The 360 view draws straight onto this canvas, and only once
                                // onRenderReset has created it for this widget.
                                ObImage360View image360View = image360Views.get(widgetInfo);
                                if (image360View != null) {
                                    image360View.draw(canvas);
                                }
                                break;
                            case SlideshowButton:
                                if (widgetInfo.getButtonProterty().isIconVisible()) {
                                    drawIconOf(canvas, widgetInfo.getButtonProterty(), AppResources.DrawableRes.slideshowIcon);
                                }
                                break;
                        }
                        // Saving and restoring around each widget keeps one widget's canvas
                        // changes from reaching the next.
                        canvas.restore();
                    }
                }
                canvas.restore();
            }

        };

        overlayView2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Matrix-following image view with FIT_CENTER scaling; the current color filter is applied
        // below so the image matches later applyColorFilter calls.
        pageImageView = new ImageView(getContext()) {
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

        if (getColorFilter() != null) {
            pageImageView.setColorFilter(getColorFilter());
        }

        overlayLayout4 = new RelativeLayout(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
            }
        };
        // A ViewGroup skips its own onDraw by default; this turns drawing back on.
        overlayLayout4.setWillNotDraw(false);
        overlayLayout4.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Later children draw on top, so the widget views in videoContainer sit above the painted
        // overlay.
        addView(placeHolderImageView);
        addView(pageImageView);
        addView(overlayView2);
        addView(videoContainer);

        this.activity = activity;

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        // With this key mode, key presses the activity does not handle start a local search.
        activity.setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
    }

    /**
     * Creates a bling marker image over a widget's frame and appends it to blingViews, which
     * onRenderReset shows at the end. Slideshow buttons with popup style 2 get none, since
     * onRenderReset gives them an inline view. autoClose picks the active or inactive icon and is
     * passed to the BlingView.
     */
    private void addBlingWidget(PDFViewInfo pdfViewInfo, WidgetInfo widgetInfo, boolean autoClose) {
        if (widgetInfo.getWidgetType() == WidgetType.SlideshowButton) {
            SlideshowButton widget = (SlideshowButton) widgetInfo;
            if (widget.getPopupStyle() == 2) {
                return;
            }

        }

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int imageResource = autoClose ? AppResources.DrawableRes.activeIcon : AppResources.DrawableRes.inactiveIcon;
        imageView.setImageResource(imageResource);

        RectF rect = widgetInfo.getButtonProterty().getFrame();
        float rootScale = pdfViewInfo2.getRootScale();
        int width = (int) (rect.width() * rootScale);
        int height = (int) (rect.height() * rootScale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // Frame coordinates are made relative to the crop box, scaled to pixels and shifted by the
        // page margins; for example left 120, cropbox X 20, rootScale 2 and offsetX 40 give x =
        // 100 * 2 + 40 = 240.
        int x = (int) ((rect.left - pdfViewInfo2.getCropboxX()) * rootScale + offsetX);
        int y = (int) ((rect.top - (pdfViewInfo2.getMediaBoxHeight() - pdfViewInfo2.getCropboxY())) * rootScale + offsetY);

        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        imageView.setLayoutParams(layoutParams);

        // Case render is stop, no need to update widget.
        if (!pdfViewInfo.getDecodePDFRunner().isCallBack) {
            return;
        }

        BlingView blingView = new BlingView(imageView, autoClose);
        blingViews.add(blingView);
    }

    @Override
    public boolean handleTapAt(float x, float y) {
        // The view's matrix with rootScale applied first maps PDF units straight to screen pixels;
        // each touch handler builds the same matrix.
        Matrix androidMatrix = new Matrix(pdfViewInfo2.getMatrix());
        float scale = pdfViewInfo2.getRootScale();
        androidMatrix.preScale(scale, scale);
        return super.selectWidgetAt(pdfViewInfo2, androidMatrix, x, y);
    }

    /**
     * Tracks one widget across a gesture. DOWN stores in activeWidget the first widget, in list
     * order, whose hit rect holds the touch. UP inside that widget's rect promotes it to
     * pendingWidget together with pendingPage. Other events while a widget is active are consumed
     * and passed on to a 360 view. Returns true whenever the event was taken for a widget.
     */
    @Override
    public boolean onCustomTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (WidgetInfo widgetInfo : pdfViewInfo2.getListWidget()) {
                // Only widgets for which clearPendingWidget returns false are hit-tested.
                if (!clearPendingWidget(widgetInfo)) {
                    Matrix androidMatrix = new Matrix(pdfViewInfo2.getMatrix());
                    float scale = pdfViewInfo2.getRootScale();
                    androidMatrix.preScale(scale, scale);
                    WidgetType type = widgetInfo.getWidgetType();
                    RectF rect;
                    // Embedded videos choose their hit area: the video frame when isunUse is set,
                    // the whole pageRect while the video is playing, otherwise the button frame.
                    if (type == WidgetType.EmbeddedVideo) {
                        ObEmbeddedVideo embeddedVideo = embeddedVideos.get(widgetInfo);
                        EmbeddedVideo embeddedVideoInfo = (EmbeddedVideo) widgetInfo;
                        if (embeddedVideoInfo.isunUse()) {
                            rect = embeddedVideoInfo.getVideoFrame();
                        } else if (embeddedVideo != null && embeddedVideo.isPlaying()) {
                            rect = pageRect;
                        } else {
                            rect = widgetInfo.getButtonProterty().getFrame();
                        }
                    } else {
                        rect = widgetInfo.getButtonProterty().getFrame();
                    }

                    // The crop box and media box height let isEventInRect convert the frame's page
                    // coordinates the same way as addBlingWidget.
                    if (isEventInRect(event, androidMatrix, rect, pdfViewInfo2.getRootScale(), pdfViewInfo2.getCropboxX(), pdfViewInfo2.getCropboxY(), pdfViewInfo2.getMediaBoxHeight())) {
                        activeWidget = widgetInfo;
                        if (type == WidgetType.ImageView360) {
                            View view360 = image360Views.get(widgetInfo);
                            if (view360 != null) {
                                view360.onTouchEvent(event);
                            }

                        }
                        return true;
                    }
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP && activeWidget != null) {
            Matrix androidMatrix = new Matrix(pdfViewInfo2.getMatrix());
            float scale = pdfViewInfo2.getRootScale();
            androidMatrix.preScale(scale, scale);
            WidgetType type = activeWidget.getWidgetType();
            // After DOWN, an embedded video is always tested against pageRect, whichever rect it
            // was hit with.
            RectF rect = type == WidgetType.EmbeddedVideo ? pageRect : activeWidget.getButtonProterty().getFrame();
            if (isEventInRect(event, androidMatrix, rect, scale, pdfViewInfo2.getCropboxX(), pdfViewInfo2.getCropboxY(), pdfViewInfo2.getMediaBoxHeight())) {
                pendingWidget = activeWidget;
                pendingPage = pdfViewInfo2.getPageInfo();
                if (type == WidgetType.ImageView360) {
                    View view360 = image360Views.get(activeWidget);
                    if (view360 != null) {
                        view360.onTouchEvent(event);
                    }

                }
                activeWidget = null;
                return true;
            } else {
                // Releasing outside the rect drops the widget and returns false, so the release is
                // left to other handling.
                activeWidget = null;
                return false;
            }
        } else if (activeWidget != null) {
            Matrix androidMatrix = new Matrix(pdfViewInfo2.getMatrix());
            float scale = pdfViewInfo2.getRootScale();
            androidMatrix.preScale(scale, scale);
            WidgetType type = activeWidget.getWidgetType();
            RectF rect = type == WidgetType.EmbeddedVideo ? pageRect : activeWidget.getButtonProterty().getFrame();
            if (isEventInRect(event, androidMatrix, rect, scale, pdfViewInfo2.getCropboxX(), pdfViewInfo2.getCropboxY(), pdfViewInfo2.getMediaBoxHeight())) {
                if (type == WidgetType.ImageView360) {
                    View view360 = image360Views.get(activeWidget);
                    if (view360 != null) {
                        view360.onTouchEvent(event);
                    }

                }
            }

            // Consumed even when the pointer has left the rect, so the gesture stays with the
            // widget until UP.
            return true;
        }
        return false;
    }

    @Override
    public boolean handlePageTap(PageInfo pageInfo) {
        PDFViewInfo viewInfo = pdfViewInfo2;
        // Compares by reference, so only this exact PageInfo object counts as the current page.
        return viewInfo != null && viewInfo.getPageInfo() == pageInfo;
    }

    @Override
    public boolean onDrag(float prevX, float prevY, float currentX, float currentY) {
        Matrix androidMatrix = new Matrix(pdfViewInfo2.getMatrix());
        float rootScale = pdfViewInfo2.getRootScale();
        androidMatrix.preScale(rootScale, rootScale);
        // When base drag handling does not take the drag, activeWidget is cleared so a later UP
        // cannot trigger the widget.
        if (super.handleWidgetDrag(pdfViewInfo2, androidMatrix, prevX, prevY, currentX, currentY)) {
            return true;
        }
        activeWidget = null;
        return false;
    }

    @Override
    public boolean isTouchInWidget(float px, float py) {
        Matrix androidMatrix = new Matrix(pdfViewInfo2.getMatrix());
        float rootScale = pdfViewInfo2.getRootScale();
        androidMatrix.preScale(rootScale, rootScale);
        return super.handleWidgetHit(pdfViewInfo2, androidMatrix, px, py);
    }

    @Override
    protected void applyColorFilter(ColorMatrixColorFilter cmFilter) {
        // A null filter removes any filter, restoring the unfiltered page image.
        if (cmFilter == null) {
            pageImageView.clearColorFilter();
        } else {
            pageImageView.setColorFilter(cmFilter);
        }
    }

    /**
     * Acts only for an Active panel whose file has an existing background image: that image is
     * shown on renderHandler, any queued decode for this view is removed, and a new decode task is
     * put at the front of the PDF handler's queue. Without a background file nothing is started.
     */
    @Override
    public void onStartRender() {
        PageInfo pageInfo = pdfViewInfo2.getPageInfo();

        if (viewState == PanelState.Active && pageInfo.getFilePath() != null) {
            File file = new File(pageInfo.getFilePath());
            final File backgroundFile = PdfIssueViewer.getBackgroundFile(file);
            if (backgroundFile.exists()) {
                renderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // imageLoadingListener lays out offsets and pageRect from the loaded image
                        // size once the image arrives.
                        ImageLoader.getInstance().displayImage("enfile://" + backgroundFile.getPath(), pageImageView, ImageCacheManager.getInstance().getExactOptions(), imageLoadingListener);

                    }
                });

                // Removing the earlier task first keeps two decodes of the same page from being
                // queued.
                DelayedCallback oldPdfTask = pdfViewInfo2.getDecodePDFRunner();
                if (oldPdfTask != null) {
                    AppRuntime.getInstance().getPdfHandler().removeCallbacks(oldPdfTask);
                }

                DelayedCallback pdfTask = pdfViewInfo2.setupPDF(getContext(), file, 1);
                AppRuntime.getInstance().getPdfHandler().postAtFrontOfQueue(pdfTask);
            }
        }
    }

    /**
     * Renders the visible part of the page into a new ARGB_8888 bitmap. When the zoomed area
     * covers the margin-trimmed test rect, the bitmap has the full cacheLevel by maxRetries size;
     * otherwise it takes the zoomed pageRect size. Returns null when no PDF is loaded; on an
     * exception it shows a toast and returns whatever bitmap was created, possibly null.
     */
    @Override
    public Bitmap renderPage(RenderTask renderTask) {

        // Current zoom factor of the shared matrix; the page fit itself is carried separately by
        // rootScale.
        float scale = getMatrixScale(matrix);
        RectF rect = new RectF(0, 0, StorageUtil.cacheLevel, StorageUtil.maxRetries);
        matrix.mapRect(rect);
        Bitmap screenBitmap = null;
        try {
            // The zoomed area must contain the rect from minus the scaled margins to the full size
            // minus twice the scaled margins, that is, the page must fill the area at this zoom.
            if (rect.contains(0 - offsetX * scale, 0 - offsetY * scale, StorageUtil.cacheLevel - offsetX * scale * 2, StorageUtil.maxRetries - offsetY * scale * 2)) {
                // Left and top of the zoomed area moved in by the scaled margins; negated below,
                // they become the drawing offset into the bitmap.
                float x = rect.left + offsetX * scale;
                float y = rect.top + offsetY * scale;
                int width = StorageUtil.cacheLevel;
                int height = StorageUtil.maxRetries;
                PDF.PdfSize finalScreenBitmapSize = new PDF.PdfSize(width, height);
                float rootScale = pdfViewInfo2.getRootScale();
                // Combined PDF-unit-to-pixel factor for the insets; for example rootScale 0.5 and
                // scale 2 give zoom 1, so a 10-unit inset shifts 10 pixels.
                float zoom = rootScale * scale;
                int[] inset = pdfViewInfo2.getInset();
                if (pdfViewInfo2.getPDF() == null) {
                    return null;
                }

                screenBitmap = Bitmap.createBitmap(finalScreenBitmapSize.width, finalScreenBitmapSize.height, Bitmap.Config.ARGB_8888);
                PDF.PdfSize size = pdfViewInfo2.getPDF().getPdfFitSize1X();
                // The page is drawn at fit size times zoom, offset by the left and top insets in
                // pixels, into a region shrunk by the right and bottom insets.
                pdfViewInfo2.getPDF().drawPdfToPage(screenBitmap, pdfViewInfo2.getInset(), (int) (size.width * scale), (int) (size.height * scale), (int) (-x + inset[0] * zoom), (int) (-y + inset[1] * zoom),  // offset from drawPdfToPage theory (from matrix calculation)
                        finalScreenBitmapSize.width - (int) (inset[2] * zoom), finalScreenBitmapSize.height - (int) (inset[3] * zoom),
                        getZoomMatrix(), pageRect);

            } else {
                // Fallback when the page does not fill the area: the bitmap is sized to the zoomed
                // pageRect.
                RectF orgRect = new RectF(pageRect);
                matrix.mapRect(orgRect);

                // A shorter page is moved to the top; for example top 300 and bottom 1100 become 0
                // and 800, keeping its height of 800.
                if (orgRect.height() < StorageUtil.maxRetries) { //orgRect height less than screen height
                    orgRect.bottom = orgRect.bottom - orgRect.top;
                    orgRect.top = 0;
                } else {
                    // A page taller than the area is shifted up by centerY of its height instead.
                    float offsetYLocal = centerY(orgRect.height());
                    orgRect.bottom -= offsetYLocal;
                    orgRect.top -= offsetYLocal;
                }

                // Same rule across the width, using cacheLevel and centerX.
                if (orgRect.width() < StorageUtil.cacheLevel) { //orgRect width less than screen width
                    orgRect.right = orgRect.right - orgRect.left;
                    orgRect.left = 0;
                } else {
                    float offsetXLocal = centerX(orgRect.width());
                    orgRect.right -= offsetXLocal;
                    orgRect.left -= offsetXLocal;
                }

                // Unlike the branch above, the offsets here are multiplied by scale once more.
                float x = orgRect.left * scale;
                float y = orgRect.top * scale;
                int width = (int) orgRect.width();
                int height = (int) orgRect.height();
                PDF.PdfSize finalScreenBitmapSize = new PDF.PdfSize(width, height);
                float rootScale = pdfViewInfo2.getRootScale();
                float zoom = rootScale * scale;
                int[] inset = pdfViewInfo2.getInset();
                if (pdfViewInfo2.getPDF() == null) {
                    return null;
                }

                screenBitmap = Bitmap.createBitmap(finalScreenBitmapSize.width, finalScreenBitmapSize.height, Bitmap.Config.ARGB_8888);
                PDF.PdfSize size = pdfViewInfo2.getPDF().getPdfFitSize1X();
                pdfViewInfo2.getPDF().drawPdfToPage(screenBitmap, pdfViewInfo2.getInset(), (int) (size.width * scale), (int) (size.height * scale), (int) (-x + inset[0] * zoom), (int) (-y + inset[1] * zoom),  // offset from drawPdfToPage theory (from matrix calculation)
                        finalScreenBitmapSize.width - (int) (inset[2] * zoom), finalScreenBitmapSize.height - (int) (inset[3] * zoom),
                        getZoomMatrix(), pageRect);
            }
            return screenBitmap;
        } catch (Exception e) {
            // The toast shows on the calling thread, and the method still returns screenBitmap
            // below.
            Toast.makeText(getContext(), "render error ", Toast.LENGTH_LONG).show();
        }
        return screenBitmap;
    }

    /**
     * Fits the inset-trimmed PDF page into the cacheLevel by maxRetries area. rootScale comes from
     * the side isWiderRatio picks; for example a width of 600 and cacheLevel 1080 give 1.8. The
     * fit size 1X is the untrimmed PDF size times rootScale. The offsets centre the drawn size: a
     * 1080 by 1440 draw size with maxRetries 1920 gives offsetX 0 and offsetY 240.
     */
    @Override
    public PDF.PdfSize getPdfView(PDFViewInfo pdfViewInfo) {
        PDF pdf = pdfViewInfo.getPDF();
        PDF.PdfSize pdfSize = new PDF.PdfSize(pdf.getPDFWidth(), pdf.getPDFHeight());
        int[] inset = pdfViewInfo.getInset();
        pdfSize.width = pdfSize.width - inset[0] - inset[2];
        pdfSize.height = pdfSize.height - inset[1] - inset[3];

        boolean widthLonger = CacheFileUtils.isWiderRatio(pdfSize.width, pdfSize.height, StorageUtil.cacheLevel, StorageUtil.maxRetries);

        if (widthLonger) {
            pdfViewInfo2.setRootScale((float) StorageUtil.cacheLevel / pdfSize.width);
        } else {
            pdfViewInfo2.setRootScale((float) StorageUtil.maxRetries / pdfSize.height);
        }

        int[] drawSize = CacheFileUtils.scaleDimensions(pdfSize.width, pdfSize.height, StorageUtil.cacheLevel, StorageUtil.maxRetries, widthLonger);
        pdfSize.width = drawSize[0];
        pdfSize.height = drawSize[1];
        pdf.setPdfFitSize1X(new PDF.PdfSize((int) (pdf.getPDFWidth() * pdfViewInfo2.getRootScale()), (int) (pdf.getPDFHeight() * pdfViewInfo2.getRootScale())));

        offsetX = (StorageUtil.cacheLevel - drawSize[0]) / 2.f;
        offsetY = (StorageUtil.maxRetries - drawSize[1]) / 2.f;
        // setTranslate replaces the whole matrix, so any earlier zoom on pdfViewInfo2 is reset to
        // a plain centring shift.
        pdfViewInfo2.getMatrix().setTranslate(offsetX, offsetY);
        // pageRect is the drawn page in view pixels; touch handling and renderPage both rely on
        // it.
        pageRect = new RectF(0 + offsetX, 0 + offsetY, drawSize[0] + offsetX, drawSize[1] + offsetY);
        widgetListener.onPageLayoutChanged();
        // Drop a still queued widget check before posting a new one.
        if (checkWidgetsTask != null) {
            renderHandler.removeCallbacks(checkWidgetsTask);
        }
        renderHandler.post(checkWidgetsTask);
        return pdfSize;
    }

    /**
     * @param pageInfo pageInfo from PDF link
     * @return true if it's current pageInfo inside pdfViewInfo2
     */
    @Override
    public boolean handlePageLink(PageInfo pageInfo) {
        try {
            // Matches by source page index, so a different PageInfo object for the same page
            // counts; a missing page info on either side ends as false through the caught
            // exception.
            return pdfViewInfo2 != null && pdfViewInfo2.getPageInfo().getSourcePageIndex() == pageInfo.getSourcePageIndex();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Moves the panel between states. Leaving Active removes widget views on the main thread.
     * Entering Active reports the page to pageCollector, and then the new state's work runs:
     * render start, Standby teardown, or a full clear.
     */
    public void changeState(final Context context, PanelState state) {
        if (pdfViewInfo2.getPageInfo() != null) {
            Logger.log("changeState", "onpage" + pdfViewInfo2.getPageInfo().getSourcePageIndex() + " from " + viewState.name() + " to " + state.name());
        } else {
            Logger.log("changeState", "onpage null" + " from " + viewState.name() + " to " + state.name());
        }
        // Tests the old state, before viewState is replaced below.
        if (viewState == PanelState.Active) {
            widgetListener.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    clearWidgets();
                    videoContainer.removeAllViews();
                }
            });
        }

        if (state == PanelState.Active && pageCollector != null) {
            pageCollector.collect(pdfViewInfo2.getPageInfo());
        }

        // Must be set before the switch, because onStartRender only acts when viewState is already
        // Active.
        viewState = state;

        PageInfo pageInfo = pdfViewInfo2.getPageInfo();
        if (pageInfo != null) {
            switch (viewState) {
                case Active:
                    onStartRender();
                    break;
                case Standby:

                    DelayedCallback oldPdfTask = pdfViewInfo2.getDecodePDFRunner();
                    if (oldPdfTask != null) {
                        // Clearing isCallBack also stops a decode that is already running, since
                        // addBlingWidget and onRenderReset check this flag and return.
                        oldPdfTask.isCallBack = false;
                        AppRuntime.getInstance().getPdfHandler().removeCallbacks(oldPdfTask);
                    }
                    pdfViewInfo2.clearPDF();

                    blockViewListener.removeBlings(blingViews);

                    // After the rendered bitmap is dropped, the background image is shown again so
                    // the panel is not blank.
                    recycleBitmap();
                    if (pageInfo.getFilePath() != null) {
                        File file = PdfIssueViewer.getBackgroundFile(new File(pageInfo.getFilePath()));
                        if (file.exists()) {
                            ImageLoader.getInstance().displayImage("enfile://" + file.getPath(), pageImageView, ImageCacheManager.getInstance().getExactOptions(), imageLoadingListener);
                        }
                    }
                    break;
                default:
                    // Other states drop pending message 22, the message onPdfClosed sends, then
                    // clear the PDF and blank the image.
                    if (renderHandler.hasMessages(22)) {
                        renderHandler.removeMessages(22);
                    }
                    pdfViewInfo2.clearPDF();
                    pageImageView.setImageBitmap(null);
                    break;
            }
        }
    }

    /**
     * Only completion is handled; a failed or cancelled load leaves the previous offsets and
     * pageRect in place.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Offsets centre the raw image size; for example a 1080 by 1440 image in a 1080 by
            // 1920 area gives offsetX 0 and offsetY 240.
            offsetX = (StorageUtil.cacheLevel - loadedImage.getWidth()) / 2.f;
            offsetY = (StorageUtil.maxRetries - loadedImage.getHeight()) / 2.f;
            boolean widthLonger = CacheFileUtils.isWiderRatio(loadedImage.getWidth(), loadedImage.getHeight(), StorageUtil.cacheLevel, StorageUtil.maxRetries);

            if (widthLonger) {
                // fitScale comes from the side isWiderRatio picks, like rootScale in getPdfView
                // but measured on the image.
                fitScale = (float) StorageUtil.cacheLevel / loadedImage.getWidth();
            } else {
                fitScale = (float) StorageUtil.maxRetries / loadedImage.getHeight();
            }

            int[] drawSize = CacheFileUtils.scaleDimensions(loadedImage.getWidth(), loadedImage.getHeight(), StorageUtil.cacheLevel, StorageUtil.maxRetries, widthLonger);
            pageRect = new RectF(0 + offsetX, 0 + offsetY, drawSize[0] + offsetX, drawSize[1] + offsetY);
            // clampMatrix runs after pageRect is replaced, so the zoom matrix is clamped against
            // the new page bounds.
            clampMatrix();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    @Override
    @Deprecated
    public void onStopRender() {

    }

    /**
     * Redraws both image layers, then moves videoContainer instead of redrawing it, so widget
     * views follow the zoom matrix.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        pageImageView.invalidate();
        overlayView2.invalidate();
        float matrixScale = getMatrixScale(matrix);
        // videoContainer is scaled and moved rather than redrawn, so its child widget views track
        // pan/zoom.
        videoContainer.setScaleX(matrixScale);
        videoContainer.setScaleY(matrixScale);
        float translatorX = getMatrixTranslateX(matrix);
        float translatorY = getMatrixTranslateY(matrix);
        // Placement is the matrix translation minus centerX and centerY of the scaled view size.
        videoContainer.setX(translatorX - centerX(viewWidth * matrixScale));
        videoContainer.setY(translatorY - centerY(viewHeight * matrixScale));
        Logger.log("mInteract", " x = " + translatorX + "x from view " + videoContainer.getX());

        // Embedded video V3 views also get the matrix directly.
        for (ObEmbeddedVideo_V3 videoV3 : embeddedVideoViews) {
            videoV3.setCurrentMatrix(matrix);
        }

    }

    private void drawOverlay(Canvas canvas) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);


    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
        // Stores the mode and redraws all layers through invalidate.
        invalidate();
    }

    public void setSideMargins(int pageSideMargins) {
        // Overwrites offsetX directly, without the scroll bookkeeping setTopMargin does.
        this.offsetX = pageSideMargins;
    }

    public void setTopMargin(int topMargin) {
        // dy is the change in top margin; for example topMargin 100 with offsetY 60 gives dy 40,
        // and scrollOffset grows by rowStride times 40.
        int dy = (int) (topMargin - offsetY);
        scrollOffset += rowStride * dy;
        offsetY = topMargin;
    }

    @Override
    protected void trackZoom(AnalyticsTracker.ZoomState zoomState) {
    }

    /**
     * Builds widget views for the loaded page; it runs from checkWidgetsTask after getPdfView.
     * Ready image scrolls, embedded videos and 360 views get their own views and skip the active
     * bling. Slideshows get an inline view for popup style 2, otherwise a dialog. Auto-play audio
     * and popup videos start playing. Widgets that do not continue get an active bling, and
     * embedded videos with isunUse get an inactive one.
     */
    @Override
    public void onRenderReset() {
        PDFViewInfo pdfViewInfo = pdfViewInfo2;
        if (pdfViewInfo.getPDF() == null) {
            return;
        }

        Logger.log("checkInteractive", "init widget " + pdfViewInfo.getPageInfo().getSourcePageIndex());

        for (WidgetInfo info : pdfViewInfo.getListWidget()) {
            // Checked before each widget, so a Standby switch mid-loop stops the build and the
            // blings queued so far are not shown.
            if (!pdfViewInfo.getDecodePDFRunner().isCallBack) {
                return;
            }
            // Verification against the page comes first, since the isReady checks below depend on
            // the widget's state.
            info.verifyWidget(pdfViewInfo.getPageInfo());
            WidgetType widgetType = info.getWidgetType();
            if (widgetType == WidgetType.ImageScrollWidget) {
                if (info.isReady()) {
                    ImageScrollWidget imageScrollWidget = (ImageScrollWidget) info;
                    ObImageScrollView_V3 myImageScrollView = new ObImageScrollView_V3(getContext(), pdfViewInfo.getPageInfo(), imageScrollWidget, renderHandler, widgetListener, pdfViewInfo2.getRootScale(), offsetX, offsetY, getColorFilter());
                    videoContainer.addView(myImageScrollView);
                    renderedPdfs.add(myImageScrollView);
                    continue;
                }

            } else if (widgetType == WidgetType.SlideshowButton) {
                if (info.isReady()) {
                    SlideshowButton slideShowButton = (SlideshowButton) info;
                    // Popup style 2 shows the slideshow inline in videoContainer; other styles get
                    // a dialog stored in slideshowDialogs.
                    if (slideShowButton.getPopupStyle() == 2) {
                        ObSlideShowView_V3 obSlideShowView = new ObSlideShowView_V3(getContext(), slideShowButton, pdfViewInfo.getPageInfo(), renderHandler, matrix, pdfViewInfo2.getRootScale(), offsetX, offsetY, getColorFilter());
                        obSlideShowView.setOnWidgetInteractControl(widgetInteractListener);
                        videoContainer.addView(obSlideShowView);
                        renderedPdfs.add(obSlideShowView);
                    } else {
                        PageInfo pageInfo = pdfViewInfo.getPageInfo();
                        SlideshowDialog slideshowDialog = new SlideshowDialog(getContext(), slideShowButton, pageInfo);
                        slideshowDialogs.put(slideShowButton, slideshowDialog);
                    }
                }

            } else if (widgetType == WidgetType.PopupVideoButton) {
                PopupVideoButton popupVideoButton = (PopupVideoButton) info;

                if (popupVideoButton.isAutoPlay()) {
                    playPopupVideo(popupVideoButton.getVideoFileName(), pdfViewInfo.getPageInfo());
                }
            } else if (widgetType == WidgetType.EmbeddedVideo) {
                if (info.isReady()) {

                    EmbeddedVideo embeddedVideo = (EmbeddedVideo) info;

                    if (embeddedVideo.isunUse()) {
                        addBlingWidget(pdfViewInfo, info, false);
                        continue;
                    }

                    // Same lookup as the backup loader: the page PDF's folder, the video ID and
                    // the source page index.
                    File embeddedVideoFile = CacheFileUtils.getIssueFile(new File(pdfViewInfo2.getPageInfo().getFilePath()).getParentFile(), embeddedVideo.getID(), pdfViewInfo.getPageInfo().getSourcePageIndex());
                    ObEmbeddedVideo_V3 myVideo = new ObEmbeddedVideo_V3(getContext(), embeddedVideo, pdfViewInfo.getRootScale(), offsetX, offsetY, new ObEmbeddedVideo_V3.VideoErrorListener() {
                        @Override
                        public void onVideoError() {

                        }
                    }, embeddedVideoFile, videoContainer, getColorFilter());
                    videoContainer.addView(myVideo);
                    renderedPdfs.add(myVideo);
                    // Kept in embeddedVideoViews as well so invalidate can pass each of these
                    // views the zoom matrix.
                    embeddedVideoViews.add(myVideo);
                    continue;

                }
            } else if (widgetType == WidgetType.AudioPlayer) {
                if (info.isReady()) {
                    AudioPlayer audioPlayer = (AudioPlayer) info;
                    if (audioPlayer.isAutoPlay()) {
                        playAudio(audioPlayer, pdfViewInfo.getPageInfo());
                    }
                }
            } else if (widgetType == WidgetType.ImageView360) {
                if (info.isReady()) {
                    ImageView360 imageView360 = (ImageView360) info;
                    List<Bitmap> bitmaps = new ArrayList<>();
                    PageInfo pageInfo = pdfViewInfo.getPageInfo();
                    File parentFolder = new File(pageInfo.getFilePath()).getParentFile();
                    int sourcePage = pageInfo.getSourcePageIndex();
                    RectF widgetFrame = imageView360.getFrameRect();
                    boolean canceled = false;
                    // Each image is decoded at the widget frame's size in PDF units, checking for
                    // cancellation between files.
                    for (String fileName : imageView360.getListName()) {
                        if (!pdfViewInfo.getDecodePDFRunner().isCallBack) {
                            canceled = true;
                            break;
                        }
                        File file = CacheFileUtils.getIssueFile(parentFolder, fileName, sourcePage);
                        bitmaps.add(decodeFileDefault(file.getPath(), (int) widgetFrame.width(), (int) widgetFrame.height()));
                    }

                    // On cancel, the bitmaps decoded so far are recycled and the whole method
                    // returns, so no view is created and later widgets are skipped.
                    if (canceled) {
                        for (Bitmap bitmap : bitmaps) {
                            bitmap.recycle();
                        }
                        bitmaps.clear();
                        return;
                    }

                    ObImage360View image360View = new ObImage360View(getContext(), bitmaps, imageView360, getRenderHandler());

                    image360Views.put(info, image360View);
                    // The view exists before auto-rotate starts, and it is stored first so the
                    // overlay can draw it.
                    if (imageView360.isAutoPlay()) {
                        image360View.startAutoRotate();
                    }
                    continue;
                }
            }
            // Widgets that did not continue above get a bling marker
            addBlingWidget(pdfViewInfo, info, true);
        }

        // Shown only after every widget is processed, so all blings reach blockViewListener
        // together.
        blockViewListener.showBlingViews(blingViews);
    }

    /**
     * One reused Runnable, so getPdfView can remove a queued instance before posting again.
     */
    private Runnable checkWidgetsTask = new Runnable() {
        @Override
        public void run() {
            onRenderReset();
        }
    };

    public boolean isActive() {
        return viewState == PanelState.Active;
    }

    public void onVisible() {

    }

    @Override
    public void onPdfClosed() {
        // changeState removes this message when it moves to a state other than Active or Standby.
        renderHandler.sendEmptyMessage(22);
    }

    public void setEink(boolean eink) {
        eInkMode = eink;
    }

    @Override
    public void setLoading(boolean b, PDFViewInfo pdfViewInfo) {

    }

    public void setPDFViewInfo(PageInfo pageInfo, PageFullInfo fullPageInfo) {
        // Updates page data only; no rendering starts until changeState makes the panel Active.
        pdfViewInfo2.setPageInfo(pageInfo, fullPageInfo);
    }

    public PDFViewInfo getPdfViewInfo() {
        return pdfViewInfo2;
    }

    @Override
    public void onPdfOpened(final PDFViewInfo pdfViewInfo) {
        // Clamps the zoom matrix against the current pageRect as soon as a PDF opens.
        clampMatrix();
    }

    @Override
    public void onPdfPageChanged(PDFViewInfo pdfViewInfo) {
    }

    public void setPageCollector(PageCollector pageCollector) {
        this.pageCollector = pageCollector;
    }

    private boolean hasPendingRender2 = false;
    /**
     * Per-panel state shared by all methods here: page info, PDF, root scale, page matrix and
     * widget list.
     */
    private PDFViewInfo pdfViewInfo2 = new PDFViewInfo(this);
    private Matrix matrix2 = new Matrix();
    private Paint bitmapPaint = new Paint();
    /**
     * Default of 0.5 until the background image loads; then it is set from the limiting side.
     */
    private float fitScale = 0.5f;
    private Paint debugPaint = new Paint();
    /**
     * Tracks one inline slideshow view: a detached widget hides the previous one and becomes
     * slideShowView, while attaching that same widget clears it.
     */
    public WidgetListener widgetInteractListener = new WidgetListener() {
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
    int lastPageIndexA = -1;
    int lastPageIndexB = -1;
}
