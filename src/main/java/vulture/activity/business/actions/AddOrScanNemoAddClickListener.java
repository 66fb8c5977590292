package vulture.activity.business.actions;

import android.content.Intent;
import android.utils.MtaSDKWrapper;
import android.view.View;

import com.valvirex.libra.web.api.rest.data.Notification;

/**
 * Button listener for AddOrScanNemoActivity.
 */
class AddOrScanNemoAddClickListener implements View.OnClickListener {
    final AddOrScanNemoActivity activity;

    AddOrScanNemoAddClickListener(AddOrScanNemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AddNemoActivity.class);
        // The requester id extra comes from getCurrentUserId(), and the request type is the USERID
        // type.
        intent.putExtra("m_requester_id", activity.getCurrentUserId());
        intent.putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());
        activity.startActivity(intent);
        // The event is recorded only after startActivity has been called.
        MtaSDKWrapper.trackCustomKVEvent(
                "add_nemo_by_not_handy", "add_nemo");
    }
}
