/*
 * Draws one square cell of the album grid from an IAlbumImageItem. The constructor inflates the
 * cell layout into this view and caches its child views. update then picks a branch by the item's
 * type code, sets which overlay views show, and asks the item to load its thumbnail. The load
 * callback puts the bitmap into the photo view or shows the failure text. The same view can be
 * given a different item on each update call, so each call resets state instead of relying on what
 * the last call left.
 */
package com.valvirex.vulture.activity.business.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UploadFile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.android.utils.DensityUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.adapter.image.ImageViewHolder;
import com.valvirex.vulture.view.SquareView;

import vulture.time.TimeFormatter;

public class AlbumGridItemView extends SquareView {

    private ImageView mIVPhoto;

    /**
     * Text shown in place of the photo when a thumbnail fails to load; it is hidden again at the
     * start of each update.
     */
    private TextView mLoadFailed;

    /**
     * Overlay marking the add-new tile; its background alpha changes once that tile's thumbnail
     * arrives.
     */
    private View mAddPhotoFlag;

    private View mContainerVideFlag;

    private TextView mUploadStatus;

    private TextView mVideoDurationView;

    public AlbumGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with this view as root and attach set to true puts the layout's views directly
        // inside this cell, so the findViewById lookups below find them.
        inflater.inflate(R.layout.album_list_image_item, this, true);

        mIVPhoto = (ImageView) findViewById(R.id.album_list_image_item_photo);
        mLoadFailed = (TextView) findViewById(R.id.load_image_failed);

        mAddPhotoFlag = findViewById(R.id.album_list_image_item_add_photo);
        mContainerVideFlag = findViewById(R.id.album_list_item_video_flag_container);
        mUploadStatus = (TextView) findViewById(R.id.album_list_item_uploading_status);

        mVideoDurationView = (TextView) findViewById(R.id.album_list_item_video_duration);

    }


    public void update(IAlbumImageItem item) {
        // Reset the photo and failure views first: an earlier update may have hidden the photo and
        // shown the failure text, and only some branches below change them again on failure.
        mIVPhoto.setVisibility(VISIBLE);
        mLoadFailed.setVisibility(GONE);
        // Every branch sets the visibility of all four overlay views (add flag, video flag
        // container, duration and upload status), so nothing from the previous item stays visible.
        if (item.getType() == IAlbumImageItem.TYPE_ADD_NEW) {
            // Fully opaque colour (alpha byte 0xFF) while no thumbnail has arrived.
            mAddPhotoFlag.setBackgroundColor(0xFF34333E);
            mAddPhotoFlag.setVisibility(View.VISIBLE);
            mContainerVideFlag.setVisibility(View.GONE);
            mVideoDurationView.setVisibility(View.GONE);
            mUploadStatus.setVisibility(View.GONE);

            item.loadThumbnail(mIVPhoto, new ImageViewHolder.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmapView, ImageViewHolder holder) {
                    mIVPhoto.setImageBitmap(bitmapView);
                    // Same colour with the alpha byte lowered to 0xE5, so the flag turns slightly
                    // see-through once a thumbnail is set.
                    mAddPhotoFlag.setBackgroundColor(0xE534333E);
                }

                @Override
                public void onLoadFailed(ImageViewHolder holder) {

                }
            });
        } else if (item.getType() == IAlbumImageItem.TYPE_VOD) {
            // TYPE_VOD is taken to mean the item is a VodImageItem; another class reporting that
            // type code would throw ClassCastException here.
            VodFile vodFile = ((AlbumLoaderTask.VodImageItem) item).getVodFile();

            mAddPhotoFlag.setVisibility(View.GONE);
            mUploadStatus.setVisibility(View.GONE);
            mContainerVideFlag.setVisibility(View.VISIBLE);
            mVideoDurationView.setVisibility(View.VISIBLE);

            item.loadThumbnail(mIVPhoto, new ImageViewHolder.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmapView, ImageViewHolder holder) {
                    mIVPhoto.setImageBitmap(bitmapView);
                }

                @Override
                public void onLoadFailed(ImageViewHolder holder) {
                    mIVPhoto.setVisibility(GONE);
                    mLoadFailed.setVisibility(VISIBLE);
                }
            });

            // The duration text is set right after the load starts, without waiting for the
            // thumbnail.
            mVideoDurationView.setText(TimeFormatter.formatDuration(vodFile.getDuration()));
        } else if (item.getType() == IAlbumImageItem.TYPE_UPLOAD_FILE) {
            // TYPE_UPLOAD_FILE likewise requires an UploadImageItem.
            UploadFile uploadFile = ((AlbumLoaderTask.UploadImageItem) item).getUploadFile();
            UploadFile.Status status = UploadFile.Status.UPLOAD_FAIL;

            // The file's status string is matched against the values of the UPLOAD and UPLOAD_FAIL
            // constants; any other status hides the label.
            if (UploadFile.Status.UPLOAD.getStatus().equals(uploadFile.getStatus())) {
                mUploadStatus.setText(getContext().getString(R.string.uploading));
                mUploadStatus.setBackgroundResource(R.drawable.uploading_staus_item_bg);
                // Padding is applied after the background, since replacing a view's background can
                // reset its padding.
                mUploadStatus.setPadding(0, 0, 0, DensityUtils.dipToPx(getContext(), 7));
                mUploadStatus.setVisibility(VISIBLE);
            } else if (UploadFile.Status.UPLOAD_FAIL.getStatus().equals(uploadFile.getStatus())) {
                mUploadStatus.setText(getContext().getString(R.string.upload_failed));
                // Semi-transparent black: alpha 0x99 over RGB 0.
                mUploadStatus.setBackgroundColor(0x99000000);
                mUploadStatus.setPadding(0, 0, 0, DensityUtils.dipToPx(getContext(), 7));
                mUploadStatus.setVisibility(VISIBLE);
            } else {
                mUploadStatus.setVisibility(GONE);
            }

            mAddPhotoFlag.setVisibility(View.GONE);
            mContainerVideFlag.setVisibility(View.GONE);
            mVideoDurationView.setVisibility(View.GONE);
            item.loadThumbnail(mIVPhoto, new ImageViewHolder.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmapView, ImageViewHolder holder) {
                    mIVPhoto.setImageBitmap(bitmapView);
                }

                @Override
                public void onLoadFailed(ImageViewHolder holder) {
                    mIVPhoto.setVisibility(GONE);
                    mLoadFailed.setVisibility(GONE);
                }
            });
        } else {
            // Any other type code, TYPE_PHOTO included, shows only the photo, with the failure
            // text on a failed load.
            mAddPhotoFlag.setVisibility(View.GONE);
            mUploadStatus.setVisibility(View.GONE);
            mContainerVideFlag.setVisibility(View.GONE);
            mVideoDurationView.setVisibility(View.GONE);
            item.loadThumbnail(mIVPhoto, new ImageViewHolder.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmapView, ImageViewHolder holder) {
                    mIVPhoto.setImageBitmap(bitmapView);
                }

                @Override
                public void onLoadFailed(ImageViewHolder holder) {
                    mIVPhoto.setVisibility(GONE);
                    mLoadFailed.setVisibility(VISIBLE);
                }
            });
        }

    }
}
