// Stand-in for the Sina Weibo SDK v3 (weibosdkcore; not on Maven Central). Sharing to Weibo is not
// rebuilt: the API answers "Weibo not installed" and sends nothing.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    /** A new unique id for a shared object. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
