/*
 * Forwards each scan result's result_string extra to the bind activity's handleScanResult; a null
 * Intent is ignored.
 */
package vulture.activity.business.actions;

import android.content.Intent;

import com.mining.app.zxing.view.MipcaCaptureView;

class NemoScanResultListener implements MipcaCaptureView.OnScanResultListener {
    final NemoScanBindActivity activity;

    NemoScanResultListener(NemoScanBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanResult(Intent data) {
        if (data != null) {
            // A missing extra reaches handleScanResult as null, which ends in the scan-error
            // dialog.
            activity.handleScanResult(data.getStringExtra("result_string"));
        }
    }

}
