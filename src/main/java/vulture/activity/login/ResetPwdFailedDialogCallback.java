package vulture.activity.login;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Dialog callback of the failed password reset; does nothing.
 */
class ResetPwdFailedDialogCallback implements PromptCallback {
    final ResetPwdActivity activity;
    ResetPwdFailedDialogCallback(ResetPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * Pressing the button runs nothing here.
     */
    @Override
    public void onButtonClicked() {
    }
}
