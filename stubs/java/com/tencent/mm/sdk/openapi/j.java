// Stand-in for the WeChat open SDK (old libammsdk, package com.tencent.mm.sdk.openapi; not on
// Maven Central). Sharing through WeChat is not rebuilt: the API answers "WeChat not installed".
// j is the app build's obfuscated name of WXAPIFactory: a(Context, String) = createWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class j {
    private j() {
    }

    public static e a(Context context, String appId) {
        return new WXAPIFactory.NotInstalledApi();
    }
}
