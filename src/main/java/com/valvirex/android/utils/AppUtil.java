package com.valvirex.android.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class AppUtil {

    /** Density-independent pixels of this screen in pixels, rounded. */
    public static int dipToPx(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
