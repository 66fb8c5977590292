/*
 * Restarts the app by scheduling its splash activity, optionally ending the process. init stores a
 * weak context and the splash intent action. Every later call does nothing if init was never
 * called or the context has been collected. restart sets a one-shot alarm that launches that
 * action after a delay and broadcasts a crash notice naming this package. backHome brings the home
 * screen forward first.
 */
package android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.logging.Logger;

public class RestartHandler {

    private static final Logger LOGGER = Logger.getLogger(RestartHandler.class.getName());
    private static WeakReference<Context> mContextRef;
    private static String splashAction = null;

    public static void init(Context context, String act) {
        mContextRef = new WeakReference<Context>(context);
        splashAction = act;
    }

    public static void restart() {
        if (mContextRef == null || mContextRef.get() == null) {
            return;
        }
        LOGGER.info("RestartHandler.restart");
        Intent intent = new Intent(splashAction);
        // FLAG_ONE_SHOT lets this pending intent be used a single time.
        PendingIntent restartIntent = PendingIntent.getActivity(
                mContextRef.get(), 192837, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // restart after 15 seconds
        AlarmManager mgr = (AlarmManager) mContextRef.get()
                .getSystemService(Context.ALARM_SERVICE);
        // Elapsed-realtime wakeup counts time since boot and wakes the device, so the delay is
        // unaffected by clock changes or sleep.
        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 15000, restartIntent);

        Intent intentBroadcast = new Intent("com.vulture.watchdog.CRASH");
        intentBroadcast.putExtra("frompackage", mContextRef.get()
                .getPackageName());
        mContextRef.get().sendBroadcast(intentBroadcast);
    }

    public static void exit() {
        backHome();
        restart();

        // The process is killed last, after the alarm is set; the alarm outlives the process and
        // later launches the splash action.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void restartFromHome() {
        backHome();
        restart();
    }

    private static void backHome() {
        if (mContextRef == null || mContextRef.get() == null) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContextRef.get().startActivity(i);

        LOGGER.info("RestartHandler.backHome");
    }
}
