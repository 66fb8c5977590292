package vulture.activity.call;

/**
 * Reads the roster again while its view is open: showRoster posts this task again, and closing
 * the view (hideRoster) removes it.
 */
class HideRosterTask implements Runnable {
    final CallActivity activity;

    HideRosterTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showRoster();
    }
}
