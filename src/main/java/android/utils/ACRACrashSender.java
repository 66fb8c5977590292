/*
 * Crash-report sender that writes selected fields of each crash report to a new timestamped log
 * file in the public external storage folder named by LogSettings, then restarts the app through
 * RestartHandler. The restart sits in a finally block, so it runs whether the file was written,
 * failed with an IOException, or the writer was never opened.
 */
package android.utils;

import android.content.Context;
import android.log.LogSettings;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ACRACrashSender implements ReportSender
{
  private static final Logger LOGGER = Logger.getLogger(ACRACrashSender.class.getName());
  /**
   * Platform line separator, placed after each field so the file reads one field per line.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  private static final String DATE_FORMAT = "yyyyMMdd_HHmmss_SSS";
  /**
   * SimpleDateFormat is not thread-safe, so every use goes through the synchronized
   * getStringForNow; Locale.US keeps the digits ASCII on any device locale.
   */
  private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);

  @Override
  public void send(Context context, CrashReportData data) throws ReportSenderException
  {
    // The name is "crash_", the 19-character millisecond timestamp and ".log", so two crashes
    // within the same millisecond resolve to the same file.
    File f = new File(Environment.getExternalStoragePublicDirectory(LogSettings.getFolderName()), getCrashFileName());
    FileWriter out = null;
    try
    {
      try
      {
        if (!f.exists())
        {
          f.createNewFile();
        }
        // Append mode adds to an existing file of the same name instead of truncating it.
        out = new FileWriter(f, true);
        writeCrashFileContent(out, data);
        out.flush();
      }
      catch (IOException e)
      {
        // The exception is logged and swallowed rather than rethrown, so the restart in the
        // finally block still happens.
        LOGGER.log(Level.SEVERE, "Can not write crash file, exception is:", e);
      }
    }
    finally
    {
      StreamUtil.closeQuietly(out);
      LOGGER.info("RestartHandler from ACRACrashSender");
      RestartHandler.restartFromHome();
    }
  }

  private static String getCrashFileName()
  {
    return new StringBuilder(23).append("crash_").append(getStringForNow()).append(".log").toString();
  }

  public static synchronized String getStringForNow()
  {
    return dateFormat.format(new Date());
  }

  /**
   * Writes the fixed sequence of "KEY:value" lines; STACK_TRACE is followed by two blank lines
   * before LOGCAT, and nothing follows the logcat text; a missing property is written as the text
   * "null" by Writer.append.
   */
  private static void writeCrashFileContent(Writer out, CrashReportData data) throws IOException
  {
    out.append("APP_VERSION_NAME:");
    out.append(data.getProperty(ReportField.APP_VERSION_NAME));
    out.append(LINE_SEPARATOR);
    out.append("APP_VERSION_CODE:");
    out.append(data.getProperty(ReportField.APP_VERSION_CODE));
    out.append(LINE_SEPARATOR);
    out.append("ANDROID_VERSION:");
    out.append(data.getProperty(ReportField.ANDROID_VERSION));
    out.append(LINE_SEPARATOR);
    out.append("PHONE_MODEL:");
    out.append(data.getProperty(ReportField.PHONE_MODEL));
    out.append(LINE_SEPARATOR);
    out.append("PACKAGE_NAME:");
    out.append(data.getProperty(ReportField.PACKAGE_NAME));
    out.append(LINE_SEPARATOR);
    out.append("DEVICE_ID:");
    out.append(data.getProperty(ReportField.DEVICE_ID));
    out.append(LINE_SEPARATOR);
    out.append("BRAND:");
    out.append(data.getProperty(ReportField.BRAND));
    out.append(LINE_SEPARATOR);
    out.append("REPORT_ID:");
    out.append(data.getProperty(ReportField.REPORT_ID));
    out.append(LINE_SEPARATOR);
    out.append("STACK_TRACE:");
    out.append(data.getProperty(ReportField.STACK_TRACE));
    out.append(LINE_SEPARATOR);
    out.append(LINE_SEPARATOR);
    out.append(LINE_SEPARATOR);
    out.append("LOGCAT:");
    out.append(data.getProperty(ReportField.LOGCAT));
  }
}
