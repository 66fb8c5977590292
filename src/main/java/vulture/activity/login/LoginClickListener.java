/*
 * Delegates a click to LoginActivity.attemptLogin and keeps no state beyond the activity
 * reference.
 */
package vulture.activity.login;

import android.view.View;

/**
* Starts the login.
*/
class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptLogin();
    }
}
