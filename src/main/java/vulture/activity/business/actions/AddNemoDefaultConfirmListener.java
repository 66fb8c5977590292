/*
 * When the prompt button is clicked, sends AddNemoActivity's bind request with id 0L.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Send default bind request for AddNemoActivity.
 */
class AddNemoDefaultConfirmListener implements PromptCallback {
    final AddNemoActivity activity;

    AddNemoDefaultConfirmListener(AddNemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
        // The second argument is false, as in the device and id listeners.
        activity.sendBindRequest(0L, false);
    }
}
