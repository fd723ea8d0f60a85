package melnevex.lib.ui.mylibrary;

import android.view.View;

/**
 * The back button of the default toolbar returns from a sub-list to the list above it.
 */
class SingleSelectClickListener implements View.OnClickListener {
    final ViewRefresher refresher;

    SingleSelectClickListener(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onClick(View view) {
        refresher.fragment.popItemHistory();
    }
}
