/*
 * Gathers everything shown in the album grid for one nemoId and hands it back as one list, newest
 * first. startLoad runs an AsyncTask whose background step asks the CallService for the current
 * profile, albums, video files and uploads. It wraps each entry in an IAlbumImageItem and sorts
 * the combined list. The main-thread step then passes the list to the OnLoadCallback. The three
 * item classes are inner classes because their header text uses the enclosing task's
 * TimeFormatter. Each one adapts one data type to the common timestamp, operator, thumbnail and
 * equality rules.
 */
package com.valvirex.vulture.activity.business.album;

import vulture.api.CallService;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.utils.image.ImageLoadEvents;
import android.view.View;
import android.widget.ImageView;

import com.valvirex.libra.web.api.rest.data.Album;
import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.data.UploadFile;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import vulture.image.ImageLoader2;
import vulture.time.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

public class AlbumLoaderTask {
    private Logger LOGGER = Logger.getLogger("AlbumLoaderTask");

    private Context mContext;
    private OnLoadCallback mCallback;
    /**
     * The most recently started load; package-visible and replaced on each startLoad call.
     */
    AsyncTask<Void, Void, Void> mAsyncTask;

    public AlbumLoaderTask(Context context, OnLoadCallback callback) {
        mContext = context;
        mCallback = callback;
        // Created once here and shared by every item this task creates, to format header text.
        mDateFormat = new TimeFormatter(mContext);
    }

    private TimeFormatter mDateFormat;

    /**
     * Each call starts a new AsyncTask and a new list; the callback receives only that call's
     * list.
     */
    public void startLoad(final CallService mService, final long nemoId) {
        // Filled on the background thread and read in onPostExecute only after doInBackground has
        // returned, so the two threads never use it at the same time.
        final List<IAlbumImageItem> albumImageItems = new ArrayList<IAlbumImageItem>();
        mAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                if(mCallback != null){
                    mCallback.onLoadSuccess(albumImageItems);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                List<Album> albums = null;
                List<VodFile> vodFiles = null;
                List<UploadFile> uploadFiles = null;
                UserProfile userProfile = null;
                // A failed profile lookup only costs the operator id: upload items then get 0.
                try {
                    userProfile = mService.getCurrentProfile();
                }catch (RemoteException e) {
                    e.printStackTrace();
                }

                // All three calls share one try. A RemoteException from getAlbums leaves vodFiles
                // and uploadFiles null and unfetched, and one from getVodFiles leaves uploadFiles
                // null. Whatever was fetched before the failure is still used.
                try {
                    albums = mService.getAlbums(nemoId);
                    vodFiles = mService.getVodFiles(nemoId);
                    uploadFiles = mService.getUploadFiles(nemoId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Logs the three list sizes, counting a null list as 0.
                LOGGER.info("load album " + (albums == null ? 0 : albums.size()) + " " +
                        (vodFiles == null ? 0 : vodFiles.size()) + " " + (uploadFiles == null ? 0 : uploadFiles.size()));


                if (albums != null) {
                    //sort by timestamp, newest first
                    Collections.sort(albums, new Comparator<Album>() {
                        @Override
                        public int compare(Album lhs, Album rhs) {
                            // Comparing with less-than instead of subtracting the longs avoids
                            // overflow. Larger timestamps sort first: compare(5, 9) returns 1, so
                            // the album at 5 goes after the one at 9.
                            return lhs.getTimestamp() == rhs.getTimestamp() ? 0 :
                                    ((lhs.getTimestamp() < rhs.getTimestamp()) ? 1 : -1);
                        }
                    });

                    // Album order matters even though the full list is sorted again below. Each
                    // photo takes its album's timestamp, and Collections.sort is stable, so albums
                    // with equal timestamps keep this order and each album's photos stay in their
                    // given order.
                    for (Album album : albums) {
                        for (AlbumItem albumItem : album.getItems()) {
                            albumImageItems.add(new AlbumImageItem(albumItem));
                        }
                    }
                }

                if (vodFiles != null) {
                    for (VodFile vodFile : vodFiles) {
                        albumImageItems.add(new VodImageItem(vodFile));
                    }
                }

                if (uploadFiles != null) {
                    for (UploadFile uploadFile: uploadFiles) {
                        LOGGER.info("load Upload file " + uploadFile.getId() + " " + uploadFile.getStatus());
                        for (String path : uploadFile.getUploadFiles()) {
                            // One upload record becomes one grid item per path, all sharing the
                            // record's id as timestamp; the operator is the current profile's id,
                            // or 0 without a profile.
                            albumImageItems.add(new UploadImageItem(uploadFile, path, (userProfile == null ? 0 : userProfile.getId())));
                        }
                    }
                }

                // The same newest-first comparator over all item kinds, so photos, videos and
                // uploads mix by timestamp.
                Collections.sort(albumImageItems, new Comparator<IAlbumImageItem>() {
                    @Override
                    public int compare(IAlbumImageItem lhs, IAlbumImageItem rhs) {
                        return lhs.getTimestamp() == rhs.getTimestamp() ? 0 :
                                ((lhs.getTimestamp() < rhs.getTimestamp()) ? 1 : -1);
                    }
                });

                return null;
            }
        }.execute(null,null,null);
    }


    /**
     * Wraps one photo of an album; its timestamp, operator and header come from the owning album,
     * not the photo.
     */
    public class AlbumImageItem implements IAlbumImageItem {

        private AlbumItem albumItem;

        public AlbumItem getAlbumItem() {
            return albumItem;
        }

        public AlbumImageItem(AlbumItem albumItem) {
            this.albumItem = albumItem;
        }

        @Override
        public long getTimestamp() {
            return albumItem.getAlbum().getTimestamp();
        }

        @Override
        public long getOperator() {
            return albumItem.getAlbum().getOperator();
        }

        @Override
        public void loadThumbnail(final View target, final ImageLoadCallback callback) {
            // The thumbnail goes through AlbumImageLoader's Glide path, using the target's
            // context, so target must not be null here.
            AlbumImageLoader.loadThumbnail(target.getContext(), albumItem, new ImageLoadEvents.Listener<View>() {
                @Override
                public void onLoaded(String imgLink, View view, Bitmap bitmap) {
                    // With no callback the bitmap is set on the target directly if it is an
                    // ImageView; when a callback is given it gets the bitmap instead and nothing
                    // is set here.
                    if (callback == null) {
                        if (target instanceof ImageView) {
                            ((ImageView) target).setImageBitmap(bitmap);
                        }
                    } else {
                        callback.onLoadSuccess(bitmap, AlbumImageItem.this);
                    }
                }

                @Override
                public void onLoadFailed(String imgLink, View view) {
                    // Without a callback a failure is dropped.
                    if (callback != null) {
                        callback.onLoadFailed(AlbumImageItem.this);
                    }
                }

                @Override
                public boolean handleDownloaded(String fileName, String filePath) {
                    // Every item class returns false here; what that result means is up to the
                    // image loader.
                    return false;
                }
            });
        }

        @Override
        public void loadBigBitmap(final View target, final ImageLoadCallback callback) {
            // The full picture goes through ImageLoader2 rather than Glide, and unlike
            // loadThumbnail this path checks target for null.
            AlbumImageLoader.loadPicture(albumItem, new ImageLoadEvents.Listener<View>() {
                @Override
                public void onLoaded(String imgLink, View view, Bitmap bitmap) {
                    if (callback == null) {
                        if (target != null && target instanceof ImageView) {
                            ((ImageView) target).setImageBitmap(bitmap);
                        }
                    } else {
                        callback.onLoadSuccess(bitmap, AlbumImageItem.this);
                    }
                }

                @Override
                public void onLoadFailed(String imgLink, View view) {
                    if (callback != null) {
                        callback.onLoadFailed(AlbumImageItem.this);
                    }
                }

                @Override
                public boolean handleDownloaded(String fileName, String filePath) {
                    return false;
                }
            });
        }

        @Override
        public String getHeaderText() {
            return mDateFormat.format(albumItem.getAlbum().getTimestamp());
        }

        @Override
        public int getType() {
            return IAlbumImageItem.TYPE_PHOTO;
        }

        @Override
        public boolean equals(Object o) {
            // Two photos are equal when their AlbumItem ids match; an item of any other class
            // never is.
            if(o instanceof AlbumImageItem){
                AlbumItem item = ((AlbumImageItem) o).albumItem;
                if(item != null  && item.getId() == albumItem.getId()){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Wraps one recorded video; its timestamp and operator come straight from the VodFile.
     */
    public class VodImageItem implements IAlbumImageItem {
        VodFile vodFile;

        public VodImageItem(VodFile vodFile) {
            this.vodFile = vodFile;
        }

        public VodFile getVodFile() {
            return vodFile;
        }

        @Override
        public int getType() {
            return IAlbumImageItem.TYPE_VOD;
        }

        @Override
        public long getTimestamp() {
            return vodFile.getTimestamp();
        }

        @Override
        public long getOperator() {
            return vodFile.getOperator();
        }

        @Override
        public void loadThumbnail(final View target, final ImageLoadCallback callback) {
            // The thumbnail URL comes from the video's thumbnail path and id.
            AlbumImageLoader.loadThumbnail(vodFile, new ImageLoadEvents.Listener<View>() {
                @Override
                public void onLoaded(String imgLink, View view, Bitmap bitmap) {
                    if (callback == null) {
                        if (target instanceof ImageView) {
                            ((ImageView) target).setImageBitmap(bitmap);
                        }
                    } else {
                        callback.onLoadSuccess(bitmap, VodImageItem.this);
                    }
                }

                @Override
                public void onLoadFailed(String imgLink, View view) {
                    if (callback != null) {
                        callback.onLoadFailed(VodImageItem.this);
                    }
                }

                @Override
                public boolean handleDownloaded(String fileName, String filePath) {
                    return false;
                }
            });
        }

        @Override
        public void loadBigBitmap(View target, ImageLoadCallback callback) {
            // The big bitmap for a video is its thumbnail, with the same callback rules.
            loadThumbnail(target, callback);
        }

        @Override
        public String getHeaderText() {
            return mDateFormat.format(vodFile.getTimestamp());
        }

        @Override
        public boolean equals(Object o) {
            // Equal when the other item is a VodImageItem whose file has the same id.
            if(o instanceof VodImageItem){
                VodFile file =  ((VodImageItem) o).getVodFile();
                if(file != null  && file.getId() == vodFile.getId()){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Wraps one file path of an upload record.
     */
    public class UploadImageItem implements IAlbumImageItem {

        private UploadFile mUploadFile;
        private String mFilePath;
        /**
         * The current profile's id at load time, not a value taken from the upload record.
         */
        private long mOperator;
        public UploadImageItem(UploadFile uploadFile, String filePath, long operator) {
            mUploadFile = uploadFile;
            mFilePath = filePath;
            mOperator = operator;
        }

        public UploadFile getUploadFile() {
            return mUploadFile;
        }

        public String getFilePath() {
            return  mFilePath;
        }

        @Override
        public int getType() {
            return IAlbumImageItem.TYPE_UPLOAD_FILE;
        }

        @Override
        public long getTimestamp() {
            // The id is the upload's creation time in milliseconds (AlbumUploadManager).
            return mUploadFile.getId();
        }

        @Override
        public long getOperator() {
            return mOperator;
        }


        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof UploadImageItem) {
                UploadImageItem another = (UploadImageItem) o;
                // Both the upload id and the path must match, since one record yields one item per
                // path: two paths of record 42 give two unequal items.
                if (mUploadFile.getId() == another.mUploadFile.getId() && mFilePath.equals(another.mFilePath)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void loadThumbnail(final View target, final ImageLoadCallback callback) {
            // The file path is loaded as-is through ImageLoader2, with 0 passed as the default
            // image id.
            ImageLoader2.getInstance().loadImage(mFilePath, target, 0, new ImageLoadEvents.Listener<View>() {
                @Override
                public void onLoaded(String imgLink, View view, Bitmap bitmap) {
                    if (callback == null) {
                        if (target != null && target instanceof ImageView) {
                            ((ImageView) target).setImageBitmap(bitmap);
                        }
                    } else {
                        callback.onLoadSuccess(bitmap, UploadImageItem.this);
                    }
                }

                @Override
                public void onLoadFailed(String imgLink, View view) {
                    if (callback != null) {
                        callback.onLoadFailed(UploadImageItem.this);
                    }
                }

                @Override
                public boolean handleDownloaded(String fileName, String filePath) {
                    return false;
                }
            });
        }

        @Override
        public void loadBigBitmap(final View target, final ImageLoadCallback callback) {
            // Same load as loadThumbnail, so the thumbnail and the full picture come from the same
            // path.
            ImageLoader2.getInstance().loadImage(mFilePath, target, 0, new ImageLoadEvents.Listener<View>() {
                @Override
                public void onLoaded(String imgLink, View view, Bitmap bitmap) {
                    if (callback == null) {
                        if (target != null && target instanceof ImageView) {
                            ((ImageView) target).setImageBitmap(bitmap);
                        }
                    } else {
                        callback.onLoadSuccess(bitmap, UploadImageItem.this);
                    }
                }

                @Override
                public void onLoadFailed(String imgLink, View view) {
                    if (callback != null) {
                        callback.onLoadFailed(UploadImageItem.this);
                    }
                }

                @Override
                public boolean handleDownloaded(String fileName, String filePath) {
                    return false;
                }
            });
        }

        @Override
        public String getHeaderText() {
            // The header uses the upload id, the same value getTimestamp returns.
            return mDateFormat.format(mUploadFile.getId());
        }
    }


    /**
     * Called once per startLoad, on the main thread, with the sorted list. There is no failure
     * method, so remote errors only yield a shorter or empty list.
     */
    public interface OnLoadCallback {
        //load success
        void onLoadSuccess(List<IAlbumImageItem> albumImageItems);
    }
}
