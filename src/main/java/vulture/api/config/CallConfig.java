package vulture.api.config;

import android.content.Context;
import android.content.SharedPreferences;

import vulture.api.prefs.DebugPreferences;

/**
 * The call settings a call reads: the debug switches come from DebugPreferences, which a debug
 * build lets the tester change; a release build is not configured and the call module uses its
 * own defaults. The automated tests' switches are kept next to them: "TCP mode" (the autotest
 * taking commands at all) is the debug screen's automation switch, and the loopback port of the
 * autotest's TCP command server is a setting of its own.
 */
public class CallConfig {
	private static final String KEY_TCP_PORT = "autotest_tcp_port";
	private static final int DEFAULT_TCP_PORT = 8765;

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
		return debugPreferences.getEnableAutomationTest();
	}

	public void setTcpMode(boolean tcpMode) {
		debugPreferences.setEnableAutomationTest(tcpMode);
	}

	public int getTcpPort() {
		return preferences.getInt(KEY_TCP_PORT, DEFAULT_TCP_PORT);
	}
}
