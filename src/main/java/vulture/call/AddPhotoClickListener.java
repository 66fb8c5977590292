/*
 * Offers a choice between taking a photo and picking one from the gallery for the album fragment.
 * The chosen entry goes to AddPhotoSelectListener, which calls the matching opener on this
 * listener's fragment.
 */
package vulture.call;

import android.view.View;

import vulture.activity.ResourceIds.StringIds;
import vulture.util.PopupUpSelect;

class AddPhotoClickListener implements View.OnClickListener {

    AddPhotoClickListener(CircleAlbumFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Each label ends in "::1" or "::2"; these suffixes match the indexes that
        // AddPhotoSelectListener checks.
        String[] items = {
                owner.getResources().getString(StringIds.from_camera) + "::1",
                owner.getResources().getString(StringIds.from_local_gallery) + "::2"
        };
        new PopupUpSelect(owner.getActivity(), items,
                new AddPhotoSelectListener(this), null);
    }

    final CircleAlbumFragment owner;
}
