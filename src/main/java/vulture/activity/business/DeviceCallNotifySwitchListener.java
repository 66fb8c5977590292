/*
 * Stores the toggle as the string "true" or "false" in the device config's call-notification
 * setting, then saves the whole config. It does nothing while config is null.
 */
package vulture.activity.business;

import vulture.comp.SlipButton;

class DeviceCallNotifySwitchListener implements SlipButton.OnToggleChangedListener {

	final DeviceDetailActivity activity;

	DeviceCallNotifySwitchListener(DeviceDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onToggleChanged(boolean nowOn) {
		if (activity.config == null) {
			return;
		}
		activity.config.setReceiveCallNemoNotification(nowOn?"true":"false");
		activity.saveConfig(activity.config);
	}

}
