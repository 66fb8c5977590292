package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import vulture.activity.ResourceIds;

/**
 * Build-wide settings of the app. init runs first in Application.onCreate; the debug switches
 * follow the debuggable flag of the installed package.
 */
public class AppConfig {

    /** Key of the version info that the business module hands to the push socket. */
    private static final String VERSION_INFO_KEY = "versionInfo";

    private static boolean debug;

    private AppConfig() {
    }

    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static boolean isProfileDebug() {
        return debug;
    }

    public static boolean isLogUploadEnabled() {
        return true;
    }

    public static int getNotificationIcon() {
        return ResourceIds.DrawableIds.ic_launcher;
    }

    public static int getAppId() {
        return 1;
    }

    public static int getIpeibanId() {
        return 1;
    }

    public static String getRegisterInfoKey() {
        return VERSION_INFO_KEY;
    }

    public static String getVersionInfoKey() {
        return VERSION_INFO_KEY;
    }
}
