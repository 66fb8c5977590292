/*
 * A click only calls the device activity's showExitCirclePrompt. The clicked view is not used.
 */
package vulture.activity.business;

import android.view.View;

class DeviceDetailOpenClickListener implements View.OnClickListener {

	final DeviceDetailActivity activity;

	DeviceDetailOpenClickListener(DeviceDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.showExitCirclePrompt();
	}

}
