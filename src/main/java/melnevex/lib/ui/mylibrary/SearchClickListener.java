/*
 * Starts ViewUpdater's right zoom-out animation when the search control is tapped.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ViewUpdater updater;
    SearchClickListener(ViewUpdater updater) {
        this.updater = updater;
    }
    @Override
    public void onClick(View v) {
        ViewUpdater.triggerZoomOutRight(updater);
    }
}
