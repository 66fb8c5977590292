package vulture.activity.login;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Cancel action of the voice call dialog; does nothing.
 */
class IvrCancelCallback implements PromptCallback {
    final IvrClickListener clickListener;
    IvrCancelCallback(IvrClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Pressing cancel runs nothing here.
     */
    @Override
    public void onButtonClicked() {
    }
}
