package com.valvirex.vulture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.common.LimitListener;
import com.valvirex.vulture.adapter.api.SelectableImage;

import java.util.List;

/**
 * The picture chooser's grid: each cell has a box that ticks its image, and a tap on a date
 * header ticks all images of its group, or clears them when all are ticked (the header says
 * which). No more than the maximum are ticked; a tick past it goes to the limit listener instead.
 */
public class ImageGridAdapter extends BaseGridAdapter implements StickyGridHeadersGridView.OnHeaderClickListener {

    private int mMaxSelect = Integer.MAX_VALUE;
    private LimitListener mLimitListener;

    public ImageGridAdapter(Context context) {
        super(context);
    }

    public void setImages(List<? extends SelectableImage> images) {
        setGridItemList(images);
    }

    public void setMaxSelect(int maxSelect) {
        mMaxSelect = maxSelect;
    }

    public void setLimitListener(LimitListener limitListener) {
        mLimitListener = limitListener;
    }

    private int countSelected() {
        int count = 0;
        for (ItemWrapper wrapper : mItemWrappters) {
            if (((SelectableImage) wrapper.item).isSelected()) {
                count++;
            }
        }
        return count;
    }

    private static boolean allSelected(ItemHolder holder) {
        for (ItemWrapper wrapper : holder.items) {
            if (!((SelectableImage) wrapper.item).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ticks the group's images in order until the maximum is reached, or clears them all.
     */
    protected void onSelectAllChanged(ItemHolder holder, boolean selected) {
        for (ItemWrapper wrapper : holder.items) {
            SelectableImage image = (SelectableImage) wrapper.item;
            if (selected && !image.isSelected() && countSelected() >= mMaxSelect) {
                if (mLimitListener != null) {
                    mLimitListener.onLimitReached(mMaxSelect);
                }
                break;
            }
            image.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_checked_image, parent, false);
            // The cell's own tap opens the picture; only the box ticks it.
            convertView.findViewById(R.id.image_selector).setFocusable(false);
        }
        // Tagged with its wrapper, as the photo list's cells are.
        convertView.setTag(mItemWrappters.get(position));
        final SelectableImage image = (SelectableImage) mItemWrappters.get(position).item;
        image.loadThumbnail(convertView.findViewById(R.id.image_view), null);
        final CheckBox box = (CheckBox) convertView.findViewById(R.id.image_selector);
        box.setChecked(image.isSelected());
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!image.isSelected() && countSelected() >= mMaxSelect) {
                    box.setChecked(false);
                    if (mLimitListener != null) {
                        mLimitListener.onLimitReached(mMaxSelect);
                    }
                } else {
                    image.setSelected(!image.isSelected());
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View header = super.getHeaderView(position, convertView, parent);
        // The grid hands a header's taps to its header listener, not to the header's views.
        if (parent instanceof StickyGridHeadersGridView) {
            ((StickyGridHeadersGridView) parent).setOnHeaderClickListener(this);
        }
        TextView select = (TextView) header.findViewById(R.id.image_grid_header_select);
        select.setVisibility(View.VISIBLE);
        select.setText(allSelected(mItemWrappters.get(position).holder) ? R.string.cancel : R.string.image_grid_select_all);
        return header;
    }

    /**
     * The header id is the index of the header's group.
     */
    @Override
    public void onHeaderClick(AdapterView<?> parent, View header, long headerId) {
        ItemHolder holder = mItemHolders.get((int) headerId);
        onSelectAllChanged(holder, !allSelected(holder));
    }
}
