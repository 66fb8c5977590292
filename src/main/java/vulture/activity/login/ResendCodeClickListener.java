/*
 * Restarts the resend countdown and requests a new reset-password activation code by SMS. The
 * button stays disabled and greyed until ResendTimerRunnable counts back to zero.
 */
package vulture.activity.login;

import android.view.View;

import vulture.activity.ResourceIds.ColorIds;

/**
 * 重新发送短信验证码.
 */
class ResendCodeClickListener implements View.OnClickListener {

    final ResetPwdActivity activity;

    ResendCodeClickListener(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The countdown must be reset before showResendCountdown, which shows the value and posts
        // the next one-second tick.
        activity.resendCountdown = 90;
        activity.resendButton.setTextColor(activity.getResources().getColor(ColorIds.nemo_black_20));
        activity.showResendCountdown();
        activity.resendButton.setEnabled(false);
        try {
            // The "sms" channel is used here, while IvrConfirmCallback sends "ivr"; a
            // RemoteException is caught and ignored.
            activity.getService().sendActivationCodeForResetPwd(activity.phoneNumber, ResetPwdActivity.serialNumber, "sms");
        } catch (android.os.RemoteException e) {
        }
    }
}
