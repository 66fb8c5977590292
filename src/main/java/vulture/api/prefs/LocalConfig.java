package vulture.api.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * @Description: 收集本地设置
 */
public class LocalConfig {
	/**
	 * The file name is the package name plus this suffix, and the file is private to the app.
	 */
	private final String preferencesSuffix = "_local_config_prefrences";
	private SharedPreferences preferences;
	/**
	 * Every key is prefixed with this version, so changing it hides earlier values and the getters
	 * fall back to their defaults. It starts at 0; for example, version 3 reads "3_save_net_mode".
	 */
	private long configVersion;
	private String KEY_SAVE_NET_MODE = "_save_net_mode";
	private String KEY_SAVE_NET_MODE_NOTIFY = "_save_net_mode_notify";
	private String KEY_SAVE_OBSERVER_MODE = "_save_observer_mode";

	public boolean isSaveNetMode() {
		return preferences.getBoolean(configVersion + KEY_SAVE_NET_MODE, false);
	}

	public void setSaveNetMode(boolean isSaveNetMode) {
		// apply() stores asynchronously, but later reads in this process see the new value at
		// once.
		preferences.edit().putBoolean(configVersion + KEY_SAVE_NET_MODE, isSaveNetMode).apply();
	}

	public boolean isSaveNetModeNotify() {
		// The notify flag defaults to true for a version with nothing stored.
		return preferences.getBoolean(configVersion + KEY_SAVE_NET_MODE_NOTIFY, true);
	}

	public void setSaveNetModeNotify(boolean isSaveNetModeNotify) {
		preferences.edit().putBoolean(configVersion + KEY_SAVE_NET_MODE_NOTIFY, isSaveNetModeNotify).apply();
	}

	public void setObserverMode(int observerMode) {
		preferences.edit().putInt(configVersion + KEY_SAVE_OBSERVER_MODE, observerMode).apply();
	}

	public int getObserverMode() {
		// Observer mode defaults to 1 when nothing is stored for the current version.
		return preferences.getInt(configVersion + KEY_SAVE_OBSERVER_MODE, 1);
	}

	public LocalConfig(Context context){
		preferences = context.getSharedPreferences(context.getPackageName().concat(preferencesSuffix),
				Context.MODE_PRIVATE);
	}

	public void setConfigVersion(long configVersion){
		this.configVersion = configVersion;
	}

	public long getConfigVersion() {
		return configVersion;
	}

	/**
	 * A device's own values are kept under "version_deviceId_name".
	 */
	private String nemoKey(long nemoId, String name) {
		return configVersion + "_" + nemoId + "_" + name;
	}

	/**
	 * A true/false setting of a device, as saveNemoConfig stored it; false when none is stored.
	 */
	public boolean getBoolean(long nemoId, String name) {
		return preferences.getBoolean(nemoKey(nemoId, name), false);
	}

	/**
	 * Stores each true/false entry of a device's settings, given as a JSON object such as
	 * {"voiceShoppingEnable":true,"voiceShoppingOn":false}; other entries are not kept.
	 */
	public void saveNemoConfig(long nemoId, String json) {
		Map<String, Object> config = JsonUtil.toObject(json, new TypeToken<Map<String, Object>>() {
		}.getType());
		if (config == null) {
			return;
		}
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<String, Object> entry : config.entrySet()) {
			if (entry.getValue() instanceof Boolean) {
				editor.putBoolean(nemoKey(nemoId, entry.getKey()), (Boolean) entry.getValue());
			}
		}
		editor.apply();
	}

	/**
	 * The names of the family members shown for a device's settings, or null.
	 */
	public String getFamilyPeoples(long nemoId) {
		return preferences.getString(nemoKey(nemoId, "family_peoples"), null);
	}

	public void setFamilyPeoples(long nemoId, String peoples) {
		preferences.edit().putString(nemoKey(nemoId, "family_peoples"), peoples).apply();
	}
}
