package vulture.activity.business;

import android.widget.CompoundButton;

import vulture.api.prefs.DebugPreferences;

/**
 * Writes the ICE debug preference, then forwards to onDetailOpened.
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
        // Runs after the preference is stored, so it sees the new value.
        activity.onDetailOpened();
    }

}
