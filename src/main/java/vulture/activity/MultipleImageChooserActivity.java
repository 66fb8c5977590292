package vulture.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.TextView;

import java.util.Set;
import java.util.TreeSet;

import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.image.ImageLoader2;

/**
 * Grid of the pictures in the gallery, newest first. The user ticks up to MAX_SELECTION of them;
 * Send returns their MediaStore ids as an int[] under DATA with RESULT_OK.
 */
public class MultipleImageChooserActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{
    public static final String DATA = "vulture.activity.MultipleImageChooserActivity.DATA";

    static final int MAX_SELECTION = 9;

    private final Set<Integer> selected = new TreeSet<Integer>();
    private Cursor images;
    private TextView sendView;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActionBar bar = getActionBar();
        if (bar != null)
        {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(ResourceIds.LayoutIds.activity_mul_img_chooser);
        // Empty files are left out.
        images = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.SIZE + " != 0", null, MediaStore.Images.Media._ID + " DESC");
        adapter = new ImageAdapter();
        ((GridView) findViewById(ResourceIds.ViewIds.gridview)).setAdapter(adapter);
        sendView = (TextView) findViewById(ResourceIds.ViewIds.send);
        sendView.setOnClickListener(this);
        updateSendText();
    }

    @Override
    protected void onDestroy()
    {
        if (images != null)
        {
            images.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ResourceIds.ViewIds.send)
        {
            // The ids come back in ascending order.
            int[] ids = new int[selected.size()];
            int i = 0;
            for (Integer id : selected)
            {
                ids[i++] = id;
            }
            setResult(RESULT_OK, new Intent().putExtra(DATA, ids));
            finish();
        }
        else
        {
            // A tap anywhere on a cell toggles its box.
            ((CheckBox) v.getTag(ResourceIds.ViewIds.image_selector)).toggle();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        Integer id = (Integer) button.getTag();
        if (isChecked && !selected.contains(id))
        {
            if (selected.size() == MAX_SELECTION)
            {
                button.setChecked(false);
                PromptDialogFragment.showPromptDialog(getFragmentManager(), null, null,
                        getString(ResourceIds.StringIds.circle_album),
                        getString(ResourceIds.StringIds.upload_max_limitation, MAX_SELECTION),
                        ResourceIds.StringIds.sure, 0);
                return;
            }
            selected.add(id);
        }
        else if (!isChecked)
        {
            selected.remove(id);
        }
        updateSendText();
    }

    private void updateSendText()
    {
        String send = getString(ResourceIds.StringIds.send);
        sendView.setText(selected.isEmpty() ? send : send + " (" + selected.size() + ")");
        sendView.setEnabled(!selected.isEmpty());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ImageAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return images == null ? 0 : images.getCount();
        }

        @Override
        public Object getItem(int position)
        {
            images.moveToPosition(position);
            return images.getString(1);
        }

        @Override
        public long getItemId(int position)
        {
            images.moveToPosition(position);
            return images.getInt(0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            if (v == null)
            {
                v = LayoutInflater.from(MultipleImageChooserActivity.this)
                        .inflate(ResourceIds.LayoutIds.item_checked_image, parent, false);
                v.setTag(ResourceIds.ViewIds.image_view, v.findViewById(ResourceIds.ViewIds.image_view));
                CheckBox box = (CheckBox) v.findViewById(ResourceIds.ViewIds.image_selector);
                v.setTag(ResourceIds.ViewIds.image_selector, box);
                v.setOnClickListener(MultipleImageChooserActivity.this);
            }
            images.moveToPosition(position);
            int id = images.getInt(0);
            CheckBox box = (CheckBox) v.getTag(ResourceIds.ViewIds.image_selector);
            // The box is told its id before its state is restored, and the restore itself changes
            // nothing in the selection.
            box.setOnCheckedChangeListener(null);
            box.setTag(id);
            box.setChecked(selected.contains(id));
            box.setOnCheckedChangeListener(MultipleImageChooserActivity.this);
            ImageLoader2.getInstance().loadImage(images.getString(1),
                    (ImageView) v.getTag(ResourceIds.ViewIds.image_view), ResourceIds.ColorIds.transparent);
            return v;
        }
    }
}
