/*
 * Stores the checked state as the telephony flag in DebugPreferences, then calls the activity's
 * notifyDebugSettingChanged. Because of this order, the activity is told only after the new value
 * has been written.
 */
package vulture.activity.business;

import android.widget.CompoundButton;

import vulture.api.prefs.DebugPreferences;

class EnableTelSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final SettingDebuggingActivity		activity;
	final DebugPreferences option;

	EnableTelSwitchListener(SettingDebuggingActivity activity, DebugPreferences option) {
		this.activity=activity;
		this.option=option;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		option.setEnableTel(isChecked);
		activity.notifyDebugSettingChanged();
	}

}
