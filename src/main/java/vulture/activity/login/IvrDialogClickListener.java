/*
 * Shows a confirm/cancel dialog before an IVR code request is made. The confirm and cancel
 * callbacks receive this listener so they can reach its activity and service.
 */
package vulture.activity.login;

import android.view.View;

import vulture.activity.R;
import vulture.activity.business.dialog.PromptDialogFragment;

/**
 * IVR提示框
 */
class IvrDialogClickListener implements View.OnClickListener {
    final ActivationCodeInputActivity activity;

    IvrDialogClickListener(ActivationCodeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap builds fresh callback objects. The title and message are resolved to strings
        // here, while the two button labels are passed as resource ids.
        PromptDialogFragment
                .showPromptDialog(
                        activity.getFragmentManager(),
                        new IvrConfirmListener(this),
                        new IvrCancelListener(this),
                        activity.getResources().getString(
                                R.string.dialog_alert_title),
                        activity.getResources()
                                .getString(R.string.IVR_prompt),
                        R.string.sure,
                        R.string.cancel);
    }
}
