/*
 * Records a custom analytics event when a WeChat share succeeds. The event's label is chosen by
 * the fragment's isWeixinCircle flag.
 */
package vulture.call;

import android.utils.MtaSDKWrapper;

import com.valvirex.vulture.wxapi.WeChatCallbacks;

class WeChatShareResultListener implements WeChatCallbacks.ShareResultListener {
    WeChatShareResultListener(VodFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResult(boolean isShareSuccess) {
        // Failed shares are not recorded.
        if (isShareSuccess) {
            MtaSDKWrapper.trackCustomKVEvent("share_succeed", owner.isWeixinCircle ? "video_wechat_friend" : "video_wechat_moment");
        }
    }

    final VodFragment owner;
}
