/*
 * Click handler that opens the scan-and-bind screen. It also records a custom key-value event for
 * adding a device by scanning.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.utils.MtaSDKWrapper;
import android.view.View;

class AddNemoByScanClickListener implements View.OnClickListener {
    final NemoConnectNemoFromPlusActivity activity;

    AddNemoByScanClickListener(NemoConnectNemoFromPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, NemoScanBindActivity.class);
        activity.startActivity(i);
        // The event is recorded after the start request, so it fires on every click.
        MtaSDKWrapper.trackCustomKVEvent("add_nemo_by_nemu", "add_nemo");
    }

}
