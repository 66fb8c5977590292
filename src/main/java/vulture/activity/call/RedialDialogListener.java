/*
 * Dialog button handler that answers the call with this id using the peer from the activity's
 * intent, then closes the dialog.
 */
package vulture.activity.call;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;

import vulture.api.intent.CallIntent;
import vulture.api.types.CallMode;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;

class RedialDialogListener implements DialogInterface.OnClickListener {
    final CallActivity activity;
    final int id;

    RedialDialogListener(CallActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = this.activity.getIntent();
            // The peer type and remote URI come from the intent that launched the activity, not
            // from the dialog, so they describe whichever call that intent carries.
            PeerType peerType = CallIntent.getPeerType(intent);
            RemoteUri remoteUri = CallIntent.getRemoteUri(intent);
            // Always answers in audio-video mode. A RemoteException is swallowed here.
            this.activity.getService().answerCall(this.id, remoteUri, peerType, CallMode.CallMode_AudioVideo);
        } catch (RemoteException e) {
        }
        // Runs even when the service throws, so the dialog is dismissed and incomingDialogs drops this
        // id either way.
        dialog.dismiss();
        // Keyed by call id, matching the id this listener was built with.
        this.activity.incomingDialogs.delete(this.id);
    }
}
