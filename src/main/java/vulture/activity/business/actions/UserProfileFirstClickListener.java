/*
 * Click handler that keeps only a reference to the profile activity, so everything the click does
 * lives in that activity.
 */
package vulture.activity.business.actions;

import android.view.View;

/**
 * Delegates to openQrCode.
 */
class UserProfileFirstClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    UserProfileFirstClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openQrCode();
    }

}
