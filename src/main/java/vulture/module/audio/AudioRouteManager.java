package vulture.module.audio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.LogWriter;
import android.media.AudioManager;

/**
 * Process-wide singleton that follows the wired headset and Bluetooth connections and tells one
 * HeadsetListener: id 0 is the wired headset, id 1 the Bluetooth headset; state 0 is
 * disconnected, anything else connected.
 */
public class AudioRouteManager {

    public interface HeadsetListener {
        void onHeadsetStateChanged(int id, int state);
    }

    static final int ID_WIRED = 0;
    static final int ID_BLUETOOTH = 1;

    private static AudioRouteManager instance = null;

    private final Context context;
    private final AudioManager audioManager;
    private HeadsetListener headsetListener;
    private boolean registered = false;
    private volatile boolean wiredHeadsetConnected = false;
    private volatile boolean bluetoothConnected = false;
    private volatile boolean a2dpConnected = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                int state = intent.getIntExtra("state", 0);
                wiredHeadsetConnected = state != 0;
                notifyListener(ID_WIRED, state);
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                bluetoothConnected = state == BluetoothProfile.STATE_CONNECTED;
                notifyListener(ID_BLUETOOTH, bluetoothConnected ? 1 : 0);
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                a2dpConnected = state == BluetoothProfile.STATE_CONNECTED;
            }
        }
    };

    private AudioRouteManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only the first caller's context is used.
     */
    public static synchronized AudioRouteManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRouteManager(context);
        }
        return instance;
    }

    public void setHeadsetListener(HeadsetListener listener) {
        this.headsetListener = listener;
    }

    /** Starts following the connections; the sticky headset broadcast gives the current state. */
    public synchronized void register() {
        if (registered) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                bluetoothConnected = adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
                a2dpConnected = adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
            } catch (SecurityException e) {
                LogWriter.warn("AudioRouteManager: no permission to read bluetooth state");
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public synchronized void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public boolean isWiredHeadsetConnected() {
        return wiredHeadsetConnected;
    }

    public boolean isBluetoothConnected() {
        return bluetoothConnected;
    }

    public boolean isA2dpConnected() {
        return a2dpConnected;
    }

    public void setBluetoothScoOn(boolean on) {
        if (on) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    private void notifyListener(int id, int state) {
        HeadsetListener listener = headsetListener;
        if (listener != null) {
            listener.onHeadsetStateChanged(id, state);
        }
    }
}
