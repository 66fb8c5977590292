/*
 * Scan callback that forwards the result_string extra to ScanQrCodeActivity.handleScanResult. A
 * null Intent is dropped, and a missing extra arrives as null.
 */
package vulture.activity.business.actions;

import android.content.Intent;

import com.mining.app.zxing.view.MipcaCaptureView;

class ScanQrResultListener implements MipcaCaptureView.OnScanResultListener {
    final ScanQrCodeActivity activity;

    ScanQrResultListener(ScanQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanResult(Intent data) {
        if (data != null) {
            activity.handleScanResult(data.getStringExtra("result_string"));
        }
    }

}
