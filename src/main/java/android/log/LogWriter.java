/*
 * Central logging entry point: the info, debug, warn and error overloads all lead into log(level,
 * msg), first folding in a tag or stack trace where given. That method drops null messages and
 * drops debug messages unless AppConfig enables debug. It hands the rest to the installed ISdkLog,
 * and also writes to Android Log when no sink is installed or isDebug is set. The sink and the
 * flag are static, so every caller shares them.
 */
package android.log;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import config.AppConfig;

import java.util.Locale;

public class LogWriter {

    private static final String TAG_FORMAT = "%s: %s";

    /**
     * Null until setLogImpl runs; while null, every accepted message goes to Android Log instead.
     */
    private static ISdkLog      logImpl    = null;
    /**control whether log is output to Android log system.*/
    private static boolean 		isDebug = false;

    /**
     * The context argument is not used; passing null removes the sink and restores Android Log
     * output.
     */
    public static void setLogImpl(Context context, ISdkLog logimpl) {
        logImpl = logimpl;
    }

    /** Log.
     */
    public static void log(LogLevel level, String msg) {
        if (null == msg) {
            return;
        }

        if (level == LogLevel.LogLevel_Debug && (!AppConfig.isDebugEnabled())) {
            return;
        }

        if (logImpl != null) {
            logImpl.log(level, msg);
        }
        // Android Log is skipped only when a sink exists and isDebug is false; with isDebug true a
        // message reaches both.
        if (!isDebug && logImpl != null){
            return;
        }

        StringBuffer timeAndMessage = new StringBuffer();
        // Prefixes milliseconds since boot, e.g. message "ready" at 5230 ms becomes "(5230) -
        // ready".
        timeAndMessage.append("(").append(SystemClock.elapsedRealtime()).append(") - ").append(msg);

        switch (level) {
        case LogLevel_Error:
            Log.e(UnifiedHandler.TAG, timeAndMessage.toString());
            break;

        case LogLevel_Warn:
            Log.w(UnifiedHandler.TAG, timeAndMessage.toString());
            break;

        case LogLevel_Info:
            Log.i(UnifiedHandler.TAG, timeAndMessage.toString());
            break;

        case LogLevel_Debug:
            Log.d(UnifiedHandler.TAG, timeAndMessage.toString());
            break;

        default:
            break;
        }
    }

    /** Log.
     */
    public static void log(LogLevel level, String tag, String msg) {
        // Joins tag and message as "tag: msg", so the tag becomes part of the text while the
        // Android Log tag stays UnifiedHandler.TAG.
        log(level, String.format(Locale.US, TAG_FORMAT, tag, msg));
    }

    /** Log.
     */
    public static void log(LogLevel level, String tag, String msg, Throwable tr) {
        log(level, String.format(Locale.US, TAG_FORMAT, tag, msg) + Log.getStackTraceString(tr));
    }
    
    /** Log.
     */
    public static void log(LogLevel level, String msg, Throwable tr) {
        // The stack trace text follows the message with no separator, and a null msg becomes the
        // text "null" instead of being dropped, because the concatenation happens before the null
        // check.
        log(level, msg + Log.getStackTraceString(tr));
    }

    public static void info(String msg) {
        log(LogLevel.LogLevel_Info, msg);
    }

    /** Info.
     */
    public static void info(String tag, String msg) {
        log(LogLevel.LogLevel_Info, tag, msg);
    }

    /** Info.
     */
    public static void info(String tag, String msg, Throwable tr) {
        log(LogLevel.LogLevel_Info, tag, msg, tr);
    }
    
    /** Info.
     */
    public static void info(String msg, Throwable tr) {
        log(LogLevel.LogLevel_Info, msg, tr);
    }

    public static void debug(String msg) {
        log(LogLevel.LogLevel_Debug, msg);
    }

    /** Debug.
     */
    public static void debug(String tag, String msg) {
        log(LogLevel.LogLevel_Debug, tag, msg);
    }

    /** Debug.
     */
    public static void debug(String tag, String msg, Throwable tr) {
        log(LogLevel.LogLevel_Debug, tag, msg, tr);
    }
    
    /** Debug.
     */
    public static void debug(String msg, Throwable tr) {
        log(LogLevel.LogLevel_Debug, msg, tr);
    }

    public static void warn(String msg) {
        log(LogLevel.LogLevel_Warn, msg);
    }

    /** Warn.
     */
    public static void warn(String tag, String msg) {
        log(LogLevel.LogLevel_Warn, tag, msg);
    }

    /** Warn.
     */
    public static void warn(String tag, String msg, Throwable tr) {
        log(LogLevel.LogLevel_Warn, tag, msg, tr);
    }
    
    /** Warn.
     */
    public static void warn(String msg, Throwable tr) {
        log(LogLevel.LogLevel_Warn, msg, tr);
    }

    public static void error(String msg) {
        log(LogLevel.LogLevel_Error, msg);
    }

    /** Error.
     */
    public static void error(String tag, String msg) {
        log(LogLevel.LogLevel_Error, tag, msg);
    }

    /** Error.
     */
    public static void error(String tag, String msg, Throwable tr) {
        log(LogLevel.LogLevel_Error, tag, msg, tr);
    }
    
    /** Error.
     */
    public static void error(String msg, Throwable tr) {
        log(LogLevel.LogLevel_Error, msg, tr);
    }
}
