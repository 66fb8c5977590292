package vulture.activity.login;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Dialog callback of the reset password error; does nothing.
 */
class ResetPwdErrorDialogCallback implements PromptCallback {
    final ResetPwdActivity activity;
    ResetPwdErrorDialogCallback(ResetPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * Pressing the button runs nothing here.
     */
    @Override
    public void onButtonClicked() {
    }
}
