/*
 * Click handler that opens AutoObserverSettingActivity from the settings screen with a bare
 * Intent, so the target screen receives no extras.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.AutoObserverSettingActivity;

class WarppedSettingOpenAutoObserverListener implements View.OnClickListener {
    final WarppedSettingActivity activity;

    WarppedSettingOpenAutoObserverListener(WarppedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AutoObserverSettingActivity.class);
        activity.startActivity(intent);
    }

}
