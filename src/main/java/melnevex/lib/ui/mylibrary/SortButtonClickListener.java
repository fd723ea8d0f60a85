package melnevex.lib.ui.mylibrary;

import android.view.View;

/**
 * The collection button of the default toolbar, labelled with the current collection, opens the collection menu.
 */
class SortButtonClickListener implements View.OnClickListener {
    final ViewRefresher refresher;

    SortButtonClickListener(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onClick(View view) {
        refresher.fragment.showCollectionMenu();
    }
}
