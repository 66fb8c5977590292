/*
 * Starts AddNemoByNemoIdActivity on a click, packing into the intent the requester id, the
 * device-id request type, the current circle id, the fixed code type "nemoid" and the held device.
 */
package vulture.activity.business;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.valvirex.libra.web.api.rest.data.Notification;

import vulture.activity.business.actions.AddNemoByNemoIdActivity;

class AddNemoByIdClickListener implements View.OnClickListener {

  final NemoCircleSelectMemberActivity activity;

  AddNemoByIdClickListener(NemoCircleSelectMemberActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, AddNemoByNemoIdActivity.class);
    intent.putExtra("m_requester_id", activity.requesterId);
    intent.putExtra("m_request_type", Notification.NemoRequestType.DEVICEID.getType());
    // A circle id missing from the activity's own intent is passed on as 0.
    intent.putExtra("m_circle_id",
        activity.getIntent().getLongExtra("m_circle_id", 0L));
    intent.putExtra("m_code_type", "nemoid");
    // The cast picks the Parcelable overload, so requestNemo must be Parcelable at run time or a
    // ClassCastException is thrown.
    intent.putExtra("m_nemo_device", (Parcelable) activity.requestNemo);
    activity.startActivity(intent);
  }

}
