/*
 * Reacts to the save-network-mode toggle and passes only real changes on to applySaveNetMode.
 */
package vulture.activity.business.actions;

import vulture.comp.SlipButton;

/**
 * Switch listener for WarppedSettingActivity.
 */
class WarppedSettingSwitchListener implements SlipButton.OnToggleChangedListener {
    final WarppedSettingActivity activity;

    WarppedSettingSwitchListener(WarppedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggleChanged(boolean checked) {
        // If the toggle already matches the stored setting, nothing happens, so an unchanged value
        // is never applied again.
        if (checked == activity.settings.isSaveNetMode()) {
            return;
        }
        activity.applySaveNetMode(checked, true);
    }
}
