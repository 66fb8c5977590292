/*
 * Common contract for grid entries: a type code AlbumGridItemView branches on, a timestamp
 * AlbumLoaderTask sorts newest first, and an operator id.
 */
package com.valvirex.vulture.activity.business.album;

import com.valvirex.vulture.adapter.image.ImageViewHolder;

public interface IAlbumImageItem extends ImageViewHolder {

    public static final int TYPE_ADD_NEW  = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_VOD = 3;
    public static final int TYPE_UPLOAD_FILE = 4;

    int getType();
    long getTimestamp();
    long getOperator();
}
