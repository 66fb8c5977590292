package android.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The CPU details that the splash stores for the login request: the highest clock of the first
 * core in kHz (0 when unknown) and the processor's name from /proc/cpuinfo ("" when unknown).
 */
public class CpuUtils {

    public static int getCpuFrequency() {
        try {
            return Integer.parseInt(readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", null).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCpuName() {
        try {
            // Android kernels name the chip in "Hardware"; others only have "model name".
            String name = readLine("/proc/cpuinfo", "Hardware");
            if (name == null) {
                name = readLine("/proc/cpuinfo", "model name");
            }
            return name == null ? "" : name.substring(name.indexOf(':') + 1).trim();
        } catch (IOException e) {
            return "";
        }
    }

    /** The first line of the file, or with a key the first line that starts with it. */
    private static String readLine(String path, String key) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (key == null || line.startsWith(key)) {
                    return line;
                }
            }
            return null;
        } finally {
            reader.close();
        }
    }
}
