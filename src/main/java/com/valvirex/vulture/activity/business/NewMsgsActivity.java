/*
 * Lists notifications from the service and, when one is tapped, opens a detail screen for a friend
 * request or a device request. Once the service is ready it loads the notifications, a map of
 * avatars keyed by device id and the login user, then marks all as read and cancels status bar
 * notifications. The load step also starts NotificationActivity for a circle, taken from the
 * launching intent or the first circle, or starts Main2Activity when there are no circles, and
 * finishes this activity in both cases. Message 4004 reloads, and message 4066 reloads on code 200
 * or shows an error toast. The menu clears notifications, and home marks them read and closes.
 */
package com.valvirex.vulture.activity.business;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import api.IServiceAIDL;

import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.Main2Activity;
import com.valvirex.vulture.adapter.NotificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMsgsActivity extends BaseActivity {
    /**
     * Avatar strings keyed by device id; replaced on every load, and looked up by requester or
     * requestee device id when an item is tapped.
     */
    private Map<Long, String> nemoId2AvatarsMap = new HashMap<>();
    private UserProfile loginUser = null;


    
    private ListView sortListView;
    
    private NotificationAdapter adapter;

    /**
     * Replaced by the service's list on every load; scanned for matching NEMO_REQ entries when a
     * FRIEND_REQ is tapped.
     */
    private List<Notification> list = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_msgs);

        List<Notification> sourceDateList = new ArrayList<>();
        // Starts empty; rows come from setData in loadNotifications once the login user is known.
        adapter = new NotificationAdapter(this, sourceDateList, 0);

        sortListView = (ListView) findViewById(R.id.new_msgs_list);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position >= 0) {
                    final Notification notification = (Notification) adapter.getItem(position);
                    try {
                        UserProfile contact = getAIDLService().getUserProfile(notification.getRequesterUserId());
                        // For FRIEND_REQ, a NEMO_REQ in the list from the same user sets the
                        // contact's state to 1 before the detail opens; for example, tapping a
                        // friend request from user 42 while a device request from 42 is listed
                        // passes state 1.
                        if(notification.getType().equalsIgnoreCase("FRIEND_REQ")){

                            for(Notification noti : list){
                                if(noti.getType().equalsIgnoreCase("NEMO_REQ")){
                                    if(contact != null && noti.getRequesterUserId() == contact.getId()){
                                        contact.setState(1);
                                    }
                                }
                            }


                            goContactDetail(contact, notification);
                        }

                        // Checked separately from FRIEND_REQ, and both type checks ignore case;
                        // the requester's device avatar is used unless a request type is set and
                        // the login user is the requester, in which case the requestee device's
                        // avatar is used.
                        if(notification.getType().equalsIgnoreCase("NEMO_REQ")){
                            String avatar = nemoId2AvatarsMap.get(notification.getRequesterId());

                            if (!TextUtils.isEmpty(notification.getNemoRequestType()) && notification.getRequesterUserId() == loginUser.getId()) {
                                avatar = nemoId2AvatarsMap.get(notification.getRequesteeNemoDeviceId());
                            }

                            goNotificationDetail(contact, notification, avatar);
                        }

                    } catch (RemoteException remoteException) {
                        // ignore
                    }
                }
            }
        });
        sortListView.setAdapter(adapter);

    }


    private void goNotificationDetail(UserProfile contact, Notification notification, String nemoAvatar) {
        // Nothing opens when the service returned no profile for the requester.
        if(contact != null){
            Intent intent = new Intent(this, NotificationDetailActivity.class);
            intent.putExtra("m_user", (Parcelable) contact);
            intent.putExtra("m_notification", (Parcelable) notification);
            intent.putExtra("m_nemo_avatar", nemoAvatar);

            startActivity(intent);
        }
    }

    private void goContactDetail(UserProfile contact, Notification notification){
        if(contact != null){
            Intent intent = new Intent(this, NemoNotificationDetailActivity.class);
            intent.putExtra("m_contact", (Parcelable) contact);
            intent.putExtra("m_notification", (Parcelable) notification);

            startActivity(intent);

        }
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {
        // Loads before marking read, so the list is fetched before the read call goes out.
        loadNotifications();
        setNotificationToRead();

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every status bar notification this app has posted.
        nm.cancelAll();
    }

    private void setNotificationToRead(){
        try {
            getAIDLService().markNotificationsRead();
        } catch (RemoteException e) {
            L.e("NEMO_UI", "aidl error", e);
        }
    }


    private void loadNotifications(){
        try {
            nemoId2AvatarsMap = getAIDLService().getNemoAvatarMap();
            list = getAIDLService().getNotifications();
            loginUser = getAIDLService().getLoginUser();

            String requesterNemoCircleName = getIntent().getStringExtra("RequesterNemoCircleName");
            // 0 when the extra is missing, which selects the first circle below.
            long requesterNemoDeviceId = getIntent().getLongExtra("RequesterNemoDeviceId", 0);

            List<NemoCircle> nemocircles = getAIDLService().getNemoCircles();
            // Both branches start another screen and finish this one; a null or empty circle list
            // leads to Main2Activity.
            if (nemocircles != null && nemocircles.size() > 0) {
                Intent intent = new Intent(this, NotificationActivity.class);
                intent.putExtra("locationX", 0);
                intent.putExtra("locationY", 0);

                if (requesterNemoDeviceId == 0) {
                    intent.putExtra("nemoCircleName", nemocircles.get(0).getNemo()
                            .getDisplayName());
                    intent.putExtra("deviceId", nemocircles.get(0).getNemo()
                            .getId());
                } else {
                    intent.putExtra("nemoCircleName", requesterNemoCircleName);
                    intent.putExtra("deviceId", requesterNemoDeviceId);
                }

                startActivity(intent);
                finish();
            }else {
                startActivity(new Intent(this, Main2Activity.class));
                finish();
            }
        } catch (RemoteException e) {
            L.e("NEMO_UI", "aidl error", e);
        }

        // Also runs after a RemoteException once the login user is known, using whatever values were fetched before it.
        if (loginUser != null) {
            adapter.setData(list,loginUser.getId(), nemoId2AvatarsMap);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setNotificationToRead();
            finish();
        } else if(item.getItemId() == 3){
            try {
                getAIDLService().clearNotifications();
            } catch (RemoteException e) {
            }
        }
        // Returns true for every item, so all selections count as handled, unknown ids included.
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 3, 0, R.string.clear).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onMessage(Message msg) {
        // 4004 reloads the list; 4066 is the result of a request action, where code 200 reloads,
        // 400 maps the server error code to a toast and any other code shows a generic failure.
        if (4004 == msg.what) {
            loadNotifications();
        }else if(4066 == msg.what){
            if(msg.arg1 == 200)
            loadNotifications();
            else if(msg.arg1 == 400){
                // For code 400 the message object is expected to be a RestMessage holding the
                // error code.
                RestMessage restMessage = (RestMessage) msg.obj;
                switch (restMessage.getErrorCode()){
                    case 2062:
                        CallToastHelper.showToast("No valid friend request.");
                        break;
                    case 3061:
                        CallToastHelper.showToast("Invalid user id.");
                        break;
                    case 7003:
                        CallToastHelper.showToast(R.string.error_7003);
                        break;
                    // Error codes other than the three listed get the generic error_op text.
                    default:
                        CallToastHelper.showToast(R.string.error_op);
                        break;
                }
            } else{
                CallToastHelper.showToast("Agree error.");
            }
        }
    }
}
