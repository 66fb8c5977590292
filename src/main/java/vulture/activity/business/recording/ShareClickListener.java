/*
 * Opens the control bar's share popup, anchored to the clicked share button.
 */
package vulture.activity.business.recording;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final PlayerControlBar playerBar;

    ShareClickListener(PlayerControlBar alfa) {
        playerBar = alfa;
    }

    public void onClick(final View v) {
        playerBar.showSharePopup(v);
    }
}
