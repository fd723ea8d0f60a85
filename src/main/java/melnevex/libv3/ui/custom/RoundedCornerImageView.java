/*
 * Clips the image view's drawing to a rounded rectangle inside its padding, using cornerRadius
 * pixels, or 6 dp when the radius is 0, and renders on a hardware layer.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedCornerImageView extends AppCompatImageView {

    private Path path;
    private int cornerRadius = 0;

    public RoundedCornerImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        path = new Path();
    }

    /**
     * The radius is in pixels, and 0 restores the 6 dp default; invalidate() schedules the redraw
     * that rebuilds the clip.
     */
    public void setCornerRound(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Replaces the path on every invalidation; onDraw resets it anyway before adding the rounded
     * rect.
     */
    @Override
    public void invalidate() {
        path = new Path();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clears the canvas to transparent before the clip is applied, so only the clipped image
        // is left drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Path path = getPath();
        path.reset();
        RectF rectF = getContentRect();
        // Example: at density 2, a zero radius gives 12 px corners.
        float radiusX = cornerRadius == 0 ? dpToPx(6) : cornerRadius;
        float radiusY = cornerRadius == 0 ? dpToPx(6) : cornerRadius;
        path.addRoundRect(rectF, radiusX, radiusY, Path.Direction.CW);
        canvas.clipPath(getPath());

        super.onDraw(canvas);
    }

    private Path getPath() {
        return path;
    }

    private RectF getContentRect() {
        return new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
