/*
 * Binds circle entries into selectable rows, each showing a user's profile picture or a device's
 * avatar, a name and a select button. getView reuses rows through a ViewHolder in the view tag
 * and, on every bind, attaches a SelectMemberClickListener that hands the row's entry to the
 * listener given to the constructor. The adapter keeps no selection state of its own; what a
 * select click means is left to that listener.
 */
package com.valvirex.vulture.adapter;

import android.content.Context;
import android.utils.avatar.AvatarCache;
import android.utils.avatar.ImageLoader2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.vulture.R;

import java.util.List;

import rest.model.NemoCircleCollModel;
import rest.model.NemoCircleCollModel.Type;

/**
 * Nemo Select Multi Member Adapter
 * 
 */
public class SelectMemberAdapter extends BaseAdapter {

    private Context context;
    private List<NemoCircleCollModel> members = null;
    /**
     * Package-visible for SelectMemberClickListener, which reads it at click time; null makes
     * select clicks do nothing.
     */
    SelectMemberListener listener;

    public ImageLoader2 imageLoader;
    private AvatarCache displayHelper;

    // set up resources
    final int placeholderRes = R.drawable.ic_nemo_circle_nemo;
    final int userPlaceholderRes = R.drawable.ic_contact_detail_user_capture;
    final int checkedRes = R.drawable.icon_nemo_circle_select_mem_check;
    final int uncheckedRes = R.drawable.icon_nemo_circle_select_mem_uncheck;

    /**
     * Constructor
     * 
     * @param context
     */
    public SelectMemberAdapter(Context context, List<NemoCircleCollModel> members,
            SelectMemberListener listener) {
        super();
        this.context = context;
        // Kept by reference; getCount calls size on it, so it must not be null.
        this.members = members;
        this.listener = listener;
        imageLoader = ImageLoader2.getInstance();
        displayHelper = AvatarCache.getInstance();
    }

    /**
     * Set members
     * 
     * @param members
     */
    public void setMembers(List<NemoCircleCollModel> members) {
        // Replaces the list reference and rebinds visible rows; a null list makes getCount throw.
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
        // Position doubles as id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NemoCircleCollModel circle = members.get(position);

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the root's layout attributes from the XML are not
            // applied by this call.
            convertView = inflater.inflate(R.layout.nemo_circle_select_mem_adapter, null);

            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.select_picture);
            viewHolder.nemoAvatar = (ImageView) convertView.findViewById(R.id.select_picture_nemo);
            viewHolder.title = (TextView) convertView.findViewById(R.id.select_title);
            viewHolder.checkBox = (Button) convertView.findViewById(R.id.select_radio);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // data
        Type circleType = circle.getType();

        // init data
        if (circleType == Type.USER) {
            // Both avatar views get their visibility set in each branch because rows are recycled;
            // an entry that is neither USER nor NEMO leaves the recycled row's picture and title
            // as they were.
            viewHolder.nemoAvatar.setVisibility(View.GONE);
            viewHolder.avatar.setVisibility(View.VISIBLE);
            // User entries need a non-null profile; the picture is loaded into avatar by
            // ImageLoader2.
            imageLoader.displayImage(com.valvirex.android.utils.ImageUtils.passThrough(
                    circle.getUserProfile().getProfilePicture()), viewHolder.avatar,
                    R.drawable.ic_contact_detail_user_capture);
            viewHolder.title.setText(circle.getUserProfile().getDisplayName());
        } else if (circleType == Type.NEMO) {
            // Device entries need a non-null device; the same drawable is passed for both resource
            // arguments.
            this.displayHelper.showMemberAvatar(context, circle.getUserDevice().getAvatar(),
                    viewHolder.nemoAvatar, R.drawable.ic_nemo_circle_nemo,
                    R.drawable.ic_nemo_circle_nemo);
            viewHolder.nemoAvatar.setVisibility(View.VISIBLE);
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.title.setText(circle.getUserDevice().getDisplayName());
        }

        // checkbox
        viewHolder.checkBox.setOnClickListener(new SelectMemberClickListener(this, circle));

        return convertView;
    }

    /**
     * View Holder
     */
    private static final class ViewHolder {
        ImageView avatar = null;
        ImageView nemoAvatar = null;
        TextView title = null;
        /**
         * Select control; its click listener is replaced on every bind so it reports the row's
         * current entry.
         */
        Button checkBox = null;
    }

    /**
     * Select Member Listener
     */
    public interface SelectMemberListener {

        /**
         * On callback.
         * 
         * @param model
         */
        public void onCallback(NemoCircleCollModel model);
    }

}
