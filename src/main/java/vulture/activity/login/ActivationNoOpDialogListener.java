/*
 * Supplies the activation-code screen with a prompt-dialog callback. Its button handler is empty,
 * so a press runs no code here.
 */
package vulture.activity.login;

import vulture.activity.business.dialog.PromptDialogFragment;

/**
 * 监听组件
 */
class ActivationNoOpDialogListener implements
        PromptDialogFragment.PromptCallback {
    final ActivationCodeInputActivity activity;

    ActivationNoOpDialogListener(ActivationCodeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
    }
}
