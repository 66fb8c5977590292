/*
 * Handles a tap on a row's auto-record info panel. It looks up the device at the stored position
 * when clicked and reports it through onDeviceLongClick, even though this is a plain click.
 */
package vulture.adapter;

import android.view.View;

class DeviceRemoveClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;
    final int position;
    DeviceRemoveClickListener(DeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {

            adapter.listener.onDeviceLongClick(adapter.devices.get(position));
        }
    }
}
