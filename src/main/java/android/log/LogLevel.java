package android.log;

/**
 * Log levels shared by LogWriter and the native SDK log; the value is the priority number that
 * android.util.Log uses for the same level.
 */
public enum LogLevel {
    LogLevel_Debug(3),
    LogLevel_Info(4),
    LogLevel_Warn(5),
    LogLevel_Error(6);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
