/*
 * Prompt-button callback that holds the activity and one UserDevice. On click it passes that
 * device's id to bindNemo with false.
 */
package vulture.activity.business.actions;

import com.valvirex.libra.web.api.rest.data.UserDevice;

import vulture.activity.business.dialog.PromptDialogFragment;

class ConnectNemoByNumberDeviceCallback implements PromptDialogFragment.PromptCallback
{
    final NemoConnectNemoByNumberFromPlusActivity activity;
    final UserDevice device;

    ConnectNemoByNumberDeviceCallback(NemoConnectNemoByNumberFromPlusActivity activity,  UserDevice device)
    {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onButtonClicked()
    {
        // The device is only read at click time, so it must be non-null by then.
        activity.bindNemo(this.device.getId(), false);
    }

}
