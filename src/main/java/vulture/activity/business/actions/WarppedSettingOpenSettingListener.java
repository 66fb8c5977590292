/*
 * Click handler that starts SettingActivity from the wrapped settings screen with a plain Intent
 * that carries no extras or flags.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.SettingActivity;

class WarppedSettingOpenSettingListener implements View.OnClickListener {
    final WarppedSettingActivity activity;

    WarppedSettingOpenSettingListener(WarppedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

}
