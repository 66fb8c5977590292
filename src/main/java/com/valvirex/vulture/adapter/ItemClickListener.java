/*
 * Forwards a click to the owner's listener as onDeviceClick with the device at the stored
 * position. That device is read from owner.devices on each click rather than kept.
 */
package com.valvirex.vulture.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final MonitorDeviceAdapter owner;
    final int position;
    ItemClickListener(MonitorDeviceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onDeviceClick(owner.devices.get(position));
        }
    }
}
