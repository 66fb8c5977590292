/*
 * Fills selectable rows of the device-member selection layout from a member list. Each row shows a
 * user's picture or the device picture, plus the display name. Rows are recycled through a holder
 * kept in each view's tag. On every bind the row's button gets a new handler that sends this row's
 * member to the OnNemoSelectListener given in the constructor.
 */
package vulture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vulture.activity.ResourceIds;
import vulture.image.ImageLoader2;
import vulture.model.MemberItem;
import vulture.util.CommonUtils;

public class SelectNemoMemberAdapter extends BaseAdapter {

    /**
     * Called with the member of the row whose button was tapped, whether that member is a user or
     * a device.
     */
    public interface OnNemoSelectListener {
        void onNemoSelected(MemberItem item);
    }

    /**
     * Must be non-null before the list asks for its count; setMembers replaces it and triggers a
     * rebind.
     */
    private List<MemberItem> members = null;

    public ImageLoader2 imageLoader;

    final int nemoIcon = ResourceIds.DrawableIds.ic_nemo_circle_nemo;

    final int userCaptureIcon = ResourceIds.DrawableIds.ic_contact_detail_user_capture;

    final int checkIcon = ResourceIds.DrawableIds.icon_nemo_circle_select_mem_check;

    final int uncheckIcon = ResourceIds.DrawableIds.icon_nemo_circle_select_mem_uncheck;

    private Context context;

    /**
     * Package-private so SelectNemoMemberClickListener can read it on each click; null makes
     * clicks do nothing.
     */
    OnNemoSelectListener listener;

    public SelectNemoMemberAdapter(Context context, List<MemberItem> members, OnNemoSelectListener listener) {
        this.context = context;
        this.members = members;
        this.listener = listener;
        imageLoader = ImageLoader2.getInstance();
    }

    public void setMembers(List<MemberItem> members) {
        this.members = members;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MemberItem memberItem = members.get(position);
        SelectNemoMemberHolder holder = null;
        // Only a fresh row is inflated and searched for subviews; a recycled row returns its
        // holder through getTag.
        if (convertView == null) {
            holder = new SelectNemoMemberHolder();
            view = LayoutInflater.from(context).inflate(
                    ResourceIds.LayoutIds.nemo_circle_select_nemo_member_adapter, null);
            holder.picture = (ImageView)view.findViewById(ResourceIds.ViewIds.select_picture);
            holder.nemoPicture = (ImageView)view.findViewById(ResourceIds.ViewIds.select_picture_nemo);
            holder.title = (TextView)view.findViewById(ResourceIds.ViewIds.select_title);
            holder.radio = (Button)view.findViewById(ResourceIds.ViewIds.select_radio);
            view.setTag(holder);
        } else {
            holder = (SelectNemoMemberHolder) view.getTag();
        }
        MemberItem.ItemType type = memberItem.getType();
        if (type == MemberItem.ItemType.USER) {
            holder.nemoPicture.setVisibility(View.GONE);
            holder.picture.setVisibility(View.VISIBLE);
            // A null picture sets the capture icon directly, while an empty but non-null value
            // still goes to the loader with 0 as the third argument.
            if(memberItem.getUser().getProfilePicture() != null) {
                imageLoader.loadImage(CommonUtils.getImageHttpUri(memberItem.getUser().getProfilePicture()), holder.picture,
                        0);
            } else {
                holder.picture.setImageResource(userCaptureIcon);
            }
            holder.title.setText(memberItem.getUser().getDisplayName());
        } else if (type == MemberItem.ItemType.NEMO) {
            holder.nemoPicture.setVisibility(View.VISIBLE);
            holder.picture.setVisibility(View.GONE);
            holder.title.setText(memberItem.getNemo().getDisplayName());
        }
        // Each bind replaces the previous item's handler, so a recycled button reports the member
        // now shown.
        holder.radio.setOnClickListener(new SelectNemoMemberClickListener(this, memberItem));
        return view;
    }

    /**
     * Subview references for one row, stored as the row's tag.
     */
    private final static class SelectNemoMemberHolder {
        ImageView picture;
        ImageView nemoPicture;
        TextView title;
        Button radio;
    }
}
