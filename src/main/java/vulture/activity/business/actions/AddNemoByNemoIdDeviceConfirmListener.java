/*
 * Sends a bind request for the device chosen when the prompt was built, once the prompt button is
 * clicked.
 */
package vulture.activity.business.actions;

import com.valvirex.libra.web.api.rest.data.UserDevice;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Send device bind request for AddNemoByNemoIdActivity.
 */
class AddNemoByNemoIdDeviceConfirmListener implements PromptCallback {
    final AddNemoByNemoIdActivity activity;
    final UserDevice device;

    AddNemoByNemoIdDeviceConfirmListener(AddNemoByNemoIdActivity activity, UserDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onButtonClicked() {
        // The id is read from device at click time, so device must be non-null by then.
        activity.sendBindRequest(device.getId(), false);
    }
}
