/*
 * Click handler that keeps only the activity reference; the activity builds the password-check
 * dialog itself.
 */
package vulture.activity.business.actions;

import android.view.View;

/**
 * Delegates to showCheckPwdDialog.
 */
class UserProfileThirdClickListener implements View.OnClickListener {

    final UserProfileActivity activity;

    UserProfileThirdClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCheckPwdDialog();
    }

}
