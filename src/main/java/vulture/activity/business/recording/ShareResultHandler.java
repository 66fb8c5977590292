/*
 * Receives the outcome of a WeChat share and, on success only, records a "share_succeed" custom
 * event whose value names the channel chosen by the constructor flag; failures are ignored.
 */
package vulture.activity.business.recording;

import android.utils.MtaSDKWrapper;

import com.valvirex.vulture.wxapi.WeChatCallbacks;

class ShareResultHandler implements WeChatCallbacks.ShareResultListener {
    final RecordingPlayerActivity activity;
    final boolean useFriendChannel;

    ShareResultHandler(RecordingPlayerActivity activity, boolean useFriendChannel) {
        this.activity = activity;
        this.useFriendChannel = useFriendChannel;
    }

    @Override
    public void onResult(boolean succeed) {
        if (succeed) {
            String eventId = "share_succeed";
            String[] eventValues = new String[1];
            // true selects the friend value and false the moment value; only this first element is
            // passed on.
            eventValues[0] = this.useFriendChannel ? "video_wechat_friend" : "video_wechat_moment";
            MtaSDKWrapper.trackCustomKVEvent(eventId, eventValues[0]);
        }
    }
}
