package vulture.activity.call;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Turns the phone's call states into the monitor's callbacks: a ringing or active phone call
 * starts, the idle state ends it.
 */
class PhoneCallStateListener extends PhoneStateListener {
    final PhoneStateMonitor monitor;

    PhoneCallStateListener(PhoneStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            monitor.callback.onPhoneCallEnded();
        } else {
            monitor.callback.onPhoneCallStarted();
        }
    }
}
