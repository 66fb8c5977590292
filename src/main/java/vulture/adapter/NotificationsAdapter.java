/*
 * Fills message rows from notifications. Each row shows a head image, a title, optional content,
 * an action shown either as a button or as text, and an optional message. The head image is the
 * device icon on a non-oval image for several device-related cases, which are decided partly
 * against the current user id. Otherwise it is the notification's picture, or a placeholder when
 * there is none. Rows are recycled through a holder in the view's tag, so each field is reset on
 * every bind. currentUserId comes from the constructor and is replaced together with the list in
 * setNotifications.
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

import com.valvirex.libra.web.api.rest.data.Notification;
import com.roundedimage.RoundedImageView;

import java.util.List;

import vulture.activity.ResourceIds;
import vulture.image.ImageLoader2;
import vulture.util.CommonUtils;

public class NotificationsAdapter extends BaseAdapter {

    private List<Notification> notifications = null;

    public ImageLoader2 imageLoader;

    final int userCaptureIcon = ResourceIds.DrawableIds.ic_contact_detail_user_capture;

    final int nemoIcon = ResourceIds.DrawableIds.ic_nemo_circle_nemo;

    /**
     * Compared with the message id and the requestee id to decide which notifications get the
     * device icon.
     */
    private long currentUserId;

    private Context context;

    public NotificationsAdapter(Context context, List<Notification> notifications, long currentUserId) {
        this.context = context;
        this.notifications = notifications;
        imageLoader = ImageLoader2.getInstance();
        this.currentUserId = currentUserId;
    }

    /**
     * The list and the user id are replaced together because getView reads both.
     */
    public void setNotifications(List<Notification> notifications, long currentUserId) {
        this.notifications = notifications;
        this.notifyDataSetChanged();
        this.currentUserId = currentUserId;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NotificationHolder holder = null;
        if (convertView == null) {
            holder = new NotificationHolder();
            // Uses the parent for layout parameters but does not attach, since the adapter must
            // return the row unattached.
            view = LayoutInflater.from(context).inflate(
                    ResourceIds.LayoutIds.new_msgs_adapter, parent, false);
            holder.headImage = (ImageView)view.findViewById(ResourceIds.ViewIds.head_img);
            holder.title = (TextView)view.findViewById(ResourceIds.ViewIds.title);
            holder.content = (TextView)view.findViewById(ResourceIds.ViewIds.content);
            holder.message = (TextView)view.findViewById(ResourceIds.ViewIds.Msg);
            holder.actionButton = (ImageView)view.findViewById(ResourceIds.ViewIds.action_button);
            holder.actionText = (TextView)view.findViewById(ResourceIds.ViewIds.action_text);
            view.setTag(holder);
        } else {
            holder = (NotificationHolder) view.getTag();
        }
        Notification notification = notifications.get(position);
        // The device icon is shown in four cases. A device notification whose request type equals
        // DEVICEID's type. A device notification whose message id equals the current user id. A
        // user notification of type FRIEND_REQ with a positive requester device id. The same with
        // FRIEND_REQ_FINISHED when the current user is the requestee. For example, a FRIEND_REQ
        // user notification with requester device id 7 gets the device icon; with 0 it goes to the
        // picture branch.
        if((notification.getNotificationType() == Notification.NotificationType.NemoNotification
                && notification.getRequestType().equals(Notification.NemoRequestType.DEVICEID.getType()))
                || (notification.getNotificationType() == Notification.NotificationType.NemoNotification
                && notification.getMsgId() == currentUserId)
                || (notification.getNotificationType() == Notification.NotificationType.UserNotification
                && notification.getRequesterNemoId() > 0 && notification.getType().equals("FRIEND_REQ"))
                || (notification.getNotificationType() == Notification.NotificationType.UserNotification
                && notification.getRequesterNemoId() > 0
                && notification.getType().equals("FRIEND_REQ_FINISHED")
                && notification.getRequesteeId() == currentUserId)) {
            // Looks up the head image again as a RoundedImageView to turn off its oval shape for
            // the device icon.
            RoundedImageView headImage = (RoundedImageView)view.findViewById(ResourceIds.ViewIds.head_img);
            headImage.setOval(false);
            holder.headImage.setImageResource(nemoIcon);
        } else if (!TextUtils.isEmpty(notification.getPicture())) {
            imageLoader.loadImage(CommonUtils.getImageHttpUri(notification.getPicture()),
                    holder.headImage, 0);
        } else {
            holder.headImage.setImageResource(userCaptureIcon);
        }
        holder.title.setText(notification.getTitle());
        // Missing content is hidden rather than shown empty, and is made visible again when
        // present on a recycled row.
        if (TextUtils.isEmpty(notification.getContent())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setText(notification.getContent());
            holder.content.setVisibility(View.VISIBLE);
        }
        // With no action text, both controls are hidden. Otherwise isDisplayActionButton picks the
        // button or the text, and only the text form shows the action string.
        if (TextUtils.isEmpty(notification.getActionText())) {
            holder.actionButton.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.GONE);
        } else {
            if (notification.isDisplayActionButton()) {
                holder.actionText.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.actionText.setText(notification.getActionText());
                holder.actionText.setVisibility(View.VISIBLE);
            }
        }
        // A missing message uses INVISIBLE and so keeps its space in the row, whereas missing
        // content uses GONE.
        if (!TextUtils.isEmpty(notification.getMessage())) {
            holder.message.setText(notification.getMessage());
            holder.message.setVisibility(View.VISIBLE);
        } else {
            holder.message.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Subview references for one notification row, stored as the row's tag.
     */
    private final static class NotificationHolder {
        ImageView headImage;
        TextView title;
        TextView content;
        TextView message;
        ImageView actionButton;
        TextView actionText;
    }
}
