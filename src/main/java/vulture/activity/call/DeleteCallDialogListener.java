/*
 * Dialog button handler that drops the call with this id, closes the dialog and forgets the
 * dialog.
 */
package vulture.activity.call;

import android.content.DialogInterface;
import android.os.RemoteException;

class DeleteCallDialogListener implements DialogInterface.OnClickListener {
    final CallActivity activity;
    final int id;

    DeleteCallDialogListener(CallActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The second argument is an empty string. A RemoteException is swallowed, so the
            // dialog is still dismissed.
            this.activity.getService().dropCall(this.id, "");
        } catch (RemoteException e) {
        }
        dialog.dismiss();
        // Removes this call id's entry from incomingDialogs.
        this.activity.incomingDialogs.delete(this.id);
    }
}
