/*
 * Prompt callback for the confirm button; it calls requestBind for scannedSn with the id captured
 * when the prompt was built.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment;

class ScanQrBindConfirmListener implements PromptDialogFragment.PromptCallback {

    final ScanQrCodeActivity activity;
    /**
     * This id is fixed when the listener is constructed.
     */
    final long userId;

    ScanQrBindConfirmListener(ScanQrCodeActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onButtonClicked() {
        // scannedSn is read when the button is clicked, not when the prompt was built.
        ScanQrCodeActivity.requestBind(activity, userId, activity.scannedSn);
    }

}
