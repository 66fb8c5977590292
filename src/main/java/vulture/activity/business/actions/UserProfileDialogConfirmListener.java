package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment;

/**
 * Confirming the prompt starts the upgrade check.
 */
class UserProfileDialogConfirmListener implements PromptDialogFragment.PromptCallback {
    final UserProfileActivity activity;

    UserProfileDialogConfirmListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
        activity.checkUpgrade();
    }

}
