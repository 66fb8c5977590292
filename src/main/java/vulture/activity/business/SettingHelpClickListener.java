/*
 * Delegates each click to the settings activity's openUserGuide, whichever view was clicked.
 */
package vulture.activity.business;

import android.view.View;

/**
 * Opens the user guide when clicked.
 */
class SettingHelpClickListener implements View.OnClickListener {



    final SettingActivity activity;


    SettingHelpClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openUserGuide();
    }

}
