/*
 * Sends stop code 2 on click, which makes the activity stop playback and finish.
 */
package vulture.activity.business.recording;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final PlayerControlBar playerBar;

    StopClickListener(PlayerControlBar alfa) {
        playerBar = alfa;
    }

    public void onClick(final View v) {
        // stop
        this.playerBar.callback.onStateChange(2, 0);
    }
}
