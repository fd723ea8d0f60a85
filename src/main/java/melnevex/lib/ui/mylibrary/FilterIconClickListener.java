package melnevex.lib.ui.mylibrary;

import android.view.View;
import android.content.DialogInterface;

/**
 * The filter icon of the restore toolbar lets the user pick the collection whose items are shown.
 */
class FilterIconClickListener implements View.OnClickListener {
    final ViewRefresher refresher;

    FilterIconClickListener(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onClick(View view) {
        refresher.fragment.showItemChooser(refresher.fragment.getCurrentFilter(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chooser lists the collection names in this order, so which indexes them.
                refresher.fragment.setCurrentFilter((String) refresher.fragment.getDelegate().getShelfNames().get(which));
            }
        });
    }
}
