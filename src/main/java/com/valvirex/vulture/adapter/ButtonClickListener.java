/*
 * Forwards any click to the owning MonitorDeviceAdapter's listener through onButtonClick, and does
 * nothing while that listener is null.
 */
package com.valvirex.vulture.adapter;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final MonitorDeviceAdapter owner;

    ButtonClickListener(MonitorDeviceAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onButtonClick();
        }
    }

}
