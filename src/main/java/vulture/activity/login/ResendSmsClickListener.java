/*
 * Handles a resend tap on the activation-code screen. It restarts the countdown at 90, greys and
 * disables the resend view, then requests a new SMS code from the remote service.
 */
package vulture.activity.login;

import android.os.RemoteException;
import android.view.View;

import vulture.activity.R;

/**
 * 重新发送短信点击监听器
 */
class ResendSmsClickListener implements View.OnClickListener {

    final ActivationCodeInputActivity activity;

    ResendSmsClickListener(ActivationCodeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before showResendCountdown so the label shows the new count.
        activity.resendCountdown = 90;
        activity.resendView.setTextColor(activity.getResources().getColor(
                R.color.nemo_black_20));
        activity.showResendCountdown();
        // Disabling blocks repeated taps until ResendCountdownTask re-enables the view once the
        // count reaches zero.
        activity.resendView.setEnabled(false);
        // A RemoteException is caught, so the countdown and disabled state set above stay in place
        // even when the request fails.
        try {
            activity.getService().sendActivationCode(
                    activity.registerParamRef.get().getCellPhone(),
                    ActivationCodeInputActivity.serialNumber, "sms");
        } catch (RemoteException e) {
        }
    }
}
