/*
 * Click handler for a device row's remove button. It keeps the adapter and the row item, and asks
 * for confirmation before anything is removed. The confirmation's positive button runs
 * ConfirmListener and its negative button runs CancelListener; both are built with this listener
 * to reach that adapter and item.
 */
package melnevex.libv3.ui.base.setting;

import android.content.res.Resources;
import android.view.View;

import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.AppUtilities;
import device.RegisteredDevice;

class RemoveClickListener implements android.view.View.OnClickListener {
    final DeviceAdapter adapter;
    final RegisteredDevice item;

    public void onClick(View v) {
        // Strings are read from the dialog activity's resources: a title, the removal message, and
        // the OK and cancel labels.
        Resources res = AppUtilities.getResources(adapter.dialog.getActivity());
        DialogHelper.showAlertDialog(
                adapter.dialog.getActivity(),
                true,
                res.getString(melnevex.lib.AppResources.LibStringIds.confirm_title),
                res.getString(AppResources.StringIds.remove_device_message),
                res.getString(melnevex.lib.AppResources.LibStringIds.confirm_ok),
                res.getString(melnevex.lib.AppResources.LibStringIds.confirm_cancel),
                true,
                true,
                new ConfirmListener(this),
                new CancelListener(this));
    }

    RemoveClickListener(DeviceAdapter deviceadapter, RegisteredDevice registereddevice) {
        adapter = deviceadapter;
        item = registereddevice;
    }
}
