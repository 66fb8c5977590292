/*
 * Pages through a list of image messages in a full-screen viewer, one PhotoView and progress bar
 * per page. Each page is inflated on demand, its image loaded asynchronously from the local path
 * or from the message path, and the progress bar hidden once the image arrives. The pager is told
 * which page is current, and callers can read that view and look up the message at any position.
 * Every element of the list must be an ImageMessage, as both instantiateItem and getImageMessage
 * cast to it.
 */
package com.valvirex.vulture.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valvirex.android.utils.DisplayHelper;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.message.model.BaseMessage;
import com.valvirex.vulture.activity.business.message.model.ImageMessage;

import android.utils.api.ImageLoader;
import android.utils.api.ImageLoaderListeners;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.e_2.f_2;

public class ImageViewerAdapter extends PagerAdapter {

    private Activity activity;

    private View currentView;

    private List<BaseMessage> messages;

    private final LayoutInflater inflater;

    private final f_2 listener;

    public ImageViewerAdapter(Activity activity, f_2 listener, List<BaseMessage> messages) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        this.messages = messages;
        this.listener = listener;
    }

    /**
     * Stores the child with the given id as the view's tag under that same id, so it can later be
     * read with getTag(id) without searching again.
     */
    private static void bindViewId(View view, int id) {
        view.setTag(id, view.findViewById(id));
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {

        View view = inflateItemView(container);

        final ProgressBar progressBar = (ProgressBar) view.getTag(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        final PhotoView photoView = (PhotoView) view.getTag(R.id.image_view);
        // Passes the listener from the constructor to the photo view on each new page.
        photoView.a(listener);

        final ImageMessage message = (ImageMessage)messages.get(position);
        // Local images are loaded by DisplayHelper from localPath, others by ImageLoader from
        // getPath; if either load fails, the progress bar stays visible.
        if(message.isLocalImage()){

            DisplayHelper.getInstance().display(message.localPath, photoView, 0, new ImageLoaderListeners.LoadListener<View>() {
                @Override
                public boolean handleDownloaded(String s, String s1) {
                    return false;
                }

                @Override
                public void onLoadFailed(String s, View view) {

                }

                @Override
                public void onLoaded(String s, View view, Bitmap bitmap) {
                    photoView.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }else{
            ImageLoader.getInstance().display(message.getPath(), photoView, 0, new ImageLoaderListeners.LoadListener() {

                @Override
                public boolean handleDownloaded(String s, String s1) {

                    return false;
                }

                public void handleFailed(String s, PhotoView photoView) {

                }

                public void handleLoaded(String s, PhotoView photoView, Bitmap bitmap) {

                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadFailed(String url, View view) {
                    handleFailed(url, (PhotoView) view);
                }

                @Override
                public void onLoaded(String url, View view, Bitmap loadedImage) {
                    handleLoaded(url, (PhotoView) view, loadedImage);
                }
            });

        }

        // The page must be added to the container before it is returned, and destroyItem removes
        // the same view object.
        container.addView(view);

        return view;
    }

    /**
     * Positions map one to one onto the message list.
     */
    public int getRealPosition(int position) {

        return position;
    }

    private View inflateItemView(ViewGroup container) {
        View view = inflater.inflate(R.layout.item_image_viewer, container, false);

        bindViewId(view, R.id.image_view);
        bindViewId(view, R.id.progress);

        return view;
    }

    /**
     * The object is the page view returned by instantiateItem.
     */
    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override public int getCount() {

        return messages.size();
    }

    @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Stores the page the pager reports as current; getPrimaryView returns null until this has
        // been called once.
        this.currentView = (View) object;
    }

    public View getPrimaryView() {
        return currentView;
    }

    public ImageMessage getImageMessage(int position){
        // Returns null for a position outside the list instead of throwing.
        ImageMessage imageMessage = null;
        if(position >=0 && position < messages.size()){
            imageMessage = (ImageMessage)messages.get(position);
        }
        return imageMessage;
    }
}
