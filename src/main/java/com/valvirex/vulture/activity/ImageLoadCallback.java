/*
 * Image-load listener that passes a finished bitmap to its owning MainActivity for display; the
 * loaded result string and the target view are received but not used.
 */
package com.valvirex.vulture.activity;

import android.graphics.Bitmap;
import android.utils.avatar.DefaultLoadListener;
import android.view.View;
import android.widget.ImageView;

class ImageLoadCallback extends DefaultLoadListener {
    final MainActivity mainActivity;

    ImageLoadCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onLoaded(String result, View view, Bitmap loaded) {
        // The view is cast to ImageView, so a target of any other view type throws
        // ClassCastException here.
        applyLoadedBitmap(result, (ImageView)view, loaded);
    }

    public void applyLoadedBitmap(String result, ImageView imageView, Bitmap loaded) {
        mainActivity.showLoadedImage(loaded);
    }

}
