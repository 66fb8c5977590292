/*
 * Connects a tap on an upload's retry control to the confirm dialog. The dialog's confirm
 * callback, ReuploadConfirmListener, carries this listener and the tagged upload so it can reach
 * the service through the album fragment.
 */
package vulture.call;

import android.view.View;

import com.valvirex.libra.web.api.rest.media.MediaFile;

import vulture.activity.ResourceIds.StringIds;
import vulture.activity.business.dialog.PromptDialogFragment;

/**
 * Asks for confirmation before uploading again the upload held in the clicked view's tag.
 */
class ReuploadClickListener implements View.OnClickListener {

    ReuploadClickListener(CircleAlbumFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag has to be a MediaFile or null. A null tag still shows the dialog, but confirming
        // it then does nothing.
        MediaFile upload = (MediaFile) v.getTag();
        PromptDialogFragment.showPromptDialog(owner.getActivity().getFragmentManager(),
                new ReuploadConfirmListener(this, upload), null, null, owner
                        .getString(StringIds.reupload_promot), StringIds.action_upload,
                StringIds.action_cancel);
    }

    final CircleAlbumFragment owner;
}
