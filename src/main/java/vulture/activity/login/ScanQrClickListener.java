/*
 * Starts ScanQrCodeActivity from the user guide screen when clicked; UserGuideActivity attaches it
 * to the bind_nemo view.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.actions.ScanQrCodeActivity;

/**
 * Opens the QR code scanner.
 */
class ScanQrClickListener implements View.OnClickListener {
    final UserGuideActivity activity;
    ScanQrClickListener(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent openQrScanner = new Intent(
                activity, ScanQrCodeActivity.class);
        activity.startActivity(openQrScanner);
    }
}
