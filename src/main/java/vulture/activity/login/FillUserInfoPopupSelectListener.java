/*
 * Routes a choice from the photo popup to the fill-user-info screen: index 1 calls takePhoto and
 * index 2 calls pickFromGallery.
 */
package vulture.activity.login;

import vulture.util.PopupUpSelect;

/**
 * 上下文菜单点击监听， 相机 和 相册
 */
class FillUserInfoPopupSelectListener implements
        PopupUpSelect.PopupSelectListener {

    final FillUserInfoActivity activity;

    FillUserInfoPopupSelectListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int index) {
        // Any other index, including 0, falls through both branches and does nothing.
        if (index == 1) {
            activity.takePhoto();
        } else if (index == 2) {
            activity.pickFromGallery();
        }
    }
}
