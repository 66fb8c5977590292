/*
 * Click handler on the QR scan screen that opens the add-device screen for the scanned requester
 * and records a custom event.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.utils.MtaSDKWrapper;
import android.view.View;

import com.valvirex.libra.web.api.rest.data.Notification;

class AddNemoFromQrClickListener implements android.view.View.OnClickListener {

    final ScanQrCodeActivity activity;

    AddNemoFromQrClickListener(ScanQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent addIntent = new Intent(activity, AddNemoActivity.class);
        // The requester id comes from the scan activity, and the request type marks it as a
        // user-id request; the add screen receives both as extras.
        addIntent.putExtra("m_requester_id", activity.getRequesterId());
        addIntent.putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());
        activity.startActivity(addIntent);

        MtaSDKWrapper.trackCustomKVEvent("add_nemo_by_not_handy", "add_nemo");
    }
}
