/*
 * A click opens the name dialog only when the activity's isOwner flag is set. Otherwise the click
 * does nothing.
 */
package vulture.activity.business;

import android.view.View;

class DeviceEditClickListener implements View.OnClickListener {

	final DeviceDetailActivity activity;

	DeviceEditClickListener(DeviceDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isOwner) {
			activity.showNameDialog();
		}
	}

}
