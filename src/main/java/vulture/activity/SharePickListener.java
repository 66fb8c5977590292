/*
 * Handles a choice in the share popup. It dismisses the popup and takes the bitmap at the index
 * SharePopupClickListener recorded when the popup opened. Depending on the pressed button, it then
 * sends the bitmap to WeChat friends, WeChat moments or Weibo.
 */
package vulture.activity;

import android.graphics.Bitmap;
import android.view.View;

class SharePickListener implements View.OnClickListener
{

    final SharePopupClickListener parent;

    SharePickListener(final SharePopupClickListener sharePopupClickListener)
    {
        parent = sharePopupClickListener;
    }

    @Override
    public void onClick(View v)
    {
        // The popup is dismissed before the bitmap check, so it closes even when there is nothing
        // to share.
        dismissPopup();
        Bitmap bitmap = parent.activity.imageAdapter.getBitmap(parent.selectedIndex);
        if (bitmap != null)
        {

            if (v.getId() == ResourceIds.ViewIds.button_select_friend)
            {
                // false shares to a friend; true, below, shares to moments.
                parent.activity.shareToWeChat(bitmap, false);
            }
            else if (v.getId() == ResourceIds.ViewIds.button_select_circle)
            {
                parent.activity.shareToWeChat(bitmap, true);
            }
            else if (v.getId() == ResourceIds.ViewIds.button_select_weibo)
            {
                ImageViewerActivity.shareToWeibo(parent.activity, bitmap);
            }
        }
    }

    private void dismissPopup()
    {
        parent.popup.dismiss();
    }
}
