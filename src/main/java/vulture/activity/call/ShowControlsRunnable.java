/*
 * Runnable that forces the control bar shown and the overlay visible, whatever their current
 * state.
 */
package vulture.activity.call;

import android.view.View;

class ShowControlsRunnable implements Runnable {
    final CallActivity activity;

    ShowControlsRunnable(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.setControlBarHidden(false);
        this.activity.controlOverlay.setVisibility(View.VISIBLE);
    }
}
