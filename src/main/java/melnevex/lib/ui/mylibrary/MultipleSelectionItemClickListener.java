package melnevex.lib.ui.mylibrary;

import android.view.View;

/**
 * One action button of the multiple-selection bar (remove, move, copy): runs its action on the
 * selected items through the fragment's delegate.
 */
class MultipleSelectionItemClickListener implements View.OnClickListener {
    final ViewRefresher refresher;
    private final String action;

    MultipleSelectionItemClickListener(ViewRefresher refresher, String action) {
        this.refresher = refresher;
        this.action = action;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void onClick(View view) {
        // The selection list itself is handed over, because move and copy read it again once the
        // user has chosen the target collection.
        SelectDelegate delegate = refresher.fragment.getDelegate();
        delegate.onBulkAction(action, LibraryFragment.getSelectedItemsOf(refresher.fragment));
    }
}
