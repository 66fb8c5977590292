/*
 * Reports usage statistics through the StatService SDK using a fixed action-plus-properties
 * scheme. init must succeed first. It stores the context weakly, turns off SDK debug output and
 * automatic exception capture, starts the service and a new session, and sets a static flag. Every
 * tracking method checks that flag and drops the event with a warning if it is unset. Otherwise it
 * builds a single-entry Properties and passes it to the SDK with the action name and the stored
 * context. The string constants and nested interfaces give shared names for reported actions, keys
 * and values.
 */
package android.utils;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * mta sdk封装，初始化一次即可使用，均使用Action+Key方式上报，确保数据易于解析
 */
public class MtaSDKWrapper {
    private static final Logger LOGGER = Logger.getLogger(MtaSDKWrapper.class.getName());
    /**
     * Held weakly so the wrapper does not keep the context alive; each report reads it again, so a
     * collected context reaches the SDK as null.
     */
    private static WeakReference<Context> mContextRef;
    /**
     * Static and never set back to false, so a later init with bad arguments still returns true
     * once an earlier init has succeeded.
     */
    private static boolean initSucess = false;

    public static boolean init(Context context, String appId) {
        // A null context or a null or empty appId skips all SDK setup and returns the flag as it
        // already stands.
        if (context == null || appId == null || appId.equalsIgnoreCase("")) {
            LOGGER.warning("appkey  or context is null, MtaSDK init failed, " + context + ", " + appId);
            return initSucess;
        }
        mContextRef = new WeakReference<Context>(context);
        StatConfig.setDebugEnable(false);
        StatConfig.setAutoExceptionCaught(false);
        StatService.startStatService(mContextRef.get(), appId, "1.8.0");
        // The flag is set only after both SDK calls return, so an exception from either leaves it
        // as it was.
        StatService.startNewSession(mContextRef.get());
        initSucess = true;

        return initSucess;
    }



    /**
     * 不需要统计时长的自定义事件跟踪
     *
     * @param action 动作名称
     * @param key 动作值
     */
	public static void trackCustomKVEvent(String action, String key) {
		// Sends the key with the literal value "action"; for example
		// trackCustomKVEvent("audio_mute", "audio_mute_click") reports property
		// audio_mute_click=action under event audio_mute.
		trackCustomKVEvent(action, key, "action");

	}


    /**
     * 不需要统计时长的自定义事件跟踪
     *
     * @param action 动作名称
     * @param value 动作值
     * @param key 动作属性名
     */
    public static void trackCustomKVEvent(String action, String key, String value) {
        // Events sent before a successful init are logged and discarded, not queued.
        if (!initSucess) {
            LOGGER.warning(" MtaSDK is not init");
            return;
        }

        // Each call sends exactly one property; Properties.setProperty throws NullPointerException
        // if the key or value is null.
        Properties properties = new Properties();
        properties.setProperty(key, value);
        StatService.trackCustomKVEvent(mContextRef.get(), action, properties);
    }

    /**
     * 跟踪事件开始
     *
     * @param action 动作名称
     */
    public static void trackCustomBeginKVEvent(String action) {
        // Uses the action name as its own property key, matching the one-argument end method.
        trackCustomBeginKVEvent(action, action);
    }

    /**
     * 跟踪事件开始
     *
     * @param action 动作名称
     * @param key 动作值
     */
    public static void trackCustomBeginKVEvent(String action, String key) {
        if (!initSucess) {
            LOGGER.warning(" MtaSDK is not init");
            return;
        }
        Properties properties = new Properties();
        // The value is always the literal "action", and trackCustomEndKVEvent builds the same
        // property, so a begin and end sent with equal arguments carry identical properties.
        properties.setProperty(key, "action");
        StatService.trackCustomBeginKVEvent(mContextRef.get(), action, properties);
    }

    /**
     * 跟踪事件结束
     *
     * @param action 动作名称
     */
    public static void trackCustomEndKVEvent(String action) {
        trackCustomEndKVEvent(action, action);
    }

    /**
     * 跟踪事件结束
     *
     * @param action 动作名称
     * @param key 动作值
     */
    public static void trackCustomEndKVEvent(String action, String key) {
        if (!initSucess) {
            LOGGER.warning(" MtaSDK is not init");
            return;
        }
        Properties properties = new Properties();
        properties.setProperty(key, "action");
        StatService.trackCustomEndKVEvent(mContextRef.get(), action, properties);
    }

    /**
     * 点击动作名称定义
     */
    public static final String ACTION_SHOW_NEW_FEATURE = "show_new_feature";
    /**
     * Reported event names; changing a string value changes the name sent to the SDK, while
     * renaming the constant does not.
     */
    public static final String ACTION_AUDIO_MUTE = "audio_mute";
    public static final String ACTION_VIDEO_MUTE = "video_mute";
    /**
     * Shares its string with KEY_CALL_DURATION, so a duration event can use one value as both
     * action and key, as the one-argument begin and end methods do.
     */
    public static final String ACTION_CALL_DURATION = "call_duration";
    public static final String ACTION_CONTENT_SHARING = "content_sharing";
    public static final String ACTION_SWITCH_CAMERA_CLICK = "switch_camera";
    public static final String ACTION_SET_FAVORITY = "set_favority";
    public static final String ACTION_RECORDING = "recording";
    public static final String ACTION_INVITE_FRIEND = "invite_friend";
    public static final String ACTION_NUMBER_PARTY = "number_party";
    public static final String ACTION_ADD_NEMO = "add_nemo";
    public static final String ACTION_EXP_NEMO = "exp_nemo";
    public static final String ACTION_DIAL_IN_HARD = "dail_in_from_H";
    public static final String ACTION_DIAL_IN_SOFT = "dail_in_from_S";
    public static final String ACTION_DIAL_IN_REJECT = "dail_in_R";
    public static final String ACTION_DIAL_OUT = "dail_out_from_H";
    public static final String ACTION_DIAL_OUT_VERTICAL = "dail_out_from_V";
    public static final String ACTION_DIAL_OUT_CONTACT = "dail_out_from_C";
    public static final String ACTION_AI_FACE_TACKING = "ai_face_tracking";
    public static final String ACTION_AI_WEATHERFORECAST = "ai_weatherforecast";
    public static final String ACTION_AI_AUTORECORD = "ai_auto_recording";
    public static final String ACTION_AI_SILENCE = "ai_silence";
    public static final String ACTION_BUZZER_CLICK = "buzzer";
    public static final String ACTION_NON_WIFI = "non_wifi";
    public static final String ACTION_VERTICAL_OBSERVER = "Vertical_observer";
    public static final String ACTION_HORIZONTAL_OBSERVER = "Horizontal_observer";
    public static final String ACTION_FECC = "fecc";

    /**
     * 点击事件key定义
     */
    public static final String KEY_SHARE_SUCCEED = "share_succeed";
    public static final String KEY_AI_SETTING = "ai_setting";

    /**
     * 时长，通话统计
     */
    public static final String KEY_CALL_DURATION = "call_duration";
    public static final String KEY_SWITCH_CAMERA = "switch_camera_click";
    public static final String KEY_NEW_FEATURE = "new_feature";
    public static final String KEY_SET_FAVORITY = "set_favority";
    public static final String KEY_RECORDING_CLICK = "recording";
    public static final String KEY_AUDIO_MUTE_CLICK = "audio_mute_click";
    public static final String KEY_VIDEO_MUTE_CLICK = "video_mute_click";
    public static final String KEY_BUZZER_CLICK = "buzzer_click";
    public static final String KEY_CALL_MODE = "call_mode";
    public static final String KEY_EXP_PUB_NEMO = "exp_pub_nemo";
    public static final String KEY_HANG_OUT = "hang_out";
    public static final String KEY_FECC_SHORT_CLICK = "fecc_short_click";
    public static final String KEY_FECC_LONG_CLICK = "fecc_long_click";
    public static final String KEY_DOUBLE_CLICK_FECC = "double_click_fecc";

    public static final String KEY_INVITE_BY_WEIXIN = "invite_by_weixin";
    public static final String KEY_INVITE_BY_SMS = "invite_by_sms";

    /**
     * key 添加nemo方式
     */
    public static final String KEY_ADD_NEMO_FROM_MAIN = "add_nemo_by_main";
    public static final String KEY_ADD_NEMO_FROM_NOT_HANDY = "add_nemo_by_not_handy";
    public static final String KEY_ADD_NEMO_FROM_MENU = "add_nemo_by_nemu";

    public static final String NEMO_IS_OBSERVED = "nemo_is_observed";

    /**
     * 通话类型：呼叫或观察
     */
    public interface ObserverType {
		/**
		 * Fields of a nested interface are implicitly public static final, so these act as grouped
		 * string constants.
		 */
		String CALL = "call";
		String OBSERVER = "observer";
	}

	/**
	 * Share targets, one constant for each pairing of media kind and destination.
	 */
	public interface ShareEvent {
		String SNAPSHOT_WECHAT_MOMENT = "snapshot_wechat_moment";
		String VIDEO_WECHAT_MOMENT = "video_wechat_moment";
		String SNAPSHOT_WECHAT_FRIEND = "snapshot_wechat_friend";
		String VIDEO_WECHAT_FRIEND = "video_wechat_friend";
		String SNAPSHOT_WEIBO = "snapshot_weibo";
	}
}
