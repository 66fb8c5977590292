package com.valvirex.android.utils;

import android.content.Context;

/**
 * Facts about where the app runs.
 */
public class AppEnvironment {

    /** The language and country the app shows, e.g. "zh_CN". */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }
}
