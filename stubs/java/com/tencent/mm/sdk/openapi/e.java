// Stand-in for the WeChat open SDK (old libammsdk, package com.tencent.mm.sdk.openapi; not on
// Maven Central). Sharing through WeChat is not rebuilt: the API answers "WeChat not installed".
// e is the app build's obfuscated name of IWXAPI: a(String) = registerApp, a(h.a_2) = sendReq,
// b() = isWXAppInstalled, c() = isWXAppSupportAPI.
package com.tencent.mm.sdk.openapi;

public interface e {
    boolean a(String appId);

    boolean a(h.a_2 req);

    boolean b();

    boolean c();
}
