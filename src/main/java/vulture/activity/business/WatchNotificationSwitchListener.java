/*
 * Writes the watch-notification toggle into the shared notification config as "true" or "false",
 * then saves the whole config, as CallNotificationSwitchListener does for calls.
 */
package vulture.activity.business;

import vulture.comp.SlipButton;

class WatchNotificationSwitchListener implements SlipButton.OnToggleChangedListener {

  final NemoCircleSettingActivity activity;

  WatchNotificationSwitchListener(NemoCircleSettingActivity context) {
    this.activity = context;
  }

  @Override
  public void onToggleChanged(boolean checked) {
    activity.notificationConfig.setReceiveWatchNemoNotification(checked ? "true" : "false");
    activity.saveSettings(activity.notificationConfig);
  }

}
