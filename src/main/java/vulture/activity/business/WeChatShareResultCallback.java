/*
 * Records a share_succeed analytics event after a successful WeChat share, labelled by the
 * isTimeline flag set when the share type was chosen; failed shares are not recorded.
 */
package vulture.activity.business;

import android.utils.MtaSDKWrapper;

import com.valvirex.vulture.wxapi.WeChatCallbacks;

class WeChatShareResultCallback implements WeChatCallbacks.ShareResultListener {

  final KeyNemoEventActivity activity;

  WeChatShareResultCallback(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void onResult(boolean success) {
    if (success) {
      MtaSDKWrapper.trackCustomKVEvent("share_succeed", activity.isTimeline ? "video_wechat_friend"
          : "video_wechat_moment");
    }
  }

}
