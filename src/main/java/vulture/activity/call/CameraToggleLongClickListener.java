/*
 * Long-click handler that toggles the control bar and overlay like the click handler, then moves
 * the thumbnail video cells back to their original places.
 */
package vulture.activity.call;

import android.view.View;

class CameraToggleLongClickListener implements View.OnLongClickListener {
    final CallActivity activity;

    CameraToggleLongClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        this.activity.setControlBarHidden(!this.activity.controlBar.isHidden());
        this.activity.controlOverlay.setVisibility(this.activity.controlBar.isHidden() ? View.GONE : View.VISIBLE);
        this.activity.videoCellLayout.moveThumbCellsToOriginal();
        // Returning false leaves the long press unconsumed, so the view may still deliver a click.
        return false;
    }
}
