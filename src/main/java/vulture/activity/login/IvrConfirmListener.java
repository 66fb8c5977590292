/*
 * Confirm callback for the IVR prompt. It requests an activation code over the "ivr" channel for
 * the registering phone number through the activity's remote service.
 */
package vulture.activity.login;

import android.os.RemoteException;

import vulture.activity.business.dialog.PromptDialogFragment;

/**
 * 确认提示
 */
class IvrConfirmListener implements PromptDialogFragment.PromptCallback {

    final IvrDialogClickListener owner;

    IvrConfirmListener(IvrDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClicked() {
        try {
            // The phone number comes from registerParamRef and the serial from the static
            // serialNumber. A RemoteException is caught and ends the handler.
            owner.activity.getService().sendActivationCode(
                    owner.activity.registerParamRef.get().getCellPhone(),
                    ActivationCodeInputActivity.serialNumber, "ivr");
        } catch (RemoteException e) {
        }
    }
}
