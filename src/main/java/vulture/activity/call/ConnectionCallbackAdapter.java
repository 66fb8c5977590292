/*
 * Connection monitor listener that shows the activity's control bar whenever the connection
 * changes.
 */
package vulture.activity.call;

import vulture.core.ConnectionMonitor;

class ConnectionCallbackAdapter implements ConnectionMonitor.Listener {
    final CallActivity activity;

    ConnectionCallbackAdapter(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // Posts to the UI thread, because the control bar is a view and must be touched there.
        this.activity.runOnUiThread(new UiShowRunnable(this));
    }
}
