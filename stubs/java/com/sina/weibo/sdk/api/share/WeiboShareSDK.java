// Stand-in for the Sina Weibo SDK v3 (weibosdkcore; not on Maven Central). Sharing to Weibo is not
// rebuilt: the API answers "Weibo not installed" and sends nothing.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean isWeiboAppInstalled() { return false; }
            public boolean isWeiboAppSupportAPI() { return false; }
            public boolean registerApp() { return false; }
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) { return false; }
        };
    }
}
