/*
 * Load listener for a MonitorDeviceAdapter that passes each loaded bitmap to an ImageLoadTask on
 * API levels above 17 and sets it directly on older ones.
 */
package com.valvirex.vulture.adapter;

import android.graphics.Bitmap;
import android.os.Build;
import android.utils.avatar.DefaultLoadListener;
import android.view.View;
import android.widget.ImageView;

class BlurImageListener extends DefaultLoadListener {
    final MonitorDeviceAdapter host;

    BlurImageListener(MonitorDeviceAdapter host) {
        this.host = host;
    }

    @Override
    public void onLoaded(String imageUri, View view, final Bitmap loadedImage) {
        displayImage(imageUri, (ImageView) view, loadedImage);
    }

    public void displayImage(String imageKey, ImageView imageView, final Bitmap loadedImage) {
        // The task gets 20.0F, the host adapter's context and the target view, and is started with
        // execute on the bitmap.
        if (Build.VERSION.SDK_INT > 17) {
            ImageLoadTask imageLoadTask =
                    new ImageLoadTask(this, host.context, 20.0F, imageView);
            imageLoadTask.execute(loadedImage);
        } else {
            imageView.setImageBitmap(loadedImage);
        }
    }
}
