/*
 * Click handler that only asks the profile activity to show its logout dialog; it does not log out
 * by itself.
 */
package vulture.activity.business.actions;

import android.view.View;

class UserProfileFourthClickListener implements View.OnClickListener {

    final UserProfileActivity activity;

    UserProfileFourthClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLogoutDialog();
    }

}
