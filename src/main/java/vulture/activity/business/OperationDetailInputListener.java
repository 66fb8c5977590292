package vulture.activity.business;

import vulture.activity.business.dialog.InputDialogFragment;

/**
 * Adds a member using the text entered in the dialog.
 */
class OperationDetailInputListener implements InputDialogFragment.InputCallback {

    final OperationDetailActivity activity;

    OperationDetailInputListener(OperationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputEntered(String text) {
        // The dialog closes before the request is built.
        activity.dialog.dismiss();
        // getUserIdArray runs during argument evaluation, after the id and text, and its return value
        // is passed on.
        activity.addMembersToCircle(activity.userProfile.getId(), text, activity.getUserIdArray(),
                activity.privacy);
    }

}
