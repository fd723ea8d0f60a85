package melnevex.lib.ui.mylibrary;

import android.view.View;

/**
 * The exit button of the multiple-selection toolbar leaves the mode; the selection is dropped with it.
 */
class SelectAllClickListener implements View.OnClickListener {
    final ViewRefresher refresher;

    SelectAllClickListener(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onClick(View view) {
        refresher.fragment.setSelectionMode(LibraryFragment.SelectionMode.SINGLE);
    }
}
