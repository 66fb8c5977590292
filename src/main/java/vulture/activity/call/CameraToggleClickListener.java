/*
 * Click handler that flips the control bar between hidden and shown and keeps the control overlay
 * in step.
 */
package vulture.activity.call;

import android.view.View;

class CameraToggleClickListener implements View.OnClickListener {
    final CallActivity activity;

    CameraToggleClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setControlBarHidden(!this.activity.controlBar.isHidden());
        // Reads isHidden after the toggle, so the overlay follows the bar's new state.
        this.activity.controlOverlay.setVisibility(this.activity.controlBar.isHidden() ? View.GONE : View.VISIBLE);
    }
}
