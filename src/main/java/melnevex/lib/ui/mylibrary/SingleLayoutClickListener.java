/*
 * Puts the fragment's selection into SINGLE mode when the bound view is tapped.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

class SingleLayoutClickListener implements View.OnClickListener {
    final ViewUpdater updater;
    SingleLayoutClickListener(ViewUpdater updater) {
        this.updater = updater;
    }
    @Override
    public void onClick(View v) {
        updater.fragment.setSelectionMode(LibraryFragment.SelectionMode.SINGLE);
    }
}
