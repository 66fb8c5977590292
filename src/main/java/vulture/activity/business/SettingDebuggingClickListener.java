/*
 * Opens DebuggingActivity from the settings activity on any click, with a plain intent carrying no
 * extras.
 */
package vulture.activity.business;

import android.content.Intent;
import android.view.View;

class SettingDebuggingClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingDebuggingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity, DebuggingActivity.class);
        activity.startActivity(intent);
    }

}
