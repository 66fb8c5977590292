package vulture.activity.business;

import android.view.View;

class AutoObserverClickListener2 implements View.OnClickListener {

  final AutoObserverSettingActivity activity;

  AutoObserverClickListener2(AutoObserverSettingActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    // Hides all check marks first, then shows the Wi-Fi check view, then sets observer mode 1.
    activity.hideAllChecks();
    activity.inWifiCheck.setVisibility(View.VISIBLE);
    activity.setObserverMode(1);
  }

}
