package melnevex.lib.ui.mylibrary;

import android.view.View;

/**
 * The view toggle icon switches the list to the next of its layouts (grid, list).
 */
class ViewToggleClickListener implements View.OnClickListener {
    final ViewRefresher refresher;

    ViewToggleClickListener(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onClick(View view) {
        // The lists of layouts are parallel; setting them up again wraps the index into range, so the
        // last layout is followed by the first.
        LibraryFragment.setLayoutIndexOf(refresher.fragment, LibraryFragment.getLayoutIndexOf(refresher.fragment) + 1);
        LibraryFragment.setupRecyclerViewOf(refresher.fragment);
        refresher.fragment.refreshView();
    }
}
