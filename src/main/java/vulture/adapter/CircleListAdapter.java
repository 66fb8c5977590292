package vulture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

import vulture.activity.ResourceIds;
import vulture.image.ImageLoader2;
import vulture.util.CommonUtils;

/**
 * Rows of the album tab: one per circle, with the album cover, the circle's device name and the
 * count of unseen shares (hidden at 0).
 */
public class CircleListAdapter extends BaseAdapter {

    private final Context context;
    private CircleListData data = new CircleListData();

    public CircleListAdapter(Context context) {
        this.context = context;
    }

    public void setData(CircleListData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Takes the circle of this device off the unseen list (its shares have been read), so its row
     * shows no count.
     */
    public void removeCircle(long nemoId) {
        if (data.unreadCounts.remove(nemoId) != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.circles == null ? 0 : data.circles.size();
    }

    @Override
    public NemoCircle getItem(int position) {
        return data.circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceIds.LayoutIds.fragment_album_circle_list_item, parent, false);
        }
        NemoCircle circle = getItem(position);
        TextView title = (TextView) convertView.findViewById(ResourceIds.ViewIds.nemo_circle_title);
        TextView count = (TextView) convertView.findViewById(ResourceIds.ViewIds.nemo_circle_count);
        ImageView cover = (ImageView) convertView.findViewById(ResourceIds.ViewIds.nemo_circle_manager_image);

        title.setText(circle.getNemo() != null ? circle.getNemo().getDisplayName() : "");
        Long unread = circle.getNemo() != null ? data.unreadCounts.get(circle.getNemo().getId()) : null;
        if (unread != null && unread > 0) {
            count.setText(String.valueOf(unread));
            count.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.GONE);
        }
        cover.setImageResource(ResourceIds.DrawableIds.ic_default_album);
        if (!TextUtils.isEmpty(circle.getAlbumCover())) {
            ImageLoader2.getInstance().loadImage(CommonUtils.getImageHttpUri(circle.getAlbumCover()), cover,
                    ResourceIds.DrawableIds.ic_default_album);
        }
        return convertView;
    }
}
