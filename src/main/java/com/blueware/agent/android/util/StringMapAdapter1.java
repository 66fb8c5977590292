/*
 * Gson type token for Map<String, String>, keeping the JsonUtil passed in.
 */
package com.blueware.agent.android.util;

import com.blueware.com.google.gson.TypeToken;

import java.util.Map;

class StringMapAdapter1 extends TypeToken<Map<String, String>>
{
  final JsonUtil owner;

  StringMapAdapter1(JsonUtil owner)
  {
    this.owner = owner;
  }
}
