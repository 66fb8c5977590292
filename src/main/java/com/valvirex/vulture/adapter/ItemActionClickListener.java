/*
 * Forwards a click to the owning MonitorDeviceAdapter's listener with the device at the stored
 * position. That device is looked up in owner.devices at click time, so the index must still
 * exist.
 */
package com.valvirex.vulture.adapter;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
    final MonitorDeviceAdapter owner;
    final int position;

    ItemActionClickListener(MonitorDeviceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onDeviceActionClick(owner.devices.get(position));
        }
    }
}
