package com.valvirex.android.utils;

import android.content.Context;

/**
 * The picture helper of a screen, on the application context. The chooser's picture screen keeps
 * one; nothing in this build calls more of it than its constructor.
 */
public class ImageHelper {

    private final Context context;

    public ImageHelper(Context context) {
        this.context = context;
    }
}
