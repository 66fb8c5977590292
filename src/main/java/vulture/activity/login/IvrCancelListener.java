/*
 * Cancel callback for the IVR prompt dialog. Its handler is empty, so choosing cancel runs nothing
 * here.
 */
package vulture.activity.login;

import vulture.activity.business.dialog.PromptDialogFragment;

/**
 * 取消提示 
 */
class IvrCancelListener implements PromptDialogFragment.PromptCallback {
    final IvrDialogClickListener owner;

    IvrCancelListener(IvrDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClicked() {
    }
}
