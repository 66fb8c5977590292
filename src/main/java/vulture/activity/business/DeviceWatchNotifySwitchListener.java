/*
 * Stores the toggle as the string "true" or "false" in the device config's watch-notification
 * setting, then saves the whole config. It does nothing while config is null.
 */
package vulture.activity.business;

import vulture.comp.SlipButton;

class DeviceWatchNotifySwitchListener implements SlipButton.OnToggleChangedListener {

	final DeviceDetailActivity activity;

	DeviceWatchNotifySwitchListener(DeviceDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onToggleChanged(boolean nowOn) {
		if (activity.config == null) {
			return;
		}
		activity.config.setReceiveWatchNemoNotification(nowOn?"true":"false");
		activity.saveConfig(activity.config);
	}

}
