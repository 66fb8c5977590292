package com.valvirex.vulture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.android.model.CircleSelection;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.vulture.R;

import java.util.List;

import vulture.image.ImageLoader2;
import vulture.util.CommonUtils;

/**
 * Rows of the change-manager screen: each circle member's picture and name, and a mark on the
 * member picked as the new manager.
 */
public class ChangeManagerAdapter extends BaseAdapter {

    private final Context context;
    private List<CircleSelection> members;

    public ChangeManagerAdapter(Context context, List<CircleSelection> members) {
        this.context = context;
        this.members = members;
    }

    public void setMembers(List<CircleSelection> members) {
        this.members = members;
        notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.change_manager_item, parent, false);
        }
        CircleSelection member = members.get(position);
        UserProfile user = member.getCircle().getUser();
        ImageView picture = (ImageView) convertView.findViewById(R.id.profile_pic);
        picture.setImageResource(R.drawable.defalut_head);
        if (user != null && !TextUtils.isEmpty(user.getProfilePicture())) {
            ImageLoader2.getInstance().loadImage(CommonUtils.getImageHttpUri(user.getProfilePicture()), picture,
                    R.drawable.defalut_head);
        }
        ((TextView) convertView.findViewById(R.id.member_name_text)).setText(user != null ? user.getDisplayName() : "");
        convertView.findViewById(R.id.check_imageview).setVisibility(member.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
