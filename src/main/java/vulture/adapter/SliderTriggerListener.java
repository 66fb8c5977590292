/*
 * Handles a row's slide bar when it triggers, passing the slider view and the device at the stored
 * position to onSliderTrigger if a listener is set.
 */
package vulture.adapter;

import vulture.activity.call.view.SliderRelativeLayout;

class SliderTriggerListener implements SliderRelativeLayout.OnTriggerListener {
    final DeviceListAdapter adapter;
    final int position;
    SliderTriggerListener(DeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onTrigger(SliderRelativeLayout v) {
        if (adapter.listener != null) {
            adapter.listener.onSliderTrigger(v, adapter.devices.get(position));
        }
    }
}
