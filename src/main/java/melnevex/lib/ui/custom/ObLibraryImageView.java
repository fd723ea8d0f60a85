/*
 * Draws a cover bitmap scaled to fit a padded area, over a slightly larger backing rectangle, with
 * corner badges on top. setImageBitmap stores the source and calls layoutImage, with any error
 * caught. layoutImage uses fitSize to get an aspect-preserving size, makes the scaled copy, places
 * it, builds frameRect, and has updateOverlay render the thumbnail badge. onDraw paints the
 * rectangle, the scaled image, and either the complete badge or the thumbnail badge, plus the
 * sample badge when flagged. With no source it falls back to ImageView drawing. A bitmap set
 * before the first size change is laid out again from onSizeChanged.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import melnevex.lib.AppResources;

public class ObLibraryImageView extends ImageView {

    /**
     * Same margin on all four sides: the left and right padding plus 5 px for small views, or 10
     * px otherwise.
     */
    protected int paddingInset;
    private float imageLeft;
    private float imageTop;
    private float frameRight;
    private float frameTop;
    private float frameLeft;
    private boolean complete = false;
    private boolean centered = false;
    private boolean sample = false;
    private boolean group = false;
    /**
     * Makes onSizeChanged re-apply the source bitmap only on the first non-zero width.
     */
    private boolean sizeApplied;
    private Bitmap sourceBitmap;
    private RectF overlayRect;
    private Paint paint = new Paint();
    private Canvas overlayCanvas;
    /**
     * Views narrower than 200 px use half-size badges and the smaller inset.
     */
    private boolean smallSize;
    private Bitmap overlayBitmap;
    /**
     * Both drawables are loaded lazily and shared by every instance.
     */
    private static Drawable completeOverlay;
    private static Drawable thumbnailOverlay;
    protected RectF frameRect = new RectF();
    protected Bitmap scaledBitmap;
    private float frameBottom;


    public ObLibraryImageView(Context context) {
        super(context);
        setCenter();
    }

    public ObLibraryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCenter();
    }

    /**
     * Finds the largest size with the input's aspect ratio inside the box, comparing by
     * cross-multiplication. For 400×600 into 300×300, 400·300 is not greater than 600·300, so it
     * fits by height and gives 200×300.
     */
    private int[] fitSize(int inWidth, int inHeight, int maxWidth, int maxHeight) {
        int[] dimens = new int[2];

        if (inWidth * maxHeight > inHeight * maxWidth) {
            // fit by width
            dimens[0] = maxWidth;
            dimens[1] = (inHeight * dimens[0]) / inWidth;
        } else {
            // fit by height
            dimens[1] = maxHeight;
            dimens[0] = (inWidth * dimens[1]) / inHeight;
        }

        return dimens;
    }

    /**
     * The badge starts at the frame's left edge and spans the full frame height. Its width is the
     * drawable's intrinsic width, halved for small views. The previous badge bitmap is recycled
     * before a new one is rendered.
     */
    private void updateOverlay() {
        overlayRect = new RectF(frameRect);
        if (thumbnailOverlay == null)
            thumbnailOverlay = getResources().getDrawable(AppResources.DrawableRes.overlay_thumbnail);

        if (smallSize)
            overlayRect.right = overlayRect.left + (thumbnailOverlay.getIntrinsicWidth() / 2);
        else
            overlayRect.right = overlayRect.left + thumbnailOverlay.getIntrinsicWidth();

        thumbnailOverlay.setBounds(0, 0, (int) overlayRect.width(), (int) overlayRect.height());
        if (overlayBitmap != null && !overlayBitmap.isRecycled())
            overlayBitmap.recycle();

        overlayBitmap = Bitmap.createBitmap((int) overlayRect.width(), (int) overlayRect.height(),
                Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
        thumbnailOverlay.draw(overlayCanvas);
    }

    private void layoutImage() {
        if (scaledBitmap != null && !scaledBitmap.isRecycled())
            scaledBitmap.recycle();

        smallSize = (getWidth() < 200);

        int origWidth = sourceBitmap.getWidth();
        int origHeight = sourceBitmap.getHeight();
        if (this.smallSize)
            this.paddingInset = getPaddingLeft() + 5 + getPaddingRight();
        else
            this.paddingInset = getPaddingRight() + 10 + getPaddingLeft();

        Rect paddedRect = new Rect(this.paddingInset, this.paddingInset, getWidth() - this.paddingInset, getHeight()
                - this.paddingInset);
        int[] targetDimens = fitSize(origWidth, origHeight, paddedRect.width(), paddedRect.height());
        // The two scales differ only by the integer rounding in fitSize.
        float scaleX = (float) targetDimens[0] / (float) origWidth;
        float scaleY = (float) targetDimens[1] / (float) origHeight;
        Matrix imageScale = new Matrix();
        imageScale.postScale(scaleX, scaleY);
        scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, origWidth, origHeight, imageScale, true);
        // Centred horizontally within the padded area.
        this.imageLeft = (paddedRect.width() - this.scaledBitmap.getWidth()) / 2.0F + this.paddingInset;

        // Centred vertically, or bottom-aligned otherwise: with padded height 300 and image height
        // 200, the top is 50 + inset when centred and 100 + inset when bottom-aligned.
        if (centered) {
            this.imageTop = (paddedRect.height() - this.scaledBitmap.getHeight()) / 2.0F + this.paddingInset;
        } else {
            this.imageTop = paddedRect.height() - this.scaledBitmap.getHeight() + this.paddingInset;
        }

        // The image is centred horizontally, so width − imageLeft equals imageLeft plus the scaled
        // width, and the frame hugs the image. The bottom works out the same way in both vertical
        // modes.
        this.frameRight = getWidth() - this.imageLeft;
        this.frameTop = (this.imageTop + 0);
        this.frameLeft = (this.imageLeft + 0);

        if (centered)
            this.frameBottom = getHeight() - this.imageTop;
        else
            this.frameBottom = getHeight() - this.paddingInset;

        frameRect = new RectF(this.frameLeft, this.frameTop, this.frameRight, this.frameBottom);

        updateOverlay();
    }

    /**
     * A complete book gets the complete badge anchored at the bottom-right, rendered into a new
     * bitmap on every draw. Otherwise the cached thumbnail badge from updateOverlay is drawn at
     * the frame's left edge.
     */
    private void drawOverlayBadge(Canvas canvas, RectF frame) {
        if (complete) {
            final RectF completeRect = new RectF(frame);
            if (completeOverlay == null)
                completeOverlay = getResources().getDrawable(AppResources.DrawableRes.overlay_complete);

            int bitmapWidth;
            int bitmapHeight;
            if (smallSize) {
                bitmapWidth = (completeOverlay.getIntrinsicWidth() / 2);
                bitmapHeight = (completeOverlay.getIntrinsicHeight() / 2);
            } else {
                bitmapWidth = completeOverlay.getIntrinsicWidth();
                bitmapHeight = completeOverlay.getIntrinsicHeight();
            }

            completeRect.left = (frame.right - bitmapWidth);
            completeRect.top = (frame.bottom - bitmapHeight);
            completeRect.right = frame.right;

            completeOverlay.setBounds(0, 0, (int) completeRect.width(), (int) completeRect.height());

            Bitmap bitmap = Bitmap.createBitmap((int) completeRect.width(), (int) completeRect.height(),
                    Bitmap.Config.ARGB_8888);
            Canvas completeCanvas = new Canvas(bitmap);
            completeOverlay.draw(completeCanvas);
            canvas.drawBitmap(bitmap, completeRect.left, completeRect.top, null);
        } else {
            canvas.drawBitmap(overlayBitmap, this.overlayRect.left, this.overlayRect.top, null);
        }
    }

    private void drawSampleBadge(Canvas canvas, RectF frame) {
        // Loaded and rendered on every draw. It is placed at the top-right corner, shifted 2 px
        // right and 2 px up over the border.
        Drawable sampleOverlay = getResources().getDrawable(AppResources.DrawableRes.overlay_sample);
        sampleOverlay.setBounds(0, 0, sampleOverlay.getIntrinsicWidth(), sampleOverlay.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(sampleOverlay.getIntrinsicWidth(), sampleOverlay.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas sampleCanvas = new Canvas(bitmap);
        sampleOverlay.draw(sampleCanvas);
        canvas.drawBitmap(bitmap, frame.right - sampleOverlay.getIntrinsicWidth() + 2, frame.top - 2, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Backing rectangle 2 px larger than the frame on each side, drawn with default Paint
        // settings.
        if (frameRect != null)
            canvas.drawRect(this.frameRect.left - 2.0F, this.frameRect.top - 2.0F,
                    this.frameRect.right + 2.0F, this.frameRect.bottom + 2.0F, this.paint);

        try {
            if (sourceBitmap != null) {
                if (!sourceBitmap.isRecycled()) {
                    canvas.drawRect(this.frameRect.left - 2.0F, this.frameRect.top
                            - 2.0F, this.frameRect.right + 2.0F, this.frameRect.bottom + 2.0F, this.paint);
                    canvas.drawBitmap(this.scaledBitmap, this.imageLeft, this.imageTop, null);
                    // Brackets the badge drawing so any canvas state change inside it is undone.
                    canvas.save();
                    drawOverlayBadge(canvas, this.frameRect);
                    if (this.sample)
                        drawSampleBadge(canvas, this.frameRect);
                    canvas.restore();
                }
            } else {
                super.onDraw(canvas);
            }
        } catch (OutOfMemoryError | Exception ignored) {
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A bitmap given earlier was laid out against zero size; this lays it out again once a
        // real size exists.
        if (!sizeApplied && w > 0) {
            setImageBitmap(sourceBitmap);
            this.sizeApplied = true;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Clears ImageView's own drawable, so only this class's drawing shows the bitmap.
        super.setImageBitmap(null);

        sourceBitmap = bitmap;
        if (bitmap != null) {
            try {
                if (!bitmap.isRecycled())
                    layoutImage();
            } catch (Exception ex) {
            }
        }
        postInvalidate();
    }

    public void setCenter() {
        centered = true;
    }

    public void setGroup(boolean isSet) {
        this.group = isSet;
    }

    public void setIsComplete(boolean isComplete) {
        // Takes effect on the next draw; the badge choice is made in drawOverlayBadge.
        this.complete = isComplete;
    }

    public void setIsSample(boolean isSample) {
        this.sample = isSample;
    }

    public ObLibraryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCenter();
    }

}
