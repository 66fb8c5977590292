/*
 * Pages through full-screen images, each page a zoomable PhotoView with a progress spinner.
 * setItems flattens a list of MediaFile into ImageItem entries and stores their total as the page
 * count: in mode 0 each file's tag strings become image paths, and in mode 1 each album item
 * becomes a thumbnail plus full URL. instantiateItem shows a cached thumbnail first when one is
 * available, then starts loading the full image and hides the spinner through
 * ProgressHidingListener when it arrives. items starts null and count starts at 0, and setItems
 * does not notify the pager, so the caller has to refresh it afterwards.
 */
package vulture.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.media.MediaFile;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import app.http.UrlBuilder;
import vulture.activity.ResourceIds.ColorIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.api.types.Uris;
import vulture.image.ImageLoader;
import vulture.image.ImageLoader2;
import vulture.util.FileImageLoader;

public class ImageViewerAdapter extends PagerAdapter {

    // mode 0: local files, mode 1: http
    public ImageViewerAdapter(Context context, int mode, PhotoViewAttacher.OnViewTapListener tapListener) {
        // The loader is chosen once from the mode, and any other mode throws, so imageLoader is
        // always set.
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
        if(mode == 0) {
            imageLoader = new FileImageLoader();
        } else if(mode == 1) {
            imageLoader = ImageLoader2.getInstance();
        } else {
            throw new IllegalArgumentException("not http or local");
        }
        this.tapListener = tapListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createItemView(container);
        // Child views are read back from the tags written by createItemView instead of being
        // searched for again.
        ProgressBar progress = (ProgressBar)itemView.getTag(ViewIds.progress);
        // The spinner is shown each time a page is built; ProgressHidingListener hides it once the
        // bitmap arrives.
        progress.setVisibility(View.VISIBLE);
        PhotoView photoView = (PhotoView)itemView.getTag(ViewIds.image_view);
        photoView.setOnViewTapListener(tapListener);
        ImageItem item = items.get(position);
        // A thumbnail is shown only if it is already cached and is never fetched here; mode 0
        // items have no thumbnail URL, so they skip this step.
        if(item.thumbnailUrl != null){
            Bitmap thumbnail = imageLoader.getCachedBitmap(item.thumbnailUrl);
            if(thumbnail != null) {
                photoView.setImageBitmap(thumbnail);
            }
        }
        imageLoader.loadImage(item.url, photoView, ColorIds.transparent, new ProgressHidingListener(this, progress));
        container.addView(itemView);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return itemView;
    }

    private View createItemView(ViewGroup container){
        View itemView = inflater.inflate(LayoutIds.item_image_viewer, container, false);
        tagView(itemView, ViewIds.image_view);
        tagView(itemView, ViewIds.progress);
        return itemView;
    }

    /**
     * Stores the child under its own id as the tag key, so later lookups go through getTag with
     * that id.
     */
    private static void tagView(View root, int viewId){
        root.setTag(viewId, root.findViewById(viewId));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are discarded on removal rather than kept for reuse.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setItems(List<MediaFile> mediaFiles) {
        if(mode == 0) {
            // Capacity is sized by the number of files, while the list grows to one entry per
            // image.
            List<ImageItem> items = new ArrayList<ImageItem>(mediaFiles.size());
            int count = 0;
            for(MediaFile file : mediaFiles) {
                ArrayList<String> paths = file.getTags();
                int size = paths.size();
                count += size;
                for(int i = 0; i < size; i++){
                    // Position is 1-based within its file and total is that file's image count; a
                    // file with three tags yields entries 1/3, 2/3 and 3/3.
                    items.add(new ImageItem(null, paths.get(i), i + 1, size, null));
                }
            }
            this.items = items;
            this.count = count;
        } else if(mode == 1) {
            List<ImageItem> items = new ArrayList<ImageItem>(mediaFiles.size());
            int count = 0;
            for(MediaFile file : mediaFiles) {
                ForeignCollection<AlbumItem> albumItems = file.getAlbumItems();
                int size = albumItems.size();
                count += size;
                int index = 1;
                for(AlbumItem albumItem : albumItems){
                    items.add(new ImageItem(albumItem.getThumbnail(), buildAlbumUrl(albumItem), index, size, null));
                    index++;
                }
            }
            this.items = items;
            this.count = count;
        }
    }

    /**
     * Returns an empty string when no album server URL is known, and that empty string is then
     * passed to the loader as the page's address.
     */
    private static String buildAlbumUrl(AlbumItem albumItem) {
        return Uris.getAlbumServerUrl() == null
                ? ""
                : UrlBuilder.build(Uris.getAlbumUri(Uris.getAlbumServerUrl(), albumItem.getUrl()).toString(), null).toString();
    }

    /**
     * Returns only an already cached full image, or null when it has not been loaded yet.
     */
    public Bitmap getBitmap(int position) {
        ImageItem item = items.get(position);
        return imageLoader.getCachedBitmap(item.url);
    }

    static class ImageItem {
        public ImageItem(String thumbnailUrl, String url, int position, int total, String title){
            this.thumbnailUrl = thumbnailUrl;
            this.url = url;
            this.position = position;
            this.total = total;
            this.title = title;
        }
        final String thumbnailUrl;
        final String url;
        final int position;
        final int total;
        /**
         * Both branches of setItems pass null for the title.
         */
        final String title;
    }

    private List<ImageItem> items;
    private int count;
    private final LayoutInflater inflater;
    private final int mode;
    private final ImageLoader imageLoader;
    private final PhotoViewAttacher.OnViewTapListener tapListener;
}
