/*
 * Every click, from whichever view, is handed to the settings activity that this listener holds
 * for that purpose.
 */
package vulture.activity.business;

import android.view.View;

/**
 * Forwards the click to showCallServicePrompt.
 */
class SettingSecondaryClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingSecondaryClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCallServicePrompt();
    }

}
