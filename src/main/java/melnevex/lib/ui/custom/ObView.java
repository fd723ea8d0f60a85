/*
 * RelativeLayout that passes each new size with a nonzero width to its ProgressListener as
 * onProgressChanged(width, height). The listener must be set before the first layout, or the
 * initial size is not reported until the next size change.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import melnevex.lib.ui.listener.ProgressListener;

public class ObView extends RelativeLayout {
    private ProgressListener listener;
    private boolean sizeReported;

    public ObView(Context context) {
        super(context);
    }

    public ObView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setObViewListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero-width passes, as before layout, are not reported.
        if (w > 0) {
            if (listener != null) {
                listener.onProgressChanged(w, h);
                sizeReported = true;
            }
        }
    }
}
