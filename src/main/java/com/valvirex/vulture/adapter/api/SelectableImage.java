package com.valvirex.vulture.adapter.api;

import com.valvirex.vulture.adapter.image.ImageViewHolder;

/**
 * An image of the picture chooser that the user can tick.
 */
public interface SelectableImage extends ImageViewHolder {

    boolean isSelected();

    void setSelected(boolean selected);
}
