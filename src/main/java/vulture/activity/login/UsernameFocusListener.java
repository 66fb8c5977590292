/*
 * Switches the username field's left icon between its focused and normal drawable whenever focus
 * changes.
 */
package vulture.activity.login;

import android.view.View;

import vulture.activity.ResourceIds.DrawableIds;

/**
 * Switches the username icon on focus change.
 */
class UsernameFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    UsernameFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the left drawable is set; the zeros clear any top, right and bottom drawables.
        activity.usernameView.setCompoundDrawablesWithIntrinsicBounds(
                hasFocus?DrawableIds.ic_login_username_focused:DrawableIds.ic_login_username, 0, 0, 0);
    }

}
