/*
 * Turns the index picked in the add-photo popup into a call on the album fragment, reached through
 * the click listener that opened the popup.
 */
package vulture.call;

import vulture.util.PopupUpSelect;

class AddPhotoSelectListener implements PopupUpSelect.PopupSelectListener {

    AddPhotoSelectListener(AddPhotoClickListener clickListener) {
        owner = clickListener;
    }

    @Override
    public void onSelect(int index) {
        // Index 1 opens the camera and index 2 opens the image chooser; any other index does
        // nothing.
        if (index == 1) {
            owner.owner.openCamera();
        } else if (index == 2) {
            owner.owner.openImageChooser();
        }
    }

    final AddPhotoClickListener owner;
}
