package vulture.activity.call;

/**
 * Hides the video status bar some seconds after it came up.
 */
class HideVideoStatusTask implements Runnable {
    final CallActivity activity;

    HideVideoStatusTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.videoStatusBar.setBarVisible(false);
    }
}
