// Stand-in for the WeChat open SDK (old libammsdk, package com.tencent.mm.sdk.openapi; not on
// Maven Central). Sharing through WeChat is not rebuilt: the API answers "WeChat not installed".
// h is the app build's obfuscated name of SendMessageToWX; its request a_2 has a = transaction,
// d = message, e = scene (0 chat, 1 timeline).
package com.tencent.mm.sdk.openapi;

public final class h {
    private h() {
    }

    public static class a_2 {
        public String a;
        public WXMediaMessage d;
        public int e;
    }
}
