package vulture.activity.login;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Dialog callback of the login screen; does nothing.
 */
class LoginThirdDialogCallback implements PromptCallback {
    /**
     * Pressing the button runs nothing here; activity is held but unused.
     */
    final LoginActivity activity;
    LoginThirdDialogCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
    }
}
