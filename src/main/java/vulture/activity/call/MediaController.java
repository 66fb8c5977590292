package vulture.activity.call;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the call screen when a phone call of the device starts or ends, so the video call can
 * give up the microphone. The phone's call state is watched while at least one listener is added.
 */
public class MediaController implements PhoneStateMonitor.PhoneStateCallback {

    public interface MediaListener {
        void onPhoneCallStart();

        void onPhoneCallStop();
    }

    private final Context context;
    private final PhoneStateMonitor monitor = new PhoneStateMonitor(this);
    private final List<MediaListener> listeners = new CopyOnWriteArrayList<MediaListener>();

    public MediaController(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(MediaListener listener) {
        if (listeners.isEmpty()) {
            monitor.startListening(context);
        }
        listeners.add(listener);
    }

    public void removeListener(MediaListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            monitor.stopListening(context);
        }
    }

    @Override
    public void onPhoneCallStarted() {
        for (MediaListener l : listeners) {
            l.onPhoneCallStart();
        }
    }

    @Override
    public void onPhoneCallEnded() {
        for (MediaListener l : listeners) {
            l.onPhoneCallStop();
        }
    }
}
