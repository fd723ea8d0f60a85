// Stand-in for AndroidSwipeLayout's SwipeLayout (daimajia, not served): a FrameLayout whose top child is dragged aside to show the child below it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The last child is the surface, the one before it the bottom view. The surface is dragged from the drag
 * edge towards the other side by at most the bottom view's width (or height for Top and Bottom); let go
 * past half of that, or flung, it opens, otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    /** Told when the surface starts to move away from closed, and when it comes to rest open or closed. */
    public interface SwipeListener {

        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        /**
         * The library's SwipeListener also declares onStartClose, onUpdate and onHandRelease, but
         * this stub's interface has only these three, so listeners here are never told when a
         * close starts, on each move of the surface, or when it is let go.
         */
        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    /**
     * In this stub the drag edge starts as Right and changes only through setDragEdge, because the
     * constructors pass the layout's attributes to FrameLayout alone; the library's SwipeLayout
     * also reads the edge from the layout's drag_edge attribute.
     */
    private DragEdge dragEdge = DragEdge.Right;
    private boolean swipeEnabled = true;
    /** How far the surface is from closed, along the drag direction, in pixels. */
    private int offset;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveTo(getDragDistance(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    private boolean isHorizontal() {
        return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        if (bottom == null) {
            return 0;
        }
        return isHorizontal() ? bottom.getMeasuredWidth() : bottom.getMeasuredHeight();
    }

    /** The surface's left/top for an offset: it moves right from the Left edge, left from the Right edge... */
    private int surfacePosition(int offset) {
        int padding = isHorizontal() ? getPaddingLeft() : getPaddingTop();
        return dragEdge == DragEdge.Left || dragEdge == DragEdge.Top ? padding + offset : padding - offset;
    }

    private void moveTo(int target, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (target > 0 && offset == 0) {
            for (SwipeListener listener : swipeListeners) {
                listener.onStartOpen(this);
            }
        }
        if (smooth && isLaidOut()) {
            int left = isHorizontal() ? surfacePosition(target) : getPaddingLeft();
            int top = isHorizontal() ? getPaddingTop() : surfacePosition(target);
            if (dragHelper.smoothSlideViewTo(surface, left, top)) {
                ViewCompat.postInvalidateOnAnimation(this);
                return;
            }
        }
        offset = target;
        requestLayout();
        settled();
    }

    private void settled() {
        boolean nowOpen = offset > 0 && offset >= getDragDistance();
        if (offset == 0 || nowOpen) {
            boolean changed = nowOpen != open;
            open = nowOpen;
            if (changed) {
                for (SwipeListener listener : swipeListeners) {
                    if (nowOpen) {
                        listener.onOpen(this);
                    } else {
                        listener.onClose(this);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        int width = r - l;
        int height = b - t;
        if (bottom != null) {
            int bw = bottom.getMeasuredWidth();
            int bh = bottom.getMeasuredHeight();
            int left = getPaddingLeft();
            int top = getPaddingTop();
            if (dragEdge == DragEdge.Right) {
                left = width - getPaddingRight() - bw;
            } else if (dragEdge == DragEdge.Bottom) {
                top = height - getPaddingBottom() - bh;
            }
            bottom.layout(left, top, left + bw, top + bh);
        }
        if (surface != null) {
            int left = isHorizontal() ? surfacePosition(offset) : getPaddingLeft();
            int top = isHorizontal() ? getPaddingTop() : surfacePosition(offset);
            surface.layout(left, top, left + surface.getMeasuredWidth(), top + surface.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView() && getBottomView() != null;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isHorizontal() ? getDragDistance() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (!isHorizontal()) {
                return getPaddingLeft();
            }
            return clamp(left, getPaddingLeft());
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (isHorizontal()) {
                return getPaddingTop();
            }
            return clamp(top, getPaddingTop());
        }

        private int clamp(int position, int padding) {
            int distance = getDragDistance();
            if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Top) {
                return Math.max(padding, Math.min(position, padding + distance));
            }
            return Math.max(padding - distance, Math.min(position, padding));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int position = isHorizontal() ? left - getPaddingLeft() : top - getPaddingTop();
            int newOffset = Math.abs(position);
            if (offset == 0 && newOffset > 0) {
                for (SwipeListener listener : swipeListeners) {
                    listener.onStartOpen(SwipeLayout.this);
                }
            }
            offset = newOffset;
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                settled();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                settled();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float velocity = isHorizontal() ? xvel : yvel;
            if (dragEdge == DragEdge.Right || dragEdge == DragEdge.Bottom) {
                velocity = -velocity;
            }
            int distance = getDragDistance();
            boolean openIt = velocity > dragHelper.getMinVelocity() || (velocity >= 0 && offset > distance / 2);
            int target = openIt ? distance : 0;
            int left = isHorizontal() ? surfacePosition(target) : getPaddingLeft();
            int top = isHorizontal() ? getPaddingTop() : surfacePosition(target);
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }
    }
}
