/*
 * Keeps the CPU frequency, core count and name in the "VulturePreferences" file, one key per
 * value. The getters fall back to 0 or an empty string when nothing has been stored, and the
 * setters write asynchronously with apply().
 */
package com.valvirex.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class CpuInfoPreferences {
    
    private String keyCpuFrequency = "cpu_frequency";
    private String keyCpuCoreCount = "cpu_core_count";
    private String keyCpuName = "cpu_name";
    private static final String DEFAULT_EMPTY = "";
    
    private SharedPreferences prefs;

    public CpuInfoPreferences(Context context) {
        // The file name is fixed rather than derived from the package, so these keys sit beside
        // those of any other code that opens the same file.
        prefs = context.getSharedPreferences("VulturePreferences", Context.MODE_PRIVATE);
    }
    
    
    public int getCpuFrequency() {
        return prefs.getInt(keyCpuFrequency, 0);
    }
    public void setCpuFrequency(int cpuFrequency) {
        prefs.edit().putInt(keyCpuFrequency, cpuFrequency).apply();
    }
    public int getCpuCoreCount() {
        return prefs.getInt(keyCpuCoreCount, 0);
    }
    public void setCpuCoreCount(int cpuCoreCount) {
        prefs.edit().putInt(keyCpuCoreCount, cpuCoreCount).apply();
    }
    public String getCpuName() {
        return prefs.getString(keyCpuName, DEFAULT_EMPTY);
    }
    public void setCpuName(String cpuName) {
        prefs.edit().putString(keyCpuName, cpuName).apply();
    }

}
