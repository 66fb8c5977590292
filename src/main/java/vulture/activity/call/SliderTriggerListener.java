/*
 * Slider trigger handler that sends ACTION_ELEVEN with no Bundle whenever the slider layout
 * reports a trigger.
 */
package vulture.activity.call;

import vulture.activity.call.view.SliderRelativeLayout;

class SliderTriggerListener implements SliderRelativeLayout.OnTriggerListener {
    final Toolbar toolbar;

    SliderTriggerListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onTrigger(SliderRelativeLayout slider) {
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_ELEVEN, null);
    }
}
