// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (chrisbanes, not served): pulling a child down past a threshold starts a refresh, shown in a header with a progress bar.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The header is the layout named default_header when the app has one (its progress bar is the view
 * named ptr_progress), otherwise a bare horizontal progress bar; it lies over the top of the layout and
 * shows while pulling and refreshing. A pull counts when it starts on a child that is scrolled to its
 * top and goes down a third of the layout's height.
 */
public class PullToRefreshLayout extends FrameLayout {

    private static final float REFRESH_SCROLL_DISTANCE = 1f / 3f;

    private View headerView;
    private ProgressBar progressBar;
    private OnRefreshListener refreshListener;
    private boolean allChildrenArePullable;
    private boolean refreshing;

    private final int touchSlop;
    private float initialY;
    private View pulledChild;
    private boolean pulling;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setup(Activity activity, OnRefreshListener listener, boolean allChildrenArePullable) {
        this.refreshListener = listener;
        this.allChildrenArePullable = allChildrenArePullable;
        if (headerView == null) {
            int layoutId = activity.getResources().getIdentifier("default_header", "layout", activity.getPackageName());
            if (layoutId != 0) {
                headerView = LayoutInflater.from(activity).inflate(layoutId, this, false);
                int progressId = activity.getResources().getIdentifier("ptr_progress", "id", activity.getPackageName());
                View progress = progressId == 0 ? null : headerView.findViewById(progressId);
                progressBar = progress instanceof ProgressBar ? (ProgressBar) progress : null;
            } else {
                progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                headerView = progressBar;
            }
            headerView.setVisibility(View.GONE);
            // The header is placed inside this layout, at its top, unlike the library, which shows
            // its header over the activity's action bar in the window rather than among the
            // layout's own children.
            addView(headerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP));
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (headerView == null) {
            return;
        }
        if (refreshing) {
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
            }
            headerView.setVisibility(View.VISIBLE);
            headerView.bringToFront();
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || headerView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pulledChild = pullableChildAt(event.getX(), event.getY());
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulledChild != null && event.getY() - initialY > touchSlop) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float distance = event.getY() - initialY;
        float threshold = getHeight() * REFRESH_SCROLL_DISTANCE;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerView.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
                headerView.bringToFront();
                if (progressBar != null) {
                    progressBar.setIndeterminate(false);
                    progressBar.setMax(100);
                    progressBar.setProgress((int) (100 * Math.min(1f, distance / threshold)));
                }
                if (distance >= threshold) {
                    pulling = false;
                    setRefreshing(true);
                    if (refreshListener != null) {
                        refreshListener.onRefreshStarted(pulledChild);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                headerView.setVisibility(View.GONE);
                return true;
            default:
                return true;
        }
    }

    /** The child under the point that is scrolled to its top (all children count when allChildrenArePullable). */
    private View pullableChildAt(float x, float y) {
        if (!allChildrenArePullable) {
            return null;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView && child.getVisibility() == View.VISIBLE
                    && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child.canScrollVertically(-1) ? null : child;
            }
        }
        return null;
    }
}
