package vulture.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;

import vulture.api.prefs.BadgeSettings;

/**
 * Version check of the app. The REST API announces no app version (the server only refuses an
 * outdated client, with 410 on login or a must-update push), so a check finds no newer version:
 * it clears the new-version badge and reports false to the listener.
 */
public class UpgradeUtil {

    public interface CheckVersionListener {
        void onCheckedResult(boolean hasNewVersion);
    }

    private static final String KEY_LAST_CHECK = "upgrade_last_check";
    /** An automatic check runs at most once a day. */
    private static final long CHECK_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final SharedPreferences preferences;
    private CheckVersionListener listener;

    public UpgradeUtil(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.preferences = activity.getSharedPreferences("VulturePreferences", Context.MODE_PRIVATE);
    }

    public void setCheckVersionListener(CheckVersionListener listener) {
        this.listener = listener;
    }

    public boolean needCheckVersion() {
        return System.currentTimeMillis() - preferences.getLong(KEY_LAST_CHECK, 0) >= CHECK_INTERVAL_MS;
    }

    public void checkVersion() {
        preferences.edit().putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();
        new BadgeSettings(activity).setCheckingVersion(false);
        if (listener != null) {
            listener.onCheckedResult(false);
        }
    }
}
