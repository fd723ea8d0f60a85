/*
 * Wraps NestedScrollView and keeps its own copy of the last scroll-change listener, while still
 * passing that listener to the superclass so it receives scroll callbacks.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class CustomNestedScrollView extends NestedScrollView {
    private NestedScrollView.OnScrollChangeListener scrollChangeListener;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    @Override
    public void setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener l) {
        scrollChangeListener = l;
        super.setOnScrollChangeListener(l);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the local field is cleared; the listener registered through
     * super.setOnScrollChangeListener stays in place and keeps being called.
     */
    public void clearScrollChangeListener(){
        scrollChangeListener = null;
    }
}
