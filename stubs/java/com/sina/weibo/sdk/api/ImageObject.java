// Stand-in for the Sina Weibo SDK v3 (weibosdkcore; not on Maven Central). Sharing to Weibo is not
// rebuilt: the API answers "Weibo not installed" and sends nothing.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
