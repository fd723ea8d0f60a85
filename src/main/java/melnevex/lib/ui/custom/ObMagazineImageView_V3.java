/*
 * Replaces the narrow ribbon of the base view with one overlay drawable stretched over the whole
 * image area. buildRibbon renders it into iconBitmap sized to imageRect, and drawRibbon blits that
 * cached bitmap, so buildRibbon must have run first.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import melnevex.lib.AppResources;

public class ObMagazineImageView_V3 extends ObBaseImageView_V3 {
    /**
     * Static, so every instance shares this drawable; its bounds are reset on each build before
     * drawing.
     */
    private static Drawable iconDrawable;
    private Bitmap iconBitmap;

    public ObMagazineImageView_V3(Context context) {
        super(context);
    }

    public ObMagazineImageView_V3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObMagazineImageView_V3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void buildRibbon() {

        ribbonRect = new RectF(imageRect);

        if (iconDrawable == null)
            iconDrawable = getResources().getDrawable(AppResources.DrawableRes.magazineOverlay);

        iconDrawable.setBounds(0, 0, (int) ribbonRect.width(), (int) ribbonRect.height());

        // Recycles the previous overlay before allocating one at the new size.
        if (iconBitmap != null && !iconBitmap.isRecycled())
            iconBitmap.recycle();

        iconBitmap = Bitmap.createBitmap((int) ribbonRect.width(), (int) ribbonRect.height(), Bitmap.Config.ARGB_8888);
        ribbonCanvas = new Canvas(iconBitmap);
        iconDrawable.draw(ribbonCanvas);
    }

    @Override
    protected void drawRibbon(Canvas canvas, RectF rect) {
        canvas.drawBitmap(iconBitmap, ribbonRect.left, ribbonRect.top, null);
    }
}
