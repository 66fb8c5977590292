/*
 * Share result callback that records a share_succeed event only on success. It tags the event
 * video_wechat_friend when toFriend is true and video_wechat_moment otherwise; failures record
 * nothing.
 */
package vulture.activity.business.actions;

import android.utils.MtaSDKWrapper;

import com.valvirex.vulture.wxapi.WeChatCallbacks;

class WechatShareResultListener implements WeChatCallbacks.ShareResultListener {
    final RecommendDownloadActivity activity;
    final boolean toFriend;

    WechatShareResultListener(RecommendDownloadActivity activity, boolean toFriend) {
        this.activity = activity;
        this.toFriend = toFriend;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            MtaSDKWrapper.trackCustomKVEvent("share_succeed", toFriend ? "video_wechat_friend" : "video_wechat_moment");
        }
    }

}
