/*
 * Records the share type picked for a recording on the fragment and starts loading its share
 * image, which ShareImageLoadListener later receives.
 */
package vulture.call;

import com.valvirex.libra.web.api.rest.data.VodFile;

import vulture.util.dialog.ShareSelectDialog;

class VodShareCallback implements ShareSelectDialog.InputCallback {

    VodShareCallback(VodFragment fragment, VodFile vodfile) {
        owner = fragment;
        file = vodfile;
    }

    @Override
    public void onCallback(ShareSelectDialog.ShareType type) {
        // These fields have to be set before loadShareImage, since the image callback reads
        // shareFile and shareType.
        owner.shareFile = file;
        owner.isWeixinCircle = (type == ShareSelectDialog.ShareType.WEIXIN_CIRCLE) ? true : false;
        owner.shareType = type;
        owner.loadShareImage();
    }

    final VodFragment owner;
    final VodFile file;
}
