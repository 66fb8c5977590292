/*
 * Logging helpers: initializeLogging loads the java.util.logging configuration from a raw app
 * resource and logs the app's version name. The private helpers cover logcat processes:
 * queryLogcat runs "ps logcat" and reduces each output row to its first token through
 * parseLogCatIds, hasMyLogcat checks those tokens against a number derived from the process uid,
 * and startWriteLog starts a logcat process that writes rotated files into the LogSettings folder.
 * buildCmd joins a command and its arguments with single spaces for Runtime.exec.
 */
package android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.log.LogSettings;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import vulture.resource3.AppResources;

public class LogUtils
{
  private static final Logger LOGGER = Logger.getLogger(LogUtils.class.getName());
  private static final String[] EMPTY_STRING_ARRAY = new String[0];
  private static final String PS_CMD = "ps logcat";
  private static final String LOGCAT_CMD = "logcat";
  /**
   * logcat's -r takes kilobytes, so each file rotates at 10240 KB, and -n keeps up to 8 rotated
   * files.
   */
  private static final String FILE_SIZE = "10240";
  private static final String FILE_COUNT = "8";
  public static final String FORMAT = "threadtime";
  public static final String LOG_LEVEL = "E";
  /**
   * logcat filter spec of tag:priority pairs; the trailing *:S silences every tag not listed.
   */
  public static final String FLITER = "NEMO_UI:EWebSocketParser:E DEBUG:I AndroidRuntime:E *:S";

  private LogUtils()
  {
  }

  public static void initializeLogging(Context context)
  {
    // Sets the context class loader so classes named in the configuration resolve against the
    // app's class loader.
    Thread.currentThread().setContextClassLoader(LogUtils.class.getClassLoader());
    InputStream in = context.getResources().openRawResource(AppResources.RawResources.logging);
    try
    {
      LogManager.getLogManager().readConfiguration(in);
      LOGGER.info("Main service configure logging succcessfully!");
      LOGGER.info(new StringBuilder().append("My version is ").append(getVersion(context)).toString());
      // Returning here still runs the finally block, so the resource stream is closed on both
      // paths.
      return;
    }
    catch (IOException e)
    {
      // On failure LogManager keeps its previous configuration and the version line is not logged.
      LOGGER.log(Level.SEVERE, "Can't initalize java.util.logging", e);
    }
    finally
    {
      try
      {
        if (in != null)
        {
          in.close();
        }
      }
      catch (IOException ex) {
        LOGGER.log(Level.SEVERE, "Can't close inputstream used to read logging configuration");
      }
    }
  }

  public static void clearAllLogs()
  {
  }

  public static void startLogging()
  {
  }

  /**
   * Returns the package's versionName, or "" when the context is null or the package lookup fails.
   */
  private static String getVersion(Context context)
  {
    String version = "";
    if (context != null)
    {
      PackageManager pm = context.getPackageManager();
      try
      {
        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        version = packageInfo.versionName;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
    }
    return version;
  }

  private static boolean hasMyLogcat(String[] logcats)
  {
    boolean my = false;
    // Application uids are offset by 10000
    int uid = Math.abs(android.os.Process.myUid() - 10000);
    // Substring match, e.g. uid 10057 gives 57, which matches any entry containing the digits 57.
    for (String logcat : logcats)
    {
      if (logcat.contains(String.valueOf(uid)))
      {
        my = true;
        break;
      }
    }
    return my;
  }

  private static void startWriteLog()
  {
    File logFileFolder = Environment.getExternalStoragePublicDirectory(LogSettings.getFolderName());
    if ((!logFileFolder.exists()) && 
      (!logFileFolder.mkdirs()))
    {
      // A failed mkdirs is only logged; logcat is still started with a path inside the missing
      // folder.
      LOGGER.severe("cannot create log folder.");
    }

    File logFile = new File(logFileFolder, LogSettings.getLogcatFileName());
    // Runtime.exec(String) splits the command on whitespace, so the filter spec becomes separate
    // arguments and the log path must not contain spaces.
    String logCmd = buildCmd("logcat", "-v", "threadtime", "-f", logFile.getAbsolutePath(), "-r", "10240", "-n", "8", "-s", "NEMO_UI:EWebSocketParser:E DEBUG:I AndroidRuntime:E *:S");
    try
    {
      // The returned Process is not kept, so the logcat process keeps running on its own.
      Runtime.getRuntime().exec(logCmd);
    }
    catch (IOException e)
    {
      LOGGER.log(Level.SEVERE, "start logcat error: ", e);
    }
  }

  /**
   * Keeps the first whitespace-separated token of each row; a row starting with whitespace yields
   * an empty first token.
   */
  private static String[] parseLogCatIds(List<String> procs)
  {
    if (procs.size() == 0)
      return EMPTY_STRING_ARRAY;
    List ids = new ArrayList(procs.size());
    Pattern p = Pattern.compile("\\s+");
    for (String proc : procs)
    {
      String[] contents = p.split(proc);

      ids.add(contents[0]);
    }
    return (String[])ids.toArray(new String[0]);
  }

  private static String[] queryLogcat()
  {
    BufferedReader in = null;
    Process process = null;
    try
    {
      process = Runtime.getRuntime().exec("ps logcat");
    }
    catch (IOException e)
    {
      LOGGER.log(Level.SEVERE, "Query logcat error: ", e);
      return EMPTY_STRING_ARRAY;
    }

    if (process == null)
    {
      return EMPTY_STRING_ARRAY;
    }
    in = new BufferedReader(new InputStreamReader(process.getInputStream()));
    List procs = new ArrayList();
    try
    {
      String line;
      // Skip the header line of ps
      in.readLine();
      while ((line = in.readLine()) != null)
      {
        procs.add(line);
      }
    }
    catch (IOException e)
    {
      LOGGER.log(Level.SEVERE, "parse command line error: ", e);
    }
    finally
    {
      // Destroying the ps process and closing the reader run even when reading fails, so partial
      // output is still parsed.
      process.destroy();
      try
      {
        in.close();
      }
      catch (IOException ignore)
      {
      }
    }
    return procs.size() == 0 ? EMPTY_STRING_ARRAY : parseLogCatIds(procs);
  }

  /**
   * e.g. buildCmd("logcat", "-v", "threadtime") returns "logcat -v threadtime".
   */
  private static String buildCmd(String command, String... args)
  {
    StringBuilder builder = new StringBuilder();
    builder.append(command);
    for (String arg : args)
    {
      builder.append(' ').append(arg);
    }
    return builder.toString();
  }
}
