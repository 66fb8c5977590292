/*
 * Shows a nemo's album as a four-column grid whose first cell opens the image picker and whose
 * other cells open the detail screen. Album items come from AlbumLoaderTask, which starts once the
 * service is bound and again on each matching bus event or service message. The newest local photo
 * comes from a MediaStore cursor loader and is drawn in the first cell. Each load replaces
 * mAlbumImageItems, hands the adapter that list with an AddImageItem in front, and passes the
 * upload counts to the status bar fragment.
 */
package com.valvirex.vulture.activity.business.album;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.Message;
import android.utils.image.ImageLoadEvents;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valvirex.libra.web.api.rest.data.Album;
import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.data.StatEvent;
import com.valvirex.libra.web.api.rest.data.StatIncrease;
import com.valvirex.libra.web.api.rest.data.UploadFile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.android.utils.DensityUtils;
import vulture.image.ImageLoader2;
import vulture.time.TimeFormatter;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.R;
import vulture.activity.base.BaseActivity;
import com.valvirex.vulture.activity.common.ChooseImageActivity;
import com.valvirex.vulture.activity.common.ThumbnailAnimator;
import com.valvirex.vulture.adapter.image.ImageViewHolder;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import vulture.api.CallService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Lists the album items of a nemo.
 */

public class PhotoListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String ARGS_NEMO_ID = "nemo_id";
    private static final Logger LOGGER = Logger.getLogger("PhotoListActivity");
    /**
     * Read from the intent in onCreate, 0 when the extra is absent; every bus handler compares its
     * event's nemo id with it before reloading.
     */
    private long mNemoId;
    private StickyGridHeadersGridView mListView;
    private PhotoGridAdapter mAdapter;
    private UploadingStatusBarFragment mUploadingStatusBar;
    /**
     * Items from the last load, without the leading add item, so grid position p maps to index p -
     * 1; the detail screen receives this same list by reference.
     */
    private List<IAlbumImageItem> mAlbumImageItems = new ArrayList<>(); // holds the album image items
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TimeFormatter mDateFormat;
    /**
     * Path of the most recently modified local image over the size limit, or null when the query
     * found none; AddImageItem reads it each time it loads its thumbnail.
     */
    private String mNewestLocalImage = null;
    // Strong holders for the objects handed to the detail screen through weak references.
    private Long mNemoIdBoxed;
    private ThumbnailAnimator mRectCallback;

    /**
     * Newest first, so the cursor's first row is the latest image.
     */
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
    /**
     * Only images larger than 50 * 1024 = 51200 bytes are considered.
     */
    private static final String SELECTION_NOT_EMPTY = MediaStore.Images.Media.SIZE + " > " + 50*1024;

    /**
     * Gives the detail screen the on-screen rectangle of a grid cell for its thumbnail animation.
     * The item is looked up in mAlbumImageItems and its index is shifted by one, because the
     * adapter's position 0 holds the add item. When the adapter returns no view for that position,
     * a zero-size rectangle at the window centre is used instead.
     */
    public class GetRectCallback implements ThumbnailAnimator {
        @Override
        public Rect getRect(int position, ImageViewHolder viewItem) {
            int localPosition = -1;
            for (IAlbumImageItem item : mAlbumImageItems) {
                if (item.equals(viewItem)) {
                    localPosition = mAlbumImageItems.indexOf(item);
                    break;
                }
            }
            View view = mAdapter.getViewByPosition(localPosition + 1);
            Rect rect = null;
            if (view == null) {
                rect = getDefaultRect();
            } else {
                rect = new Rect();
                view.getGlobalVisibleRect(rect);
            }
            return rect;
        }

        private Rect getDefaultRect() {
            Rect rootRect = new Rect();
            PhotoListActivity.this.getWindow().getDecorView().getGlobalVisibleRect(rootRect);
            Rect rect;
            rect = new Rect();
            // All four edges sit at half the window's width and height: for a 1080 x 1920 window
            // the rectangle collapses to the point (540, 960).
            rect.left = rootRect.width()/2;
            rect.top = rootRect.height()/2;
            rect.right = rootRect.width()/2;
            rect.bottom = rootRect.height()/2;
            return rect;
        }

        @Override
        public void scrollTo(int position, ImageViewHolder viewItem) {
        }
    }
    // this is the item displayed as the first item in grid view
    // it's a dynamic one displays the most recent local picture
    public class AddImageItem implements IAlbumImageItem {

        /**
         * Set once at construction; because loadData builds a fresh add item on every load, the
         * header date is the time of the latest load.
         */
        long timestamp;

        public AddImageItem() {
            timestamp = System.currentTimeMillis();
        }

        @Override
        public int getType() {
            // Type 1 marks the add cell; refreshUploadingStatus only counts type 4.
            return 1;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public long getOperator() {
            return 0;
        }

        @Override
        public void loadThumbnail(final View target, final ImageViewHolder.ImageLoadCallback callback) {
            // Without a local image: with no callback the target ImageView is cleared, otherwise
            // the callback is told the load failed.
            if (mNewestLocalImage == null) {
                if (callback == null) {
                    if (target != null && target instanceof ImageView) {
                        ((ImageView)target).setImageBitmap(null);
                    }
                } else {
                    callback.onLoadFailed(this);
                }
            } else {
                // Loads the path through ImageLoader2; the bitmap goes straight into the ImageView
                // when there is no callback, and only to the callback when one is given.
                ImageLoader2.getInstance().loadImage(mNewestLocalImage, target, 0,
                    new ImageLoadEvents.Listener<View>() {
                        @Override
                        public boolean handleDownloaded(String uri, String file) {
                            return false;
                        }

                        @Override
                        public void onLoaded(String uri, View view, Bitmap bitmap) {
                            if (callback == null) {
                                if (target != null && target instanceof ImageView) {
                                    ((ImageView)target).setImageBitmap(bitmap);
                                }
                            } else {
                                callback.onLoadSuccess(bitmap, AddImageItem.this);
                            }
                        }

                        @Override
                        public void onLoadFailed(String uri, View view) {
                            if (callback != null) {
                                callback.onLoadFailed(AddImageItem.this);
                            }
                        }
                    });
            }
        }

        @Override
        public void loadBigBitmap(View target, ImageViewHolder.ImageLoadCallback callback) {
            // DO nothing
        }

        @Override
        public String getHeaderText() {
            // Formats with mDateFormat, which onCreate sets before any item can exist.
            return mDateFormat.format(timestamp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any load so bus events for this nemo reach the @Subscribe methods;
        // onDestroy unregisters.
        RxBus.get().register(this);
        setContentView(R.layout.activity_photo_list);
        mDateFormat = new TimeFormatter(this);
        mNemoId = getIntent().getLongExtra(ARGS_NEMO_ID, 0);
        mUploadingStatusBar = (UploadingStatusBarFragment) getFragmentManager().findFragmentById(R.id.photo_list_uploading_status_bar);
        mListView = (StickyGridHeadersGridView) findViewById(R.id.photo_list_grid_view);
        // Two dp of padding around the grid and two dp of spacing between the four columns and the
        // rows.
        int padding = DensityUtils.dpToPx(this, 2);
        mListView.setPadding(padding, padding, padding, padding);
        mListView.setHorizontalSpacing(DensityUtils.dpToPx(this, 2));
        mListView.setVerticalSpacing(DensityUtils.dpToPx(this, 2));
        mListView.setNumColumns(4);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the add cell; the rest map to mAlbumImageItems at i - 1, so the
                // cell at position 5 opens item 4.
                if (i == 0) {
                    openAddPictures();
                    RxBus.get().post(new StatEvent("upload_album_entry_click", new String[] {"2"}));
                } else {
                    IAlbumImageItem item = mAlbumImageItems.get(i - 1);
                    playPictureDetailView(item);
                }
            }
        });
        mAdapter = new PhotoGridAdapter(this, mListView);
        mListView.setAdapter(mAdapter);
        // Loader 0 runs the MediaStore query built in onCreateLoader and reports the cursor to
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        RxBus.get().post(new StatIncrease("album_list_open"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onServiceBound(CallService mAIDLService) {
        super.onServiceBound(mAIDLService);
        // Album data is fetched only here and in the event handlers, since AlbumLoaderTask is
        // started with the bound service.
        loadData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        LOGGER.info("onCreateLoader ");
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DATA},
            SELECTION_NOT_EMPTY, null, SORT_ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the DATA column of the first row is read; with the descending sort that is the
        // newest qualifying image.
        int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int t = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        int path = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String imagePath = cursor.getString(path);
            mNewestLocalImage = imagePath;
            // Redraws the grid so the add cell picks up the new path.
            mAdapter.notifyDataSetChanged();
        } else {
            mNewestLocalImage = null;
        }

        LOGGER.info("onLoadaFinished " + cursor.getCount() + " " +  mNewestLocalImage);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Subscribe(tags= {
        @Tag("start_upload_album"),
        @Tag("upload_album_success"),
        @Tag("upload_album_failed"),
        @Tag("BS_DELETE_UPLOAD_FILE")
    },
    thread = EventThread.MAIN_THREAD)
    public void rxAlbumUploadStatusChanged(UploadFile uploadFile) {
        LOGGER.info("rxAlbumUploadStatusChanged");
        // Events for other nemos are ignored; a match reloads the whole list rather than patching
        // single items.
        if (uploadFile.getNemoId() == mNemoId) {
            // just reload
            loadData();
        }
    }

    @Subscribe(tags = @Tag("delete_album_item"),
                thread = EventThread.MAIN_THREAD)
    public void onAlbumItemDeleted(AlbumItem albumItem) {
        if (albumItem.getAlbum().getNemoid() == mNemoId) {
            loadData();
        }
    }

    @Subscribe(tags = {
        @Tag("BS_ADD_RECORD_TO_ALBUM"),
        @Tag("BS_DELETE_ALBUM_FROM_NEMO")
    }, thread = EventThread.MAIN_THREAD)
    public void rxOnAlbumChanged(Album album) {
        LOGGER.info("rxOnAlbumChanged " + album.getNemoid());
        if (album.getNemoid() == mNemoId) {
            loadData();
        }
    }

    @Subscribe(
            tags = {
                    @Tag("BS_REMOVE_FAVORITE_VOD"),
                    @Tag("BS_ADD_FAVORITE_VOD_RESPONSE")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void rxOnVodChanged(VodFile vodFile) {
        // For VOD files the device id is compared with the nemo id.
        if (vodFile.getDevice() == mNemoId) {
            loadData();
        }
    }

    /**
     * The service's album messages, which stand for the events above: the list reloads.
     */
    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case Msg.Business.BS_DELETE_RECORD_FILE_RESULT: // a recording was deleted
            case Msg.Business.BS_ADD_RECORD_TO_ALBUM: // a photo album arrived
            case Msg.Business.BS_ADD_FAVORITE_VOD_RESPONSE: // a recording was saved to an album
            case Msg.Business.BS_REMOVE_FAVORITE_VOD: // a recording was taken out of an album
            case Msg.Business.BS_DELETE_UPLOAD_FILE: // an upload was removed
            case Msg.Business.BS_NEMO_ALBUM_LOADED: // the albums were synchronised
            case Msg.Business.BS_UPLOAD_ALBUM_RESPONSE: // an upload ended
            case Msg.Business.BS_DELETE_ALBUM_FROM_NEMO: // a photo album was deleted
            case Msg.Business.BS_NEMO_ALBUM_LOADEDING: // an upload started
                loadData();
                break;
            default:
                break;
        }
    }

    private void loadData() {
        new AlbumLoaderTask(this, new AlbumLoaderTask.OnLoadCallback() {
            @Override
            public void onLoadSuccess(List<IAlbumImageItem> imgItems) {
                // A result that arrives after the activity has started finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                // clear the old items
                mAlbumImageItems.clear();
                mAlbumImageItems.addAll(imgItems);
                // The adapter gets a new list with a fresh AddImageItem first, while
                // mAlbumImageItems keeps only the loaded items; the click handler and
                // GetRectCallback undo this offset of one.
                List<IAlbumImageItem> newList = new ArrayList<IAlbumImageItem>();
                newList.add(new AddImageItem());
                newList.addAll(mAlbumImageItems);
                mAdapter.setPhotoList(mNemoId, newList);
                // Counts come from the loaded items only, so the add item never adds to them.
                refreshUploadingStatus(imgItems);
            }
        }).startLoad(getService(), mNemoId);
    }

    private void refreshUploadingStatus(List<IAlbumImageItem> list) {
        int uploading = 0;
        int failed = 0;
        int done = 0;
        // Only type-4 items are upload items, and each adds to one count by its status string. An
        // upload whose status matches none of the three, or is null, counts nowhere. Three
        // uploading and one failed give refreshStatus(3, 0, 1).
        for (IAlbumImageItem item : list) {
            if (item.getType() == 4) {
                UploadFile uploadFile = ((AlbumLoaderTask.UploadImageItem)item).getUploadFile();
                if (uploadFile != null) {
                    if (UploadFile.Status.UPLOAD.getStatus().equals(uploadFile.getStatus())) {
                        uploading ++;
                    } else if (UploadFile.Status.UPLOAD_SUCCED.getStatus().equals(uploadFile.getStatus())) {
                        done ++;
                    } else if (UploadFile.Status.UPLOAD_FAIL.getStatus().equals(uploadFile.getStatus())) {
                        failed ++;
                    }
                }
            }
        }
        mUploadingStatusBar.refreshStatus(uploading, done, failed);
    }

    private void playPictureDetailView(IAlbumImageItem item) {
        // The detail screen reads these static weak references, so each referent must stay
        // strongly held here: the list and the item already are, while the boxed id and the
        // callback are stored in fields first.
        PhotoDetailActivity.S_TmpPhotoItemList = new WeakReference<>(mAlbumImageItems);
        PhotoDetailActivity.S_CurrentPhotoItem = new WeakReference<>(item);
        mNemoIdBoxed = mNemoId;
        mRectCallback = new GetRectCallback();
        PhotoDetailActivity.S_NemoId = new WeakReference<>(mNemoIdBoxed);
        PhotoDetailActivity.S_ImageItemCallback = new WeakReference<ThumbnailAnimator>(mRectCallback);
        startActivity(new Intent(this, PhotoDetailActivity.class));
        RxBus.get().post(new StatIncrease("album_list_click_video_or_photo"));
    }

    private void openAddPictures() {
        Intent intent = new Intent(this, ChooseImageActivity.class);
        intent.putExtra(ARGS_NEMO_ID, mNemoId);
        intent.putExtra("open_from", "list");
        startActivity(intent);
    }

}
