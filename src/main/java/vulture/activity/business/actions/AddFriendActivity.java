/*
 * Lets the user type a phone number, looks the matching user up through the bound CallService, and
 * opens a detail screen or a not-found screen depending on the reply. onCreate wires the search
 * field, reads the circle id and device from the intent, and starts loading phone contacts on a
 * separate thread. onServiceAvailable fetches the logged-in profile and the circle for that id.
 * searchByPhone sends the query, and onMessageReceived reads the outcome from message 4063. The
 * reply handling uses loginUser and circle, so the service callback has to run before any reply
 * arrives; phoneContacts, if set, supplies a display name for the not-found screen.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.widget.AutoCompleteTextView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.util.List;

import vulture.adapter.ContactListAdapter;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.OperationDetailActivity;
import vulture.api.CallService;
import vulture.business.po.UserPhoneContactModel;

public class AddFriendActivity extends NemoBaseActivity {
	
	/**
	 * These extra keys are shared: OperationDetailActivity receives REQUEST_TYPE_EXTRA and
	 * CIRCLE_ID_EXTRA from here, and AddMemberSelectNemoActivity uses CIRCLE_ID_EXTRA to pass a
	 * circle id.
	 */
	public static final String REQUEST_TYPE_EXTRA = "m_requestType";
	public static final String NEMO_DEVICE_EXTRA = "m_nemoDevice";
	public static final String CIRCLE_ID_EXTRA = "m_circleId";
	
	private UserDevice nemoDevice;
	
	private NemoCircle circle;
	
	private UserProfile loginUser;
	
	private String phone;
	
	AutoCompleteTextView searchPhoneView;
	
	List<UserPhoneContactModel> phoneContacts;
	
	public final static int TYPE_ONE = 1;
	public final static int TYPE_TWO = 2;
	
	/**
	 * Set by each profile reply from the user's state (3, 5 or 1) and forwarded to the detail
	 * screen; a reply whose state matches no branch leaves the previous value, which starts at 0.
	 */
	private int requestType;
	ContactListAdapter remoteService;
	
	private long circleId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_add_frend);
		searchPhoneView = (AutoCompleteTextView) findViewById(ViewIds.text_search_phone);
		searchPhoneView.setOnKeyListener(new AddFriendEnterKeyListener(this));
		// A missing extra gives circle id 0, and onServiceAvailable then queries getCircle with 0.
		circleId = getIntent().getLongExtra(CIRCLE_ID_EXTRA, 0);
		// Forwarded unchanged to the detail screen and to the not-found screen; null if the intent
		// has no device.
		nemoDevice = (UserDevice) getIntent().getParcelableExtra(NEMO_DEVICE_EXTRA);
		// The contact load runs on its own thread so onCreate returns without waiting for it.
		new Thread(new PhoneContactLoadTask(this)).start();
		// A threshold of 1 lets suggestions appear after a single typed character.
		searchPhoneView.setThreshold(1);
		searchPhoneView.setOnItemClickListener(new AddFriendContactClickListener(this));
		searchPhoneView.addTextChangedListener(new AddFriendTextWatcher(this));
	}
	
	
	@Override
	protected void onServiceAvailable(CallService service) {
		// The two calls have separate try blocks so that a failed profile fetch does not stop the
		// circle from loading.
		try {
			loginUser = getService().getCurrentProfile();
		} catch (RemoteException e) {
			LogWriter.error("aidl getLoginUser error");
		}
		try {
			circle = getService().getCircle(circleId);
		} catch (RemoteException e) {
			LogWriter.error("aidl queryNemoCircleById error,mCircleId is "+circleId);
		}
	}
	
	private void openDetail(UserProfile user, boolean isSelfFriend) {
		Intent in = new Intent(this, OperationDetailActivity.class);
		in.putExtra("m_user", (Parcelable) user);
		in.putExtra(REQUEST_TYPE_EXTRA, requestType);
		in.putExtra("m_requestNemo", (Parcelable) nemoDevice);
		in.putExtra(CIRCLE_ID_EXTRA, circleId);
		in.putExtra("m_mode_read_only", isSelfFriend);
		startActivity(in);
		// finish() removes this screen, so pressing back on the detail screen does not return to
		// the search.
		finish();
	}
	
	final void searchByPhone(){
		showProgress(StringIds.loading);
		// Spaces are stripped, so "12 34 56" becomes "123456"; this stripped value is later
		// compared with contact numbers and sent to the not-found screen.
		phone = searchPhoneView.getText().toString().replace(" ", "");
		try {
			// The outcome comes from the 4063 message in onMessageReceived, not from this call.
			getService().queryUser(phone);
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * True only when the circle is loaded and one of its members with a non-null user has the same
	 * id. It is false before onServiceAvailable has loaded the circle.
	 */
	private boolean isInCircle(UserProfile user) {
		boolean result = false;
		if (circle != null) {
			for (UserNemoCircle circleUser : circle.getUsers()) {
				if(circleUser.getUser() != null &&  circleUser.getUser().getId() == user.getId()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public void onMessageReceived(Message msg) {
		// 手机联系人查询是否为nemo
		if(4063 == msg.what) {
			// A UserProfile payload opens the detail screen, a RestMessage may open the not-found
			// screen, and an Exception is only logged; other message codes are ignored.
			if (msg.obj instanceof UserProfile) {
				UserProfile user = (UserProfile)msg.obj;
				// 判断用户是否存在
				if (user.getState() == 0 || user.getState() == 8) {
					// State 0 or 8 gives type 3; state 4 gives 5 if the user is already in the
					// circle, otherwise 1.
					requestType = 3;
				} else if (user.getState() == 4) {
					// 判断用户是否已在圈子中
					 if (isInCircle(user)) {
						 requestType = 5;
					 } else {
						 requestType = 1;
					 }
				}
				// Sent to the detail screen as its read-only flag; it is true when the search
				// found the logged-in user.
				boolean isSelfFriend = false;
				// loginUser is set in onServiceAvailable, so this comparison needs that call to have
				// succeeded.
				if (user.getId() == loginUser.getId()) {
					isSelfFriend = true;
				}
				// 打开添加好友页面
				openDetail(user, isSelfFriend);
			} else if (msg.obj instanceof RestMessage) {
					RestMessage restMessage = (RestMessage) msg.obj;
					if(restMessage != null) {
						// Only error code 2070 opens the not-found screen; any other error code
						// just clears the progress indicator.
						if(restMessage.getErrorCode() == 2070){
							Intent intent = new Intent(this, SearchNotFoundActivity.class);
							if(phoneContacts != null){
								// The first contact whose number exactly equals the stripped query
								// gives the name; a stored number that still contains spaces does
								// not match.
								for(UserPhoneContactModel u : phoneContacts){
									if(u.getPhone().equals(phone)){
										intent.putExtra("m_name", u.getName());
										break;
									}
								}
							}
							// SINGLE_TOP reuses an existing not-found screen at the top of the
							// stack instead of stacking a second one.
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("m_phone", phone);
							intent.putExtra("m_device", (Parcelable) nemoDevice);
							startActivity(intent);
						}
				} 
			} else if (msg.obj instanceof Exception) {
				LogWriter.error("failure with exception, unknown.",(Exception)msg.obj);
			}
			// Runs for every 4063 message, whatever its payload, so the progress shown by
			// searchByPhone is cleared.
			hideProgress();
		}
	}
}
