/*
 * Runnable that hides the player bar's controls on the recording player activity it was built
 * with.
 */
package vulture.activity.business.recording;

class ControlHideTask implements Runnable {
    final RecordingPlayerActivity activity;

    ControlHideTask(RecordingPlayerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.playerBar.setControlsVisible(false);
    }
}
