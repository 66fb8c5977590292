package com.valvirex.vulture.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvirex.vulture.R;
import com.valvirex.vulture.adapter.image.ImageViewHolder;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages through album pictures, one zoomable picture a page: the thumbnail at once, then the full
 * picture. A tap on a page goes to the view tap listener. The page on screen is the primary view.
 */
public class AlbumBasePagerAdapter extends PagerAdapter {

    protected final Activity mActivity;
    protected List<ImageViewHolder> mImageItems = new ArrayList<ImageViewHolder>();
    protected PhotoViewAttacher.OnViewTapListener mClickHideListener;
    private View mPrimaryView;

    public AlbumBasePagerAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setImageItems(List<? extends ImageViewHolder> imageItems) {
        mImageItems = new ArrayList<ImageViewHolder>(imageItems);
        notifyDataSetChanged();
    }

    public void setViewTagListener(PhotoViewAttacher.OnViewTapListener listener) {
        mClickHideListener = listener;
    }

    /** The page on screen, or null before the pager has shown one. */
    public View getPimaryView() {
        return mPrimaryView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mActivity).inflate(R.layout.item_image_viewer, container, false);
        page.findViewById(R.id.progress).setVisibility(View.GONE);
        PhotoView photoView = (PhotoView) page.findViewById(R.id.image_view);
        photoView.setOnViewTapListener(mClickHideListener);
        ImageViewHolder item = mImageItems.get(position);
        item.loadThumbnail(photoView, null);
        item.loadBigBitmap(photoView, null);
        container.addView(page);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mPrimaryView = (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mImageItems.size();
    }
}
