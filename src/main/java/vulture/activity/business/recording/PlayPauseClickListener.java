/*
 * Toggles playback from the play button: it pauses when the shared playing flag is set and
 * otherwise plays, and it flips the button icon in the same step.
 */
package vulture.activity.business.recording;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final PlayerControlBar playerBar;

    PlayPauseClickListener(PlayerControlBar alfa) {
        this.playerBar = alfa;
    }

    public void onClick(final View v) {

        if (playerBar.playing.get()) {
            playerBar.updatePlayButton(false);
            // pause
            this.playerBar.callback.onStateChange(1, 0);
        } else {

            // Progress 0 is where PlaybackHandler leaves the bar after the file ends and the
            // player is stopped, so code 7 prepares the player again instead of resuming it.
            if (playerBar.seekBar.getProgress() == 0) {
                // reset and prepare the player again
                this.playerBar.callback.onStateChange(7, 0);
            } else {
                // play
                this.playerBar.callback.onStateChange(0, 0);
            }

            playerBar.updatePlayButton(true);
        }

    }
}
