/*
 * A click only calls the device activity's showUnbindPrompt. The clicked view is not used.
 */
package vulture.activity.business;

import android.view.View;

class DeviceDismissClickListener implements View.OnClickListener {

	final DeviceDetailActivity activity;

	DeviceDismissClickListener(DeviceDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.showUnbindPrompt();
	}

}
