package melnevex.lib.ui.mylibrary;

import android.view.View;

/**
 * The sort icon of the restore toolbar opens the sort options.
 */
class SortIconClickListener implements View.OnClickListener {
    final ViewRefresher refresher;

    SortIconClickListener(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onClick(View view) {
        refresher.fragment.showSortDialog();
    }
}
