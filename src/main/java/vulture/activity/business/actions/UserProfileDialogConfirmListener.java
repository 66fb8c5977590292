/*
 * Prompt callback whose only action is the activity's startLogout; it keeps no state beyond the
 * activity reference.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment;

/**
 * Confirming the logout prompt starts the logout.
 */
class UserProfileDialogConfirmListener implements PromptDialogFragment.PromptCallback {
    final UserProfileActivity activity;

    UserProfileDialogConfirmListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
        activity.startLogout();
    }

}
