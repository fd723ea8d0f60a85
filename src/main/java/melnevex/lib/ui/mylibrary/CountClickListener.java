package melnevex.lib.ui.mylibrary;

import android.view.View;

/**
 * The selected-count text of the restore toolbar selects all items, or none when all already are.
 */
class CountClickListener implements View.OnClickListener {
    final ViewRefresher refresher;

    CountClickListener(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onClick(View view) {
        // Same toggle as the select icon: all items become selected, or none when all already are.
        LibraryFragment.getSelectAllListenerOf(refresher.fragment).onClick(view);
    }
}
