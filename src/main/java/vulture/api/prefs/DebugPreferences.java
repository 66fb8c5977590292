/*
 * Reads and writes debug and tuning switches for calls, audio and ICE in a private shared
 * preferences file named after the app package plus a suffix, so each package gets its own file.
 * Every getter returns a fixed default when its key was never written. Every setter stores its
 * value with commit, which writes to disk before returning and so blocks the calling thread.
 * isDebugEnabled is the only value that comes from AppConfig rather than from the file.
 */
package vulture.api.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import config.AppConfig;

public class DebugPreferences {
	/**
	 * Key strings are the literal entry names in the file. Renaming one leaves values stored under
	 * the old name unread, and the getter falls back to its default.
	 */
	public static final String KEY_CALL_RATE = "call_rate";
	public static final String KEY_ENABLE_DBA = "enable_dba";
	public static final String KEY_PUSH_MODULE_ACTIVE = "push_module_active";
	// 自动应答
	public static final String KEY_AUTO_ANSWER = "auto_answer";
	// 唇音同步
	public static final String KEY_ENABLE_LIP_SYNC = "enable_lip_sync";
	public static final String KEY_USING_OPENSLES_DEFAULT = "using_opensles_default";
	// 回声消除
	public static final String KEY_ENABLE_AEC = "enable_aec";
	//录制声音
	public static final String KEY_ENABLE_AUDIO_AE_DUMP = "enable_audio_ae_dump";
	public static final String KEY_ENABLE_AUDIO_IO_DUMP = "enable_audio_io_dump";
	public static final String KEY_ENABLE_AUDIO_CODEC_DUMP = "enable_audio_codec_dump";

	public static final String KEY_AUDIO_INPUT_MIC = "audio_input_mic";
	public static final String KEY_AUDIO_INPUT_COMMUNICATION = "audio_input_communication";
	public static final String KEY_AUDIO_MODE_NORMAL = "audio_mode_normal";
	public static final String KEY_AUDIO_STREAM_MUSIC = "audio_stream_music";

	public static final String KEY_ENABLE_SPEAKER_TEST = "enable_speaker_test";
	/**
	 * Unlike the other keys, this one is private, so this entry is reached only through
	 * getEnableEventReport and setEnableEventReport.
	 */
	private static final String KEY_ENABLE_EVENT_REPORT = "enable_event_report";
	public static final String KEY_ENABLE_HOWLING_DETECT = "enable_howling_detect";

	/**
	 * Defaults used by several getters: DBA and ICE start enabled, while the tel switch and
	 * automation testing start disabled.
	 */
	public static final boolean DEFAULT_ENABLED = true;
	public static final boolean DEFAULT_DISABLED = false;

	// Video mode
	public static final String MODE_AUDIO_VIDEO = "AUDIO_VIDEO";
	public static final String MODE_AUDIO_ONLY = "AUDIO_ONLY";
	public static final String MODE_AUDIO_CONTENT_ONLY = "AUDIO_CONTENT_ONLY";

	/**
	 * These hold the same values as DEFAULT_ENABLED and DEFAULT_DISABLED under other names.
	 */
	public static final boolean DEFAULT_TRUE = true;
	public static final boolean DEFAULT_FALSE = false;

	// Resolution
	public static final String RESOLUTION_320_180 = "320_180";
	public static final String RESOLUTION_640_360 = "640_360";
	public static final String RESOLUTION_1280_720 = "1280_720";
	/**
	 * Resolution strings are written as width_height, and the default is the same string as the
	 * 640 by 360 value.
	 */
	public static final String RESOLUTION_DEFAULT = RESOLUTION_640_360;

	// Frame rate
	public static final int DEFAULT_FRAME_RATE = 15;
	/**
	 * getCallRate returns 512 when no rate has been stored.
	 */
	public static final int DEFAULT_CALL_RATE = 512;

	public static final String DEFAULT_EMPTY_STRING = "";

	public static final String KEY_ENABLE_ICE = "enable_ice";
	public static final String KEY_ENABLE_TEL = "enable_tel";
	public static final String KEY_ENABLE_AUTOMATION_TEST = "enable_automation_test";
	public static final String KEY_AUTOTEST_ROOM_ID = "autotest_room_id";
	public static final String KEY_ICE_STUN_SERVER = "ice_stun_server";

	/**
	 * These three integers are read by getIceRto, getIceRc and getIceRm, which fall back to 500, 5
	 * and 16 respectively.
	 */
	public static final String KEY_ICE_RTO = "ice_rto";
	public static final String KEY_ICE_RC = "ice_rc";
	public static final String KEY_ICE_RM = "ice_rm";
	public static final int DEFAULT_ICE_RTO = 500;
	public static final int DEFAULT_ICE_RC = 5;
	public static final int DEFAULT_ICE_RM = 16;

	/**
	 * Appended to the package name: for example, a package com.example.app uses the file
	 * com.example.app_debugging_preferences.
	 */
	private static final String PREFERENCES_SUFFIX = "_debugging_preferences";

	private SharedPreferences preferences;

	/**
	 * Opens the file once, and every accessor then goes through this handle. Android caches shared
	 * preferences by name within a process, so several DebugPreferences instances see the same
	 * values.
	 */
	public DebugPreferences(final Context context) {
		preferences = context.getSharedPreferences(context.getPackageName().concat(PREFERENCES_SUFFIX),
				Context.MODE_PRIVATE);
	}

	/**
	 * Comes from the build configuration in AppConfig, not from the stored preferences, so no
	 * setter here can change it.
	 */
	public boolean isDebugEnabled() {
		return AppConfig.isDebug();
	}

	public int getCallRate() {
		return preferences.getInt(KEY_CALL_RATE, DEFAULT_CALL_RATE);
	}

	public void setCallRate(int callRate) {
		preferences.edit().putInt(KEY_CALL_RATE, callRate).commit();
	}

	/**
	 * Defaults to enabled, so a fresh install reports true until false has been committed.
	 */
	public boolean getEnableDba() {
		return preferences.getBoolean(KEY_ENABLE_DBA, DEFAULT_ENABLED);
	}

	public void setEnableDba(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_DBA, is).commit();
	}

	public boolean getEnableIce() {
		return preferences.getBoolean(KEY_ENABLE_ICE, DEFAULT_ENABLED);
	}

	public void setEnableIce(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_ICE, is).commit();
	}

	/**
	 * Defaults to disabled until setEnableTel(true) has been committed.
	 */
	public boolean getEnableTel() {
		return preferences.getBoolean(KEY_ENABLE_TEL, DEFAULT_DISABLED);
	}

	public void setEnableTel(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_TEL, is).commit();
	}

	public boolean getEnableAutomationTest() {
		return preferences.getBoolean(KEY_ENABLE_AUTOMATION_TEST, DEFAULT_DISABLED);
	}

	public void setEnableAutomationTest(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_AUTOMATION_TEST, is).commit();
	}

	public void setAutotestRoomId(int roomId) {
		preferences.edit().putInt(KEY_AUTOTEST_ROOM_ID, roomId).commit();
	}

	/**
	 * Returns 0 when no room id has been stored.
	 */
	public int getAutotestRoomId() {
		return preferences.getInt(KEY_AUTOTEST_ROOM_ID, 0);
	}

	public void setIceStunServer(String stunServer) {
		preferences.edit().putString(KEY_ICE_STUN_SERVER, stunServer).commit();
	}

	/**
	 * Returns an empty string, not null, when no server has been stored, so callers test for
	 * emptiness rather than null.
	 */
	public String getIceStunServer() {
		return preferences.getString(KEY_ICE_STUN_SERVER, DEFAULT_EMPTY_STRING);
	}

	/**
	 * Values are stored as given with no range check, so zero or negative numbers reach readers
	 * unchanged.
	 */
	public void setIceRto(int iceRto) {
		preferences.edit().putInt(KEY_ICE_RTO, iceRto).commit();
	}

	public int getIceRto() {
		return preferences.getInt(KEY_ICE_RTO, DEFAULT_ICE_RTO);
	}

	public void setIceRc(int iceRc) {
		preferences.edit().putInt(KEY_ICE_RC, iceRc).commit();
	}

	public int getIceRc() {
		return preferences.getInt(KEY_ICE_RC, DEFAULT_ICE_RC);
	}

	public void setIceRm(int iceRm) {
		preferences.edit().putInt(KEY_ICE_RM, iceRm).commit();
	}

	public int getIceRm() {
		return preferences.getInt(KEY_ICE_RM, DEFAULT_ICE_RM);
	}

	/**
	 * Defaults to false, like auto answer and the audio input, mode and stream switches below.
	 */
	public boolean getPushModuleActive() {
		return preferences.getBoolean(KEY_PUSH_MODULE_ACTIVE, false);
	}

	public void setPushModuleActive(boolean isActive) {
		preferences.edit().putBoolean(KEY_PUSH_MODULE_ACTIVE, isActive).commit();
	}

	public boolean getAutoAnswer() {
		return preferences.getBoolean(KEY_AUTO_ANSWER, false);
	}

	public void setAutoAnswer(boolean autoAnswer) {
		preferences.edit().putBoolean(KEY_AUTO_ANSWER, autoAnswer).commit();
	}

	/**
	 * Lip sync and echo cancellation default to true, so they stay on unless explicitly turned
	 * off.
	 */
	public boolean getEnableLipSync() {
		return preferences.getBoolean(KEY_ENABLE_LIP_SYNC, true);
	}

	public void setEnableLipSync(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_LIP_SYNC, is).commit();
	}

	public boolean getUsingOpenslesDefault() {
		return preferences.getBoolean(KEY_USING_OPENSLES_DEFAULT, false);
	}

	public void setUsingOpenslesDefault(boolean is) {
		preferences.edit().putBoolean(KEY_USING_OPENSLES_DEFAULT, is).commit();
	}

	public boolean getEnableAec() {
		return preferences.getBoolean(KEY_ENABLE_AEC, true);
	}

	public void setEnableAec(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_AEC, is).commit();
	}

	public boolean getEnableAudioAeDump() {
		return preferences.getBoolean(KEY_ENABLE_AUDIO_AE_DUMP, true);
	}

	public void setEnableAudioAeDump(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_AUDIO_AE_DUMP, is).commit();
	}

	/**
	 * Of the three dump switches, only the AE dump defaults to on; the IO and codec dumps stay off
	 * until set.
	 */
	public boolean getEnableAudioIoDump() {
		return preferences.getBoolean(KEY_ENABLE_AUDIO_IO_DUMP, false);
	}

	public void setEnableAudioIoDump(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_AUDIO_IO_DUMP, is).commit();
	}

	public boolean getEnableAudioCodecDump() {
		return preferences.getBoolean(KEY_ENABLE_AUDIO_CODEC_DUMP, false);
	}

	public void setEnableAudioCodecDump(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_AUDIO_CODEC_DUMP, is).commit();
	}

	public boolean getAudioInputMic() {
		return preferences.getBoolean(KEY_AUDIO_INPUT_MIC, false);
	}

	public void setAudioInputMic(boolean is) {
		preferences.edit().putBoolean(KEY_AUDIO_INPUT_MIC, is).commit();
	}

	public boolean getAudioInputCommunication() {
		return preferences.getBoolean(KEY_AUDIO_INPUT_COMMUNICATION, false);
	}

	public void setAudioInputCommunication(boolean is) {
		preferences.edit().putBoolean(KEY_AUDIO_INPUT_COMMUNICATION, is).commit();
	}

	public boolean getAudioModeNormal() {
		return preferences.getBoolean(KEY_AUDIO_MODE_NORMAL, false);
	}

	public void setAudioModeNormal(boolean is) {
		preferences.edit().putBoolean(KEY_AUDIO_MODE_NORMAL, is).commit();
	}

	public boolean getAudioStreamMusic() {
		return preferences.getBoolean(KEY_AUDIO_STREAM_MUSIC, false);
	}

	public void setAudioStreamMusic(boolean is) {
		preferences.edit().putBoolean(KEY_AUDIO_STREAM_MUSIC, is).commit();
	}

	public boolean getEnableSpeakerTest() {
		return preferences.getBoolean(KEY_ENABLE_SPEAKER_TEST, false);
	}

	public void setEnableSpeakerTest(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_SPEAKER_TEST, is).commit();
	}

	public boolean getEnableEventReport() {
		return preferences.getBoolean(KEY_ENABLE_EVENT_REPORT, true);
	}

	public void setEnableEventReport(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_EVENT_REPORT, is).commit();
	}

	public boolean isEnableHowlingDetect() {
		return true;
	}

	public void setEnableHowlingDetect(boolean is) {
		preferences.edit().putBoolean(KEY_ENABLE_HOWLING_DETECT, is).commit();
	}
}
