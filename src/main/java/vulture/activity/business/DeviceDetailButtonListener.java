/*
 * Prompt-dialog callback that, when the dialog's button is pressed, asks the device detail
 * activity to run exitCircle; it does nothing else.
 */
package vulture.activity.business;

import vulture.activity.business.dialog.PromptDialogFragment;

class DeviceDetailButtonListener implements PromptDialogFragment.PromptCallback {

    final DeviceDetailActivity activity;

    DeviceDetailButtonListener(DeviceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
        activity.exitCircle();
    }

}
