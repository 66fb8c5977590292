package vulture.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.base.ServiceBoundActivity;
import vulture.api.CallService;

/**
 * A screen on the program's service base: it binds the service and registers a Messenger, and
 * keeps every message that comes back on it.
 */
public class TestScreen extends ServiceBoundActivity {

    final List<Message> received = new ArrayList<Message>();
    CallService bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Material_Light);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Messenger createMessenger() {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        });
    }

    @Override
    protected void onServiceBound(CallService service) {
        bound = service;
    }

    /** The first message with this what, or null. */
    Message first(int what) {
        for (Message m : received) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }
}
