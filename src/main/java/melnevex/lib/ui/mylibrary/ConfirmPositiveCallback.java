package melnevex.lib.ui.mylibrary;

import melnevex.lib.ui.dialog.DialogHelper;

class ConfirmPositiveCallback implements DialogHelper.OnPositiveListener {
    final ConfirmAddClickListener listener;
    ConfirmPositiveCallback(ConfirmAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        if (listener.updater.fragment.getSelectedItemIds() != null
                && !listener.updater.fragment.getSelectedItemIds().isEmpty())
            listener.updater.fragment.applyActionToItems(
                    listener.updater.fragment.getSelectedItemIds().get(0),
                    BaseSelectListFragment.peekSelectedItems(listener.updater.fragment));
    }
}
