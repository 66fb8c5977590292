package com.valvirex.vulture.business;

import android.graphics.Bitmap;
import android.utils.avatar.DefaultLoadListener;
import android.view.View;

class PictureLoadCallback extends DefaultLoadListener<View> {
    final String pictureUrl;
    final BusinessModuleProcessor processor;

    PictureLoadCallback(BusinessModuleProcessor businessModuleProcessor, String str) {
        this.processor = businessModuleProcessor;
        this.pictureUrl = str;
    }

    /**
     * The superclass handling runs first. The processor then reports 200 with the url given at
     * construction, not the one passed here.
     */
    public void onLoaded(String str, View view, Bitmap bitmap) {
        super.onLoaded(str, view, bitmap);
        this.processor.sendMessage(4068, 200, this.pictureUrl);
    }
}
