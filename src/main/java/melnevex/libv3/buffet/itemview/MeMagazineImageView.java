/*
 * ImageView that draws a placeholder and at most one badge over its image, in the image's own
 * coordinates. Bitmaps reach sourceBitmap through the setImageBitmap override, and onDraw overlays
 * only when one is set. The set*Badge methods and clearBadges flip five flags so that at most one
 * is true, and onDraw reads them on its next pass. Badge and placeholder bitmaps are static,
 * created on first draw and shared by every instance. Any exception while drawing is logged to
 * Crashlytics and swallowed.
 */
package melnevex.libv3.buffet.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import melnevex.libv3.AppResources;

public class MeMagazineImageView  extends ImageView {
    public MeMagazineImageView(Context context) {
        this(context, null);
    }

    public MeMagazineImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MeMagazineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Field initializers run right after the super call, so both paints already exist here
        // even though they are declared below.
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setTextSize(22);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private Paint strokePaint = new Paint();
    private Paint bitmapPaint = new Paint();

    private boolean showLevelThreeBadge;
    private boolean showLevelTwoBadge;
    private boolean showDisneyBadge;
    private boolean showLevelZeroBadge;
    private boolean showLevelOneBadge;

    private Bitmap sourceBitmap;

    /**
     * Static caches, filled lazily on first draw and then shared by all instances.
     */
    private static Bitmap levelThreeBadgeBitmap;
    private static Bitmap levelTwoBadgeBitmap;
    private static Bitmap disneyBadgeBitmap;
    private static Bitmap levelZeroBadgeBitmap;
    private static Bitmap levelOneBadgeBitmap;

    private static Bitmap placeholderBitmap;

    /**
     * Aspect-fit that compares cross products instead of dividing. Example: 300x400 into 600x600
     * compares 180000 with 240000, so the height is 600 and the width is 300*600/400 = 450.
     * Integer division truncates, and both branches divide by an origin size.
     */
    private int[] fitSize(int originWidth, int originHeight, int destWidth, int destHeight) {
        int[] size = new int[2];
        if (originWidth * destHeight > originHeight * destWidth) {
            size[0] = destWidth;
            size[1] = originHeight * size[0] / originWidth;
        } else {
            size[1] = destHeight;
            size[0] = originWidth * size[1] / originHeight;
        }

        return size;
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size into an ARGB_8888 bitmap, so drawBadge
     * can treat every badge as a bitmap.
     */
    private Bitmap drawableToBitmap(int drawableResId) {
        Drawable drawable = getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return bitmap;
    }

    private void drawPlaceholder(Canvas canvas) {
        if (placeholderBitmap == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            placeholderBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.magazine_placeholder, opts);
        }

        // The canvas already carries the image matrix, so stretching to the drawable's bounds lays
        // the placeholder over the displayed image.
        canvas.drawBitmap(placeholderBitmap, null, getDrawable().getBounds(), bitmapPaint);
        invalidate();
    }

    // Draws the badge square over the top-right corner of the fitted image
    private void drawBadge(Canvas canvas, Bitmap badgeBitmap) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // scaleX*width and scaleY*height give back the fitted size, so dst is (0, 0, fitted width,
        // fitted height). Placement comes from the matrix onDraw applied.
        int[] size = fitSize(width, height, getDrawable().getBounds().width(), getDrawable().getBounds().height());
        float scaleX = (float) size[0] / width;
        float scaleY = (float) size[1] / height;
        float left = 0;
        float top = 0;
        float right = left + (((float) width) * scaleX);
        float bottom = top + (((float) height) * scaleY);
        RectF dst = new RectF(left, top, right, bottom);

        Rect badgeSrc = new Rect(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight());

        // Example: a fitted size of 450x600 gives l 270, r 459, t -9 and b 180, a 189-unit square
        // that sticks 9 units past the top and right edges.
        float l = dst.left + dst.width() * 3 / 5;
        float r = dst.right + 9;
        float t = dst.top - 9;
        float b = t + (r - l);

        RectF badgeDst = new RectF(l, t, r, b);

        canvas.drawBitmap(badgeBitmap, badgeSrc, badgeDst, bitmapPaint);
    }

    private void drawLevelTwoBadge(Canvas canvas) {
        if (levelTwoBadgeBitmap == null) {
            levelTwoBadgeBitmap = drawableToBitmap(AppResources.DrawableRes.badge_level_two);
        }

        drawBadge(canvas, levelTwoBadgeBitmap);
        invalidate();
    }

    private void drawDisneyBadge(Canvas canvas) {
        if (disneyBadgeBitmap == null) {
            disneyBadgeBitmap = drawableToBitmap(AppResources.DrawableRes.badge_disney);
        }

        drawBadge(canvas, disneyBadgeBitmap);
        invalidate();
    }

    private void drawLevelZeroBadge(Canvas canvas) {
        if (levelZeroBadgeBitmap == null) {
            levelZeroBadgeBitmap = drawableToBitmap(AppResources.DrawableRes.badge_level_zero);
        }

        drawBadge(canvas, levelZeroBadgeBitmap);
        invalidate();
    }

    private void drawLevelThreeBadge(Canvas canvas) {
        if (levelThreeBadgeBitmap == null) {
            levelThreeBadgeBitmap = drawableToBitmap(AppResources.DrawableRes.badge_level_three);
        }

        drawBadge(canvas, levelThreeBadgeBitmap);
        invalidate();
    }

    private void drawLevelOneBadge(Canvas canvas){
        if (levelOneBadgeBitmap == null){
            levelOneBadgeBitmap = drawableToBitmap(AppResources.DrawableRes.badge_level_one);
        }

        drawBadge(canvas,levelOneBadgeBitmap);
        invalidate();
    }

    /**
     * Only changes flags and does not invalidate, so the change appears on the next draw.
     */
    public void clearBadges() {
        showLevelTwoBadge = false;
        showLevelThreeBadge = false;
        showLevelOneBadge = false;
        showLevelZeroBadge = false;
        showDisneyBadge = false;
    }

    /**
     * Each setter sets its own flag and clears the other four.
     */
    public void setLevelTwoBadge() {
        showLevelThreeBadge = false;
        showLevelTwoBadge = true;
        showLevelOneBadge = false;
        showLevelZeroBadge = false;
        showDisneyBadge = false;
    }

    public void setDisneyBadge() {
        showLevelTwoBadge = false;
        showLevelThreeBadge = false;
        showLevelOneBadge = false;
        showLevelZeroBadge = false;
        showDisneyBadge = true;
    }

    public void setLevelZeroBadge() {
        showLevelTwoBadge = false;
        showLevelThreeBadge = false;
        showLevelOneBadge = false;
        showLevelZeroBadge = true;
        showDisneyBadge = false;
    }

    public void setLevelThreeBadge() {
        showLevelThreeBadge = true;
        showLevelTwoBadge = false;
        showLevelOneBadge = false;
        showLevelZeroBadge = false;
        showDisneyBadge = false;
    }

    public void setLevelOneBadge() {
        showLevelThreeBadge = false;
        showLevelTwoBadge = false;
        showLevelOneBadge = true;
        showLevelZeroBadge = false;
        showDisneyBadge = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (sourceBitmap != null) {
                // save and concat put the overlay in drawable coordinates, so it scales and crops
                // with the image; restore undoes this afterwards.
                canvas.save();
                Matrix imageMatrix = getImageMatrix();
                canvas.concat(imageMatrix);

                drawPlaceholder(canvas);

                // The flags are checked in a fixed order, but the setters keep at most one of them
                // true.
                if (showLevelThreeBadge) drawLevelThreeBadge(canvas);
                if (showLevelTwoBadge) drawLevelTwoBadge(canvas);
                if (showLevelOneBadge) drawLevelOneBadge(canvas);
                if (showLevelZeroBadge) drawLevelZeroBadge(canvas);
                if (showDisneyBadge) drawDisneyBadge(canvas);

                canvas.restore();
            }
        } catch (Exception ex) {
            // The exception is not rethrown and only this fixed message is logged. A failing
            // overlay leaves the frame partly drawn instead of crashing.
            FirebaseCrashlytics.getInstance().log("draw view error");
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Tells onDraw a real image is present and gives drawBadge its size. setImageDrawable and
        // the other setters leave it unchanged.
        sourceBitmap = bm;
    }
}
