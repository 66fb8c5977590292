/*
 * Input callback that closes the name dialog and sends the entered text to the service as the new
 * display name.
 */
package vulture.activity.business.actions;

import android.os.RemoteException;

import vulture.activity.ResourceIds;
import vulture.activity.business.dialog.InputDialogFragment;

class UserProfileNicknameDialogListener implements InputDialogFragment.InputCallback {
    final UserProfileActivity activity;

    UserProfileNicknameDialogListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputEntered(String input) {
        activity.changeNameDialog.dismiss();
        try {
            activity.getService().updateDisplayName(input);
            // Progress is shown only after the call returns; if it throws RemoteException, nothing
            // further happens.
            activity.showProgress(ResourceIds.StringIds.loading);
        } catch (RemoteException e) {
        }
    }

}
