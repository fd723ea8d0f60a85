/*
 * Handles a swipe-to-refresh pull by turning refresh off, clearing the loading state and stopping
 * the spinner, all at once; no reload is started here.
 */
package melnevex.lib.ui.mylibrary;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ViewUpdater updater;
    SwipeRefreshListener(ViewUpdater updater) {
        this.updater = updater;
    }
    @Override
    public void onRefresh() {
        // The order matters: refresh is disabled and loading is cleared before the spinner is
        // stopped on swipeLayout, so the spinner stops as soon as the pull is handled.
        updater.fragment.setRefreshEnabled(false);
        updater.fragment.setLoadingState(false);
        updater.fragment.swipeLayout.setRefreshing(false);
    }
}
