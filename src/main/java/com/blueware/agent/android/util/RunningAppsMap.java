/*
 * String map preloaded with type RUNNING_APPS, heading the running-apps JSON array.
 */
package com.blueware.agent.android.util;

import java.util.HashMap;

final class RunningAppsMap extends HashMap<String, String>
{
  RunningAppsMap()
  {
    put("type", "RUNNING_APPS");
  }
}
