/*
 * Gives the forgot-password screen a prompt-dialog callback. Its button handler is empty, so
 * pressing the button runs no code here.
 */
package vulture.activity.login;

import vulture.activity.business.dialog.PromptDialogFragment;

/**
 * 忘记密码无操作监听器
 */
class ForgetPwdNoOpDialogListener implements PromptDialogFragment.PromptCallback {
    final ForgetPwdActivity activity;

    ForgetPwdNoOpDialogListener(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
    }
}
