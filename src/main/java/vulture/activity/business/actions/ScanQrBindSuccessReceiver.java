package vulture.activity.business.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vulture.activity.MainActivity;

/**
 * Receives the scanner's bind success broadcast and does what the program does for that action:
 * the main screen opens as the only one in a fresh task, carrying the action, and the scanner
 * closes.
 */
class ScanQrBindSuccessReceiver extends BroadcastReceiver {
    final ScanQrCodeActivity activity;

    ScanQrBindSuccessReceiver(ScanQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent main = new Intent("intent.nemo.main.activity");
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        main.putExtra(MainActivity.MAIN_DATA_KEY, intent.getAction());
        activity.startActivity(main);
        activity.finish();
    }
}
