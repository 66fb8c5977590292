/*
 * Switches the password field's left icon between its focused and normal drawable whenever focus
 * changes.
 */
package vulture.activity.login;

import android.view.View;

import vulture.activity.ResourceIds.DrawableIds;

/**
 * Switches the password icon on focus change.
 */
class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    PasswordFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the left drawable is set; the zeros for top, right and bottom clear any drawables
        // there.
        activity.passwordView.setCompoundDrawablesWithIntrinsicBounds(
                hasFocus?DrawableIds.ic_login_pwd_focused:DrawableIds.ic_login_pwd, 0, 0, 0);
    }

}
