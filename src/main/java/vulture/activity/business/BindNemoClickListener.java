/*
 * On click, opens AddNemoByNemoIdActivity from the bind activity. The intent passes the current
 * profile id as "m_requester_id" and the USERID request type as "m_request_type", so the next
 * screen receives both who is asking and the kind of request.
 */
package vulture.activity.business;

import android.content.Intent;
import android.view.View;

import com.valvirex.libra.web.api.rest.data.Notification;

import vulture.activity.business.actions.AddNemoByNemoIdActivity;

class BindNemoClickListener implements View.OnClickListener {

	final BindNemoActivity	activity;

	BindNemoClickListener(BindNemoActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,AddNemoByNemoIdActivity.class);
		intent.putExtra("m_requester_id", activity.getCurrentProfileId());
		intent.putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());
		activity.startActivity(intent);
	}

}
