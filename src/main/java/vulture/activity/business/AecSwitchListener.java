/*
 * Writes every change of a compound button's checked state straight into the AEC flag of the
 * shared DebugPreferences object, passing the boolean through unchanged.
 */
package vulture.activity.business;

import android.widget.CompoundButton;

import vulture.api.prefs.DebugPreferences;

class AecSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final SettingDebuggingActivity activity;
	final DebugPreferences option;

	AecSwitchListener(SettingDebuggingActivity activity, DebugPreferences option) {
		this.activity=activity;
		this.option=option;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		option.setEnableAec(isChecked);
	}

}
