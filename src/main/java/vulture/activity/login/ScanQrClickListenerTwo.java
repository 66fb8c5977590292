/*
 * Starts ScanQrCodeActivity in the same way as ScanQrClickListener; UserGuideActivity attaches
 * this one to the ic_user_guide_nemo view.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.actions.ScanQrCodeActivity;

/**
 * Opens the QR code scanner.
 */
class ScanQrClickListenerTwo implements View.OnClickListener {
    final UserGuideActivity activity;

    ScanQrClickListenerTwo(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent openScanner = new Intent(
                activity, ScanQrCodeActivity.class);
        activity.startActivity(openScanner);
    }
}
