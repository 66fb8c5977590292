package com.valvirex.android.utils;

/**
 * The phone's media helper, one per process. The picture chooser keeps it; nothing in this build
 * calls more of it than getInstance.
 */
public final class MediaHelper {

    private static final MediaHelper INSTANCE = new MediaHelper();

    private MediaHelper() {
    }

    public static MediaHelper getInstance() {
        return INSTANCE;
    }
}
