/*
 * Lets the progress bar seek the player. Progress updates stop when a drag begins, and when it
 * ends the bar's position is stored in pendingSeek and passed to seekTo.
 */
package vulture.activity.business;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

  final KeyNemoEventActivity activity;

  ProgressSeekListener(KeyNemoEventActivity context) {
    this.activity = context;
  }

  /**
   * Changes during a drag are ignored; only the final position is used.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    activity.playbackHandler.stopProgressUpdates();
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    activity.pendingSeek = seekBar.getProgress();
    activity.mediaPlayer2.seekTo(activity.pendingSeek);
  }

}
