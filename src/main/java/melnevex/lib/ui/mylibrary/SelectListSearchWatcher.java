/*
 * Live search for the select list: on each text change it stores the typed text as the fragment's
 * query and filters the adapter with it. The before and after callbacks do nothing.
 */
package melnevex.lib.ui.mylibrary;

import android.text.Editable;
import android.text.TextWatcher;

class SelectListSearchWatcher implements TextWatcher {
    final ViewUpdater updater;
    SelectListSearchWatcher(ViewUpdater updater) {
        this.updater = updater;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query is stored first, because the next line reads it back from the fragment to
        // filter with.
        BaseSelectListFragment.assignSearchQuery(updater.fragment,s);
        BaseSelectListFragment.peekAdapter(updater.fragment).getFilter().filter(BaseSelectListFragment.peekSearchQuery(updater.fragment));
    }
}
