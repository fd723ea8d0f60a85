/*
 * Positive button callback for the confirm-add dialog; it runs the fragment's first bulk action on
 * the current selection.
 */
package melnevex.lib.ui.mylibrary;

import melnevex.lib.ui.dialog.DialogHelper;

class ConfirmPositiveCallback implements DialogHelper.OnPositiveListener {
    final ConfirmAddClickListener listener;
    ConfirmPositiveCallback(ConfirmAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        // When the bulk-action list is null or empty, nothing happens; otherwise element 0 is
        // used, cast to BaseSelectListFragment to reach onBulkAction.
        if (listener.updater.fragment.getBulkActions() != null
                && !listener.updater.fragment.getBulkActions().isEmpty())
            ((BaseSelectListFragment) listener.updater.fragment).onBulkAction(
                    listener.updater.fragment.getBulkActions().get(0),
                    BaseSelectListFragment.peekSelectedItems(listener.updater.fragment));
    }
}
