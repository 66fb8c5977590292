/*
 * Dialog button handler that dismisses the dialog and restarts the QR capture view so that a new
 * code can be scanned.
 */
package vulture.activity.business.actions;

import android.content.DialogInterface;

class ScanQrRescanClickListener implements android.content.DialogInterface.OnClickListener {
    final ScanQrCodeActivity activity;

    ScanQrRescanClickListener(ScanQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.captureView.restartScan();
    }

}
