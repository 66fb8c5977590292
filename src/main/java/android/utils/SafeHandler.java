/*
 * Handler base that holds its target weakly and passes each message along with that target,
 * dropping messages that arrive after the target has been collected.
 */
package android.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class SafeHandler<T> extends Handler {

    private final WeakReference<T> ref;

    public SafeHandler(T value) {
        ref = new WeakReference<T>(value);
    }

    public abstract void handleMessage(T value, Message msg);

    @Override
    public final void handleMessage(Message msg) {
        T value = ref.get();
        if (value != null) {
            handleMessage(value, msg);
        }
    }
}
