/*
 * Click handler that hands the choice of a profile picture to the activity's selectCapture.
 */
package vulture.activity.business.actions;

import android.view.View;

class UserProfileCaptureClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    UserProfileCaptureClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectCapture();
    }

}
