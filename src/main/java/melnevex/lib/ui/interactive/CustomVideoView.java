/*
 * A VideoView whose size is set from outside: setMeasureDimension stores a width and height, fixes
 * the surface buffer to them and lays the view out at its current top-left corner, and onMeasure
 * then reports that stored size whatever the parent's measure specs ask.
 */
package melnevex.lib.ui.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private int measuredHeight;
    private int measuredWidth;

    public CustomVideoView(Context context) {
        super(context);
    }

    public void setMeasureDimension(int width, int height) {
        this.measuredWidth = width;
        this.measuredHeight = height;
        getHolder().setFixedSize(this.measuredWidth, this.measuredHeight);
        layout(getLeft(), getTop(), getLeft() + this.measuredWidth, getTop() + this.measuredHeight);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both fields start at 0, so until setMeasureDimension is called the view measures as 0 by
        // 0.
        setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    }
}
