package com.valvirex.vulture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.valvirex.vulture.R;
import com.valvirex.vulture.adapter.image.ImageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of images under sticky headers. The images keep the order they are given in, and each run
 * of images with the same header text is one group, headed by that text. Subclasses draw the
 * cells from mItemWrappters.
 */
public abstract class BaseGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * One group: its header text and its images, in grid order.
     */
    public static class ItemHolder {
        public final String headerText;
        public final List<ItemWrapper> items = new ArrayList<ItemWrapper>();

        ItemHolder(String headerText) {
            this.headerText = headerText;
        }
    }

    /**
     * One cell: its image and the group it is in.
     */
    public static class ItemWrapper {
        public final ImageViewHolder item;
        public final ItemHolder holder;

        ItemWrapper(ImageViewHolder item, ItemHolder holder) {
            this.item = item;
            this.holder = holder;
        }
    }

    protected final LayoutInflater mInflater;
    protected final List<ItemWrapper> mItemWrappters = new ArrayList<ItemWrapper>();
    protected final List<ItemHolder> mItemHolders = new ArrayList<ItemHolder>();

    public BaseGridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setGridItemList(List<? extends ImageViewHolder> items) {
        mItemWrappters.clear();
        mItemHolders.clear();
        ItemHolder holder = null;
        for (ImageViewHolder item : items) {
            String headerText = item.getHeaderText();
            if (holder == null || !TextUtils.equals(holder.headerText, headerText)) {
                holder = new ItemHolder(headerText);
                mItemHolders.add(holder);
            }
            ItemWrapper wrapper = new ItemWrapper(item, holder);
            holder.items.add(wrapper);
            mItemWrappters.add(wrapper);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemWrappters.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemWrappters.get(position).item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cells of one group share their group's index as the header id.
     */
    @Override
    public long getHeaderId(int position) {
        return mItemHolders.indexOf(mItemWrappters.get(position).holder);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_grid_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.image_grid_header_text))
                .setText(mItemWrappters.get(position).holder.headerText);
        return convertView;
    }
}
