package vulture.activity.login;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Dialog callback of the register screen; does nothing.
 */
class RegisterSecondDialogCallback implements PromptCallback {
    /**
     * Pressing the button runs nothing here; activity is held but unused.
     */
    final RegisterActivity activity;
    RegisterSecondDialogCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
    }
}
