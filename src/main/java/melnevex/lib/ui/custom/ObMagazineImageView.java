/*
 * Draws a cover bitmap scaled to fit inside padded bounds and framed by shadowed rectangles, with
 * a ribbon bitmap on its left edge and an optional bookmark, price overlay, sample bar and remove
 * or restore icon laid over it. setImageBitmap stores the source and runs updateLayout, which
 * picks compact mode, scales the source, places it, and caches imageRect and the ribbon bitmap.
 * onDraw only reads those cached fields. Before any source is set, a placeholder is drawn centred
 * instead. onSizeChanged replays setImageBitmap the first time the view gets a nonzero width,
 * because the layout math depends on the view size.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import melnevex.lib.AppResources;

public class ObMagazineImageView extends ImageView {
    /**
     * Static, so these are shared by every instance of this view and loaded from resources only on
     * first use.
     */
    private static Drawable removeIcon, restoreIcon, leftRibbon, bookmarkIcon;
    Paint shadowPaint = new Paint();
    /**
     * updateLayout sets compact when the view is under 200 pixels wide, which halves the ribbon
     * and bookmark sizes. sizeApplied makes onSizeChanged replay the layout only once.
     */
    private boolean compact, sizeApplied, showBookmark = false;
    /**
     * Read only by updateLayout, so setCenter takes effect at the next setImageBitmap.
     */
    private boolean centered = false;
    /**
     * sourceBitmap is the caller's image. scaledBitmap and ribbonBitmap are created here and
     * recycled before being replaced.
     */
    private Bitmap sourceBitmap, scaledBitmap, ribbonBitmap;
    private Bitmap placeholderBitmap;
    /**
     * Top-left position of scaledBitmap in view coordinates.
     */
    private float offsetX, offsetY;
    /**
     * imageRect is the area the scaled image covers; the frame, ribbon, bookmark and icons are all
     * positioned from it.
     */
    private RectF ribbonRect, imageRect;
    private Canvas ribbonCanvas;
    private Drawable priceTag;
    private float rectLeft, rectRight, rectTop, rectBottom;
    private TextView priceView;
    /**
     * Total inset that updateLayout applies to every side of the view.
     */
    private int padding;
    private boolean showRemoveIcon = false;
    private boolean showRestoreIcon = false;
    private boolean showSampleBar = false;
    private int blurRadius;

    public ObMagazineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadPlaceholder();
    }

    public ObMagazineImageView(Context context) {
        super(context);
        loadPlaceholder();
    }

    public ObMagazineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadPlaceholder();
    }

    /**
     * Call before setImageBitmap, or the image stays bottom-aligned until the next layout.
     */
    public void setCenter() {
        centered = true;
    }

    /**
     * The view is rendered into a bitmap on each draw and laid over the top-right corner of the
     * image, so it must already be measured with a nonzero size.
     */
    public void setPrice(TextView price) {
        priceView = price;
    }

    /**
     * Read in onDraw. No redraw is requested here, so the change shows on the next invalidate.
     */
    public void setShowBookmark(boolean showBookmark) {
        this.showBookmark = showBookmark;
    }

    public void setShowSampleBar(boolean showSampleBar) {
        this.showSampleBar = showSampleBar;
    }

    /**
     * Returns {width, height} of the largest box with the source aspect ratio that fits the
     * bounds, comparing ratios by cross-multiplying to stay in integers. Example: a 400x600 image
     * in 200x200 bounds gives 80000 against 120000, so it fits to height and yields 133x200, with
     * the width truncated by integer division. Source dimensions must be nonzero because they are
     * divisors.
     */
    private int[] computeFitSize(int width, int height, int boundedWidth, int boundedHeight) {
        int[] newSize = new int[2];

        if ((boundedHeight * width) > (boundedWidth * height)) {
            // fit to bounded width
            newSize[0] = boundedWidth;
            newSize[1] = newSize[0] * height / width;
        } else {
            // fit to bounded height
            newSize[1] = boundedHeight;
            newSize[0] = newSize[1] * width / height;
        }

        return newSize;
    }

    private void buildRibbon() {
        // The ribbon takes the full height and left edge of the image area; only its width comes
        // from the drawable.
        ribbonRect = new RectF(imageRect);

        if (leftRibbon == null) {
            leftRibbon = getResources().getDrawable(AppResources.DrawableRes.magazineRibbon);
        }

        // Compact views use half the drawable's intrinsic width, so a 40-pixel ribbon shrinks to
        // 20.
        if (compact) {
            ribbonRect.right = ribbonRect.left + leftRibbon.getIntrinsicWidth() / 2;
        } else {
            ribbonRect.right = ribbonRect.left + leftRibbon.getIntrinsicWidth();
        }

        leftRibbon.setBounds(0, 0, (int) ribbonRect.width(), (int) ribbonRect.height());
        // The previous ribbon bitmap is recycled before a new one is allocated, so repeated
        // layouts do not keep old pixel buffers.
        if (ribbonBitmap != null && !ribbonBitmap.isRecycled()) {
            ribbonBitmap.recycle();
        }
        // Rendering the stretched drawable once here lets onDraw blit it without redrawing the
        // drawable on each frame.
        ribbonBitmap = Bitmap.createBitmap((int) ribbonRect.width(), (int) ribbonRect.height(), Bitmap.Config.ARGB_8888);
        ribbonCanvas = new Canvas(ribbonBitmap);
        leftRibbon.draw(ribbonCanvas);
    }

    /**
     * Must run only with a non-null, unrecycled sourceBitmap, as setImageBitmap ensures. It
     * replaces scaledBitmap, the offsets, the rect bounds and the ribbon in one pass.
     */
    private void updateLayout() {
        // reset
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }

        // determine mode
        if (getWidth() < 200) {
            compact = true;
        } else {
            compact = false;
        }

        // update bitmap
        final int width = sourceBitmap.getWidth();
        final int height = sourceBitmap.getHeight();

        // Example: side paddings of 4 and 4 in a 300-pixel-wide view give 4 + 10 + 4 = 18 plus
        // blurRadius. That single sum is then used as the inset on all four sides.
        int padding;
        if (compact) {
            padding = getPaddingRight() + 5 + getPaddingLeft();
        } else {
            padding = getPaddingRight() + 10 + getPaddingLeft();
        }
        this.padding = padding + blurRadius;

        // apply
        final Rect boundBitmap = new Rect(this.padding, this.padding, getWidth() - this.padding, getHeight() - this.padding);
        final int[] newSize = computeFitSize(width, height, boundBitmap.width(), boundBitmap.height());
        // Both scales come from the fitted size, so they differ only by the integer rounding in
        // computeFitSize.
        final float scaleX = (float) newSize[0] / (float) width;
        final float scaleY = (float) newSize[1] / (float) height;
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, m, true);

        // Centres the image horizontally within the inset box.
        offsetX = this.padding + (boundBitmap.width() - scaledBitmap.getWidth()) / 2.0F;
        // Example: with an inset of 18, a box 264 high and a 200-high image, a centred image
        // starts at 18 + 32 = 50. The default places it at 18 + 64 = 82, so its bottom meets the
        // box bottom.
        if (centered) {
            offsetY = this.padding + (boundBitmap.height() - scaledBitmap.getHeight()) / 2.0F;
        } else {
            offsetY = this.padding + (boundBitmap.height() - scaledBitmap.getHeight());
        }

        rectLeft = offsetX + 00;
        // Mirrors offsetX, which holds because the image is horizontally centred.
        rectRight = getWidth() - offsetX - 0;
        rectTop = offsetY + 0;
        // When bottom-aligned, the image bottom sits at the inset box bottom, which is the view
        // height minus the inset.
        if (centered) {
            rectBottom = getHeight() - offsetY;
        } else {
            rectBottom = getHeight() - this.padding;
        }

        imageRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);

        // rebuild the ribbon
        buildRibbon();
    }

    /**
     * Always draws the ribbon; showBookmark only controls the extra bookmark icon. Requires
     * buildRibbon to have run so that ribbonBitmap and ribbonRect exist.
     */
    private void drawBookmark(Canvas canvas, RectF srcRect) {
        // draw ribbon
        canvas.drawBitmap(ribbonBitmap, ribbonRect.left, ribbonRect.top, null);

        // new bookmark rect
        RectF bookmarkRect = new RectF(srcRect);

        if (showBookmark) {
            // draw bookmark
            if (bookmarkIcon == null) {
                bookmarkIcon = getResources().getDrawable(AppResources.DrawableRes.bookmarkRibbon);
            }

            int bookmarkWidth, bookmarkHeight;
            if (compact) {
                bookmarkWidth = bookmarkIcon.getIntrinsicWidth() / 2;
                bookmarkHeight = bookmarkIcon.getIntrinsicHeight() / 2;
            } else {
                bookmarkWidth = bookmarkIcon.getIntrinsicWidth();
                bookmarkHeight = bookmarkIcon.getIntrinsicHeight();
            }

            // The bookmark is anchored at the bottom-right corner of the image, at half its
            // intrinsic size in compact mode.
            bookmarkRect.left = srcRect.right - bookmarkWidth;
            bookmarkRect.top = srcRect.bottom - bookmarkHeight;
            bookmarkRect.right = srcRect.right;
            bookmarkRect.bottom = bookmarkRect.bottom;

            bookmarkIcon.setBounds(0, 0, (int) bookmarkRect.width(), (int) bookmarkRect.height());
            // A fresh bitmap is built for the icon on every draw.
            Bitmap bitmap = Bitmap.createBitmap((int) bookmarkRect.width(), (int) bookmarkRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            bookmarkIcon.draw(canvas1);

            canvas.drawBitmap(bitmap, bookmarkRect.left, bookmarkRect.top, null);
        }
    }

    /**
     * Remove wins over restore if both flags are set, though the setters keep them exclusive. Each
     * icon is drawn at its intrinsic size, flush with the top-right corner of the image area.
     */
    private void drawEditIcon(Canvas canvas, RectF imageRect) {
        if (showRemoveIcon) {
            if (removeIcon == null) {
                removeIcon = getResources().getDrawable(AppResources.DrawableRes.editRemove);
                // Bounds are set only once, at load, since the intrinsic size does not change and
                // the drawable is shared.
                removeIcon.setBounds(0, 0, removeIcon.getIntrinsicWidth(), removeIcon.getIntrinsicHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(removeIcon.getIntrinsicWidth(), removeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            removeIcon.draw(canvas1);
            canvas.drawBitmap(bitmap, imageRect.right - removeIcon.getIntrinsicWidth(), imageRect.top, null);
        } else if (showRestoreIcon) {
            if (restoreIcon == null) {
                restoreIcon = getResources().getDrawable(AppResources.DrawableRes.editRestore);
                restoreIcon.setBounds(0, 0, restoreIcon.getIntrinsicWidth(), restoreIcon.getIntrinsicHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(restoreIcon.getIntrinsicWidth(), restoreIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            restoreIcon.draw(canvas1);
            canvas.drawBitmap(bitmap, imageRect.right - restoreIcon.getIntrinsicWidth(), imageRect.top, null);
        }
    }

    /**
     * Draws the price tag with its right edge at posX and its top at posY, then rotates the
     * caller's canvas by -45 degrees about a point inside the tag. That rotation remains on the
     * canvas after return, and priceTag must be non-null.
     */
    private void drawPriceTag(Canvas canvas, float posX, float posY) {
        // draw price tag
        int priceTagWidth = priceTag.getIntrinsicWidth();
        int priceTagHeight = priceTag.getIntrinsicHeight();
        priceTag.setBounds(0, 0, priceTagWidth, priceTagHeight);

        Bitmap bitmap = Bitmap.createBitmap(priceTagWidth, priceTagHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        priceTag.draw(canvas1);

        canvas.drawBitmap(bitmap, posX - priceTagWidth, posY, null);

        // text paint
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(14.0F);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.BLACK);

        // rotate around the label position
        Rect rect = new Rect();
        float textx = (int) (posX - priceTagWidth) + 10 + rect.exactCenterX();
        float texty = (int) posY + priceTagHeight / 2 + priceTagHeight / 4 - 5 + rect.exactCenterY();
        canvas.rotate(-45, textx, texty);
    }

    /**
     * Loads the drawable on every call, unlike the cached icons. It is placed at the top-right
     * corner, pushed 2 pixels right and up past the image edge.
     */
    private void drawSampleBar(Canvas canvas, RectF imageRect) {
        Drawable sampleBar = getResources().getDrawable(AppResources.DrawableRes.sampleBar);
        sampleBar.setBounds(0, 0, sampleBar.getIntrinsicWidth(), sampleBar.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(sampleBar.getIntrinsicWidth(), sampleBar.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        sampleBar.draw(canvas1);
        canvas.drawBitmap(bitmap, imageRect.right - sampleBar.getIntrinsicWidth() + 2, imageRect.top - 2, null);
    }

    /**
     * extractAlpha with an OUTER blur yields only the blurred halo around the bitmap's opaque
     * shape. The halo is drawn shifted up and left by blurRadius at alpha 150 of 255, about 59
     * percent opacity.
     */
    private void drawShadow(Canvas canvas, Bitmap bitmap, float posX, float posY) {
        int verticalOffset = blurRadius;      // dropshadow offset in pixels
        int horizontalOffset = blurRadius;    // dropshadow offset in pixels
        int shadowAlpha = 150;                // dropshadow opacity
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER);

        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurMaskFilter);
        int[] offsetXY = new int[2];

        Bitmap dstBmp = bitmap.extractAlpha(shadowPaint, offsetXY);

        Paint shadowPaintAlpha = new Paint();
        shadowPaintAlpha.setAlpha(shadowAlpha);
        canvas.drawBitmap(dstBmp, posX - horizontalOffset, posY - verticalOffset, shadowPaintAlpha);
    }

    /**
     * Decodes the placeholder cover once per instance; inPurgeable lets the system reclaim its
     * pixels on platform versions that honour the flag.
     */
    private void loadPlaceholder() {
        if (placeholderBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            placeholderBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.placeholderCover, options);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Grey fill with a black shadow of radius 10, offset 5 pixels down, used behind the image
        // and for the price overlay.
        shadowPaint.setShadowLayer(10, 0.0f, 5, 0xff000000);
        shadowPaint.setColor(Color.GRAY);

        Paint paint = new Paint();
        // The outer frame uses the default black colour with a half-transparent grey shadow.
        paint.setShadowLayer(10, 0.0f, 5, 0x88555555);
        paint.setStrokeWidth(4);

        // Drawn even when no source is set, as long as a layout has run.
        if (imageRect != null)
            canvas
                    .drawRect(imageRect.left - 2, imageRect.top - 2, imageRect.right + 2, imageRect.bottom + 2, paint);

        try {
            if (sourceBitmap != null) {
                if (!sourceBitmap.isRecycled()) {

                    // This rectangle sits 2 pixels outside the image area, so the image drawn next
                    // leaves a thin frame visible.
                    canvas
                            .drawRect(imageRect.left - 2, imageRect.top - 2, imageRect.right + 2, imageRect.bottom + 2, shadowPaint);

                    canvas.drawBitmap(scaledBitmap, offsetX, offsetY, null);

                    canvas.save();

                    if (priceView != null) {
                        // Bitmap.createBitmap rejects zero sizes, so an unmeasured price view
                        // throws here and the catch below abandons the rest of this frame.
                        Bitmap bitPrice = Bitmap.createBitmap(priceView.getWidth(), priceView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvasPrice = new Canvas(bitPrice);
                        priceView.draw(canvasPrice);

                        canvas.drawBitmap(bitPrice, rectRight - priceView.getWidth(), rectTop, shadowPaint);
                    }

                    canvas.restore();

                    // bookmark ribbon
                    drawBookmark(canvas, imageRect);

                    if (showSampleBar) {
                        canvas.save();
                        canvas.restore();

                        // sample bar
                        drawSampleBar(canvas, imageRect);
                    }

                    canvas.save();
                    canvas.restore();
                    //page view edit icon
                    drawEditIcon(canvas, imageRect);
                }
            } else {
                // call parent drawing routine
                super.onDraw(canvas);

                // draw the placeholder
                canvas.drawBitmap(placeholderBitmap, (getWidth() - placeholderBitmap.getWidth()) / 2, (getHeight() - placeholderBitmap.getHeight()) / 2, null);
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
    }

    /**
     * The layout depends on getWidth and getHeight, which are 0 until the view is first sized, so
     * the first nonzero width replays setImageBitmap. Later size changes do not recompute the
     * layout.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (!sizeApplied) {
            if (width > 0) {
                setImageBitmap(sourceBitmap);
                sizeApplied = true;
            }
        }
    }

    public void setDisableEditIcon() {
        showRemoveIcon = false;
        showRestoreIcon = false;
    }

    /**
     * Does not pass the bitmap to ImageView, so super.onDraw keeps drawing whatever drawable was
     * set another way; this view draws the source itself in onDraw.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;

        // recalculate layout params
        if (sourceBitmap != null) {
            // Layout errors are swallowed, which can leave the cached layout fields partly
            // updated.
            try {
                if (!sourceBitmap.isRecycled())
                    updateLayout();
            } catch (Exception e) {
            }
        }

        // draw again
        postInvalidate();
    }

    /**
     * The two edit icons are mutually exclusive: setting one clears the other, and the change
     * appears on the next redraw.
     */
    public void setShowRemoveIcon() {
        this.showRemoveIcon = true;
        showRestoreIcon = false;
    }

    public void setShowRestoreIcon() {
        this.showRestoreIcon = true;
        showRemoveIcon = false;
    }
}
