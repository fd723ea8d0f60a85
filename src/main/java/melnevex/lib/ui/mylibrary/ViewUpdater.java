package melnevex.lib.ui.mylibrary;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * The BaseSelectListFragment counterpart of ViewRefresher: run on the UI thread after the items or
 * the selection mode change, it wires the listeners of the toolbar the mode shows and shows the
 * list or the empty view.
 */
class ViewUpdater implements Runnable {
    final BaseSelectListFragment<?> fragment;

    ViewUpdater(BaseSelectListFragment<?> fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // Before the view is created there is nothing to update; onCreateView refreshes again.
        if (BaseSelectListFragment.peekAdapter(fragment) == null) {
            return;
        }
        fragment.swipeLayout.setOnRefreshListener(new SwipeRefreshListener(this));

        // Each mode has its own toolbar (see setSelectionMode); only its views are wired.
        if (fragment.getSelectionMode() == LibraryFragment.SelectionMode.MULTIPLE) {
            showMultipleSelection();
        } else if (fragment.getSelectionMode() == LibraryFragment.SelectionMode.RESTORE) {
            showRestoreMode();
        } else {
            showDefaultMode();
        }

        if (BaseSelectListFragment.peekItems(fragment).isEmpty() && fragment.isRefreshEnabled() && fragment.initialized) {
            fragment.showEmptyView();
        } else {
            fragment.hideEmptyView();
        }
        fragment.notifyAdapterChanged();
    }

    /**
     * Hides the search field: the close icon zooms out, then the search icon comes back.
     */
    static void triggerZoomOutLeft(ViewUpdater updater) {
        YoYo.with(Techniques.ZoomOut).duration(200L)
                .withListener(new SwapOutAnimationListener(updater))
                .playOn(BaseSelectListFragment.peekCloseIcon(updater.fragment));
    }

    /**
     * Shows the search field: the search icon zooms out, then the close icon and the field come in.
     */
    static void triggerZoomOutRight(ViewUpdater updater) {
        YoYo.with(Techniques.ZoomOut).duration(200L)
                .withListener(new SwapInAnimationListener(updater))
                .playOn(BaseSelectListFragment.peekSearchIcon(updater.fragment));
    }

    private void showMultipleSelection() {
        BaseSelectListFragment.peekSelectIcon(fragment).setOnClickListener(BaseSelectListFragment.peekSelectAllListener(fragment));
        // The confirm button runs the action on the selected items, or shakes the bar when none is
        // selected.
        fragment.multiActionButton.setOnClickListener(new ConfirmAddClickListener(this));
    }

    private void showRestoreMode() {
        BaseSelectListFragment.peekSelectIcon(fragment).setOnClickListener(BaseSelectListFragment.peekSelectAllListener(fragment));
        fragment.filterButton.setOnClickListener(new RefreshClickListener(this));
        BaseSelectListFragment.peekSearchIcon(fragment).setOnClickListener(new SearchClickListener(this));
        BaseSelectListFragment.peekCloseIcon(fragment).setOnClickListener(new ClearTextClickListener(this));
        // Like ViewRefresher, the previous watcher is removed before a new one is added, so
        // repeated refreshes do not stack watchers on the same field.
        if (fragment.searchWatcher != null) {
            BaseSelectListFragment.peekSearchField(fragment).removeTextChangedListener(fragment.searchWatcher);
        }
        fragment.searchWatcher = new SelectListSearchWatcher(this);
        BaseSelectListFragment.peekSearchField(fragment).addTextChangedListener(fragment.searchWatcher);
        // Entering restore mode drops any earlier selection.
        fragment.clearSelectedItems();
    }

    private void showDefaultMode() {
        // The first button goes back to the page under the current one, the toggle cycles the
        // layouts and the filter button opens the sort choice.
        fragment.firstButton.setOnClickListener(new ReloadClickListener(this));
        fragment.toggleButton.setOnClickListener(new NextLayoutClickListener(this));
        fragment.filterButton.setOnClickListener(new RefreshClickListener(this));
    }
}
