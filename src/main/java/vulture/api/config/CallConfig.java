package vulture.api.config;

import android.content.Context;
import android.content.SharedPreferences;

import vulture.api.prefs.DebugPreferences;

/**
 * The call settings a call reads: the debug switches come from DebugPreferences, which a debug
 * build lets the tester change; a release build is not configured and the call module uses its
 * own defaults. TCP mode for the automated tests is kept next to them.
 */
public class CallConfig {
	private static final String KEY_TCP_MODE = "tcp_mode";

	private final DebugPreferences debugPreferences;
	private final SharedPreferences preferences;

	public CallConfig(Context context) {
		debugPreferences = new DebugPreferences(context);
		preferences = context.getSharedPreferences("VulturePreferences", Context.MODE_PRIVATE);
	}

	public boolean isConfigured() {
		return debugPreferences.isDebugEnabled();
	}

	public boolean isAutoAnswer() {
		return debugPreferences.getAutoAnswer();
	}

	public boolean isLipSyncEnabled() {
		return debugPreferences.getEnableLipSync();
	}

	public boolean isDBAEnabled() {
		return debugPreferences.getEnableDba();
	}

	public boolean isAudioAEDumpEnabled() {
		return debugPreferences.getEnableAudioAeDump();
	}

	public boolean isAudioIODumpEnabled() {
		return debugPreferences.getEnableAudioIoDump();
	}

	public boolean isAudioCodecDumpEnabled() {
		return debugPreferences.getEnableAudioCodecDump();
	}

	public boolean isAudioSpeakerTestEnabled() {
		return debugPreferences.getEnableSpeakerTest();
	}

	public void setAutoTestEnabled(boolean enabled) {
		debugPreferences.setEnableAutomationTest(enabled);
	}

	public boolean isTcpMode() {
		return preferences.getBoolean(KEY_TCP_MODE, false);
	}

	public void setTcpMode(boolean tcpMode) {
		preferences.edit().putBoolean(KEY_TCP_MODE, tcpMode).commit();
	}
}
