/*
 * Binds a list of circle entries to grid cells of three kinds: a user with a loaded profile
 * picture, a device shown with its avatar, and an add or delete action cell. getView reuses cells
 * through a ViewHolder kept in the view tag, then on every bind resets visibility, text, colour
 * and click handlers for the entry's type. Clicks go through small listener objects that read the
 * listener field when clicked and call back with the bound entry. Remove and privacy badges appear
 * only in their mode, and never for managers.
 */
package com.valvirex.vulture.adapter;

import android.content.Context;
import android.utils.avatar.AvatarCache;
import android.utils.avatar.ImageLoader2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.vulture.R;

import java.util.List;

import rest.model.NemoCircleCollModel;
import rest.model.NemoCircleCollModel.ActionType;
import rest.model.NemoCircleCollModel.Type;

/**
 * Nemo Circle Grid View Adapter
 * 
 */
public class NemoCircleGridAdapter extends BaseAdapter {

    private Context context;
    private List<NemoCircleCollModel> circles = null;

    /**
     * Loads user profile pictures; device avatars go through displayHelper instead.
     */
    private ImageLoader2 imageLoader;
    private AvatarCache displayHelper;

    // set up resources
    final int placeholderRes = R.drawable.ic_launcher;
    final int addIconRes = R.drawable.ic_nemo_circle_action_add;
    final int deleteIconRes = R.drawable.ic_nemo_circle_action_delete;
    final int addTextRes = R.string.nemo_circle_action_add;
    final int deleteTextRes = R.string.nemo_circle_action_delete;

    /**
     * Name text colours, resolved once in the constructor: managerColor for manager entries,
     * normalColor for the rest.
     */
    private int managerColor;
    private int normalColor;

    /**
     * Constructor
     * 
     * @param context
     */
    public NemoCircleGridAdapter(Context context, List<NemoCircleCollModel> circles) {
        super();
        this.context = context;
        this.circles = circles;
        imageLoader = ImageLoader2.getInstance();
        displayHelper = AvatarCache.getInstance();
        managerColor = context.getResources().getColor(R.color.nemo_main_color);
        normalColor = context.getResources().getColor(R.color.nemo_black_70);
    }

    /**
     * Set On Circle Item Click Listener
     * 
     * @param listener
     */
    public void setOnCircleItemClickListener(OnCircleItemClickListener listener) {
        // May be set after cells are bound, since the click listener objects read this field at
        // click time.
        this.listener = listener;
    }

    /**
     * Set circles
     * 
     * @param circles
     */
    public void setCircles(List<NemoCircleCollModel> circles) {
        // Replaces the list reference, not its contents, and rebinds every visible cell; a null
        // list makes getCount throw.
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
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NemoCircleCollModel circle = circles.get(position);

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the root's own layout attributes from the XML are not
            // applied by this call.
            convertView = inflater.inflate(R.layout.nemo_circle_grid_adapter, null);

            viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
            viewHolder.actionLayout = convertView.findViewById(R.id.action_layout);
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.picture);
            viewHolder.pictureDevice = (ImageView) convertView.findViewById(R.id.picture_device);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            viewHolder.actionPicture = (ImageView) convertView.findViewById(R.id.action_picture);
            viewHolder.actionName = (TextView) convertView.findViewById(R.id.action_name);

            viewHolder.actionRemove = (ImageView) convertView.findViewById(R.id.action_remove);
            viewHolder.actionPrivacy = (ImageView) convertView.findViewById(R.id.action_privacy);
            viewHolder.actionDevicePrivacy = (ImageView) convertView
                    .findViewById(R.id.action_device_privacy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // data
        Type circleType = circle.getType();

        // Colour is set on every bind because a recycled cell may still carry the other colour.
        if (circle.isManager()) {
            viewHolder.name.setTextColor(managerColor);
        } else {
            viewHolder.name.setTextColor(normalColor);
        }

        // Each type branch sets both layouts' visibility, since a recycled cell may last have been
        // bound as another type.
        if (circleType == Type.USER) {
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.actionLayout.setVisibility(View.GONE);

            viewHolder.picture.setVisibility(View.VISIBLE);
            viewHolder.pictureDevice.setVisibility(View.GONE);

            // Loads the user's picture into picture, and CircleUserImageListener sets the loaded
            // bitmap on it.
            imageLoader.displayImage(
                    com.valvirex.android.utils.ImageUtils.passThrough(circle.getUserProfile()
                            .getProfilePicture()), viewHolder.picture,
                    R.drawable.ic_contact_detail_user_capture,
                    new CircleUserImageListener(this));
            viewHolder.name.setText(circle.getUserProfile().getDisplayName());
        } else if (circleType == Type.NEMO) {

            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.actionLayout.setVisibility(View.GONE);

            viewHolder.picture.setVisibility(View.GONE);
            viewHolder.pictureDevice.setVisibility(View.VISIBLE);

            // Device avatar goes through AvatarCache, with the same device drawable passed for
            // both resource arguments.
            this.displayHelper.showMemberAvatar(context, circle.getUserDevice().getAvatar(),
                    viewHolder.pictureDevice, R.drawable.ic_nemo_circle_nemo,
                    R.drawable.ic_nemo_circle_nemo);

            viewHolder.name.setText(circle.getUserDevice().getDisplayName());
        } else if (circleType == Type.ACTION) {

            viewHolder.itemLayout.setVisibility(View.GONE);
            viewHolder.actionLayout.setVisibility(View.VISIBLE);

            // check action type
            if (circle.getActionType() == ActionType.ADD) {
                // An action type other than ADD or DELETE leaves the icon and text from whatever
                // this cell last showed.
                viewHolder.actionPicture.setImageResource(addIconRes);
                viewHolder.actionName.setText(addTextRes);
            } else if (circle.getActionType() == ActionType.DELETE) {
                viewHolder.actionPicture.setImageResource(deleteIconRes);
                viewHolder.actionName.setText(deleteTextRes);
            }
        }

        // add click event
        if (circleType == Type.USER) {
            // A new listener is attached on each bind so a recycled cell reports its current
            // entry; USER and NEMO cells both end in onItemClick, ACTION cells in onActionClick.
            viewHolder.picture.setOnClickListener(new CircleItemClickListener(this, circle));
        } else if (circleType == Type.NEMO) {
            viewHolder.pictureDevice.setOnClickListener(new NemoItemClickListener(this, circle));
        } else if (circleType == Type.ACTION) {
            viewHolder.actionPicture.setOnClickListener(new CircleActionClickListener(this, circle));
        }

        // check remove and privacy mode
        if (circle.isActionRemoveMode() && !circle.isManager()) {
            // Reached only in remove mode for non-managers; a manager in remove mode falls to
            // GONE, and its badge keeps no fresh listener.
            viewHolder.actionRemove.setVisibility(View.VISIBLE);
            viewHolder.actionRemove.setOnClickListener(new CircleRemoveClickListener(this, circle));
        } else {
            viewHolder.actionRemove.setVisibility(View.GONE);
        }

        // Privacy badges are hidden with INVISIBLE rather than GONE, so they keep their space in
        // the cell.
        if (circle.isActionPrivacyMode() && !circle.isManager()) {
            // NEMO entries get the device privacy icon; USER and ACTION entries get the other one.
            if (circleType == Type.NEMO) {
                viewHolder.actionDevicePrivacy.setVisibility(View.VISIBLE);
                viewHolder.actionPrivacy.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.actionPrivacy.setVisibility(View.VISIBLE);
                viewHolder.actionDevicePrivacy.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.actionDevicePrivacy.setVisibility(View.INVISIBLE);
            viewHolder.actionPrivacy.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * View Holder
     */
    private static final class ViewHolder {
        View itemLayout = null;
        View actionLayout = null;

        TextView name = null;

        ImageView picture = null;

        ImageView pictureDevice = null;

        TextView actionName;
        ImageView actionPicture = null;

        ImageView actionRemove = null;

        ImageView actionPrivacy = null;

        ImageView actionDevicePrivacy = null;
    }

    /**
     * Package-visible so the click listener classes can read it; null means clicks are ignored.
     */
    OnCircleItemClickListener listener = null;

    /**
     * OnCircleItemClickListener
     */
    public interface OnCircleItemClickListener {

        /**
         * On item click.
         * 
         * @param model
         */
        public void onItemClick(NemoCircleCollModel model);

        /**
         * On action click.
         * 
         * @param model
         */
        public void onActionClick(NemoCircleCollModel model);

        /**
         * On remove action click
         * 
         * @param circle
         */
        public void onRemoveClick(NemoCircleCollModel circle);

    }

}
