package vulture.activity.call;

/**
 * Ends the call when the call screen has stayed in the background for too long.
 */
class IdleTask implements Runnable {
    final CallActivity activity;

    IdleTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dropCall();
    }
}
