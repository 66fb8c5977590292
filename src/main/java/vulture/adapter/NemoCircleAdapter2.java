/*
 * Shows a list of circles, each with a toggle, and reports the checked and unchecked circles as id
 * arrays. Every bind installs a NemoCircleCheckListener that writes the toggle state into that
 * row's NemoCircleItem, and the id queries read these flags. containsUser answers whether a user
 * id appears among any circle's members.
 */
package vulture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UserNemoCircle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vulture.activity.ResourceIds;
import vulture.comp.SlipButton;
import vulture.image.ImageLoader2;
import vulture.model.NemoCircleItem;

public class NemoCircleAdapter2 extends BaseAdapter {

    private Context context;
    private List<NemoCircleItem> items = null;
    public ImageLoader2 imageLoader;
    private Button button;
    private String seenPrompt = null;

    public NemoCircleAdapter2(Context context, List<NemoCircleItem> items) {
        this.context = context;
        this.items = items;
        this.imageLoader = ImageLoader2.getInstance();
        seenPrompt = context.getString(ResourceIds.StringIds.prompt_nemo_seen);
    }

    public void setItems(List<NemoCircleItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the list size directly, so the adapter must always hold a non-null list.
        return items.size();
    }

    /**
     * Scans every circle and returns true once any member's user id matches; a null list yields
     * false.
     */
    public boolean containsUser(long userId) {
        boolean ret = false;
        if (items != null) {
            for (NemoCircleItem item : items) {
                Collection<UserNemoCircle> users = item.getNemoCircle().getUsers();
                for (UserNemoCircle user : users) {
                    if (user.getUser() != null) {
                        if (user.getUser().getId() == userId) {
                            ret = true;
                        }
                    } else {
                        // Scanning of a circle's members stops at the first entry with a null
                        // user, so later members in that circle are not checked.
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Collects the ids of the circles' devices in list order for checked items; it is empty when
     * nothing is checked or the list is null.
     */
    public long[] getCheckedIds() {

        List<Long> checkedIdList = new ArrayList<Long>();
        if (items != null) {
            for (NemoCircleItem item : items) {
                if (item.isChecked()) {
                    checkedIdList.add(item.getNemoCircle().getNemo().getId());
                }
            }
        }

        long[] checkedIds = new long[checkedIdList.size()];
        for (int i = 0; i < checkedIdList.size(); i++) {
            checkedIds[i] = checkedIdList.get(i);
        }
        return checkedIds;
    }

    /**
     * Mirror of getCheckedIds for unchecked items, so the two arrays together cover every item
     * exactly once.
     */
    public long[] getUncheckedIds() {
        List<Long> unCheckedIdList = new ArrayList<Long>();
        if (items != null) {
            for (NemoCircleItem item : items) {
                if (!item.isChecked()) {
                    unCheckedIdList.add(item.getNemoCircle().getNemo().getId());
                }
            }
        }

        long[] unCheckedIds = new long[unCheckedIdList.size()];
        for (int i = 0; i < unCheckedIdList.size(); i++) {
            unCheckedIds[i] = unCheckedIdList.get(i);
        }
        return unCheckedIds;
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
        NemoCircleViewHolder holder;
        if (convertView == null) {
            holder = new NemoCircleViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    ResourceIds.LayoutIds.contact_detail_nemo_circle_list_adapter, null);
            holder.text = (TextView) convertView
                    .findViewById(ResourceIds.ViewIds.nemo_check_text);
            holder.checkButton = (SlipButton) convertView
                    .findViewById(ResourceIds.ViewIds.nemo_check_button);
            convertView.setTag(holder);
        } else {
            holder = (NemoCircleViewHolder) convertView.getTag();
        }

        final NemoCircleItem item = items.get(position);

        // A fresh listener per bind keeps a recycled row bound to its current item.
        SlipButton.OnToggleChangedListener checkListener = new NemoCircleCheckListener(this,
                item);

        holder.checkButton.setOnToggleListener(checkListener);
        holder.checkButton.setChecked(item.isChecked());

        // The row text is the prompt string followed directly by the circle device's display name.
        holder.text.setText(seenPrompt + item.getNemoCircle().getNemo().getDisplayName());

        return convertView;
    }

    private static final class NemoCircleViewHolder {
        TextView text;
        SlipButton checkButton;
    }
}
