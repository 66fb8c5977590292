/*
 * Opens ScanQrCodeActivity with no extras, then records a custom analytics event through
 * MtaSDKWrapper.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.utils.MtaSDKWrapper;
import android.view.View;

/**
 * Button listener for AddOrScanNemoActivity.
 */
class AddOrScanNemoScanClickListener implements View.OnClickListener {
    final AddOrScanNemoActivity activity;

    AddOrScanNemoScanClickListener(AddOrScanNemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ScanQrCodeActivity.class);
        activity.startActivity(intent);
        // The event is logged right after startActivity returns, so it is recorded for each click.
        MtaSDKWrapper.trackCustomKVEvent(
                "add_nemo_by_nemu", "add_nemo");
    }
}
