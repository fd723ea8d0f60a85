/*
 * Pushes each change in the library search input into the fragment of the owning ViewRefresher.
 * The new text is stored on the fragment first, then read back and passed to the list adapter's
 * filter; only onTextChanged does any work.
 */
package melnevex.lib.ui.mylibrary;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final ViewRefresher refresher;

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        LibraryFragment.setSearchTextOf(refresher.fragment, charSequence);
        LibraryFragment.getAdapterOf(refresher.fragment).getFilter().filter(LibraryFragment.getSearchTextOf(refresher.fragment));
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void afterTextChanged(Editable editable) {
    }

    SearchTextWatcher(ViewRefresher refresher) {
        this.refresher = refresher;
    }
}
