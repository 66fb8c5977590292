/*
 * Opens a detail screen for a tapped entry in the new-messages list. The adapter item at the
 * tapped position is read as a Notification. The user profile for its message id is then fetched
 * from the activity's remote service. The notification's kind decides which detail screen opens.
 * Finished entries open nothing, and a RemoteException from the service drops the tap silently.
 */
package vulture.activity.business;

import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.UserProfile;

class NewMsgsItemClickListener implements AdapterView.OnItemClickListener {

    final NewMsgsActivity activity;

    NewMsgsItemClickListener(NewMsgsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // Negative positions have no adapter item and are ignored.
        if (pos >= 0) {
            Notification notification = (Notification) activity.adapter.getItem(pos);
            try {
                // The message id holds the requesting user's id (NotificationDataBuilder); nemo
                // requests keyed by device id replace the profile below.
                UserProfile userProfile = activity.getService().getUserProfile(notification.getMsgId());
                // User notifications of type FRIEND_NEW or FRIEND_REQ_FINISHED, in any letter
                // case, open nothing; other user types go to the nemo notification detail screen.
                // A notification of neither kind opens nothing.
                if (notification.getNotificationType().equals(Notification.NotificationType.UserNotification)) {
                    // 好友
                    if (!notification.getType().equalsIgnoreCase("FRIEND_NEW")
                            && !notification.getType().equalsIgnoreCase("FRIEND_REQ_FINISHED")) {
                        activity.openNemoNotificationDetail(userProfile, notification);
                    }
                } else if (notification.getNotificationType().equals(Notification.NotificationType.NemoNotification)) {
                    // nemo
                    if (notification.getRequestType().equalsIgnoreCase(Notification.NemoRequestType.DEVICEID.getType())) {
                        // A second service call replaces the profile with the requester's.
                        userProfile = activity.getService().getUserProfile(notification.getRequesterUserId());
                    }
                    // NEMO_REQ_FINISHED entries stop here, after the profile lookups have already
                    // run.
                    if (!notification.getType().equalsIgnoreCase("NEMO_REQ_FINISHED")) {
                        activity.openNotificationDetail(userProfile, notification);
                    }
                }
            } catch (RemoteException e) {
                // ignore
            }
        }
    }

}
