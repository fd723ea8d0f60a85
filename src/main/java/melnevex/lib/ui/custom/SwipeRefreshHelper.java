package melnevex.lib.ui.custom;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Wraps a SwipeRefreshLayout: a pull gesture is passed on to the RefreshListener, and the screens
 * start and end the spinner through this helper while they load.
 * The listener may be null for a layout that only shows the spinner; a pull then only ends it.
 */
public class SwipeRefreshHelper implements SwipeRefreshLayout.OnRefreshListener {

    private final SwipeRefreshLayout refreshLayout;
    private final RefreshListener listener;

    public SwipeRefreshHelper(Context context, SwipeRefreshLayout refreshLayout, RefreshListener listener) {
        this.refreshLayout = refreshLayout;
        this.listener = listener;

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefresh();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Shows or hides the spinner. It is posted to the layout, so it may be called from a load
     * callback and before the layout has been measured (a spinner set earlier would not show).
     */
    public void setRefreshing(final boolean refreshing) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Whether the user can pull to refresh.
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    /**
     * Ends a refresh. The spinner stops whether the load succeeded or not; a caller reports a
     * failure itself, and the layout stays ready for the next pull.
     */
    public void finishRefresh(boolean success) {
        setRefreshing(false);
    }
}
