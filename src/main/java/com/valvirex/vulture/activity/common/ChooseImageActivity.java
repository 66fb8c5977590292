/*
 * Lets the user pick local images and upload them to the album of the nemo ID passed in the
 * intent. onCreate builds a four-column sticky-header grid and starts a CursorLoader over external
 * MediaStore images larger than 50 KB, newest modified first. onLoadFinished hands the cursor to
 * loadImages, which rebuilds the images list of ImageItem and gives it to the adapter. Selection
 * is stored on each ImageItem, and every toggle refreshes the send button by counting selected
 * items. Tapping an image opens ChooseImageDetailActivity with the same list, which may return a
 * send flag; sendSelected uploads the selected IDs in batches of nine and finishes.
 */
package com.valvirex.vulture.activity.common;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.StatEvent;
import vulture.util.AlertUtil;
import com.valvirex.android.utils.DensityUtils;
import com.valvirex.android.utils.ImageLoadHelper;
import com.valvirex.android.utils.MediaHelper;
import vulture.time.TimeFormatter;
import com.valvirex.vulture.R;
import vulture.activity.base.BaseActivity;
import com.valvirex.vulture.adapter.BaseGridAdapter;
import com.valvirex.vulture.adapter.ImageGridAdapter;
import com.valvirex.vulture.adapter.image.ImageViewHolder;
import com.valvirex.vulture.adapter.api.SelectableImage;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.hwangjr.rxbus.RxBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 图片选择，用于上传图片到相册
 */
public class ChooseImageActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * nemoId
	 */
	public static final String EXTRA_NEMO_ID = "nemo_id";

	public static final String VALUE_LIST = "list";
	public static final String VALUE_GRID = "grid";
	public static final String VALUE_EMPTY = "empty";

	/**
	 * 来源
	 */
	public static final String EXTRA_OPEN_FROM = "open_from";
	/**
	 * Request code for the detail screen, checked in onActivityResult.
	 */
	public static final int REQUEST_DETAIL = 1;

	private TextView sendButton;
	private TimeFormatter timeFormatter;
	private long nemoId;
	private String openFrom;
	private Logger logger = Logger.getLogger("PhotoChooseActivity");
	private MediaHelper mediaHelper = MediaHelper.getInstance();
	/**
	 * Shared with the adapter and, through a weak reference, with the detail screen, so selection
	 * changes made there act on these same objects.
	 */
	private List<SelectableImage> images = new ArrayList<SelectableImage>();

	private ImageGridAdapter adapter;

	private StickyGridHeadersGridView gridView;
	/**
	 * Upper bound on selections, given both to the adapter and to the detail screen through
	 * limitRef.
	 */
	private int maxSelect = 99;

	private AsyncTask loadTask;

    /**
     * MediaStore size is in bytes: 50 * 1024 = 51200, so only images larger than 51200 bytes are
     * listed.
     */
    private static final String SIZE_FILTER = MediaStore.MediaColumns.SIZE + " > " +( 50 * 1024);

    /**
     * Newest-modified images come first, so the date headers run from the latest group down.
     */
    private static final String DATE_SORT = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadImages(loader,data);
    }

    /**
     * One MediaStore row: imageId is the _ID sent to uploadImages, headerText is the formatted
     * modification time that groups the grid, and path feeds thumbnail loading. As an inner class
     * it can refresh the enclosing activity's send button whenever selection changes.
     */
    private class ImageItem implements SelectableImage, ImageLoadHelper.ImageSource {

		public int imageId;
		public String headerText;
		public String path;
		public boolean selected;

		@Override
		public String getHeaderText() {
			return headerText;
		}

		@Override
		public boolean isSelected() {
			return selected;
		}

		@Override
		public void setSelected(boolean selected) {
			// The flag is set before updateSendButton runs, so the new count already includes this
			// item.
			this.selected = selected;
			updateSendButton();
		}

		@Override
		public void loadThumbnail(View imageView, ImageViewHolder.ImageLoadCallback callback) {
			ImageLoadHelper.loadThumbnail(this, imageView, callback);
		}

		@Override
		public void loadBigBitmap(View imageView, ImageViewHolder.ImageLoadCallback callback) {
			ImageLoadHelper.loadBigBitmap(this, imageView, callback);
		}

		@Override
		public String getPath() {
			return path;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_choose);
		timeFormatter = new TimeFormatter(this);
		// Falls back to -1 when the extra is missing; that value is passed unchanged to
		// uploadImages and to the stat event.
		nemoId = getIntent().getLongExtra(EXTRA_NEMO_ID, -1);

		openFrom = getIntent().getStringExtra(EXTRA_OPEN_FROM);

		logger.info("onCreate ");

		gridView = (StickyGridHeadersGridView) findViewById(R.id.activity_photo_choose_gridview);
		gridView.setHorizontalSpacing(DensityUtils.dpToPx(this, 2));
		gridView.setVerticalSpacing(DensityUtils.dpToPx(this, 2));
		gridView.setNumColumns(4);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(position);
			}
		});
		
		sendButton = (TextView) findViewById(R.id.activity_photo_choose_send_button);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSelected();
			}
		});




		// Anonymous subclass that posts a stat event, "1" for select-all or "2" for cancel, before
		// the base behaviour runs.
		adapter = new ImageGridAdapter(this) {
			@Override
			protected void onSelectAllChanged(BaseGridAdapter.ItemHolder holder, boolean selected) {
				// report select-all ("1") or cancel ("2")
				RxBus.get().post(new StatEvent("album_add_photo_selectAll_or_cancel", new String[] {selected?"1": "2"}));
				super.onSelectAllChanged(holder, selected);
			}
		};
		adapter.setMaxSelect(maxSelect);
		gridView.setAdapter(adapter);

		// With maxSelect at 99, the toast text is upload_max_limitation formatted with 99.
		adapter.setLimitListener( new LimitListener() {
			@Override
			public void onLimitReached(int limit) {
				AlertUtil.toastText(String.format(getString(R.string.upload_max_limitation), limit));
			}
		});
		logger.info("onCreate done");
		// Loader id 0 with this activity as callbacks; results arrive in onLoadFinished.
		getLoaderManager().initLoader(0, null, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The detail screen toggles the same item objects while this activity is paused, so the
		// grid and the button are redrawn on return.
		adapter.notifyDataSetInvalidated();
		updateSendButton();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_DETAIL) {
			// Only the send extra is checked, not the result code. Any other return just redraws,
			// because selection may have changed in the detail screen.
			if (data != null && data.getBooleanExtra(ChooseImageDetailActivity.EXTRA_SEND_ACTION, false) == true) {
				sendSelected();
			} else {
				adapter.notifyDataSetInvalidated();
				updateSendButton();
			}
		}
	}

	/**
	 * Linear scan over all items, repeated on every selection toggle.
	 */
	private int countSelected() {
		int result = 0;
		for (SelectableImage item : images) {
			if (item.isSelected()) {
				result++;
			}
		}
		return result;
	}

	/**
	 * With nothing selected the button shows the bare label and is disabled. With 3 selected it
	 * shows the label followed by "（3）" in full-width parentheses.
	 */
	private void updateSendButton() {
		int count = countSelected();
		String sendText = getString(R.string.upload_to_album);
		if (count == 0) {
			sendButton.setText(sendText);
			sendButton.setEnabled(false);
		} else {
			sendText += "（" + count + "）";
			sendButton.setText(sendText);
			sendButton.setEnabled(true);
		}
	}

	/**
	 * With zero selected nothing happens and the activity stays open. Otherwise, for example, 20
	 * selected items are uploaded as batches of 9, 9 and 2; one stat event with openFrom and the
	 * total count is posted, then the activity finishes.
	 */
	private void sendSelected() {
		int count = countSelected();
		if (count > 0) {
			List<Integer> ids = new ArrayList<Integer>();
			for (SelectableImage item : images) {
				if (item.isSelected()) {
					ImageItem imageItem = (ImageItem) item;
					ids.add(imageItem.imageId);
					// send at most 9 files once
					if (ids.size() == 9) {
						sendToAlbum(ids);
						// sendToAlbum has already copied the IDs into its own int array, so
						// clearing the list does not affect the batch just sent.
						ids.clear();
					}
				}
			}

			if (ids.size() > 0) {
				sendToAlbum(ids);
			}
			RxBus.get().post(new StatEvent(nemoId, "album_add_photo", new String[] {openFrom, String.valueOf(count)}));
			finish();
		}
	}

	/**
	 * Unboxes the IDs into the int array the service takes. A RemoteException ends only this
	 * batch, so later batches are still attempted.
	 */
	private void sendToAlbum(List<Integer> ids) {
		int[] idarray = new int[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			idarray[i] = ids.get(i);
		}
		logger.info("sendToAlbum " + idarray.length);
		try {
			getService().uploadImages(nemoId, idarray);
		} catch (RemoteException e) {
			// ignored
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		logger.info("onCreateLoader ");
		// loadImages reads the three projected columns by name rather than by position.
		return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.DATA },
				SIZE_FILTER, null, DATE_SORT);
	}


    /**
     * images is cleared and refilled from the cursor's rows. The adapter is updated even when
     * the cursor is null.
     */
    public void loadImages(Loader<Cursor> loader, Cursor cursor) {

        if (cursor != null) {

            logger.info("onLoadaFinished " + cursor.getCount());

            ImageItem info;

            // Indexes are looked up by column name, so they stay correct if the projection order
            // changes.
            int columnId = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int columnDate = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
            int column_data = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            int count = cursor.getCount();
            images.clear();
            // Resets to the first row, since a delivered cursor may not be positioned there; the
            // loop then advances exactly count times.
            cursor.moveToFirst();
            // Starts at the current time, so a first row with an unparsable date shows "now", and
            // any later bad row reuses the previous row's time.
            long timestamp = System.currentTimeMillis();

            for (int i = 0; i < count; i++) {
                info = new ImageItem();
                info.imageId = (cursor.getInt(columnId));

                try {
                    // note: here date returned is in seconds.
                    timestamp = Long.parseLong(cursor.getString(columnDate));
                    // Converted to milliseconds to match the currentTimeMillis fallback: for
                    // example, 1500000000 becomes 1500000000000.
                    timestamp *= 1000;
                } catch (NumberFormatException e) {
                    // keep the previous timestamp
                }
                info.headerText = (timeFormatter.format(timestamp));
                info.path = cursor.getString(column_data);

                images.add(info);
                logger.info("get image " + info.headerText + "  " + info.path);
                cursor.moveToNext();
            }

        } else {
            logger.info("onLoadFinished: get image because data is null ");
        }
        adapter.setImages(images);
    }

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	/**
	 * Passes the list, the tapped item and the limit through static weak references rather than
	 * intent extras. This activity still holds the list in its images field, so the list stays
	 * reachable while this activity exists.
	 */
	private void openDetail(int position) {
		ChooseImageDetailActivity.imageListRef = new WeakReference<List<SelectableImage>>(images);
        ChooseImageDetailActivity.currentItemRef = new WeakReference<SelectableImage>( images.get(position));
        ChooseImageDetailActivity.limitRef = new WeakReference<Integer>(maxSelect);
        Intent i = new Intent(this, ChooseImageDetailActivity.class);
		startActivityForResult(i, REQUEST_DETAIL);
	}
}
