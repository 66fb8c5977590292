package android.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler that runs on a HandlerThread of its own, started by {@link #create}.
 */
public class ThreadedHandler extends Handler {

    private final HandlerThread thread;

    private ThreadedHandler(HandlerThread thread, Handler.Callback callback) {
        super(thread.getLooper(), callback);
        this.thread = thread;
    }

    /**
     * Starts a thread with the given name and priority (android.os.Process values) and returns a
     * handler on its looper; messages go to callback, or to posted runnables when it is null.
     */
    public static ThreadedHandler create(String name, int priority, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return new ThreadedHandler(thread, callback);
    }

    /** Ends the thread; messages still queued are dropped. */
    public void stop() {
        thread.quit();
    }
}
