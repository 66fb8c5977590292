/*
 * Copies every change of a compound button's checked state into the OpenSL ES default flag of
 * DebugPreferences. The activity is not notified.
 */
package vulture.activity.business;

import android.widget.CompoundButton;

import vulture.api.prefs.DebugPreferences;

class OpenslesDefaultSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final SettingDebuggingActivity activity;
	final DebugPreferences option;

	OpenslesDefaultSwitchListener(SettingDebuggingActivity activity, DebugPreferences option) {
		this.activity=activity;
		this.option=option;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		option.setUsingOpenslesDefault(isChecked);
	}

}
