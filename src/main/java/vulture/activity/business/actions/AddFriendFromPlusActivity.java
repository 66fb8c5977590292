/*
 * Phone-number lookup opened with only a circle id: onCreate sets a title-less window, wires the
 * search field and back action, and starts a contact loader thread. onServiceAvailable loads the
 * logged-in profile and the circle, and onMessageReceived turns the 4063 reply into a detail or
 * not-found screen. Unlike AddFriendActivity, the device forwarded to those screens is taken from
 * the loaded circle's getNemo(), so every reply path depends on the circle having loaded first.
 * This screen also stays open after the detail screen starts.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.RestMessage;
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

public class AddFriendFromPlusActivity extends NemoBaseActivity {
	
	public static final String REQUEST_TYPE_EXTRA = "m_requestType";
	public static final String NEMO_DEVICE_EXTRA = "m_nemoDevice";
	public static final String CIRCLE_ID_EXTRA = "m_circleId";
	
	private int requestType;
	
	private NemoCircle circle;
	
	private UserProfile loginUser;
	
	AutoCompleteTextView searchPhoneView;

	List<UserPhoneContactModel> phoneContacts;
	
	private String phone;
	
	ContactListAdapter remoteService;
	
	/**
	 * 从Intent中获取的圈子id
	 */
	private long circleId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView; Android
		// rejects requestFeature once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_add_frend_from_plus);
		searchPhoneView = (AutoCompleteTextView) findViewById(ViewIds.text_search_phone);
		searchPhoneView.setOnKeyListener(new AddFriendFromPlusKeyListener(this));
		// A missing extra gives 0, which is then passed to getCircle and forwarded unchanged to
		// the next screens.
		circleId = getIntent().getLongExtra(CIRCLE_ID_EXTRA, 0);
		
		//load contacts
		new Thread(new PhoneContactLoader(this)).start();
		searchPhoneView.setThreshold(1);
		searchPhoneView.setOnItemClickListener(new PlusContactClickListener(this));
		searchPhoneView.addTextChangedListener(new PlusTextWatcher(this));
		findViewById(ViewIds.action_back).setOnClickListener(new PlusCloseClickListener(this));
	}
	
	@Override
	protected void onServiceAvailable(CallService service) {
		// Remote failures are swallowed here, so loginUser or circle simply remain null.
		try {
			loginUser = getService().getCurrentProfile();
		} catch (RemoteException e) {
		}
		try {
			circle = getService().getCircle(circleId);
		} catch (RemoteException e) {
		}
	}
	
	private void openDetail(UserProfile user, boolean isSelfFriend) {
		Intent in = new Intent(this, OperationDetailActivity.class);
		in.putExtra("m_user", (Parcelable) user);
		in.putExtra(REQUEST_TYPE_EXTRA, requestType);
		// This reads circle, so onServiceAvailable must have loaded it before any lookup reply
		// arrives.
		in.putExtra("m_requestNemo", (Parcelable) circle.getNemo());
		in.putExtra(CIRCLE_ID_EXTRA, circleId);
		in.putExtra("m_mode_read_only", isSelfFriend);
		// There is no finish() here, so returning from the detail screen shows this search again.
		startActivity(in);
	}
	
	final void searchByPhone() {
		showProgress(StringIds.loading);
		// Spaces are removed so the query matches the format compared against contact numbers,
		// e.g. "12 34" becomes "1234".
		phone = searchPhoneView.getText().toString().replace(" ", "");
		try {
			getService().queryUser(phone);
		} catch (RemoteException e) {
		}
	}
	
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
		if(4063 == msg.what) {
			if (msg.obj instanceof UserProfile) {
				UserProfile user = (UserProfile)msg.obj;
				// 判断用户是否存在
				if (user.getState() == 0 || user.getState() == 8) {
					requestType = 3;
				} else if (user.getState() == 4) {
					// 判断用户是否已在圈子中
					 if (isInCircle(user)) {
						 requestType = 5;
					 } else {
						 requestType = 1;
					 }
				}
				boolean isSelfFriend = false;
				// This comparison uses the profile loaded in onServiceAvailable.
				if (user.getId() == loginUser.getId()) {
					isSelfFriend = true;
				}
				openDetail(user, isSelfFriend);
			} else if (msg.obj instanceof RestMessage) {
				RestMessage restMessage = (RestMessage) msg.obj;
				if(restMessage != null) {
					// Only error code 2070 leads to the not-found screen; a contact whose number
					// equals the stripped query supplies its name.
					if(restMessage.getErrorCode() == 2070){
						Intent intent = new Intent(this, SearchNotFoundActivity.class);
						if(phoneContacts != null){
							for(UserPhoneContactModel u : phoneContacts){
								if(u.getPhone().equals(phone)){
									intent.putExtra("m_name", u.getName());
									break;
								}
							}
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("m_phone", phone);
						// As in openDetail, the device comes from the loaded circle, not from an
						// intent extra.
						intent.putExtra("m_device", (Parcelable) circle.getNemo());
						startActivity(intent);
					}
				} 
			} else if (msg.obj instanceof Exception) {
				LogWriter.error("failure with exception, unknown.",(Exception)msg.obj);
			}
			// Called for every 4063 message, ending the progress started in searchByPhone.
			hideProgress();
		}
	}
}
