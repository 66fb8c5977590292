/*
 * Receives one WeChat share result. A success is tracked as a friend share or a moments share
 * according to fromFriend, and a failure is not tracked. Either way the listener then removes
 * itself from the helper, so it handles only one result.
 */
package vulture.activity;

import android.utils.MtaSDKWrapper;

import com.valvirex.vulture.wxapi.WeChatCallbacks;

class WeChatShareResultListener implements WeChatCallbacks.ShareResultListener
{
    final ImageViewerActivity activity;
    final boolean fromFriend;
    final WeChatCallbacks shareHelper;

    WeChatShareResultListener(final ImageViewerActivity activity,
                              final boolean fromFriend,
                              final WeChatCallbacks shareHelper)
    {
        this.activity = activity;
        this.fromFriend = fromFriend;
        this.shareHelper = shareHelper;
    }

    @Override
    public void onResult(boolean result)
    {
        if (result)
        {
            MtaSDKWrapper.trackCustomKVEvent("share_succeed",
                    fromFriend ? "snapshot_wechat_friend" : "snapshot_wechat_moment");
        }
        shareHelper.setShareResultListener(null);
    }
}
