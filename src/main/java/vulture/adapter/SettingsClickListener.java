/*
 * Handles a tap on a row's settings icon, passing the device found at the stored position to
 * onSettingsClick when a listener is set.
 */
package vulture.adapter;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;
    final int position;

    SettingsClickListener(DeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onSettingsClick(adapter.devices.get(position));
        }
    }
}
