/*
 * Prompt callback for the cancel button. It still calls requestBind for scannedSn, but with id 0
 * instead of a confirmed id.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment;

class ScanQrBindCancelListener implements PromptDialogFragment.PromptCallback {
    final ScanQrCodeActivity activity;

    ScanQrBindCancelListener(ScanQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
        ScanQrCodeActivity.requestBind(activity, 0, activity.scannedSn);
    }

}
