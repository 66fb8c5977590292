package vulture.activity.business.recording;

import android.widget.SeekBar;

/**
 * Maps seek bar drags to state codes: 3 on touch, 5 for each user move, and 4 with the bar's
 * position on release.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerControlBar playerBar;

    int lastProgress;

    ProgressSeekListener(PlayerControlBar alfa) {
        this.playerBar = alfa;
        lastProgress = 0;
    }

    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

        // Ignores updates set by the progress loop, so they are not echoed back as user moves.
        if (!fromUser) {
            return;
        }

        lastProgress = progress;
        // position update
        this.playerBar.callback.onStateChange(5, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
        // seek started
        this.playerBar.callback.onStateChange(3, 0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
        // seek finished
        this.playerBar.callback.onStateChange(4, arg0.getProgress());
    }
}
