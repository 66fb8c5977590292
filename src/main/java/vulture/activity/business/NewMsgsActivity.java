package vulture.activity.business;

import android.app.NotificationManager;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.adapter.NotificationsAdapter;
import vulture.api.CallService;

public class NewMsgsActivity extends NemoBaseActivity {

	private ListView listView;
    NotificationsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.LayoutIds.activity_new_msgs);	
		ArrayList<Notification> list = new ArrayList<Notification>();
        adapter = new NotificationsAdapter(this, list, 0L);
		
		listView = (ListView)findViewById(ResourceIds.ViewIds.new_msgs_list);
        
        listView.setOnItemClickListener(new NewMsgsItemClickListener(this));
        listView.setAdapter(adapter);
	}    

	void openNotificationDetail(UserProfile userProfile, Notification notification){
		if(userProfile != null){
			Intent intent = new Intent(this, NotificationDetailActivity.class);
			intent.putExtra(NotificationDetailActivity.USER_EXTRA, (Parcelable) userProfile);
			intent.putExtra(NotificationDetailActivity.NOTIFICATION_EXTRA, (Parcelable) notification);
			startActivity(intent);	
		}
	}

	final void openNemoNotificationDetail(UserProfile userProfile, Notification notification) {
		if(userProfile != null){
			Intent intent = new Intent(this, NemoNotificationDetailActivity.class);
			intent.putExtra("m_contact", (Parcelable) userProfile);
			intent.putExtra("m_notification", (Parcelable) notification);
			startActivity(intent);	
		}
	}

	@Override
	protected void onServiceAvailable(CallService i) {
		loadNotifications();
		markNotificationsRead();
		NotificationManager manager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	private void markNotificationsRead() {
		try {
        	getService().updateNotifsToHasRead();
		} catch (RemoteException e) {
			LogWriter.error("NEMO_UI", "aidl error", e);
		}
        
	}

	private void loadNotifications() {
		List<Notification> notifications = null;
		UserProfile userProfile = null;
        try {
			notifications = getService().getAllNotifications(); 
			userProfile = getService().getCurrentProfile();
		} catch (RemoteException e) {
				LogWriter.error("NEMO_UI", "aidl error", e);
		}
		if (userProfile != null) {
			adapter.setNotifications(notifications, userProfile.getId());
		}
	}

	@Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        if (item.getItemId() == android.R.id.home)  
        {  
        	markNotificationsRead();
        	this.finish();
        }else if(item.getItemId() == 3){
        	try {
				getService().clearNotifications();
			} catch (RemoteException e) {
			}
        }  
        
        return true;  
    }  
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 3, 0, ResourceIds.StringIds.clear).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onMessageReceived(Message m) {
		if(Msg.Business.BS_REAL_NOTIFICATION == m.what){
			loadNotifications();
		}else if(4065 == m.what){
			if(m.arg1 == 200){
				loadNotifications();
			}else if(m.arg1 == 400){
				RestMessage error = (RestMessage) m.obj;
				int errorcode = error.getErrorCode(); 
				switch(errorcode){
				case 2062:
					Toast.makeText(this, "No valid friend request.", Toast.LENGTH_SHORT).show();
					break;
				case 3061: 
					Toast.makeText(this, "Invalid user id.", Toast.LENGTH_SHORT).show();
					break;
				
				}
			}else {
				Toast.makeText(this, "Agree error.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
