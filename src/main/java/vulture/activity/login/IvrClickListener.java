/*
 * Handles a click by showing a two-button prompt built from the alert title and the voice-call
 * prompt strings. Confirming runs IvrConfirmCallback, which reaches the reset-password activity
 * through this listener's activity field; cancelling runs IvrCancelCallback.
 */
package vulture.activity.login;

import android.view.View;

import vulture.activity.ResourceIds;
import vulture.activity.business.dialog.PromptDialogFragment;

/**
 * Asks whether the code should be sent by voice call.
 */
class IvrClickListener implements View.OnClickListener {
    final ResetPwdActivity activity;
    IvrClickListener(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both callbacks get this listener rather than the activity, so the confirm path reads the
        // activity through clickListener.activity.
        IvrConfirmCallback confirmCallback = new IvrConfirmCallback(this);
        IvrCancelCallback cancelCallback = new IvrCancelCallback(this);
        String alertTitle = activity.getResources().getString(ResourceIds.StringIds.dialog_alert_title);
        String IVRPrompt = activity.getResources().getString(ResourceIds.StringIds.IVR_prompt);

        // The two buttons use the sure and cancel string ids; the user's choice is handled only
        // through the two callbacks.
        PromptDialogFragment.showPromptDialog(activity.getFragmentManager(),
                confirmCallback, cancelCallback, alertTitle,
                IVRPrompt, ResourceIds.StringIds.sure, ResourceIds.StringIds.cancel);
    }

}
