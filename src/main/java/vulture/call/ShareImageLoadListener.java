/*
 * Receives the thumbnail loaded for a recording the user chose to share. A recording with no
 * public id first triggers a service call and shows a progress view, and no share starts in this
 * callback. Otherwise the share goes straight to Weibo or WeChat according to the type stored by
 * VodShareCallback.
 */
package vulture.call;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import vulture.activity.ResourceIds.StringIds;
import vulture.image.BitmapLoadAdapter;
import vulture.util.dialog.ShareSelectDialog;

class ShareImageLoadListener extends BitmapLoadAdapter<View> {

    ShareImageLoadListener(VodFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onImageLoaded(String imageUrl, View view, Bitmap loadedImage) {
        // The bitmap is stored on the fragment even when it is null; a null bitmap stops the share
        // here.
        owner.shareBitmap = loadedImage;
        if (owner.shareBitmap != null) {
            // An empty public id routes to the service call with the file's id and operator
            // instead of sharing now.
            if (TextUtils.isEmpty(owner.shareFile.getPublicID())) {
                owner.showProgress(StringIds.loading);
                try {
                    owner.getService().setDeviceName(owner.shareFile.getId(), owner.shareFile.getOperator());
                } catch (RemoteException e) {
                }

            } else {
                if (owner.shareType == ShareSelectDialog.ShareType.SINA_WEIBO) {
                    owner.shareToWeibo();
                } else {
                    owner.shareToWeixin();
                }
            }
        }
    }

    final VodFragment owner;
}
