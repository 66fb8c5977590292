package android.utils;

import config.AppConfig;

/**
 * Whether uploads build their own TLS setup instead of the client's default one: only in debug
 * builds.
 */
public class TrustUtil {

    private TrustUtil() {
    }

    public static boolean isTrustAllEnabled() {
        return AppConfig.isDebugEnabled();
    }
}
