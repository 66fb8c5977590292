/*
 * Stores a nemo id and passes it to AddNemoActivity's bind request when the prompt button is
 * clicked.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Send id bind request for AddNemoActivity.
 */
class AddNemoIdConfirmListener implements PromptCallback {
    final AddNemoActivity activity;
    final long nemoId;

    AddNemoIdConfirmListener(AddNemoActivity activity, long nemoId) {
        this.activity = activity;
        this.nemoId = nemoId;
    }

    @Override
    public void onButtonClicked() {
        // Differs from the default listener only in sending this stored id instead of 0L.
        activity.sendBindRequest(nemoId, false);
    }
}
