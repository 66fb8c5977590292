package vulture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.util.List;

import vulture.activity.ResourceIds;
import vulture.image.ImageLoader2;
import vulture.model.CircleItem;
import vulture.model.ContactItem;
import vulture.model.ListItem;
import vulture.model.NewMsgItem;
import vulture.util.CommonUtils;

/**
 * Rows of the contacts tab: the new-message row with its unread count, then the joined circles
 * (their device's name) and the contacts (picture and name).
 */
public class ContactAdapter extends BaseAdapter {

    private final Context context;
    private List<ListItem> items;

    public ContactAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.contact_item_adapter, parent, false);
        }
        ImageView picture = (ImageView) convertView.findViewById(ResourceIds.ViewIds.picture);
        TextView name = (TextView) convertView.findViewById(ResourceIds.ViewIds.name);
        TextView badge = (TextView) convertView.findViewById(ResourceIds.ViewIds.badge);
        badge.setVisibility(View.GONE);
        picture.setImageDrawable(null);
        ListItem item = items.get(position);
        if (item instanceof NewMsgItem) {
            NewMsgItem header = (NewMsgItem) item;
            picture.setImageResource(header.getIconRes());
            name.setText(header.getLabel());
            if (header.getBadge() != null) {
                badge.setText(header.getBadge());
                badge.setVisibility(View.VISIBLE);
            }
        } else if (item instanceof CircleItem) {
            CircleItem circle = (CircleItem) item;
            name.setText(circle.getCircle().getNemo() != null ? circle.getCircle().getNemo().getDisplayName() : "");
        } else if (item instanceof ContactItem) {
            UserProfile profile = ((ContactItem) item).getProfile();
            name.setText(profile.getDisplayName());
            if (!TextUtils.isEmpty(profile.getProfilePicture())) {
                ImageLoader2.getInstance().loadImage(CommonUtils.getImageHttpUri(profile.getProfilePicture()), picture, 0);
            }
        }
        return convertView;
    }
}
