// Stand-in for the WeChat open SDK (old libammsdk, package com.tencent.mm.sdk.openapi; not on
// Maven Central). Sharing through WeChat is not rebuilt: the API answers "WeChat not installed".
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public Object mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(Object mediaObject) {
        this.mediaObject = mediaObject;
    }
}
