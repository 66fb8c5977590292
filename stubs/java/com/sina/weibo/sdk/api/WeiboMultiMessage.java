// Stand-in for the Sina Weibo SDK v3 (weibosdkcore; not on Maven Central). Sharing to Weibo is not
// rebuilt: the API answers "Weibo not installed" and sends nothing.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
