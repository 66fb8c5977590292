// Stand-in for the WeChat open SDK (old libammsdk, package com.tencent.mm.sdk.openapi; not on
// Maven Central). Sharing through WeChat is not rebuilt: the API answers "WeChat not installed".
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject {
    public Bitmap image;

    public WXImageObject(Bitmap image) {
        this.image = image;
    }
}
