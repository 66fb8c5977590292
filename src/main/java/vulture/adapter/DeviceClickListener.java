/*
 * Handles a tap on a row's action icon. It looks up the device at the stored position when clicked
 * and passes it to the listener's onDeviceClick.
 */
package vulture.adapter;

import android.view.View;

class DeviceClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;
    final int position;
    DeviceClickListener(DeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {

            adapter.listener.onDeviceClick(adapter.devices.get(position));
        }
    }
}
