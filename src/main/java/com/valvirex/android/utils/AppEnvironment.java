package com.valvirex.android.utils;

import android.content.Context;
import android.utils.VersionUtil;

/**
 * What the web pages of the server are told about the app.
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    /** The app's version name. */
    public static String init(Context context) {
        return VersionUtil.getVersionName(context);
    }

    /** The language and country the app shows, e.g. "zh_CN". */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }
}
