package vulture.activity.login;

import android.view.View;

/**
 * 提交重置密码.
 */
class ResetPwdSubmitClickListener implements View.OnClickListener {

    private final ResetPwdActivity activity;

    ResetPwdSubmitClickListener(ResetPwdActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // submitNewPassword validates the password before anything is sent.
        activity.submitNewPassword();
    }
}
