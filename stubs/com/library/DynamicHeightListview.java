// Stand-in for com.library.DynamicHeightListview (not served): a ListView as tall as all its rows, for use inside a scrolling parent.
package com.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DynamicHeightListview extends ListView {

    public DynamicHeightListview(Context context) {
        super(context);
    }

    public DynamicHeightListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Measures with an unbounded height, so every row is laid out and the list never scrolls itself. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
