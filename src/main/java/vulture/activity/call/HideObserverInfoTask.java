package vulture.activity.call;

/**
 * Reads the call statistics again while their view is open: showStatistics posts this task
 * again, and closing the view (hideStatistics) removes it.
 */
class HideObserverInfoTask implements Runnable {
    final CallActivity activity;

    HideObserverInfoTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showStatistics();
    }
}
