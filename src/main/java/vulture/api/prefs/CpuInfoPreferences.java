/*
 * Stores the CPU frequency, core count and name in the private VulturePreferences shared
 * preferences file. Setters write with apply, so getters see the change at once while the disk
 * write happens later. Getters return 0, 0 or an empty string when nothing has been stored.
 */
package vulture.api.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class CpuInfoPreferences {
	private SharedPreferences preferences;
	private static final String DEFAULT_EMPTY = "";
	private String frequencyKey = "cpu_frequency";
	private String coreCountKey = "cpu_core_count";
	private String nameKey = "cpu_name";

	public CpuInfoPreferences(Context context) {
		preferences = context.getSharedPreferences("VulturePreferences",
				Context.MODE_PRIVATE);
	}

	public int getCpuFrequency() {
		return preferences.getInt(frequencyKey, 0);
	}

	public void setCpuFrequency(int frequency) {
		preferences.edit().putInt(frequencyKey, frequency).apply();
	}

	public int getCpuCoreCount() {
		return preferences.getInt(coreCountKey, 0);
	}

	public void setCpuCoreCount(int coreCount) {
		preferences.edit().putInt(coreCountKey, coreCount).apply();
	}

	public String getCpuName() {
		return preferences.getString(nameKey, DEFAULT_EMPTY);
	}

	public void setCpuName(String name) {
		preferences.edit().putString(nameKey, name).apply();
	}
}
