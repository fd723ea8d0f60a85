/*
 * Lists registered devices for RegisteredDevicesDialog, reading rows straight from a list it
 * shares with the removal flow. Each row shows the device name and id, with the version and
 * last-used fields hidden. Each row also has a remove button that opens a confirmation through
 * RemoveClickListener, except on the row whose id equals the current device id.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import logging.Logger;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.ViewIds;
import device.RegisteredDevice;

class DeviceAdapter extends ArrayAdapter<RegisteredDevice> {
    /**
     * Shared with ConfirmListener, which removes entries from it before calling
     * notifyDataSetChanged; it may be null.
     */
    final List devices;
    final RegisteredDevicesDialog dialog;

    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated only when there is no view to recycle. A recycled view has every field
        // set again below, including the remove button's visibility and listener.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.item_registered_device, null);
        }

        final RegisteredDevice item = getItem(position);

        TextView textName = (TextView) convertView.findViewById(ViewIds.device_name);
        TextView textVersion = (TextView) convertView.findViewById(ViewIds.device_version);
        TextView textLast = (TextView) convertView.findViewById(ViewIds.device_last_used);
        TextView textIdMatchine = (TextView) convertView.findViewById(ViewIds.device_id);
        // A missing name is shown as the literal text null.
        if (item.getName() == null) {
            textName.setText("null");
        } else {
            textName.setText(item.getName());
        }
        textVersion.setVisibility(View.INVISIBLE);
        textLast.setVisibility(View.INVISIBLE);
        textIdMatchine.setText(item.getDeviceId());

        ImageView removeButton = (ImageView) convertView.findViewById(ViewIds.device_remove);

        Logger.debug("ID", "localID " + item.getDeviceId());
        Logger.debug("ID", "MatchineID " + StorageUtil.deviceId);
        // The current device cannot be removed from here: when the ids match, the button is GONE.
        if (item.getDeviceId().equals(StorageUtil.deviceId)) {
            removeButton.setVisibility(View.GONE);
        } else {
            removeButton.setVisibility(View.VISIBLE);
        }

        removeButton.setOnClickListener(new RemoveClickListener(this, item));

        return convertView;
    }

    DeviceAdapter(RegisteredDevicesDialog dialog, Context context, int textViewResourceId,
                  List devices) {
        // The list is not passed to the base class; getItem and getCount read devices directly
        // instead.
        super(context, textViewResourceId);
        this.dialog = dialog;
        this.devices = devices;
    }

    public RegisteredDevice getItem(int i) {
        return (RegisteredDevice) devices.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public int getCount() {
        // A null list counts as zero rows, which is how a response without a device list shows
        // nothing.
        return devices == null ? 0 : devices.size();
    }
}
