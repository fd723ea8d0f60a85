package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Cover view that fits its bitmap inside the view, keeping the aspect ratio, centred
 * horizontally and on the bottom edge, and paints a ribbon over it. Subclasses build the ribbon
 * (into ribbonRect and ribbonCanvas) whenever the image area changes and draw it over the image.
 */
public abstract class ObBaseImageView_V3 extends ImageView {

    /** Where the fitted image is drawn. */
    protected RectF imageRect = new RectF();
    /** Where the ribbon is drawn; set by buildRibbon. */
    protected RectF ribbonRect;
    /** The canvas buildRibbon paints the ribbon bitmap with. */
    protected Canvas ribbonCanvas;

    private Bitmap sourceBitmap;

    public ObBaseImageView_V3(Context context) {
        super(context);
    }

    public ObBaseImageView_V3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObBaseImageView_V3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void buildRibbon();

    protected abstract void drawRibbon(Canvas canvas, RectF rect);

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // onDraw paints the fitted bitmap itself, so the ImageView keeps no drawable.
        super.setImageBitmap(null);
        sourceBitmap = bitmap;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the bitmap into the padded view area: a 600x900 cover in a 300x300 view becomes
     * 200x300, placed at left 50.
     */
    private void layoutImage() {
        if (sourceBitmap == null || sourceBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float areaLeft = getPaddingLeft();
        float areaTop = getPaddingTop();
        float areaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float areaHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(areaWidth / sourceBitmap.getWidth(), areaHeight / sourceBitmap.getHeight());
        float width = sourceBitmap.getWidth() * scale;
        float height = sourceBitmap.getHeight() * scale;
        float left = areaLeft + (areaWidth - width) / 2f;
        float top = areaTop + areaHeight - height;
        imageRect = new RectF(left, top, left + width, top + height);
        buildRibbon();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            super.onDraw(canvas);
            return;
        }
        canvas.drawBitmap(sourceBitmap, null, imageRect, null);
        if (ribbonRect != null) {
            drawRibbon(canvas, ribbonRect);
        }
    }
}
