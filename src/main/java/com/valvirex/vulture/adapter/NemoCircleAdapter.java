/*
 * Binds a list of NemoCircle entries to rows that show each entry's display name beside an icon
 * that is always made visible. getView inflates a row only when no recycled view is offered,
 * caching its two child views in a ViewHolder kept as the row's tag, so later binds only rewrite
 * the text.
 */
package com.valvirex.vulture.adapter;

import android.content.Context;
import android.utils.avatar.ImageLoader2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.vulture.R;

import java.util.List;

import rest.data.NemoCircle;

/**
 * Nemo Circle Adapter
 * 
 */
public class NemoCircleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null before the list asks for rows, since getCount calls size on it.
     */
    private List<NemoCircle> circles = null;

    public ImageLoader2 imageLoader;

    /**
     * Constructor
     * 
     * @param context
     */
    public NemoCircleAdapter(Context context, List<NemoCircle> circles) {
        super();
        this.context = context;
        this.circles = circles;
        imageLoader = ImageLoader2.getInstance();
    }

    /**
     * Set circles
     * 
     * @param circles
     */
    public void setCircles(List<NemoCircle> circles) {
        // Swaps the list reference rather than copying it, then makes the list rebind its visible
        // rows.
        this.circles = circles;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return circles.size();
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so an entry's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating against parent without attaching lets the row take its layout params from
            // the list.
            convertView = inflater.inflate(R.layout.add_member_select_nemo_adapter, parent, false);

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.action_button);
            viewHolder.title = (TextView) convertView.findViewById(R.id.action_text1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NemoCircle circle = circles.get(position);
        // Each entry must have a non-null getNemo(), or binding this row throws.
        viewHolder.title.setText(circle.getNemo().getDisplayName());
        viewHolder.icon.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * View Holder
     */
    private static final class ViewHolder {
        TextView title = null;
        ImageView icon = null;
    }

}
