package vulture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

import java.util.List;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;

/**
 * Lists circles by the display name of their nemo, one row each, for the screens that pick one of
 * the user's own circles.
 */
public class NemoCircleAdapter extends BaseAdapter {

    private Context context;
    private List<NemoCircle> circles;

    public NemoCircleAdapter(Context context, List<NemoCircle> circles) {
        this.context = context;
        this.circles = circles;
    }

    /**
     * Replaces the list and redraws; null shows no rows.
     */
    public void setCircles(List<NemoCircle> circles) {
        this.circles = circles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return circles == null ? 0 : circles.size();
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.add_member_select_nemo_adapter, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(ViewIds.action_button);
            holder.title = (TextView) convertView.findViewById(ViewIds.action_text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(circles.get(position).getNemo().getDisplayName());
        return convertView;
    }

    private static final class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
