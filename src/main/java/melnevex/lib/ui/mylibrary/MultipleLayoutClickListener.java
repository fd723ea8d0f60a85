/*
 * Puts the fragment's selection into MULTIPLE mode when the bound view is tapped.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

class MultipleLayoutClickListener implements View.OnClickListener {
    final ViewUpdater updater;
    MultipleLayoutClickListener(ViewUpdater updater) {
        this.updater = updater;
    }
    @Override
    public void onClick(View v) {
        updater.fragment.setSelectionMode(LibraryFragment.SelectionMode.MULTIPLE);
    }
}
