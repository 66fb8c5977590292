/*
 * Input callback that closes the password dialog, stores the entered text as oldPassword, and
 * passes it to the service's changePassword before showing progress.
 */
package vulture.activity.business.actions;

import android.os.RemoteException;

import vulture.activity.ResourceIds;
import vulture.activity.business.dialog.InputDialogFragment;

class UserProfileNameDialogListener implements InputDialogFragment.InputCallback {
    final UserProfileActivity activity;

    UserProfileNameDialogListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputEntered(String input) {
        activity.changePwdDialog.dismiss();
        try {
            activity.oldPassword = input;
            activity.getService().changePassword(activity.oldPassword, activity.oldPassword);
            // Progress is shown only after the call returns; a RemoteException skips it, so the
            // screen stays as it was.
            activity.showProgress(ResourceIds.StringIds.loading);
        } catch (RemoteException e) {
        }
    }

}
