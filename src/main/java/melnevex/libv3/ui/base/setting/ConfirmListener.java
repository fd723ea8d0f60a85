/*
 * Positive-button handler for the device removal confirmation, working through the adapter and
 * item held by the RemoveClickListener that opened the dialog.
 */
package melnevex.libv3.ui.base.setting;

import android.view.View;

import melnevex.lib.ui.dialog.DialogHelper;

class ConfirmListener implements DialogHelper.OnPositiveListener {


    /**
     * Called when the user clicked the positive button
     */
    @Override
    public void onClick() {

        // The row is dropped locally first, so the empty check below sees the new size. The server
        // removal starts next, and if it fails the dialog reloads the list from the server.
        removeListener.adapter.devices.remove(removeListener.item);
        RegisteredDevicesDialog.removeDeviceFrom(removeListener.adapter.dialog, removeListener.item);
        if (removeListener.adapter.devices.size() == 0)
            RegisteredDevicesDialog.getEmptyText(removeListener.adapter.dialog).setVisibility(View.VISIBLE);
        removeListener.adapter.dialog.getScreenTracker().trackDeviceRemoved(removeListener.item.getName());
        removeListener.adapter.notifyDataSetChanged();
    }

    final RemoveClickListener removeListener;



    ConfirmListener(RemoveClickListener removeclicklistener) {
        removeListener = removeclicklistener;
    }
}
