package vulture.activity.login;

import vulture.util.AlertUtil;

/**
 * Kicked-out callback of the login screen; does nothing.
 */
class LoginKickedOutCallback implements AlertUtil.KickedOutCallback {
    /**
     * A kick-out on the login screen has no extra action here.
     */
    final LoginActivity activity;
    LoginKickedOutCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKickedOut() {
    }
}
