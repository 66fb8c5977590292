/*
 * Writes the call-notification toggle into the activity's shared notification config as the string
 * "true" or "false", then saves that config.
 */
package vulture.activity.business;

import vulture.comp.SlipButton;

class CallNotificationSwitchListener implements SlipButton.OnToggleChangedListener {

  final NemoCircleSettingActivity activity;

  CallNotificationSwitchListener(NemoCircleSettingActivity context) {
    this.activity = context;
  }

  @Override
  public void onToggleChanged(boolean checked) {
    activity.notificationConfig.setReceiveCallNemoNotification(checked ? "true" : "false");
    // The whole config object is saved, so values set earlier by other toggles are saved with it.
    activity.saveSettings(activity.notificationConfig);
  }

}
