/*
 * Clips the layout's own onDraw output to a rounded rectangle covering its full size, with a fixed
 * 6 dp corner radius, and renders on a hardware layer.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

public class RoundedCornerRelativeLayout extends RelativeLayout {

    private Path path;

    public RoundedCornerRelativeLayout(Context context) {
        super(context);
        init();
    }

    public RoundedCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedCornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setLayerType(View.LAYER_TYPE_HARDWARE,null);
    }

    /**
     * The path is created once and reset by each onDraw before it adds the current round rect.
     */
    private Path getPath() {
        if (path == null) {
            path = new Path();
        }
        return path;
    }

    /**
     * Covers the whole view from (0, 0); padding is not subtracted.
     */
    private RectF getBounds() {
        return (new RectF(0, 0, this.getWidth(), this.getHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPath().reset();
        // The 6 dp radius is converted through display density, for example to 18 px at density 3.
        // The clip is rebuilt on each draw, so size changes are picked up.
        getPath().addRoundRect(getBounds(), dpToPx(6), dpToPx(6), Path.Direction.CW);
        canvas.clipPath(getPath());
        super.onDraw(canvas);
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
