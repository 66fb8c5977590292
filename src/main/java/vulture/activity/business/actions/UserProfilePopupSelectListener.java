/*
 * Popup selection handler: position 1 captures from the camera, position 2 picks from the gallery,
 * and any other position does nothing.
 */
package vulture.activity.business.actions;

import vulture.util.PopupUpSelect;

class UserProfilePopupSelectListener implements PopupUpSelect.PopupSelectListener {
    final UserProfileActivity activity;

    UserProfilePopupSelectListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int position) {
        if (position == 1) {
            activity.captureFromCamera();
        } else if (position == 2) {
            activity.pickFromGallery();
        }
    }

}
