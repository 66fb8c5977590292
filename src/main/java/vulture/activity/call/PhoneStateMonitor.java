/*
 * Watches phone call state through the system TelephonyManager and forwards events to a
 * PhoneStateCallback. startListening registers the listener and stopListening removes it, and the
 * two must be paired on the same context.
 */
package vulture.activity.call;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateMonitor {
    PhoneStateCallback callback;
    private PhoneStateListener phoneListener = new PhoneCallStateListener(this);

    public interface PhoneStateCallback {
        void onPhoneCallEnded();

        void onPhoneCallStarted();
    }

    public PhoneStateMonitor(PhoneStateCallback cb) {
        this.callback = cb;
    }

    /**
     * Registers phoneListener with the event mask 32.
     */
    public void startListening(Context context) {
        ((TelephonyManager) context.getSystemService("phone")).listen(this.phoneListener, 32);
    }

    /**
     * Passing the same listener with mask 0 stops its updates.
     */
    public void stopListening(Context context) {
        ((TelephonyManager) context.getSystemService("phone")).listen(this.phoneListener, 0);
    }
}
