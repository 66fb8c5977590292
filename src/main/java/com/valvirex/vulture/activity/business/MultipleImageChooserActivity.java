/*
 * Lets the user pick up to nine images from the external image store in a grid and returns their
 * media ids to the caller. ImageAdapter loads ids and orientations through a CursorLoader, draws
 * each cell with ThumbnailLoader and keeps the chosen ids in a sorted set. After each change it
 * calls onSelectItem or onUnselectItem, so the badge on the send button follows the count. Send
 * copies the set into an int array under DATA and finishes with RESULT_OK; Up finishes without
 * setting a result.
 */
package com.valvirex.vulture.activity.business;

import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.log.LogWriter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvirex.android.utils.ThumbnailLoader;
import com.valvirex.android.view.BadgeView;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class MultipleImageChooserActivity extends Activity implements View.OnClickListener {

    /**
     * Result extra key for an int[] of selected media ids, in ascending order because the
     * selection is a TreeSet.
     */
    public static final String DATA = "MultipleImageChooserActivity.DATA";

    private static final String TAG = MultipleImageChooserActivity.class.getSimpleName();

    /**
     * Loader id used both to start the loader and to recognise it in the adapter's callbacks.
     */
    private static final int LOAD_IMAGE = 0;

    private BadgeView badgeView;

    private ImageAdapter adapter;

    private ThumbnailLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableHomeButton(true);
        setContentView(R.layout.activity_mul_img_chooser);

        imageLoader = new ThumbnailLoader(getApplicationContext());
        adapter = new ImageAdapter(this, imageLoader);

        // The adapter is the loader callback, so the grid fills once onLoadFinished hands it the
        // cursor.
        getLoaderManager().initLoader(LOAD_IMAGE, null, adapter);

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);

        View sendView = findViewById(R.id.send);
        sendView.setOnClickListener(this);

        // Badge on the send button, hidden until the first selection.
        badgeView = new BadgeView(this, sendView, true);
        badgeView.setBadgeMargin(8);
        badgeView.hide();
    }

    @Override
    protected void onDestroy() {
        imageLoader.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            Set<Integer> ids = adapter.getSelected();
            // The TreeSet is copied in its ascending order; an empty selection sends an empty
            // array.
            int[] selectedIds = new int[ids.size()];
            int i = 0;
            for (Integer id : ids) {
                selectedIds[i++] = id;
            }

            LogWriter.info(String.format("selected images: %s", Arrays.toString(selectedIds)));

            Intent intent = new Intent();
            intent.putExtra(MultipleImageChooserActivity.DATA, selectedIds);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    protected void enableHomeButton(boolean enabled) {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void onSelectItem(int selected) {
        // The badge moves by one per call instead of being set from the count, and it appears when
        // the count reaches 1. Example: the first pick passes 1, so the badge goes up by one and
        // is shown.
        badgeView.increment(1);
        if (selected == 1) {
            badgeView.show(true);
        }
    }

    public void onUnselectItem(int selected) {
        // The badge is hidden when the last image is deselected and the count reaches 0.
        badgeView.decrement(1);
        if (selected == 0) {
            badgeView.hide(true);
        }
    }

    /**
     * Grid adapter and loader callback in one: it holds the image cursor and the selected ids, and
     * handles taps on a cell and changes to its checkbox.
     */
    static final class ImageAdapter extends BaseAdapter implements LoaderManager.LoaderCallbacks<Cursor>,
            View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        /**
         * Limit on selected ids; a tenth check is undone and a dialog is shown.
         */
        private static final int MAX_SELECTION = 9;

        /**
         * Filter that skips rows whose size is 0.
         */
        private static final String SELECTION_NOT_EMPTY = MediaStore.Images.Media.SIZE + "!= 0";

        /**
         * Rows come sorted by _ID, highest first.
         */
        private static final String SORT_ORDER = MediaStore.Images.Media._ID + " DESC";

        private final MultipleImageChooserActivity ctx;

        private LayoutInflater inflater;

        private Cursor csImage;

        private int idIndex;

        private int orientationIndex;

        private Set<Integer> selected = new TreeSet<Integer>();

        private ThumbnailLoader imageLoader;

        public ImageAdapter(MultipleImageChooserActivity ctx, ThumbnailLoader imageLoader) {
            super();
            this.ctx = ctx;
            inflater = LayoutInflater.from(ctx);
            this.imageLoader = imageLoader;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // A recycled view already carries its tagged ImageView, CheckBox and listeners; only
            // newly inflated views are wired up.
            if (convertView != null) {
                v = convertView;
            } else {
                v = inflater.inflate(R.layout.item_checked_image, parent, false);

                ImageView imgView = (ImageView) v.findViewById(R.id.image_view);
                v.setTag(R.id.image_view, imgView);

                CheckBox checkBox = (CheckBox) v.findViewById(R.id.image_selector);
                checkBox.setOnCheckedChangeListener(this);
                v.setTag(R.id.image_selector, checkBox);

                v.setOnClickListener(this);
            }

            // getView runs only when getCount is above 0, which needs a loaded cursor.
            csImage.moveToPosition(position);

            int id = csImage.getInt(idIndex);
            int orientation = csImage.getInt(orientationIndex);

            ImageView imageView = (ImageView) v.getTag(R.id.image_view);

            CheckBox checkBox = (CheckBox) v.getTag(R.id.image_selector);
            // The checkbox is tagged with this row's id before setChecked, so onCheckedChanged
            // reads the right id; for a recycled view, setChecked only fires when the state
            // changes, and then the new state already matches the set, so the handler does
            // nothing.
            checkBox.setTag(id);
            checkBox.setChecked(selected.contains(id));

            // The thumbnail is loaded by media id and orientation.
            imageLoader.load(id, imageView, orientation);

            return v;
        }

        @Override
        public long getItemId(int position) {
            // Before the cursor arrives, every id is 0.
            if (csImage == null) {
                return 0;
            } else {
                csImage.moveToPosition(position);
                return csImage.getInt(idIndex);
            }
        }

        @Override
        public Object getItem(int position) {
            throw new RuntimeException("Not implemented!");
        }

        @Override
        public int getCount() {
            return csImage == null ? 0 : csImage.getCount();
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == LOAD_IMAGE) {
                return new CursorLoader(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION
                }, SELECTION_NOT_EMPTY, null, SORT_ORDER);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, final Cursor cs) {
            if (loader.getId() == LOAD_IMAGE) {
                // The cursor is stored and both column indexes are looked up once, so getView and
                // getItemId can read by index.
                this.csImage = cs;

                this.idIndex = csImage.getColumnIndex(MediaStore.Images.Media._ID);
                this.orientationIndex = csImage.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

                notifyDataSetChanged();
                // The loader is stopped after its first result, so later changes to the media
                // store do not reload the grid.
                loader.stopLoading();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The tag set in getView is the image's media id.
            int id = (Integer) button.getTag();
            boolean idSelected = selected.contains(id);

            // Only a real change acts: checking an id that is not yet in the set, or unchecking
            // one that is.
            if (isChecked && !idSelected) {
                // At 9 selected, the new check is reverted; that setChecked(false) calls back here
                // with isChecked false and the id not in the set, so nothing else happens.
                if (selected.size() == MAX_SELECTION) {
                    button.setChecked(false);
                    // The dialog shows the album title, the limit message formatted with 9, and a
                    // close button.
                    NemoPromptDialog.newInstance(ctx.getFragmentManager(), null, null,
                            ctx.getString(R.string.circle_album),
                            ctx.getString(R.string.upload_max_limitation, MAX_SELECTION), R.string.close, -1);
                } else {
                    selected.add(id);
                    // The size is passed after the change, so the first pick reports 1.
                    ctx.onSelectItem(selected.size());
                }
            } else if (!isChecked && idSelected) {
                selected.remove(id);
                ctx.onUnselectItem(selected.size());
            }
        }

        /**
         * Returns the live set, not a copy; the activity only reads it.
         */
        public Set<Integer> getSelected() {
            return selected;
        }

        @Override
        public void onClick(View v) {
            // A tap anywhere in the cell toggles its checkbox, which runs onCheckedChanged just as
            // a tap on the box itself would.
            CheckBox checkBox = (CheckBox) v.getTag(R.id.image_selector);
            checkBox.toggle();
        }

    }

}
