/*
 * Runs when the reupload dialog is confirmed. It asks the service, reached through the album
 * fragment, to upload the picture again.
 */
package vulture.call;

import android.os.RemoteException;

import com.valvirex.libra.web.api.rest.media.MediaFile;

import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.api.CallService;

class ReuploadConfirmListener implements PromptDialogFragment.PromptCallback {

    ReuploadConfirmListener(ReuploadClickListener clickListener, MediaFile mediaFile) {
        owner = clickListener;
        upload = mediaFile;
    }

    @Override
    public void onButtonClicked() {
        // A missing upload means there is nothing to resend, so confirming does nothing.
        if (upload != null) {
            CallService service = owner.owner.getService();
            try {
                // The upload's name is parsed as the numeric id the service expects; a
                // RemoteException is only printed.
                service.reUploadAlbumPicture(Long.parseLong(upload.getName()));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    final ReuploadClickListener owner;
    final MediaFile upload;
}
