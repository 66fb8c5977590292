/*
 * Load callback used for user cells in the grid: it puts the loaded bitmap into the view it was
 * loaded for. That view must be an ImageView, or the cast in onLoaded throws.
 */
package com.valvirex.vulture.adapter;

import android.graphics.Bitmap;
import android.utils.avatar.DefaultLoadListener;
import android.view.View;
import android.widget.ImageView;

class CircleUserImageListener extends DefaultLoadListener {
    final NemoCircleGridAdapter owner;

    CircleUserImageListener(NemoCircleGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(String imageUri, View view, Bitmap loadedImage) {
        displayBitmap(imageUri, (ImageView) view, loadedImage);
    }

    public void displayBitmap(String imageUri, ImageView imageView, Bitmap loadedImage) {
        imageView.setImageBitmap(loadedImage);
    }
}
