/*
 * Java logging handler that rewrites each record as "[shortLoggerName] - message" and passes it to
 * LogWriter, together with any thrown exception. The LogWriter level is chosen from the record's
 * level.
 */
package android.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class UnifiedHandler extends Handler {

    public static final String TAG         = "NEMO_UI";
    private static final int   WARN_VALUE  = Level.WARNING.intValue();
    private static final int   INFO_VALUE  = Level.INFO.intValue();
    private static final int   FINE_VALUE  = Level.FINE.intValue();

    @Override
    public void close() {
        // do nothing
    }

    @Override
    public void flush() {
        // do nothing
    }

    @Override
    public void publish(LogRecord record) {
        String loggerName = record.getLoggerName();
        if (loggerName == null)
            loggerName = "";
        // Keeps the text after the last dot, e.g. "a.b.Foo" becomes "Foo"; a name with no dot
        // stays whole.
        int idx = loggerName.lastIndexOf(".");
        if (idx > 0) {
            loggerName = loggerName.substring(idx + 1);
        }
        String msg = String.format("[%s] - %s", loggerName, record.getMessage());
        if (!isLoggable(record)) {
            return;
        }

        int levelValue = record.getLevel().intValue();
        // Thresholds are inclusive: FINE and lower map to debug, CONFIG and INFO to info, WARNING
        // to warn, and anything higher, such as SEVERE, to error.
        if (levelValue <= FINE_VALUE) {
            LogWriter.log(LogLevel.LogLevel_Debug, msg, record.getThrown());
        } else if (levelValue <= INFO_VALUE) {
            LogWriter.log(LogLevel.LogLevel_Info, msg, record.getThrown());
        } else if (levelValue <= WARN_VALUE) {
            LogWriter.log(LogLevel.LogLevel_Warn, msg, record.getThrown());
        } else {
            LogWriter.log(LogLevel.LogLevel_Error, msg, record.getThrown());
        }
    }
}
