/*
 * Sends a bind request for the chosen device once the prompt button is clicked.
 */
package vulture.activity.business.actions;

import com.valvirex.libra.web.api.rest.data.UserDevice;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Send device bind request for AddNemoActivity.
 */
class AddNemoDeviceConfirmListener implements PromptCallback {
    final AddNemoActivity activity;
    final UserDevice device;

    AddNemoDeviceConfirmListener(AddNemoActivity activity, UserDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onButtonClicked() {
        // The id is read from device only when clicked, so device must not be null at that point.
        activity.sendBindRequest(device.getId(), false);
    }
}
