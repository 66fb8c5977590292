package com.valvirex.vulture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.search.CallRecordSearchItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import vulture.image.ImageLoader2;

/**
 * Rows of the dial pad's call history: the picture of the dialed number (the one known for the
 * number, else the record's own), the name called and the number dialed.
 */
public class CallRecordAdapter extends BaseAdapter {

    private final Context context;
    private List<CallRecordSearchItem> records;
    private Map<String, String> numberAvatars = Collections.emptyMap();

    public CallRecordAdapter(Context context, List<CallRecordSearchItem> records) {
        this.context = context;
        this.records = records;
    }

    public void updateRecords(List<CallRecordSearchItem> records, Map<String, String> numberAvatars) {
        this.records = records;
        this.numberAvatars = numberAvatars != null ? numberAvatars : Collections.<String, String>emptyMap();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.call_record_item, parent, false);
        }
        CallRecordSearchItem record = records.get(position);
        String picture = numberAvatars.get(record.getDialNumber());
        if (TextUtils.isEmpty(picture)) {
            picture = record.getUserPictureUrl();
        }
        ImageView pictureView = (ImageView) convertView.findViewById(R.id.call_record_picture);
        pictureView.setImageResource(R.drawable.defalut_head);
        if (!TextUtils.isEmpty(picture)) {
            ImageLoader2.getInstance().loadImage(picture, pictureView, R.drawable.defalut_head);
        }
        String name = record.getDisplayName();
        ((TextView) convertView.findViewById(R.id.call_record_name)).setText(TextUtils.isEmpty(name) ? record.getDialNumber() : name);
        ((TextView) convertView.findViewById(R.id.call_record_number)).setText(record.getDialNumber());
        return convertView;
    }
}
