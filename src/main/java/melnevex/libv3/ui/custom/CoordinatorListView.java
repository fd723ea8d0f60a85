/*
 * Lets a ListView act as a nested-scrolling child by passing every NestedScrollingChild call to a
 * NestedScrollingChildHelper, so a nested-scrolling parent can react to its scrolls and flings.
 * The helper is built in initNestedScrollHelper, and each constructor calls it. Every override
 * checks for a null helper, which is the state until initNestedScrollHelper first runs. Those
 * checks return false or do nothing in that case. Nested scrolling is forced on whenever the
 * helper exists.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class CoordinatorListView extends ListView implements NestedScrollingChild {
    private NestedScrollingChildHelper nestedScrollHelper;

    public CoordinatorListView(Context context) {
        // This chains through the two-argument and then the three-argument constructor, and each
        // level calls initNestedScrollHelper again, so one-argument construction builds the helper
        // three times and the last one is kept.
        this(context, null);

        initNestedScrollHelper(context);
    }

    private void initNestedScrollHelper(Context context) {
        // During construction the view has no parent yet, so getRootView() returns this view
        // itself and the helper wraps the list.
        nestedScrollHelper = new NestedScrollingChildHelper(getRootView());
        setNestedScrollingEnabled(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passes the detach on to the helper so it can end any nested scroll still in progress.
        if (nestedScrollHelper != null) {
            nestedScrollHelper.onDetachedFromWindow();
        }
    }

    // Nested scrolling is always kept enabled, whatever value is passed.
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (nestedScrollHelper != null) {
            nestedScrollHelper.setNestedScrollingEnabled(true);
        }
    }

    @Override
    public void stopNestedScroll() {
        if (nestedScrollHelper != null) {
            nestedScrollHelper.stopNestedScroll();
        }
    }

    public CoordinatorListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initNestedScrollHelper(context);
    }

    public CoordinatorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedScrollHelper(context);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Each dispatch returns false while the helper is null, which callers read as "nothing
        // consumed by a parent".
        return (nestedScrollHelper != null) && nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return (nestedScrollHelper != null) && nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return (nestedScrollHelper != null) && nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return (nestedScrollHelper != null) && nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return (nestedScrollHelper != null) && nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return (nestedScrollHelper != null) && nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return (nestedScrollHelper != null) && nestedScrollHelper.startNestedScroll(axes);
    }
}
