// Stand-in for HListView's AbsHListView (it.sephiroth, not served): a horizontally scrolling list that lays its items out left to right, recycling them, with drag, fling and scroll events.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The list keeps the position of its first shown item and that item's left edge; each layout places
 * items from there to the right until the list is full, never scrolling before the first item's start
 * or past the last item's end.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {

        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    protected ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };
    private final SparseArray<List<View>> mScrap = new SparseArray<>();
    /** The view type of each child, as laid out, for recycling them on the next layout. */
    private final List<Integer> mChildTypes = new ArrayList<>();
    private int mFirstLeft;
    private boolean mPositioned;

    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private final OverScroller mScroller;
    private int mLastScrollerX;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    protected void setListAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mScrap.clear();
        mChildTypes.clear();
        mFirstPosition = 0;
        mFirstLeft = getPaddingLeft();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        removeAllViewsInLayout();
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        invokeOnScroll();
    }

    /** Shows the item at position with its left edge x pixels from the list's (padded) left. */
    public void setSelectionFromLeft(int position, int x) {
        mScroller.forceFinished(true);
        mFirstPosition = Math.max(0, position);
        mFirstLeft = getPaddingLeft() + x;
        mPositioned = true;
        if (isLaidOut()) {
            layoutChildren();
        } else {
            requestLayout();
        }
    }

    /** Scrolls over duration ms until the item at position is x pixels from the left, then puts it exactly there. */
    public void smoothScrollToPositionFromLeft(int position, int x, int duration) {
        int count = getCount();
        if (count == 0 || getChildCount() == 0) {
            setSelectionFromLeft(position, x);
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        int distance;
        int index = position - mFirstPosition;
        if (index >= 0 && index < getChildCount()) {
            distance = getChildAt(index).getLeft() - (getPaddingLeft() + x);
        } else {
            int averageWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                averageWidth += getChildAt(i).getWidth();
            }
            averageWidth /= getChildCount();
            distance = (position - mFirstPosition) * averageWidth + getChildAt(0).getLeft() - (getPaddingLeft() + x);
        }
        final int targetPosition = position;
        final int targetX = x;
        mLastScrollerX = 0;
        mScroller.startScroll(0, 0, distance, 0, duration);
        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                if (mScroller.isFinished()) {
                    setSelectionFromLeft(targetPosition, targetX);
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                } else {
                    postOnAnimation(this);
                }
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && getCount() > 0) {
            View first = obtainView(0);
            measureItem(first, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            recycle(first, 0);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void measureItem(View child, int heightSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : lp.width == ViewGroup.LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightSpec;
        child.measure(widthSpec, childHeightSpec);
    }

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        View scrap = null;
        List<View> scraps = type >= 0 ? mScrap.get(type) : null;
        if (scraps != null && !scraps.isEmpty()) {
            scrap = scraps.remove(scraps.size() - 1);
        }
        View child = mAdapter.getView(position, scrap, this);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            child.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return child;
    }

    private void recycle(View child, int position) {
        recycleAs(child, mAdapter.getItemViewType(position));
    }

    private void recycleAs(View child, int type) {
        if (type < 0) {
            return;
        }
        List<View> scraps = mScrap.get(type);
        if (scraps == null) {
            scraps = new ArrayList<>();
            mScrap.put(type, scraps);
        }
        scraps.add(child);
    }

    /** Places the items from the first position and its left edge, keeping the ends inside the list. */
    protected void layoutChildren() {
        for (int i = 0; i < getChildCount() && i < mChildTypes.size(); i++) {
            recycleAs(getChildAt(i), mChildTypes.get(i));
        }
        mChildTypes.clear();
        removeAllViewsInLayout();
        int count = getCount();
        if (count == 0 || getWidth() == 0) {
            invokeOnScroll();
            return;
        }
        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()),
                MeasureSpec.EXACTLY);
        if (!mPositioned) {
            mFirstLeft = start;
            mPositioned = true;
        }
        mFirstPosition = Math.min(mFirstPosition, count - 1);
        for (int pass = 0; pass < 2; pass++) {
            // Step back while there is room before the first item.
            while (mFirstLeft > start && mFirstPosition > 0) {
                View previous = obtainView(mFirstPosition - 1);
                measureItem(previous, heightSpec);
                mFirstPosition--;
                mFirstLeft -= previous.getMeasuredWidth();
                recycle(previous, mFirstPosition);
            }
            if (mFirstPosition == 0 && mFirstLeft > start) {
                mFirstLeft = start;
            }
            // Skip items that lie wholly before the start.
            while (mFirstPosition < count - 1) {
                View first = obtainView(mFirstPosition);
                measureItem(first, heightSpec);
                int right = mFirstLeft + first.getMeasuredWidth();
                recycle(first, mFirstPosition);
                if (right > start) {
                    break;
                }
                mFirstLeft = right;
                mFirstPosition++;
            }
            // Measure to the end; when the last item ends before the list does, shift right and redo.
            int x = mFirstLeft;
            int position = mFirstPosition;
            while (x < end && position < count) {
                View child = obtainView(position);
                measureItem(child, heightSpec);
                x += child.getMeasuredWidth();
                recycle(child, position);
                position++;
            }
            if (position == count && x < end && (mFirstPosition > 0 || mFirstLeft < start)) {
                mFirstLeft += end - x;
                continue;
            }
            break;
        }
        int x = mFirstLeft;
        int top = getPaddingTop();
        for (int position = mFirstPosition; x < end && position < count; position++) {
            View child = obtainView(position);
            measureItem(child, heightSpec);
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            mChildTypes.add(mAdapter.getItemViewType(position));
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        invokeOnScroll();
    }

    /** Moves the content left by dx pixels (right for negative dx); returns whether anything moved. */
    private boolean scrollItemsBy(int dx) {
        if (getChildCount() == 0 || dx == 0) {
            return false;
        }
        int oldPosition = mFirstPosition;
        int oldLeft = mFirstLeft;
        mFirstLeft -= dx;
        layoutChildren();
        return oldPosition != mFirstPosition || oldLeft != mFirstLeft;
    }

    private void invokeOnScroll() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), getCount());
        }
    }

    private void setScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            boolean moved = scrollItemsBy(x - mLastScrollerX);
            mLastScrollerX = x;
            // At either end the scroll simply stops, with no overscroll and no edge glow such as
            // the library's list can show.
            if (!moved && mScroller.getFinalX() != x) {
                mScroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
        } else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING && !mDragging) {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mScroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    scrollItemsBy((int) (mLastX - ev.getX()));
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    mDragging = false;
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        mLastScrollerX = 0;
                        mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                        postInvalidateOnAnimation();
                    } else {
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    // A tap clicks the item straight away on ACTION_UP, with no pressed state and
                    // no long-press handling, unlike the library's list, which shows the press and
                    // can report long clicks.
                    clickChildAt(ev.getX(), ev.getY());
                }
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void clickChildAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = mFirstPosition + i;
                if (mAdapter.isEnabled(position)) {
                    performItemClick(child, position, mAdapter.getItemId(position));
                }
                return;
            }
        }
    }
}
