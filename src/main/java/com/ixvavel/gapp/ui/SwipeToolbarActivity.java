/*
 * Base activity with an optional swipe-to-refresh layout and a toolbar whose header views slide
 * away while a list scrolls down. Subclasses call setContentViewAndInit to bind the swipe layout
 * and toolbar, then attachScrollListener with their list. Each scroll event goes through
 * updateScrollOffset, and a change of visibility moves every registered header view in
 * animateToolbar. The ready flag is set in onCreate and onStart and cleared in onStop.
 */
package com.ixvavel.gapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.R;
import com.ixvavel.gapp.ui.widget.MultiSwipeRefreshLayout;
import com.ixvavel.gapp.utils.Analytics;
import com.ixvavel.gapp.utils.ViewUtils;

import java.util.ArrayList;

/**
 * A parent activity with optional swipe-to-refresh support and a toolbar that hides while a list scrolls.
 */
public class SwipeToolbarActivity extends AppCompatActivity  {
    /**
     * Looks up the swipe layout and toolbar right after inflation, so subclasses use this instead
     * of setContentView.
     */
    public void setContentViewAndInit(int layoutResID) {
        super.setContentView(layoutResID);

        initSwipeRefresh();
        initToolbar();
    }

    private static final int TOGGLE_DURATION_MS = 300;
    /**
     * False between onStop and the next onStart; showError returns early while it is false.
     */
    protected boolean ready;
    private Handler handler;
    protected SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    private ListView listView;
    private boolean metricsReady = false;
    private int scrollRange = 0;
    private int snapThreshold = 0;
    private int toolbarHeight = 0;
    /**
     * Signed sum of clamped scroll steps in the current direction; it resets when the direction
     * flips.
     */
    private int scrollOffset = 0;
    protected boolean toolbarVisible = true;
    /**
     * Views shifted by animateToolbar; addHeaderView keeps each view in the list at most once.
     */
    private ArrayList<View> headerViews = new ArrayList<View>();
    private float scrollY;
    /**
     * Returned to MultiSwipeRefreshLayout so subclasses decide whether a pull starts a refresh.
     */
    protected boolean canScrollUp = true;

    /**
     * Status code -1 means no HTTP response and gives the network message; any other code, for
     * example 404, gives the server text plus " Status code 404".
     */
    private void showError(HttpResult errorResult) {
        // The request is only valid if the activity is active.
        if (!ready) return;

        String errorMessage = null;
        if (errorResult.statusCode != -1) {
            errorMessage = getString(R.string.server_error_message)
                    + " Status code " + errorResult.statusCode;
        } else
            errorMessage = getString(R.string.network_error_message);
        // Show error message
        DialogHelper.showMessageDialog(this, "Pagewise", errorMessage, null);
    }

    /**
     * Reads toolbar.getHeight(), so initToolbar must already have found a toolbar.
     */
    private void initToolbarMetrics() {
        metricsReady = true;
        snapThreshold = getResources().getDimensionPixelSize(R.dimen.snap_threshold);
        toolbarHeight = toolbar.getHeight();
        scrollRange = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    /**
     * With scrollRange 100: a step down gives +100 and the toolbar hides unless the list is at the
     * top. The next step up gives -100, which replaces the positive sum, and -100 is at most -100,
     * so the toolbar shows.
     */
    private void updateScrollOffset(int firstVisibleItem, int scrollDelta) {
        // The direction codes MIN_VALUE and MAX_VALUE become steps of exactly one scrollRange.
        if (scrollDelta > scrollRange) {
            scrollDelta = scrollRange;
        } else if (scrollDelta < -scrollRange) {
            scrollDelta = -scrollRange;
        }

        // Reset scrollOffset when direction changes.
        if (Math.signum(scrollDelta) * Math.signum(scrollOffset) < 0) {
            scrollOffset = scrollDelta;
        } else {
            scrollOffset += scrollDelta;
        }

        // Toggle toolbar visibility.
        setToolbarVisible((firstVisibleItem < snapThreshold) || (scrollOffset <= -scrollRange));
    }

    protected void setToolbarVisible(boolean visible)
    {
        // An unchanged state returns early, so repeated scroll events never re-run the animation.
        if ( visible == toolbarVisible ) return;
        toolbarVisible = visible;
        animateToolbar(visible);
    }

    protected void addHeaderView(View v)
    {
        if ( !headerViews.contains(v))
            headerViews.add(v);
    }

    protected void removeHeaderView(View v)
    {
        if ( headerViews.contains(v))
            headerViews.remove(v);
    }

    protected void attachScrollListener(ListView l)
    {
        // Metrics are read first, so the toolbar must exist. The previous list's listener is
        // removed so only one list drives the toolbar.
        initToolbarMetrics();
        if (listView != null) listView.setOnScrollListener(null);
        listView = l;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            static final int INITIAL_POSITION = 0;
            int previousFirstVisible = INITIAL_POSITION;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 0 marks the top of the list and passes the snapThreshold test when the threshold
                // is positive; MAX_VALUE never passes.
                int firstVisibleTop = (firstVisibleItem > 0) ?  Integer.MAX_VALUE : 0;
                // MIN_VALUE when the first visible item moved back up the list, MAX_VALUE when it
                // moved down, and 0 when it stayed the same.
                int listViewScrollDirection = (previousFirstVisible - firstVisibleItem > 0) ? Integer.MIN_VALUE :
                        ((previousFirstVisible != firstVisibleItem) ? Integer.MAX_VALUE : 0);
                updateScrollOffset(firstVisibleTop, listViewScrollDirection);
                previousFirstVisible = firstVisibleItem;
            }

        });
    }

    protected void setSwipeEnabled(boolean value)
    {
        if (swipeRefresh != null)
            swipeRefresh.setEnabled(value);
    }

    protected Toolbar initToolbar() {
        // The toolbar is found once and becomes the action bar; null is returned, and the lookup
        // retried later, if the layout has none.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    /**
     * Hiding needs a non-null toolbar, since header views move up by its current height; showing
     * resets them to 0.
     */
    protected void animateToolbar(boolean visible) {
        // Animate Toolbar items.

        for (View item : headerViews) {
            if (visible)
                ViewUtils.setTranslationY(item, 0);
            else
                ViewUtils.setTranslationY(item, -toolbar.getHeight());
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize analytics
        Analytics.init(getApplicationContext());
        // Set at creation so the error path works before the first onStart.
        ready = true;
        handler = new Handler();

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) actionBar.setDisplayUseLogoEnabled(true);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs the swipe setup again so a layout set without setContentViewAndInit still gets
        // wired.
        initSwipeRefresh();
    }

    protected void setRefreshingState(boolean value)
    {
        if (swipeRefresh != null ) {
            // true is only applied when no refresh is showing, and false always is.
            if (value && !swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(value);
            else if ( !value )
                swipeRefresh.setRefreshing(value);
        }
    }

    protected void onStart() {
        super.onStart();
        ready = true;
    }

    protected void onStop() {
        super.onStop();
        ready = false;
    }

    protected int getLayoutResId() {
        // Default of 0 means no layout; subclasses may return their own.
        return 0;
    }

    protected void initSwipeRefresh() {
        // Bind App template subviews
        this.swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh);

        if (this.swipeRefresh != null) {
            // Set colors
            this.swipeRefresh.setColorSchemeResources(
                    R.color.swipe_refresh_color1,
                    R.color.swipe_refresh_color2,
                    R.color.swipe_refresh_color3);
            // Set callbacks
            this.swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Forwards the pull gesture to the overridable onRefresh.
                            SwipeToolbarActivity.this.onRefresh();
                        }
                    });
            if (this.swipeRefresh instanceof MultiSwipeRefreshLayout) {


                MultiSwipeRefreshLayout mswipeRefresh = (MultiSwipeRefreshLayout) this.swipeRefresh;
                // Set the "can child scroll up" callback.
                mswipeRefresh.setCanChildScrollUpCallback(
                        new MultiSwipeRefreshLayout.CanChildScrollUpCallback() {
                            @Override
                            public boolean canChildScrollUp() {
                                // Reads the field on each call, so later changes take effect at
                                // once.
                                return SwipeToolbarActivity.this.canScrollUp;
                            }
                        });
            }
        }
    }

    /**
     * No-op by default; subclasses override it to reload their content.
     */
    protected void onRefresh() {
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
