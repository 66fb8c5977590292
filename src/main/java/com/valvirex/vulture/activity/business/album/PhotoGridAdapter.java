/*
 * Adapts the base grid adapter's item wrappers to AlbumGridItemView cells in a sticky-header grid.
 * setPhotoList stores the device id and passes the list to the base class. getView fills each cell
 * and tags it with its wrapper, which lets getViewByPosition find the on-screen cell for a
 * position.
 */
package com.valvirex.vulture.activity.business.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valvirex.vulture.adapter.BaseGridAdapter;
import com.valvirex.vulture.adapter.image.ImageViewHolder;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;
import java.util.logging.Logger;

public class PhotoGridAdapter extends BaseGridAdapter {
    private static final Logger LOGGER = Logger.getLogger(PhotoGridAdapter.class.getSimpleName());

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    private Context mContext;
    private StickyGridHeadersGridView mGridView;
    private long mNemoId;

    public PhotoGridAdapter(Context context, StickyGridHeadersGridView gridView) {
        super(context);
        mContext = context;
        mGridView = gridView;
    }

    public void setPhotoList(long nemoId, List<? extends ImageViewHolder> dataSourceList) {
        this.mNemoId = nemoId;
        setGridItemList(dataSourceList);
    }

    /**
     * Searches only the grid's current children, matching the wrapper tag by reference, so it
     * returns null both for out-of-range positions and for items scrolled off screen.
     */
    public View getViewByPosition(int pos) {
        if (pos < 0 || pos >= mItemWrappters.size()) {
            return null;
        }
        ItemWrapper wrapper = mItemWrappters.get(pos);
        final int childCount = mGridView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = mGridView.getChildAt(index);
            if (view != null && view.getTag() == wrapper) {
                return view;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views must be AlbumGridItemView cells, or the cast throws.
        AlbumGridItemView itemView = (AlbumGridItemView) convertView;
        if (itemView == null) {
            itemView = new AlbumGridItemView(mContext, null);
        }
        ItemWrapper itemWrapper = mItemWrappters.get(position);
        itemView.update((IAlbumImageItem) itemWrapper.item);
        // The tag is what getViewByPosition matches on.
        itemView.setTag(itemWrapper);
        return itemView;
    }

}
