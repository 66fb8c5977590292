/*
 * Sends the bind request with id 0L when the prompt button is clicked.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Send default bind request for AddNemoByNemoIdActivity.
 */
class AddNemoByNemoIdDefaultConfirmListener implements PromptCallback {
    final AddNemoByNemoIdActivity activity;

    AddNemoByNemoIdDefaultConfirmListener(AddNemoByNemoIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
        // Unlike the device and id listeners, this passes no real id. All three pass false as the
        // second argument.
        activity.sendBindRequest(0L, false);
    }
}
