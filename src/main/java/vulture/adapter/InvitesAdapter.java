/*
 * Fills invite rows from a list of user profiles. Each row shows a head picture, an invite line
 * and a phone line built from string resources, the display name, and a check or uncheck icon
 * chosen by the profile's state. Rows are recycled through a holder kept in each view's tag, so
 * every field is set again on each bind.
 */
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
import vulture.util.CommonUtils;

public class InvitesAdapter extends BaseAdapter {

    /**
     * Must be non-null before the list asks for its count; setProfiles replaces it and triggers a
     * rebind.
     */
    private List<UserProfile> profiles = null;

    public ImageLoader2 imageLoader;

    final int userCaptureIcon = ResourceIds.DrawableIds.ic_contact_detail_user_capture;

    final int checkIcon = ResourceIds.DrawableIds.icon_nemo_circle_select_mem_check;

    final int uncheckIcon = ResourceIds.DrawableIds.icon_nemo_circle_select_mem_uncheck;

    private Context context;

    public InvitesAdapter(Context context, List<UserProfile> profiles) {
        this.context = context;
        this.profiles = profiles;
        imageLoader = ImageLoader2.getInstance();
    }

    public void setProfiles(List<UserProfile> profiles) {
        this.profiles = profiles;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Object getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        InviteHolder holder = null;
        // Only a fresh row is inflated and searched for subviews; a recycled row returns its
        // holder through getTag.
        if (convertView == null) {
            holder = new InviteHolder();
            view = LayoutInflater.from(context).inflate(
                    ResourceIds.LayoutIds.new_invites_adapter, null);
            holder.inviteText = (TextView)view.findViewById(ResourceIds.ViewIds.join_nemo_circle);
            holder.headImage = (ImageView)view.findViewById(ResourceIds.ViewIds.head_img);
            holder.name = (TextView)view.findViewById(ResourceIds.ViewIds.user_name);
            holder.phone = (TextView)view.findViewById(ResourceIds.ViewIds.user_phone);
            holder.actionButton = (ImageView)view.findViewById(ResourceIds.ViewIds.action_button);
            view.setTag(holder);
        } else {
            holder = (InviteHolder) view.getTag();
        }
        UserProfile profile = profiles.get(position);
        // A null or empty picture falls back to the capture icon, which also replaces any image a
        // recycled row still shows.
        if (!TextUtils.isEmpty(profile.getProfilePicture())) {
            imageLoader.loadImage(CommonUtils.getImageHttpUri(profile.getProfilePicture()),
                    holder.headImage, 0);
        } else {
            holder.headImage.setImageResource(userCaptureIcon);
        }
        // The display name fills the format argument of the invite message resource, and the cell
        // phone fills the phone resource in the same way.
        holder.inviteText.setText(context.getResources().getString(ResourceIds.StringIds.new_invite_msg,
                profile.getDisplayName()));
        holder.name.setText(profile.getDisplayName());
        holder.phone.setText(context.getResources().getString(ResourceIds.StringIds.new_invite_phone,
                profile.getCellPhone()));
        // State 4 gives the check icon and state 1 the uncheck icon; any other state sets no image
        // here.
        if (profile.getState() == 4) {
            holder.actionButton.setImageResource(checkIcon);
        } else if (profile.getState() == 1) {
            holder.actionButton.setImageResource(uncheckIcon);
        }
        return view;
    }

    /**
     * Subview references for one invite row, stored as the row's tag.
     */
    private final static class InviteHolder {
        ImageView headImage;
        TextView name;
        TextView phone;
        TextView inviteText;
        ImageView actionButton;
    }
}
