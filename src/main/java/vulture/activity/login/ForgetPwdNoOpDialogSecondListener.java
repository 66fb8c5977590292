/*
 * A second prompt-dialog callback for the forgot-password screen. Like the first, its handler is
 * empty, so a press runs nothing here.
 */
package vulture.activity.login;

import vulture.activity.business.dialog.PromptDialogFragment;

/**
 * 忘记密码无操作监听器
 */
class ForgetPwdNoOpDialogSecondListener implements PromptDialogFragment.PromptCallback {

    final ForgetPwdActivity activity;

    ForgetPwdNoOpDialogSecondListener(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
    }
}
