/*
 * Forwards a click to the owner's listener through onDeviceButtonClick. The device is fetched from
 * owner.devices by the stored position only when clicked, so the list must still hold that index.
 */
package com.valvirex.vulture.adapter;

import android.view.View;

class ItemButtonClickListener implements View.OnClickListener {
    final MonitorDeviceAdapter owner;
    final int position;

    ItemButtonClickListener(MonitorDeviceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onDeviceButtonClick(owner.devices.get(position));
        }
    }
}
