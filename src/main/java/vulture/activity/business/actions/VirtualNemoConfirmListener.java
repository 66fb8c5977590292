/*
 * Confirm callback of the existing-virtual-device prompt. It binds pendingNemoNumber to the first
 * listed device's id, which is captured when the prompt is created.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment;

class VirtualNemoConfirmListener implements PromptDialogFragment.PromptCallback {
    final NemoScanBindActivity activity;
    final long nemoId;

    VirtualNemoConfirmListener(NemoScanBindActivity activity, long nemoId) {
        this.activity = activity;
        this.nemoId = nemoId;
    }

    @Override
    public void onButtonClicked() {
        activity.bindNemo(nemoId, activity.pendingNemoNumber);
    }

}
