package com.valvirex.vulture.utils;

import android.content.Context;

/**
 * Whether the new-features page is still unseen: the main screen shows it once and counts it in
 * the "newfeature" preference.
 */
public class NewFeatureUtils {

    private final Context context;

    public NewFeatureUtils(Context context) {
        this.context = context;
    }

    public boolean hasNewFeature() {
        return context.getSharedPreferences("newfeature", Context.MODE_PRIVATE).getInt("newfeature", 0) == 0;
    }
}
