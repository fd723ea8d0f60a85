/*
 * Opens the fragment's sort dialog when the bound view is tapped.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ViewUpdater updater;
    RefreshClickListener(ViewUpdater updater) {
        this.updater = updater;
    }
    @Override
    public void onClick(View v) {
        updater.fragment.showSortDialog();
    }
}
