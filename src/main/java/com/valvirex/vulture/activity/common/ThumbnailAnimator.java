package com.valvirex.vulture.activity.common;

import android.graphics.Rect;

import com.valvirex.vulture.adapter.image.ImageViewHolder;

/**
 * Finds the rect of an indexed thumbnail and scrolls that item into view.
 */
public interface ThumbnailAnimator {

    /**
     * get the thumbnail rect of the item at the given index.
     */
    Rect getRect(int index, ImageViewHolder holder);

    /**
     * scroll target item to visible region
     */
    void scrollTo(int index, ImageViewHolder holder);
}
