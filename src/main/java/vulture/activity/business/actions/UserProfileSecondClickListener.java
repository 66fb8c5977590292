/*
 * Click handler that only asks the profile activity to show its change-name dialog.
 */
package vulture.activity.business.actions;

import android.view.View;

class UserProfileSecondClickListener implements View.OnClickListener {

    final UserProfileActivity activity;

    UserProfileSecondClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showChangeNameDialog();
    }

}
