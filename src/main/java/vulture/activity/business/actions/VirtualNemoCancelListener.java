/*
 * Cancel callback of the existing-virtual-device prompt. It binds pendingNemoNumber with id 0, the
 * same call made when no virtual device is found.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment;

class VirtualNemoCancelListener implements PromptDialogFragment.PromptCallback {
    final NemoScanBindActivity activity;

    VirtualNemoCancelListener(NemoScanBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
        activity.bindNemo(0, activity.pendingNemoNumber);
    }

}
