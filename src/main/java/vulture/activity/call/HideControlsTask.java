package vulture.activity.call;

/**
 * Hides the call controls after a while without touches.
 */
class HideControlsTask implements Runnable {
    final CallActivity activity;

    HideControlsTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setControlsVisible(false);
    }
}
