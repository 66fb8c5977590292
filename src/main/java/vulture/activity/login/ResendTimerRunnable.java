/*
 * One tick of the resend countdown. While resendCountdown is above zero it decrements it and calls
 * showResendCountdown, which redraws the button and posts another tick a second later. At zero it
 * stops posting, restores the resend text and colour, and enables the button.
 */
package vulture.activity.login;

import vulture.activity.ResourceIds.ColorIds;
import vulture.activity.ResourceIds.StringIds;

/**
 * Counts the resend timer down and enables the resend button at zero.
 */
class ResendTimerRunnable implements Runnable {
    final ResetPwdActivity activity;
    ResendTimerRunnable(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Example: from 90, ticks 1 to 90 bring the count down to 0, and tick 91 enables resend
        // about 91 seconds after the start.
        if (activity.resendCountdown > 0) {
            activity.resendCountdown--;
            activity.showResendCountdown();
        } else {
            activity.resendButton.setText(activity.getResources().getString(StringIds.resend));
            activity.resendButton.setTextColor(activity.getResources().getColor(ColorIds.nemo_main_color));
            activity.resendButton.setEnabled(true);
        }
    }
}
