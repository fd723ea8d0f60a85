/*
 * Tells the fragment to pop its item history when the bound view is tapped.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final ViewUpdater updater;
    ReloadClickListener(ViewUpdater updater) {
        this.updater = updater;
    }
    @Override
    public void onClick(View v) {
        updater.fragment.popItemHistory();
    }
}
