// Stand-in for the Tencent MTA statistics SDK's settings (not available from a registry).
package com.tencent.stat;

public final class StatConfig {
    private static boolean debugEnable;
    private static boolean autoExceptionCaught;

    private StatConfig() {
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        autoExceptionCaught = caught;
    }
}
