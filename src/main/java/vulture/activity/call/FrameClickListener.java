package vulture.activity.call;

import android.view.View;

/**
 * A tap on the video shows the call controls, or hides them when they are showing.
 */
class FrameClickListener implements View.OnClickListener {
    final CallActivity activity;

    FrameClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setControlsVisible(!activity.toolbar.isToolbarVisible());
    }
}
