/*
 * Advances the resend countdown on the activation-code screen by one step per run. When the count
 * is at zero, it restores the resend link.
 */
package vulture.activity.login;

import vulture.activity.R;

/**
 * 重新发送验证码计数
 */
class ResendCountdownTask implements Runnable {
    final ActivationCodeInputActivity activity;

    ResendCountdownTask(ActivationCodeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With resendCountdown at 1, a run lowers it to 0 and shows that value. The next run takes
        // the else branch, setting the resend text, the main colour and enabled state.
        if (activity.resendCountdown > 0) {
            --activity.resendCountdown;
            activity.showResendCountdown();
        } else {
            activity.resendView.setText(activity.getResources().getString(
                    R.string.resend));
            activity.resendView.setTextColor(activity.getResources()
                    .getColor(R.color.nemo_main_color));
            activity.resendView.setEnabled(true);
        }
    }
}
