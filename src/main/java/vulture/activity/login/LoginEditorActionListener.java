/*
 * Starts the login when the keyboard's action key is used in a login field.
 */
package vulture.activity.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import vulture.activity.ResourceIds;

/**
 * Starts the login from the keyboard's action key.
 */
class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;
    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // IME_NULL is the id sent for the enter key, and the login id matches a custom IME action
        // set on the field.
        if (id == ResourceIds.ViewIds.login || id == EditorInfo.IME_NULL) {
            activity.attemptLogin();
            return true;
        }
        // Returning false for any other action lets the default editor handling go on, while true
        // above consumes the event.
        return false;
    }
}
