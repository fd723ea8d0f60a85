package melnevex.lib.ui.mylibrary;

import android.view.View;

/**
 * The sort label of the default toolbar opens the sort options.
 */
class SortLayoutClickListener implements View.OnClickListener {
    final ViewRefresher refresher;

    SortLayoutClickListener(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onClick(View view) {
        refresher.fragment.showSortDialog();
    }
}
