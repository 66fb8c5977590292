/*
 * Runnable that unpauses the activity's video controller by calling setPaused(false) when it runs.
 */
package vulture.activity.call;

class ResumeVideoRunnable implements Runnable {
    final CallActivity activity;

    ResumeVideoRunnable(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.videoController.setPaused(false);
    }
}
