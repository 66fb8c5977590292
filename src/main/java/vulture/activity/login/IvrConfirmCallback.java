/*
 * Requests the reset-password activation code over the "ivr" channel when the voice-call prompt is
 * confirmed, reading everything it needs from the activity held by the click listener.
 */
package vulture.activity.login;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Requests the code by voice call.
 */
class IvrConfirmCallback implements PromptCallback {
    final IvrClickListener clickListener;
    IvrConfirmCallback(IvrClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public void onButtonClicked() {
        try {
            // Uses the activity's phone number in its prefixed "+area-number" form and the static
            // serial number; a RemoteException is caught and ignored.
            clickListener.activity.getService().sendActivationCodeForResetPwd(clickListener.activity.phoneNumber,
                    ResetPwdActivity.serialNumber, "ivr");
        } catch (android.os.RemoteException e) {
        }
    }
}
