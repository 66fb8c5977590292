package com.valvirex.vulture.wxapi;

/**
 * Holds the listener of the share in progress; the screen that shares registers it before it
 * sends the request, and the WeChat/Weibo answer is handed to it.
 */
public final class WeChatCallbacks {

    /** The outcome of a share. */
    public interface ShareResultListener {
        void onResult(boolean success);
    }

    private static final WeChatCallbacks INSTANCE = new WeChatCallbacks();

    private ShareResultListener shareResultListener;

    private WeChatCallbacks() {
    }

    public static WeChatCallbacks getInstance() {
        return INSTANCE;
    }

    public void setShareResultListener(ShareResultListener listener) {
        this.shareResultListener = listener;
    }
}
