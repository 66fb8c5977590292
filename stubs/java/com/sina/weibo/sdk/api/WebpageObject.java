// Stand-in for the Sina Weibo SDK v3 (weibosdkcore; not on Maven Central). Sharing to Weibo is not
// rebuilt: the API answers "Weibo not installed" and sends nothing.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }
}
