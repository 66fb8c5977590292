package vulture.api.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether a newer app version is known, kept in the shared "VulturePreferences" file. The
 * version check stores its outcome through setCheckingVersion; the settings entry of the main
 * menu and the version row of the settings page show a badge while it is true.
 */
public class BadgeSettings {
	private static final String KEY_NEW_VERSION_AVAILABLE = "new_version_available";
	private SharedPreferences preferences;

	public BadgeSettings(Context context) {
		preferences = context.getSharedPreferences("VulturePreferences",
				Context.MODE_PRIVATE);
	}

	public boolean isNewVersionAvailable() {
		return preferences.getBoolean(KEY_NEW_VERSION_AVAILABLE, false);
	}

	/**
	 * Stores whether the last version check found a newer version. A new check starts with false,
	 * so only its own outcome counts.
	 */
	public void setCheckingVersion(boolean newVersionAvailable) {
		preferences.edit().putBoolean(KEY_NEW_VERSION_AVAILABLE, newVersionAvailable).apply();
	}

	public boolean shouldShowBadge() {
		return isNewVersionAvailable();
	}
}
