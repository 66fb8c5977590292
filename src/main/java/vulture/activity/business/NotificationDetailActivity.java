/*
 * Shows one incoming link request notification and lets the user agree to it. onCreate reads the
 * notification and user profile from intent extras and lays out the views for either a device-ID
 * request (NEMO) or a user-ID request (USER). onServiceAvailable caches the device list, and
 * agreeing looks up the requestee device in that cache, so a request is sent only once the list
 * has arrived and contains that device. The reply comes back through onMessageReceived, which
 * hides the progress indicator and then closes the screen, marks the notification as handled, or
 * shows a toast. The switch, button and image listeners are built with this activity as their
 * argument.
 */
package vulture.activity.business;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoNotification;
import com.valvirex.libra.web.api.rest.data.NemoPrivacy;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.po.CommunityRules;
import com.valvirex.libra.web.api.rest.data.util.NotificationConverter;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;
import vulture.comp.SlipButton;
import vulture.image.ImageLoader2;
import vulture.util.CommonUtils;

/**
 * Screen that shows a pending request and sends the agreement through the bound CallService.
 */
public class NotificationDetailActivity extends NemoBaseActivity{
	/**
	 * Intent extra keys; only NOTIFICATION_EXTRA and USER_EXTRA are read in this class.
	 */
	public static final String USER_EXTRA = "m_user"; 
	public static final String NEMO_EXTRA = "m_nemo";
	public static final String NEMO_INFO_EXTRA = "m_nemoInfo";
	public static final String CIRCLE_ID_EXTRA = "m_circleId";
	public static final String REQUEST_TYPE_EXTRA = "m_requestType";
	public static final String NOTIFICATION_EXTRA = "m_notification";
	public static final String REQUEST_NEMO_EXTRA = "m_requestNemo";
	public static final String REQUESTER_ID_EXTRA = "m_requesterId";
	public static final String REQUESTEE_ID_EXTRA = "m_requesteeId";
	
	public static final int VALUE_ONE = 1;
	public static final int VALUE_TWO = 2;
	public static final int VALUE_THREE = 3;
	public static final int VALUE_FOUR = 4;
	public static final int VALUE_FIVE = 5;
	public static final int VALUE_SIX = 6;
	
	private int mode;
	private TextView contactDetailUserName;
	private TextView circleNameText;
	private TextView promptNameText;
    private TextView contactNameText;
    private TextView promptPhoneText;
    private TextView contactPhoneText;
    private Button operationButton;
    private ImageView contactCapture;
    private ImageView managerCapture;
    private ImageView nemoCapture;
    private ImageView contactBorder;
    private ImageView backgroundImage;
    private ImageView blackBackground;
    private SimpleNemoInfo nemoInfo;
    private NemoCircle circle;
    private List<UserDevice> devices;
    private Notification notification;
    private UserProfile userProfile;
    private UserDevice selectedDevice;
    private Long requesteeNemoId;
    private Long requesterId;
    private UserDevice device;
    /**
     * Set from the request type in onCreate; stays null when the type matches neither known type,
     * and then neither layout branch runs.
     */
    private NotificationDetailActivity.RequestKind requestKind;
    public ImageLoader2 imageLoader;
    private List<Long> selectedIds = new ArrayList<Long>();
    /**
     * Starts as true whatever the switch shows, and its current value is what sendAgreeNemoRequest
     * sends as the PRIVACY rule.
     */
    Boolean privacyEnabled = true;
    TextView permissionPrompt;
    private LinearLayout nemoManagerLayout;
    private NemoPrivacy privacy;
    private long unusedLong;
    private TextView unusedTextViewW;
	private TextView unusedTextViewX;
	private DialogFragment dialog;
	SlipButton addSomeoneSwitch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.LayoutIds.activity_notification_detail);
		imageLoader = ImageLoader2.getInstance();
		// The notification extra is required: its getters are called right away, before any null
		// check.
		this.notification = (Notification) this.getIntent().getSerializableExtra(NOTIFICATION_EXTRA);
		this.userProfile = (UserProfile) this.getIntent().getSerializableExtra(USER_EXTRA);
		this.requesteeNemoId = notification.getRequesteeNemoId();
		this.requesterId = notification.getRequesterId();
		
		promptNameText = (TextView)findViewById(ResourceIds.ViewIds.prompt_name);
		contactNameText = (TextView)findViewById(ResourceIds.ViewIds.contact_name);
		promptPhoneText = (TextView)findViewById(ResourceIds.ViewIds.prompt_phone);
		contactPhoneText = (TextView)findViewById(ResourceIds.ViewIds.contact_phone);
		contactCapture = (ImageView)findViewById(ResourceIds.ViewIds.contact_capture);
		managerCapture = (ImageView)findViewById(ResourceIds.ViewIds.manager_capture);
		contactCapture = (ImageView)findViewById(ResourceIds.ViewIds.contact_capture);
		contactBorder = (ImageView)findViewById(ResourceIds.ViewIds.contact_border);
		
		nemoCapture = (ImageView)findViewById(ResourceIds.ViewIds.nemo_capture);
		backgroundImage = (ImageView)findViewById(ResourceIds.ViewIds.bg_Operation_background);
	
		blackBackground = (ImageView)findViewById(ResourceIds.ViewIds.bg_Operation_background_black);
		permissionPrompt = (TextView)findViewById(ResourceIds.ViewIds.permission_prompt);
		nemoManagerLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.nemo_manager);
		contactDetailUserName = (TextView)findViewById(ResourceIds.ViewIds.contact_detail_user_name_text);
		addSomeoneSwitch = (SlipButton) findViewById(ResourceIds.ViewIds.add_someone_in_circle);
		// The switch starts from the notification's own privacy flag, and toggles go to a listener
		// that holds this activity.
		addSomeoneSwitch.setChecked(this.notification.isPrivacy());
		addSomeoneSwitch.setOnToggleListener(new NotificationDetailPermissionListener(this));
	
		circleNameText = (TextView) findViewById(ResourceIds.ViewIds.circle_name);
		if(this.notification != null){
			circleNameText.setText(getResources().getString(ResourceIds.StringIds.prompt_permission_circle_name, this.notification.getRequesteeNemoCircleName()));
		}
		// The request type string picks the layout: a device-ID type gives NEMO and shows the
		// requester circle name and number, a user-ID type gives USER and shows the title and
		// profile phone.
		if(this.notification.getRequestType().equals(Notification.NemoRequestType.DEVICEID.getType())){
			contactNameText.setText(this.notification.getRequesterNemoCircleName());
			contactPhoneText.setText(this.notification.getRequesterNemoNumber());
			requestKind = RequestKind.NEMO;
		}else if(this.notification.getRequestType().equals(Notification.NemoRequestType.USERID.getType())){
			contactNameText.setText(this.notification.getTitle());
			contactPhoneText.setText(this.userProfile.getCellPhone());
			requestKind = RequestKind.USER;
		}
		operationButton = (Button)this.findViewById(ResourceIds.ViewIds.operation_button);
		// Default label; the NEMO branch below replaces it with the link-specific text.
		operationButton.setText(ResourceIds.StringIds.agree);
		operationButton.setVisibility(View.VISIBLE);
		operationButton.setOnClickListener(new NotificationDetailClickListener2(this));

		// NEMO layout: shows the device icon and the manager section with the profile's name and
		// picture, and hides the contact avatar, border and dark overlay.
		if(requestKind == RequestKind.NEMO){
			nemoCapture.setImageResource(ResourceIds.DrawableIds.ic_nemo_online);
			nemoCapture.setVisibility(View.VISIBLE);
			contactBorder.setVisibility(View.GONE);
			backgroundImage.setImageResource(ResourceIds.DrawableIds.bg_nemocircle_setting);
			contactCapture.setVisibility(View.GONE);
			blackBackground.setVisibility(View.GONE);
			operationButton.setText(ResourceIds.StringIds.agree_link_nemo);
			promptPhoneText.setText(ResourceIds.StringIds.prompt_nemo_number);
			promptNameText.setText(ResourceIds.StringIds.prompt_nemo_name);
			this.nemoManagerLayout.setVisibility(View.VISIBLE);
			contactDetailUserName.setText(userProfile.getDisplayName());
			imageLoader.loadImage(CommonUtils.getImageHttpUri(userProfile.getProfilePicture()), managerCapture, ResourceIds.DrawableIds.ic_contact_user_capture_no_border);
		}else if(requestKind == RequestKind.USER){
			imageLoader.loadImage(CommonUtils.getImageHttpUri(userProfile.getProfilePicture()), contactCapture, ResourceIds.DrawableIds.ic_contact_user_capture_no_border);
			imageLoader.loadImage(CommonUtils.getImageHttpUri(userProfile.getProfilePicture()), backgroundImage,ResourceIds.DrawableIds.bg_contact_top_gray,new NotificationDetailImageLoader(this));
		}


	}
	
	@Override
	protected void onServiceAvailable(CallService i) {
		try {
			this.devices = i.getDevices();
		} catch (RemoteException e1) {
		}
	}
	
	/**
	 * Unboxes the selected ids into a primitive array in the same order, e.g. [3L, 7L] gives {3,
	 * 7}; an empty list gives an empty array.
	 */
	public long[] getSelectedIds(){
		long[] ids = new long[selectedIds.size()];
		for(int k = 0; k < selectedIds.size(); k++)
		{
			ids[k] = selectedIds.get(k);
		}
	        
		return ids;
	}
	
	/**
	 * Linear search of the cached devices by id; returns null when the cache is null, empty or has
	 * no match.
	 */
	private UserDevice findDevice(long deviceId){
		if(this.devices == null || this.devices.size() == 0){
			return null;
		}
		 for(UserDevice device2 : devices){
			 if(device2.getId() == deviceId){
				 return device2;
			 }
		 }
		 return null;
	}
	
	/**
	 * Builds a single PRIVACY rule from privacyEnabled and sends the agreement with the requestee
	 * device's number and the requester id. Progress is shown before the call and hidden either
	 * here on RemoteException or in onMessageReceived when the reply arrives.
	 */
	private void sendAgreeNemoRequest() 
	{
		CommunityRules[] communityRules = new CommunityRules[1];
		communityRules[0] = new CommunityRules();
		communityRules[0].setAuthName("PRIVACY");
		communityRules[0].setAuthValue(privacyEnabled);
		UserDevice device = findDevice(this.notification.getRequesteeNemoId());
		// When the requestee device is not in the cache, nothing is sent and no progress or
		// message is shown.
		if(device != null)
		{
			String number = device.getNemoNumber();
			this.showProgress(ResourceIds.StringIds.loading);
			try {
				getService().agreeAddNemoReq(this.notification.getRequestType(), number, notification.getRequesterId(), communityRules);
			} catch (RemoteException e) {
				this.hideProgress();
			}
		}
	}
	
	/**
	 * Package-visible entry point for sending the agreement; it simply delegates to
	 * sendAgreeNemoRequest.
	 */
	final void agreeNemoRequest(){
		sendAgreeNemoRequest();
	}

	@Override
	public void onMessageReceived(Message m) {
		if(Msg.Business.BS_AGREE_ADD_NEMO_REQ == m.what){
			this.hideProgress();
			// A result of 200 closes the screen; 400 carries a RestMessage whose error code picks
			// the case below; any other result shows a generic toast.
			if(m.arg1 == 200){
				this.finish();
			}else if(m.arg1 == 400){
				RestMessage error = (RestMessage) m.obj;
				int errorcode = error.getErrorCode(); 
				switch(errorcode){
				// Error code 8003: the notification is converted, rewritten as finished, read and
				// without an action button, with a connected message and a system notification
				// flag, and sent back as handled. The screen closes even if that update throws.
				case 8003:
					try {
						NemoNotification nemoNotification = NotificationConverter.convertToNemoNotification(notification);
						nemoNotification.setType("NEMO_REQ_FINISHED");
						nemoNotification.setReadStatus(1);
						nemoNotification.setActionText("");
						nemoNotification.setContent(this.getString(ResourceIds.StringIds.prompt_nemo_connect_succed, notification.getRequesteeNemoCircleName()));
						nemoNotification.setDisplayActionButton(false);
						nemoNotification.setNeedSysNotify(true);
						getService().updateNemoNotificationToHasHandled(nemoNotification);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					this.finish();
					break;
				// Codes 8004 and 8005 only show a toast and leave the screen open; other 400 codes
				// just leave the progress indicator hidden.
				case 8004:
					Toast.makeText(this, "Invalid nemo request type", Toast.LENGTH_SHORT).show();
					break;
				case 8005:
					Toast.makeText(this, "Invalid nemo request", Toast.LENGTH_SHORT).show();
					break;
				
				}
			}else {
				Toast.makeText(this, "Agree error.", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	/**
	 * Which kind of requester the notification describes, chosen from its request type in
	 * onCreate.
	 */
	private enum RequestKind{
		USER, 
		NEMO
	}
	
}
