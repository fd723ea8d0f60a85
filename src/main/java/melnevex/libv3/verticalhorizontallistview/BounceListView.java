/*
 * A ListView that lets the list be pulled past its top or bottom edge by a fixed 100 dp. When
 * scrolling comes to rest at or above the top, it resets the vertical scroll offset to zero. init,
 * which every constructor runs, converts the dp value to pixels and registers the view as its own
 * scroll and touch listener. overScrollBy records the scroll offset it is given and substitutes
 * the pixel distance as the vertical over-scroll limit; onScrollStateChanged reads that recorded
 * value once the state becomes idle.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class BounceListView extends ListView implements AbsListView.OnScrollListener, View.OnTouchListener {

    private static final int BOUNCE_DP = 100;
    private int bounceDistance;
    private Context context;
    public BounceListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    public BounceListView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    private void init()
    {
        // For example, at density 2.0 the limit is 100 * 2.0 = 200 px; the cast drops fractions,
        // so density 1.33 gives 133 px.
        bounceDistance =  (int) (BOUNCE_DP * context.getResources().getDisplayMetrics().density);
        setOnTouchListener(this);
        setOnScrollListener(this);
    }
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
    }
    /**
     * The last scrollY that overScrollBy saw. A negative value means the list was pulled above its
     * top.
     */
    private int lastScrollY = 0;
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // A recorded offset of zero or less means the list was last at or above its top, so
            // the offset is snapped back to 0 once scrolling stops.
            if ((lastScrollY < 0) || (lastScrollY == 0)) {
                setScrollY(0);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_DOWN) {
        } else {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
        }
        // Returning false leaves every event unconsumed, so the ListView's own touch scrolling
        // still handles it.
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY)
    {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
    @SuppressLint("NewApi")
    @Override
    protected boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY, final int scrollRangeX,
                                   final int scrollRangeY, final int maxOverScrollX, final int maxOverScrollY, final boolean isTouchEvent) {
        lastScrollY = scrollY;
        // Only maxOverScrollY is replaced by the pixel limit; the horizontal limit and all other
        // arguments pass through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, bounceDistance, isTouchEvent);
    }
}
