/*
 * Runnable that calls handleDelayedTask on the call activity it was built with.
 */
package vulture.activity.call;

class CallActivityTask implements Runnable {
    final CallActivity activity;

    CallActivityTask(CallActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.handleDelayedTask();
    }
}
