/*
 * Blur task that holds the target ImageView; context and blurRadius go to BlurBitmapTask. In
 * onPostExecute it casts the task's result to Bitmap and sets it on that view.
 */
package com.valvirex.vulture.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.utils.BlurBitmapTask;
import android.widget.ImageView;

class ImageLoadTask extends BlurBitmapTask {
    final ImageOwner owner;
    final ImageView imageView;
    ImageLoadTask(ImageOwner owner, Context context, float blurRadius, ImageView imageView) {
        super(context, blurRadius);
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    protected void onPostExecute(Object o) {
        showBitmap((Bitmap) o);
    }

    protected void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
