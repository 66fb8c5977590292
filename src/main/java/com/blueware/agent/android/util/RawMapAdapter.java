/*
 * Gson type token for a raw Map, used when serializing RunningAppsMap.
 */
package com.blueware.agent.android.util;

import com.blueware.com.google.gson.TypeToken;

import java.util.Map;

final class RawMapAdapter extends TypeToken<Map>
{
}
