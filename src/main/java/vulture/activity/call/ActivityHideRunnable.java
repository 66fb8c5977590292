/*
 * Runnable that calls hideViews on the call activity it was built with.
 */
package vulture.activity.call;

class ActivityHideRunnable implements Runnable {
    final CallActivity activity;

    ActivityHideRunnable(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on whatever thread or handler posts this runnable.
        this.activity.hideViews();
    }
}
