/*
 * Gathers diagnostics for reports: running processes, a logcat dump, memory figures and other
 * threads' stacks. collectAppsRunning yields per-process string maps keyed runningApps1 upward,
 * and getFormatedRunningApps converts them into a JSON array behind a type marker object.
 * collectMemInfo and getFormatedRunningApps read the agent's static application context and fall
 * back when it is null. Nothing is kept between calls.
 */
package com.blueware.agent.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.blueware.agent.android.BlueWare;
import com.blueware.com.google.gson.Gson;
import com.blueware.com.google.gson.JsonArray;
import com.blueware.com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceDiagnostics
{
  /**
   * Needs the GET_TASKS check to return 0 (PERMISSION_GRANTED). Each process becomes a map of
   * processId, processName and pkgNameStr strings. With no permission, or a null process list, the
   * result is one placeholder under the plain key runningApps with processId -1.
   */
  public static HashMap<String, HashMap<String, String>> collectAppsRunning(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    HashMap apps = new HashMap();
    if (packageManager.checkPermission("android.permission.GET_TASKS", context.getPackageName()) == 0)
    {
      ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
      List processes = activityManager.getRunningAppProcesses();
      if (processes == null)
      {
        HashMap failure = new HashMap();
        failure.put("processId", "-1");
        failure.put("processName", "obtain app infomation failed !");
        failure.put("pkgNameStr", "obtain app infomation failed !");
        apps.put("runningApps", failure);
      }
      else
      {
        int i = 0;
        Iterator iterator = processes.iterator();
        while (iterator.hasNext())
        {
          ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
          // Incremented before use, so keys run runningApps1, runningApps2 and on, matching the
          // numbered lookup loop in getFormatedRunningApps.
          i++;
          HashMap app = new HashMap();
          app.put("processId", "" + processInfo.pid);
          app.put("processName", processInfo.processName);
          // Arrays.toString gives "[a, b]", which is trimmed to "a, b"; a null pkgList gives
          // "null", which fails the bracket test and is stored as is.
          String packages = Arrays.toString(processInfo.pkgList);
          if ((packages.startsWith("[")) && (packages.endsWith("]")))
            packages = packages.substring(1, -1 + packages.length());
          app.put("pkgNameStr", packages);
          apps.put("runningApps" + i, app);
        }
      }
    }
    else
    {
      HashMap noPermission = new HashMap();
      noPermission.put("processId", "-1");
      noPermission.put("processName", "no_permissions");
      noPermission.put("pkgNameStr", "no_permissions,android.permission.GET_TASKS required !");
      apps.put("runningApps", noPermission);
    }
    return apps;
  }

  /**
   * Runs logcat -d, which dumps the buffer and exits, with the package name and extraArgs as
   * further arguments, and joins the output lines with newlines. exec splits on whitespace, so the
   * padding spaces add no empty arguments. Any exception gives an empty string.
   */
  public static String collectLogs(Context context, String extraArgs)
  {
    StringBuilder output = new StringBuilder();
    try
    {
      String command = " logcat -d   " + context.getPackageName() + "  ";
      Process process = Runtime.getRuntime().exec(command + extraArgs);
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      new ArrayList();
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        // skip the agent's own log lines
        if ((line != null) && (line.contains("com.blueware.agent")))
          continue;
        output.append(line + "\n");
      }
    }
    catch (Exception e)
    {
      Log.e("", "Error reading logcat output!");
      return String.valueOf("");
    }
    return output.toString();
  }

  public static HashMap collectMemInfo()
  {
    Runtime runtime = Runtime.getRuntime();
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    Context context = BlueWare.getApplicationContext();
    if (context != null)
      ((ActivityManager)context.getSystemService("activity")).getMemoryInfo(memoryInfo);
    HashMap memInfo = new HashMap(6);
    // Byte counts are divided by 1048576 to give megabytes as decimal strings, so 536870912
    // becomes "512.0". With a null context memoryInfo keeps its default zero and false values.
    memInfo.put("sysMemAvail", String.valueOf(memoryInfo.availMem / 1048576.0D));
    memInfo.put("sysMemLow", String.valueOf(memoryInfo.lowMemory));
    memInfo.put("sysMemThreshold", String.valueOf(memoryInfo.threshold / 1048576.0D));
    memInfo.put("appMemAvail", String.valueOf(runtime.freeMemory() / 1048576.0D));
    memInfo.put("appMemMax", String.valueOf(runtime.maxMemory() / 1048576.0D));
    memInfo.put("appMemTotal", String.valueOf(runtime.totalMemory() / 1048576.0D));
    return memInfo;
  }

  /**
   * The first element is the RunningAppsMap serialized as {"type":"RUNNING_APPS"}. Then comes one
   * [processId, processName, pkgNameStr] array per numbered process, or a single [-1, text, text]
   * array when there is no context.
   */
  public static JsonArray getFormatedRunningApps()
  {
    JsonArray runningApps = new JsonArray();
    runningApps.add(new Gson().toJsonTree(new RunningAppsMap(), new RawMapAdapter().getType()));
    if (BlueWare.getApplicationContext() == null)
    {
      JsonArray failure = new JsonArray();
      failure.add(new JsonPrimitive(Integer.valueOf(-1)));
      failure.add(new JsonPrimitive("failed to obtain ."));
      failure.add(new JsonPrimitive("failed to obtain ."));
      runningApps.add(failure);
    }
    else
    {
      HashMap apps = collectAppsRunning(BlueWare.getApplicationContext());
      // entries are numbered starting at runningApps1
      for (int i = 1; i <= apps.size(); i++)
      {
        JsonArray app = new JsonArray();
        // A missing key adds an empty array. For the placeholder result, size is 1 but
        // runningApps1 is absent, so the output is the header followed by [].
        if (apps.get("runningApps" + i) != null)
        {
          app.add(new JsonPrimitive((String)((HashMap)apps.get("runningApps" + i)).get("processId")));
          app.add(new JsonPrimitive((String)((HashMap)apps.get("runningApps" + i)).get("processName")));
          app.add(new JsonPrimitive((String)((HashMap)apps.get("runningApps" + i)).get("pkgNameStr")));
        }
        runningApps.add(app);
      }
    }
    return runningApps;
  }

  /**
   * Lists every live thread not named like the given one, each as a header with name, id and state
   * followed by its frames. Each frame is a tab, its index and the frame text, with no line
   * breaks. A null thread throws NullPointerException.
   */
  public static String getOtherThreadInfo(Thread thread)
  {
    Map stackTraces = Thread.getAllStackTraces();
    StringBuffer buffer = new StringBuffer();
    Iterator iterator = stackTraces.keySet().iterator();
    while (iterator.hasNext())
    {
      Thread otherThread = (Thread)iterator.next();
      if (thread.getName().equals(otherThread.getName()))
        continue;
      buffer.append("Thread :" + otherThread.getName() + "" + "-" + otherThread.getId() + " (id=" + otherThread.getId() + ",state=" + otherThread.getState() + ")");
      StackTraceElement[] elements = (StackTraceElement[])stackTraces.get(otherThread);
      for (int i = 0; i < elements.length; i++)
        buffer.append("\t " + i + elements[i]);
    }
    return buffer.toString();
  }
}
