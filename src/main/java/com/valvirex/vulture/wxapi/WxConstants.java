package com.valvirex.vulture.wxapi;

/**
 * Keys under which the app registers with the WeChat and Weibo SDKs. The keys of the real
 * accounts are not in the checkout; sharing through these SDKs is not rebuilt (their stand-ins
 * answer "not installed"), so the values only name the app.
 */
public final class WxConstants {
    private WxConstants() {
    }

    public static final String WEIXIN_APP_ID = "vulture-weixin";
    /** The WeChat app id under the other names the screens use. */
    public static final String APP_ID = WEIXIN_APP_ID;
    public static final String WX_APP_ID = WEIXIN_APP_ID;

    public static final String WEIBO_APP_KEY = "vulture-weibo";
}
