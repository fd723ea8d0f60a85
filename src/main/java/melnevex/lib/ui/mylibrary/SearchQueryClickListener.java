/*
 * Runs one named bulk action, fixed when the listener is built, on the items currently selected.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

class SearchQueryClickListener implements View.OnClickListener {
    final ViewUpdater updater;
    /**
     * Passed as the action name to onBulkAction.
     */
    final String query;
    SearchQueryClickListener(ViewUpdater updater, String query) {
        this.updater = updater;
        this.query = query;
    }

    @Override
    public void onClick(View v) {
        ((BaseSelectListFragment) updater.fragment).onBulkAction(
                query,
                BaseSelectListFragment.peekSelectedItems(updater.fragment));
    }
}
