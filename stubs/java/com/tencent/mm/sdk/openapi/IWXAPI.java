// Stand-in for the WeChat open SDK (old libammsdk, package com.tencent.mm.sdk.openapi; not on
// Maven Central). Sharing through WeChat is not rebuilt: the API answers "WeChat not installed".
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
