/*
 * Holds the nemo id given at construction and sends it in a bind request once the prompt button is
 * clicked.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Send id bind request for AddNemoByNemoIdActivity.
 */
class AddNemoByNemoIdIdConfirmListener implements PromptCallback {
    final AddNemoByNemoIdActivity activity;
    final long nemoId;

    AddNemoByNemoIdIdConfirmListener(AddNemoByNemoIdActivity activity, long nemoId) {
        this.activity = activity;
        this.nemoId = nemoId;
    }

    @Override
    public void onButtonClicked() {
        // Same call as the default variant, but with the stored id instead of 0L.
        activity.sendBindRequest(nemoId, false);
    }
}
