package vulture.autotest;

import android.os.Handler;
import android.os.RemoteException;

import vulture.api.prefs.DebugPreferences;

/**
 * Tells the autotest server to start or stop the run of the room set on the debug screen. The
 * request goes out on the push socket (category 201); while the socket is not open it is tried
 * again every 5 seconds.
 */
final class EnableRetryTask implements Runnable {

    final boolean enabled;

    final Handler handler;

    EnableRetryTask(boolean enabled, Handler handler) {
        this.enabled = enabled;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            if (AutoTest.service.isPushConnected()) {
                int roomId = new DebugPreferences(AutoTest.context).getAutotestRoomId();
                AutoTest.service.sendAutotestMessage(AutoTest.buildRunRequest(enabled, roomId));
            } else {
                handler.postDelayed(this, 5 * 1000);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
