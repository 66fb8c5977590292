/*
 * Once the share thumbnail loads, stores it and starts the share: Weibo when that was the chosen
 * type, WeChat for every other type. Nothing is shared if the bitmap is null or the video file's
 * public id is empty.
 */
package vulture.activity.business;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import vulture.image.BitmapLoadAdapter;
import vulture.util.dialog.ShareSelectDialog;

class ShareImageLoadCallback extends BitmapLoadAdapter<View> {

  final KeyNemoEventActivity activity;

  ShareImageLoadCallback(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void onBitmapLoaded(String imageUri, View imageView, Bitmap loadedImage) {
    // The bitmap is stored even when it is null, replacing any earlier one.
    activity.thumbnailBitmap = loadedImage;
    if (activity.thumbnailBitmap != null && !TextUtils.isEmpty(activity.vodFile.getPublicID())) {
      if (activity.shareType == ShareSelectDialog.ShareType.SINA_WEIBO) {
        activity.shareToWeibo();
      } else {
        activity.shareToWeixin();
      }
    }
  }

}
