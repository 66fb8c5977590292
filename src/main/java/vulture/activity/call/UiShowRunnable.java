/*
 * Runnable, posted by ConnectionCallbackAdapter, that shows the control bar of the adapter's
 * activity.
 */
package vulture.activity.call;

class UiShowRunnable implements Runnable {
    final ConnectionCallbackAdapter parent;

    UiShowRunnable(ConnectionCallbackAdapter adapter) {
        this.parent = adapter;
    }

    @Override
    public void run() {
        this.parent.activity.controlBar.show();
    }
}
