/*
 * Runnable that calls refresh on the call activity it was built with.
 */
package vulture.activity.call;

class ActivityRefreshRunnable implements Runnable {
    final CallActivity activity;

    ActivityRefreshRunnable(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The caller picks the thread and timing by where it posts this runnable.
        this.activity.refresh();
    }
}
