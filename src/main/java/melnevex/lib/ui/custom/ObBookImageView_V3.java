package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Book cover view: fits its bitmap inside the view, keeping the aspect ratio and leaving frameSize
 * free on every side, centred horizontally and on the bottom edge, and draws a thin frame around
 * the cover. Subclasses paint their overlays (badges, stripers) over the cover in drawOverlay.
 */
public class ObBookImageView_V3 extends ImageView {

    /**
     * The space kept free around the cover, in pixels; 3, which subclasses scale by the screen
     * density, leaves room for overlays that stick out of the cover by as much.
     */
    protected float frameSize = 3f;

    private Bitmap sourceBitmap;
    private RectF coverRect = new RectF();
    private final Paint framePaint = new Paint();

    public ObBookImageView_V3(Context context) {
        super(context);
        setupFrame();
    }

    public ObBookImageView_V3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFrame();
    }

    public ObBookImageView_V3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupFrame();
    }

    private void setupFrame() {
        framePaint.setColor(Color.LTGRAY);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // onDraw paints the fitted bitmap itself, so the ImageView keeps no drawable.
        super.setImageBitmap(null);
        sourceBitmap = bitmap;
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Works out where the cover is drawn: a 600x900 cover in a 306x306 view with a frame of 3
     * becomes 200x300 at (53, 3).
     */
    protected void layoutImage() {
        if (sourceBitmap == null || sourceBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float areaWidth = getWidth() - 2 * frameSize;
        float areaHeight = getHeight() - 2 * frameSize;
        float scale = Math.min(areaWidth / sourceBitmap.getWidth(), areaHeight / sourceBitmap.getHeight());
        float width = sourceBitmap.getWidth() * scale;
        float height = sourceBitmap.getHeight() * scale;
        float left = frameSize + (areaWidth - width) / 2f;
        float top = frameSize + areaHeight - height;
        coverRect = new RectF(left, top, left + width, top + height);
    }

    /**
     * Draws the frame around the cover; subclasses add their overlays after it.
     */
    protected void drawOverlay(Canvas canvas, RectF rect) {
        canvas.drawRect(rect, framePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            super.onDraw(canvas);
            return;
        }
        canvas.drawBitmap(sourceBitmap, null, coverRect, null);
        drawOverlay(canvas, coverRect);
    }
}
