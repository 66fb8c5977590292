/*
 * Fills grid cells from a list of circle members. Each cell shows a user picture, a device
 * picture, or an add or delete action tile. getView inflates a cell only when it has no recycled
 * view, and keeps the subviews in a holder stored as the view's tag. It then resets every
 * visibility and click handler for the current item. Clicks go through small listener objects that
 * each hold this adapter and one member, and they read its listener field when clicked, so
 * setListener can be called before or after cells are built. setMembers swaps the backing list and
 * asks the grid to redraw.
 */
package vulture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vulture.activity.ResourceIds;
import vulture.image.ImageLoader2;
import vulture.model.MemberItem;
import vulture.util.CommonUtils;

public class CircleGridAdapter extends BaseAdapter {

    /**
     * Callbacks fired by the per-cell click listeners. Action tiles call onActionClick, user and
     * device pictures both call onMemberClick, and the remove badge calls onRemoveClick.
     */
    public interface OnCircleActionListener {
        void onActionClick(MemberItem item);

        void onMemberClick(MemberItem item);

        void onRemoveClick(MemberItem item);
    }

    /**
     * getCount and getView read this list directly, so it must be non-null before the grid asks
     * for its count.
     */
    private List<MemberItem> members = null;

    public ImageLoader2 imageLoader;

    final int launcherIcon = ResourceIds.DrawableIds.ic_launcher;

    final int addIcon = ResourceIds.DrawableIds.ic_nemo_circle_action_add;

    final int deleteIcon = ResourceIds.DrawableIds.ic_nemo_circle_action_delete;

    final int addText = ResourceIds.StringIds.nemo_circle_action_add;

    final int deleteText = ResourceIds.StringIds.nemo_circle_action_delete;

    private Context context;

    /**
     * Package-private so the click listener classes in this package can read it on each click;
     * while it is null, clicks are ignored.
     */
    OnCircleActionListener listener;

    /**
     * Both text colors are resolved once in the constructor: mainColor is used for the self
     * member's name and blackColor for every other name.
     */
    private int mainColor;

    private int blackColor;

    public CircleGridAdapter(Context context, List<MemberItem> members) {
        this.context = context;
        this.members = members;
        imageLoader = ImageLoader2.getInstance();
        mainColor = context.getResources().getColor(ResourceIds.ColorIds.nemo_main_color);
        blackColor = context.getResources().getColor(ResourceIds.ColorIds.nemo_black_70);
    }

    public void setListener(OnCircleActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list as it is; notifyDataSetChanged makes the grid call getCount and
     * getView again.
     */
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
        // The position serves as the id, so ids follow list order rather than the member.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MemberItem memberItem = members.get(position);
        CircleGridHolder holder = null;
        // Only a fresh cell is inflated and searched for subviews. A recycled cell brings back its
        // holder through getTag, which is why every field below is set again for each item.
        if (convertView == null) {
            holder = new CircleGridHolder();
            view = LayoutInflater.from(context).inflate(
                    ResourceIds.LayoutIds.nemo_circle_grid_adapter, null);
            holder.container = view.findViewById(ResourceIds.ViewIds.item_layout);
            holder.actionLayout = view.findViewById(ResourceIds.ViewIds.action_layout);
            holder.picture = (ImageView)view.findViewById(ResourceIds.ViewIds.picture);
            holder.devicePicture = (ImageView) view.findViewById(ResourceIds.ViewIds.picture_device);
            holder.name = (TextView)view.findViewById(ResourceIds.ViewIds.name);
            holder.actionPicture = (ImageView)view.findViewById(ResourceIds.ViewIds.action_picture);
            holder.actionName = (TextView)view.findViewById(ResourceIds.ViewIds.action_name);
            holder.actionRemove = (ImageView)view.findViewById(ResourceIds.ViewIds.action_remove);
            holder.privacy = (ImageView) view.findViewById(ResourceIds.ViewIds.action_privacy);
            holder.devicePrivacy = (ImageView) view.findViewById(ResourceIds.ViewIds.action_device_privacy);
            view.setTag(holder);
        } else {
            holder = (CircleGridHolder) view.getTag();
        }
        MemberItem.ItemType type = memberItem.getType();
        // The name color is applied before the type branch, so it is set for every item type,
        // ACTION tiles included.
        if (memberItem.isSelf()) {
            holder.name.setTextColor(mainColor);
        } else {
            holder.name.setTextColor(blackColor);
        }
        // Each branch sets both the container and the action layout, so a recycled cell never
        // keeps the previous item's layout visible.
        if (type == MemberItem.ItemType.USER) {
            holder.container.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.GONE);
            holder.picture.setVisibility(View.VISIBLE);
            holder.devicePicture.setVisibility(View.GONE);
            imageLoader.loadImage(CommonUtils.getImageHttpUri(memberItem.getUser().getProfilePicture()), holder.picture,
                    0);
            holder.name.setText(memberItem.getUser().getDisplayName());
        } else if (type == MemberItem.ItemType.NEMO) {
            holder.container.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.GONE);
            holder.picture.setVisibility(View.GONE);
            // Device cells show the device picture view as the layout defines it; no image is set
            // here.
            holder.devicePicture.setVisibility(View.VISIBLE);
            holder.name.setText(memberItem.getNemo().getDisplayName());
        } else if (type == MemberItem.ItemType.ACTION) {
            holder.container.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.VISIBLE);
            // The action type picks the matching pair of icon and label resources, add or delete.
            if (memberItem.getActionType() == MemberItem.ActionType.ADD) {
                holder.actionPicture.setImageResource(addIcon);
                holder.actionName.setText(addText);
            } else if (memberItem.getActionType() == MemberItem.ActionType.DELETE) {
                holder.actionPicture.setImageResource(deleteIcon);
                holder.actionName.setText(deleteText);
            }
        }
        // Each bind attaches a new listener for this item to the visible picture, replacing the
        // one left by the cell's previous item.
        if (type == MemberItem.ItemType.USER) {
            holder.picture.setOnClickListener(new UserPictureClickListener(this, memberItem));
        } else if (type == MemberItem.ItemType.NEMO) {
            holder.devicePicture.setOnClickListener(new NemoPictureClickListener(this, memberItem));
        } else if (type == MemberItem.ItemType.ACTION) {
            holder.actionPicture.setOnClickListener(new ActionPictureClickListener(this, memberItem));
        }
        // The remove badge shows only for removable members that are not self. Hiding it in every
        // other case matters because a recycled cell may have shown it.
        if (memberItem.isRemovable() && !memberItem.isSelf()) {
            holder.actionRemove.setVisibility(View.VISIBLE);
            holder.actionRemove.setOnClickListener(new RemoveClickListener(this, memberItem));
        } else {
            holder.actionRemove.setVisibility(View.GONE);
        }
        // Device items use the device privacy marker and all other types use the user one.
        // INVISIBLE keeps each marker's space in the cell instead of collapsing it.
        if (memberItem.isPrivate() && !memberItem.isSelf()) {
            if (type == MemberItem.ItemType.NEMO) {
                holder.devicePrivacy.setVisibility(View.VISIBLE);
                holder.privacy.setVisibility(View.INVISIBLE);
            } else {
                holder.privacy.setVisibility(View.VISIBLE);
                holder.devicePrivacy.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.devicePrivacy.setVisibility(View.INVISIBLE);
            holder.privacy.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Subview references for one cell, filled once at inflation and kept as the view's tag.
     */
    private final static class CircleGridHolder {
        View container;
        View actionLayout;
        ImageView picture;
        ImageView devicePicture;
        ImageView privacy;
        ImageView devicePrivacy;
        ImageView actionPicture;
        ImageView actionRemove;
        TextView name;
        TextView actionName;
    }
}
