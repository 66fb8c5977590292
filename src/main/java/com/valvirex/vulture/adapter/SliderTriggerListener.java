/*
 * Passes a slider trigger on to the owning MonitorDeviceAdapter's listener with the triggering
 * slider and the device at the stored position, fetched from owner.devices only when the trigger
 * fires.
 */
package com.valvirex.vulture.adapter;

import com.valvirex.vulture.activity.call.view.SliderRelativeLayout;

class SliderTriggerListener implements SliderRelativeLayout.OnTriggerListener {
    final MonitorDeviceAdapter owner;
    final int position;

    SliderTriggerListener(MonitorDeviceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onTrigger(SliderRelativeLayout v) {
        if (owner.listener != null) {
            owner.listener.onSliderTrigger(v, owner.devices.get(position));
        }
    }
}
