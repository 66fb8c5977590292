// Stand-in for the WeChat open SDK (old libammsdk, package com.tencent.mm.sdk.openapi; not on
// Maven Central). Sharing through WeChat is not rebuilt: the API answers "WeChat not installed".
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledApi();
    }

    /** The handle of a phone without WeChat: nothing registers and nothing is sent. */
    static final class NotInstalledApi implements IWXAPI {
        public boolean registerApp(String appId) { return false; }
        public boolean sendReq(SendMessageToWX.Req req) { return false; }
        public boolean isWXAppInstalled() { return false; }
        public boolean isWXAppSupportAPI() { return false; }
    }
}
