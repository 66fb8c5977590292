/*
 * Holds log-related locations: fixed system log paths as constants, plus four names that init sets
 * and the getters read back. The getters return null until init has run, because the fields start
 * unset and nothing else assigns them.
 */
package android.log;

public class LogSettings {
    public static final String LOGCAT_FULL_LOG_FILE = "/data/log/logcat_full.log";
    public static final String KERNEL_LOG_FILE = "/data/log/kernel/kernel.log";
    public static final String DUCATI_LOG_FILE = "/data/log/ducati/ducati.log";
    /**
     * A bare file name with no folder, unlike the absolute paths around it.
     */
    public static final String CRASH_BACKUP_FILE = "crashbackup.log";
    public static final String STR_SYS_LOG_FOLDER = "/data/log/";
    private static String      folderName;
    private static String      fileName;
    private static String      logcatFileName;
    private static String      zipName;

    /** Init.
     */
    public static void init(String folderNameParam, String fileNameParam, String logcatFileNameParam,
            String zipNameParam) {
        folderName = folderNameParam;
        fileName = fileNameParam;
        logcatFileName = logcatFileNameParam;
        zipName = zipNameParam;
    }

    /** Get Folder Name.
     */
    public static String getFolderName() {
        return folderName;
    }

    /** Get File Name.
     */
    public static String getFileName() {
        return fileName;
    }

    /** Get Logcat File Name.
     */
    public static String getLogcatFileName() {
        return logcatFileName;
    }

    /** Get Zip Name.
     */
    public static String getZipName() {
        return zipName;
    }

}
