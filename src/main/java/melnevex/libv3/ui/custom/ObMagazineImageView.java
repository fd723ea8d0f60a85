/*
 * Draws a cover bitmap scaled to fit inside the view's padding plus a fixed margin, either
 * bottom-aligned or centered. It then paints a snapshot of an attached price TextView, and
 * optionally a sample bar and an edit icon, over the image's top-right corner. setImageBitmap
 * stores the source and runs layoutImage, which computes the scaled copy, its position and
 * imageRect; buildOverlay then bakes a bookmark strip into overlayBitmap. Because that layout
 * depends on getWidth(), onSizeChanged replays setImageBitmap once the view first gets a positive
 * width. onDraw only reads what layout produced, so flag setters take effect on the next layout or
 * redraw.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import melnevex.lib.AppResources;

public class ObMagazineImageView extends ImageView {

    /**
     * These drawables are loaded once per process and shared by every instance, so each use sets
     * bounds right before drawing.
     */
    private static Drawable bookmarkBase;
    private static Drawable bookmarkBadge;
    private static Drawable removeIcon;
    private static Drawable restoreIcon;
    private Bitmap sourceBitmap;
    private Bitmap overlayBitmap;
    private Drawable ribbonIcon;
    private Canvas overlayCanvas;
    private TextView priceView;
    /**
     * True when the view is narrower than 200 px; it halves the bookmark and badge sizes and
     * selects the smaller margin.
     */
    private boolean smallLayout;
    private boolean showBookmark = false;
    private boolean centered = false;
    private boolean showRemove = false;
    private boolean showRestore = false;
    private boolean showSampleBar = false;
    private boolean group = false;
    /**
     * Margin applied to all four sides of the image: left plus right padding, plus 5 or 10, plus
     * shadowRadius, computed in layoutImage.
     */
    protected int contentInset;
    protected Bitmap scaledBitmap;
    /**
     * After layout, holds the bounds of the scaled image in view coordinates and serves as the
     * anchor for every overlay.
     */
    protected RectF imageRect = new RectF();
    private float imageLeft;
    private float imageTop;
    private float overlayLeft;
    private float overlayTop;
    private float overlayRight;
    private float overlayBottom;
    private RectF overlayRect;
    /**
     * Set once the first positive-width size change has replayed setImageBitmap; later size
     * changes do not redo the layout through that path.
     */
    private boolean bitmapApplied;
    private int shadowRadius;

    public ObMagazineImageView(Context context) {
        super(context);
    }

    public ObMagazineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObMagazineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * One-way switch: centering applies from the next layoutImage and cannot be turned off.
     */
    public void setCenter() {
        centered = true;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    /**
     * Returns the largest size with the current aspect ratio that fits the target, pinning the
     * side that is relatively wider. Example: 300x400 into 200x200 compares 60000 with 80000, so
     * height becomes 200 and width 200*300/400 = 150. Integer division truncates, and both current
     * sizes must be positive.
     */
    private int[] fitSize(int currentWidth, int currentHeight, int targetWidth, int targetHeight) {
        int[] size = new int[2];
        if (currentWidth * targetHeight > currentHeight * targetWidth) {
            size[0] = targetWidth;
            size[1] = size[0] * currentHeight / currentWidth;
        } else {
            size[1] = targetHeight;
            size[0] = size[1] * currentWidth / currentHeight;
        }
        return size;
    }

    /**
     * The view is only referenced here; onDraw renders it into a bitmap each frame at its current
     * size and places it at the image's top-right corner.
     */
    public void setPrice(TextView view) {
        priceView = view;
    }

    /**
     * Builds overlayRect with imageRect's left, top and height but the bookmark base's intrinsic
     * width (halved in small layout). It renders the base, stretched to that rect, into a fresh
     * overlayBitmap, recycling the previous one first.
     */
    private void buildOverlay() {
        overlayRect = new RectF(imageRect);
        if (bookmarkBase == null) {
            bookmarkBase = getResources().getDrawable(AppResources.DrawableRes.bookmark_base);
        }

        if (smallLayout) {
            overlayRect.right = overlayRect.left + bookmarkBase.getIntrinsicWidth() / 2;
        } else {
            overlayRect.right = overlayRect.left + bookmarkBase.getIntrinsicWidth();
        }

        bookmarkBase.setBounds(0, 0, (int) overlayRect.width(), (int) overlayRect.height());

        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
        }

        overlayBitmap = Bitmap.createBitmap((int) overlayRect.width(), (int) overlayRect.height(), Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
        bookmarkBase.draw(overlayCanvas);
    }

    /**
     * Requires sourceBitmap to be non-null and not recycled; setImageBitmap checks both before
     * calling.
     */
    private void layoutImage() {

        // The previous scaled copy is released before a new one replaces it.
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }

        if (getWidth() < 200) {
            smallLayout = true;
        } else {
            smallLayout = false;
        }

        int srcWidth = sourceBitmap.getWidth();
        int srcHeight = sourceBitmap.getHeight();

        // Example: width 300 with no padding and no shadow gives an inset of 10 and a 280 px
        // content width; width 150 gives an inset of 5.
        if (smallLayout) contentInset = getPaddingLeft() + 5 + getPaddingRight();
        else contentInset = getPaddingRight() + 10 + getPaddingLeft();

        contentInset += shadowRadius;

        Rect contentRect = new Rect(contentInset, contentInset, getWidth() - contentInset, getHeight() - contentInset);

        // scale image
        int[] newImageSize = fitSize(srcWidth, srcHeight, contentRect.width(), contentRect.height());

        float scaleToWidth = ((float) newImageSize[0] / srcWidth);
        float scaleToHeight = ((float) newImageSize[1] / srcHeight);

        // create matrix for transform image
        Matrix m = new Matrix();

        m.postScale(scaleToWidth, scaleToHeight);
        scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, srcWidth, srcHeight, m, true);

        // Centers the image horizontally in contentRect; vertically it is centered only after
        // setCenter, and otherwise sits on the content bottom.
        imageLeft = (contentRect.width() - scaledBitmap.getWidth()) / 2f + contentInset;

        if (centered) {
            imageTop = (contentRect.height() - scaledBitmap.getHeight()) / 2f + contentInset;
        } else {
            imageTop = contentRect.height() - scaledBitmap.getHeight() + contentInset;
        }

        // Because the image is centered horizontally, getWidth() - imageLeft equals imageLeft plus
        // the scaled width, so overlayRight is the image's right edge.
        overlayLeft = 0 + imageLeft;
        overlayTop = 0 + imageTop;
        overlayRight = getWidth() - imageLeft;

        // In both branches overlayBottom lands on the image's bottom edge: by mirroring imageTop
        // when centered, or at the content bottom where a bottom-aligned image ends.
        if (centered) {
            overlayBottom = getHeight() - imageTop;
        } else {
            overlayBottom = getHeight() - contentInset;
        }

        imageRect = new RectF(overlayLeft, overlayTop, overlayRight, overlayBottom);

        // layout overlay
        buildOverlay();
    }

    /**
     * Draws the baked bookmark strip. When showBookmark is set, it also renders the badge into its
     * own bitmap anchored to rect's bottom-right corner, at half intrinsic size in small layout.
     */
    private void drawBookmark(Canvas c, RectF rect) {
        c.drawBitmap(overlayBitmap, overlayRect.left, overlayRect.top, null);
        RectF r = new RectF(rect);

        if (showBookmark) {
            int badgeWidth, badgeHeight;
            if (bookmarkBadge == null) {
                bookmarkBadge = getResources().getDrawable(AppResources.DrawableRes.bookmark_badge);
            }
            if (smallLayout) {
                badgeWidth = bookmarkBadge.getIntrinsicWidth() / 2;
                badgeHeight = bookmarkBadge.getIntrinsicHeight() / 2;
            } else {
                badgeWidth = bookmarkBadge.getIntrinsicWidth();
                badgeHeight = bookmarkBadge.getIntrinsicHeight();
            }

            r.left = r.right - badgeWidth;
            r.top = r.bottom - badgeHeight;
            r.right = r.right;
            r.bottom = r.bottom;
            bookmarkBadge.setBounds(0, 0, (int) r.width(), (int) r.height());
            Bitmap badgeBitmap = Bitmap.createBitmap((int) r.width(), (int) r.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(badgeBitmap);
            bookmarkBadge.draw(canvas);
            c.drawBitmap(badgeBitmap, r.left, r.top, null);
        }
    }

    /**
     * Draws the remove icon, or else the restore icon, at intrinsic size with its top-right corner
     * on rect's top-right corner; the setters keep at most one of the two flags true.
     */
    private void drawEditIcon(Canvas c, RectF rect) {
        if (showRemove) {
            if (removeIcon == null) {
                removeIcon = getResources().getDrawable(AppResources.DrawableRes.remove_icon);
                // Bounds are set only on first load, since the icon is always drawn at its
                // intrinsic size.
                removeIcon.setBounds(0, 0, removeIcon.getIntrinsicWidth(), removeIcon.getIntrinsicHeight());
            }

            Bitmap iconBitmap = Bitmap.createBitmap(removeIcon.getIntrinsicWidth(), removeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(iconBitmap);
            removeIcon.draw(canvas);
            c.drawBitmap(iconBitmap, rect.right - removeIcon.getIntrinsicWidth(), rect.top, null);
        } else if (showRestore) {
            if (restoreIcon == null) {
                restoreIcon = getResources().getDrawable(AppResources.DrawableRes.restore_icon);
                restoreIcon.setBounds(0, 0, restoreIcon.getIntrinsicWidth(), restoreIcon.getIntrinsicHeight());
            }
            Bitmap iconBitmap = Bitmap.createBitmap(restoreIcon.getIntrinsicWidth(), restoreIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(iconBitmap);
            restoreIcon.draw(canvas);
            c.drawBitmap(iconBitmap, rect.right - restoreIcon.getIntrinsicWidth(), rect.top, null);
        }
    }

    /**
     * Draws ribbonIcon with its top-right corner at (x, y), then derives an anchor near the
     * ribbon's left side and rotates c by -45 degrees about it. The rotation stays on c after
     * return, and the empty bounds add zero to the pivot.
     */
    private void drawRibbon(Canvas c, float x, float y) {
        int w = ribbonIcon.getIntrinsicWidth();
        int h = ribbonIcon.getIntrinsicHeight();
        ribbonIcon.setBounds(0, 0, w, h);
        Bitmap ribbonBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas ribbonCanvas = new Canvas(ribbonBitmap);
        ribbonIcon.draw(ribbonCanvas);
        c.drawBitmap(ribbonBitmap, x - w, y, null);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(14f);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.BLACK);
        Rect bounds = new Rect();
        x = (int) (x - w) + 10;
        // Example: with h = 40 and y = 0, the anchor y becomes 0 + 20 + 10 - 5 = 25.
        y = (int) y + h / 2 + h / 2 / 2 - 5;
        c.rotate(-45, x + bounds.exactCenterX(), y + bounds.exactCenterY());
    }

    /**
     * Loads the drawable on every call instead of caching it, and draws it at intrinsic size
     * against rect's top-right corner, shifted 2 px right and 2 px up.
     */
    private void drawSampleBar(Canvas c, RectF r) {
        Drawable sampleBarBitmap = getResources().getDrawable(AppResources.DrawableRes.sample_bar);
        sampleBarBitmap.setBounds(0, 0, sampleBarBitmap.getIntrinsicWidth(), sampleBarBitmap.getIntrinsicHeight());
        Bitmap bmp = Bitmap.createBitmap(sampleBarBitmap.getIntrinsicWidth(), sampleBarBitmap.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        sampleBarBitmap.draw(canvas);
        c.drawBitmap(bmp, r.right - sampleBarBitmap.getIntrinsicWidth() + 2, r.top - 2, null);
    }

    /**
     * Extracts the bitmap's alpha with an outer blur of shadowRadius, which gives a halo around
     * its opaque pixels. The halo is drawn at alpha 150 of 255 and shifted up and left by
     * shadowRadius, so it surrounds a bitmap drawn at (x, y).
     */
    private void drawShadow(Canvas c, Bitmap srcBitmap, float x, float y) {
        BlurMaskFilter filter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER);

        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(filter);

        int[] offset = new int[2];
        Bitmap shadowBitmap = srcBitmap.extractAlpha(shadowPaint, offset);

        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(150);
        c.drawBitmap(shadowBitmap, x - shadowRadius, y - shadowRadius, alphaPaint);
    }

    /**
     * Draws the scaled image at the position layoutImage stored, then the price snapshot, the
     * sample bar and the edit icon. With no source bitmap it falls back to plain ImageView
     * drawing; with a recycled one it draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception or OutOfMemoryError ends the frame early; only exceptions are logged to
        // Crashlytics.
        try {
            if (sourceBitmap != null) {
                if (!sourceBitmap.isRecycled()) {
                    canvas.drawBitmap(scaledBitmap, imageLeft, imageTop, null);
                    canvas.save();
                    if (priceView != null) {
                        // A zero-size price view makes createBitmap throw
                        // IllegalArgumentException, which the catch below absorbs, skipping the
                        // rest of this frame.
                        Bitmap tmpPrice = Bitmap.createBitmap(priceView.getWidth(), priceView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas priceCanvas = new Canvas(tmpPrice);
                        priceView.draw(priceCanvas);
                        canvas.drawBitmap(tmpPrice, overlayRight - priceView.getWidth(), overlayTop, null);
                    }
                    canvas.restore();
                    if (showSampleBar) {
                        canvas.save();
                        canvas.restore();
                        drawSampleBar(canvas, imageRect);
                    }
                    canvas.save();
                    canvas.restore();
                    drawEditIcon(canvas, imageRect);
                }
            } else {
                super.onDraw(canvas);
            }
        } catch (OutOfMemoryError o) {
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("");
        }
    }

    /**
     * getWidth() is zero before the first layout pass, so the first size change with a positive
     * width reapplies the stored bitmap and layoutImage runs with real dimensions.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!bitmapApplied && w > 0) {
            setImageBitmap(sourceBitmap);
            bitmapApplied = true;
        }
    }

    public void setDisableEditIcon() {
        showRemove = false;
        showRestore = false;
    }

    /**
     * Stores bm even when it is null or recycled, but lays out only a usable bitmap, and swallows
     * layout exceptions. postInvalidate lets this be called from a non-UI thread.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        sourceBitmap = bm;
        try {
            if (bm != null) {
                if (!bm.isRecycled()) {
                    layoutImage();
                }
            }
        } catch (Exception e) {
        }
        postInvalidate();
    }

    /**
     * This setter and the other flag setters only record state; none of them requests a redraw.
     */
    public void setShowBookmark(boolean showBookmark) {
        this.showBookmark = showBookmark;
    }

    public void setShowRemoveIcon() {
        showRemove = true;
        showRestore = false;
    }

    public void setShowRestoreIcon() {
        showRestore = true;
        showRemove = false;
    }

    public void setShowSampleBar(boolean showSampleBar) {
        this.showSampleBar = showSampleBar;
    }
}
