/*
 * The three steps run on both checking and unchecking, so the ICE settings screen opens even when
 * ICE is switched off.
 */
package vulture.activity.business;

import android.content.Intent;
import android.widget.CompoundButton;

import vulture.api.prefs.DebugPreferences;

/**
 * Writes the ICE debug preference, forwards to notifyDebugSettingChanged, then opens the ICE settings screen
 * for result 1.
 */
class DebugSwitchRefreshListener implements CompoundButton.OnCheckedChangeListener {

    final DebugPreferences settings;
    final SettingDebuggingActivity activity;

    DebugSwitchRefreshListener(SettingDebuggingActivity activity, DebugPreferences settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        settings.setEnableIce(isChecked);
        // Called after the write, so the new value is already stored when the activity is told.
        activity.notifyDebugSettingChanged();
        // The result comes back to the activity's onActivityResult under request code 1.
        activity.startActivityForResult(new Intent(activity, SettingDebuggingICEActivity.class), 1);
    }

}
