/*
 * A click starts SettingDebuggingActivity with an explicit intent built from the debugging
 * activity. The intent carries no extras.
 */
package vulture.activity.business;

import android.content.Intent;
import android.view.View;

class DebuggingSettingsClickListener implements View.OnClickListener {

	final DebuggingActivity	activity;

	DebuggingSettingsClickListener(DebuggingActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
        Intent configureDebugging =
                new Intent(activity, SettingDebuggingActivity.class);
        activity.startActivity(configureDebugging);
		
	}

}
