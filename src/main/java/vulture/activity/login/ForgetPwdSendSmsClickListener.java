/*
 * On a tap, stores the typed number in the forgot-password activity's phoneNumber and then
 * requests an activation code over "sms".
 */
package vulture.activity.login;

import android.view.View;

/**
 * 发送短信点击监听器
 */
class ForgetPwdSendSmsClickListener implements View.OnClickListener {

    final ForgetPwdActivity activity;

    ForgetPwdSendSmsClickListener(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.phoneNumber = activity.phoneNumberView.getText().toString();
        activity.sendActivationCode("sms");
    }
}
