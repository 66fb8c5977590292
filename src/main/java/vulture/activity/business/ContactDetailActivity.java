/*
 * Shows one contact passed in the intent and, from the contact's state code and the request type,
 * picks which buttons, prompts and lists appear. onCreate chooses the branch and attaches a
 * listener object to each action. onServiceAvailable then fills the device list and circle list,
 * but only for sections left visible, plus devices for state 8. Agreeing to requests, sending
 * invites and calling go through the call service or a call intent. Results arrive later as
 * messages in onMessageReceived, which hides the progress, shows a toast, and then finishes or
 * returns to the main screen. pendingCount tracks outstanding circle-member operations across
 * those messages.
 */
package vulture.activity.business;

import android.app.DialogFragment;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.InputType;
import android.utils.MtaSDKWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoPrivacy;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.adapter.NemoAdapter;
import vulture.adapter.NemoCircleAdapter2;
import vulture.api.CallService;
import vulture.api.intent.CallIntent;
import vulture.api.mode.RenderMode;
import vulture.api.types.CallMode;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.api.prefs.DebugPreferences;
import vulture.activity.business.dialog.InputDialogFragment;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.comp.SlipButton;
import vulture.image.ImageLoader2;
import vulture.model.DeviceItem;
import vulture.model.NemoCircleItem;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;

public class ContactDetailActivity extends NemoBaseActivity {
	/**
	 * Intent extra keys. Only the contact is required. A missing has-nemo flag counts as true, and
	 * a missing request type becomes -1, which matches no REQUEST_TYPE constant.
	 */
	public static final String EXTRA_CONTACT = "m_contact";
	public static final String EXTRA_NOTIFICATION = "m_notification";
	public static final String EXTRA_REQUEST_TYPE = "m_requestType";
	public static final String EXTRA_HAS_NEMO = "m_hasnemo";
	
	/**
	 * Compared with requestType; only AGREE and BIND_NEMO are tested in this class.
	 */
	public static final int REQUEST_TYPE_ADD = 1;
	public static final int REQUEST_TYPE_AGREE = 2;
	public static final int REQUEST_TYPE_NEMO_CIRCLE = 3;
	public static final int REQUEST_TYPE_BIND_NEMO = 4;
	
	// detail views.
	private TextView userNameText;
	private TextView phoneText;
	private View nemoListLayout;
	private ListView nemoList;
	private ImageButton callButton;
	private Button sureButton;
	private TextView bindNemoPromptText;
	private TextView noNemoPromptText;
	private Button agreeButton;
	private Button addButton;
	private Button requestBindNemoButton;
	private ImageView contactCapture;
	// data fields.
	int pendingCount;

	/**
	 * Backing list handed to deviceAdapter. It is cleared and refilled with wrapped devices in
	 * onServiceAvailable.
	 */
	private List<DeviceItem> devices= new ArrayList<DeviceItem>();
	/**
	 * Backing list for nemoCircleAdapter, holding each owned circle with a membership flag for
	 * this contact.
	 */
	private List<NemoCircleItem> nemoCircles= new ArrayList<NemoCircleItem>();
	/**
	 * May be null. The state-8 branch and agreeNemoRequest dereference it, so state 8 needs
	 * EXTRA_NOTIFICATION.
	 */
	private Notification notification;

	private View nemoCircleLayout;
	private ListView nemoCircleList;
	
	// data fields.
	public ImageLoader2 imageLoader;

	UserProfile contact;
	// devices.
	NemoAdapter deviceAdapter;
	NemoCircleAdapter2 nemoCircleAdapter;
	
	private int requestType;
	
	 private boolean hasNemo;
	// Owner's devices list.
	private List<UserDevice> userDevices;
	/**
	 * Holds the last input dialog opened by showVerificationDialog or showBindNemoDialog.
	 */
	DialogFragment dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.activity_contact_detail);

		// retrieve input data.
		contact = (UserProfile) getIntent().getSerializableExtra(EXTRA_CONTACT);
		// Without a contact nothing can be shown, so the activity closes and skips all view setup.
		if (contact == null) {
			finish();
			return;
		}
		
		notification = (Notification)getIntent().getSerializableExtra(EXTRA_NOTIFICATION);
		hasNemo = getIntent().getBooleanExtra(EXTRA_HAS_NEMO,true);
		requestType = getIntent().getIntExtra(EXTRA_REQUEST_TYPE,-1);
		
		setTitle(contact.getDisplayName());

		imageLoader = ImageLoader2.getInstance();
		// setup views.
		userNameText = (TextView) findViewById(ResourceIds.ViewIds.contact_detail_user_name_text);
		phoneText = (TextView) findViewById(ResourceIds.ViewIds.contact_detail_user_phone_text);
		callButton = (ImageButton) findViewById(ResourceIds.ViewIds.contact_detail_call_button);

		sureButton = (Button) findViewById(ResourceIds.ViewIds.contact_detail_sure_button);
		addButton = (Button) findViewById(ResourceIds.ViewIds.contact_detail_add_button);
		requestBindNemoButton = (Button) findViewById(ResourceIds.ViewIds.contact_detail_request_bind_nemo_button);

		bindNemoPromptText = (TextView) findViewById(ResourceIds.ViewIds.requst_bind_nemo_prompt);
		noNemoPromptText = (TextView) findViewById(ResourceIds.ViewIds.no_nemo_prompt);
		agreeButton = (Button) findViewById(ResourceIds.ViewIds.contact_detail_agree_button);
		contactCapture = (ImageView)findViewById(ResourceIds.ViewIds.contact_capture);
		
		nemoListLayout = findViewById(ResourceIds.ViewIds.nemo_list_layout);
		TextView nemoListPrompt = (TextView) findViewById(ResourceIds.ViewIds.nemo_list_prompt);
		nemoListPrompt.setText(getString(ResourceIds.StringIds.prompt_nemo_list, contact.getDisplayName()));
		
		nemoList = (ListView) findViewById(ResourceIds.ViewIds.nemo_list);
		
		nemoCircleLayout = findViewById(ResourceIds.ViewIds.nemocircle_list_layout);
		TextView nemoCircleListPrompt = (TextView) findViewById(ResourceIds.ViewIds.nemocircle_list_prompt);
		nemoCircleListPrompt.setText(getString(ResourceIds.StringIds.prompt_nemo_list, contact.getDisplayName()));
		
		nemoCircleList = (ListView) findViewById(ResourceIds.ViewIds.nemocircle_list);
		
		// fill data into the views.
		userNameText.setText(contact.getDisplayName());

		String phone = contact.getCellPhone();
		// Shows only the part after the first dash. For example, "86-12345" splits into
		// ["86","12345"] and shows "12345". A number with no dash, such as "12345", gives one part
		// and leaves the text as the layout set it.
		if (phone != null) {
			if (phone.split("-").length >= 2 && phone.split("-")[1] != null) {
				String wantedPhone = phone.split("-")[1];
				phoneText.setText(wantedPhone);
			}
		} else {
			phoneText.setText("");
		}

		deviceAdapter = new NemoAdapter(this, devices);
		nemoList.setAdapter(deviceAdapter);

		nemoCircleAdapter = new NemoCircleAdapter2(this, nemoCircles);
		nemoCircleList.setAdapter(nemoCircleAdapter);
		
		// If the contact is friend, we should list nemo circles.
		if(contact.getState() == 4){
			if(requestType == REQUEST_TYPE_AGREE){
				sureButton.setVisibility(View.VISIBLE);
				if(!hasNemo){
					noNemoPromptText.setVisibility(View.VISIBLE);
					// The listener for the sure button depends on hasNemo, so the same button does
					// different work in the two cases.
					sureButton.setOnClickListener(new ContactDetailEditClickListener(this));
				}else{
					nemoCircleLayout.setVisibility(View.VISIBLE);
					sureButton.setOnClickListener(new ContactDetailDeleteClickListener(this));
				}
			}else{
				callButton.setVisibility(View.VISIBLE);
				callButton.setOnClickListener(new ContactDetailNetworkClickListener(this));
			}
		} else if (contact.getState() == 0) {
            if(requestType == REQUEST_TYPE_BIND_NEMO){
            	requestBindNemoButton.setVisibility(View.VISIBLE);
            	setTitle(ResourceIds.StringIds.prompt_send_requst_bind_nemo_title);
            	bindNemoPromptText.setText(getResources().getString(ResourceIds.StringIds.prompt_bind_nemo_msg, contact.getDisplayName()));
            	bindNemoPromptText.setVisibility(View.VISIBLE);
            	requestBindNemoButton.setOnClickListener(new ContactDetailSecondClickListener(this)); 
            }else{
            	addButton.setVisibility(View.VISIBLE);
            	// INVISIBLE hides the list but keeps its space. Because it is no longer VISIBLE,
            	// onServiceAvailable also skips loading devices.
            	nemoListLayout.setVisibility(View.INVISIBLE);
            	addButton.setOnClickListener(new ContactDetailThirdClickListener(this));
            }
        
        } else if(contact.getState() == 1) {
			agreeButton.setVisibility(View.VISIBLE);
			nemoListLayout.setVisibility(View.INVISIBLE);
			agreeButton.setOnClickListener(new ContactDetailOpenClickListener(this));
		} else if (contact.getState() == 8) {
			Button addNemoBtn = (Button)findViewById(ResourceIds.ViewIds.contact_detail_agree_nemo_button);
			Button backBtn = (Button)findViewById(ResourceIds.ViewIds.contact_detail_back);
			addNemoBtn.setVisibility(View.VISIBLE);
			findViewById(ResourceIds.ViewIds.layout_device_detail_of_nemo_number).setVisibility(View.VISIBLE);
			TextView nemoNumberPrompt = (TextView) findViewById(ResourceIds.ViewIds.nemo_prompt_of_nemo_number);
			nemoNumberPrompt.setText(getString(ResourceIds.StringIds.prompt_nemo_list, notification.getTitle()));
			findViewById(ResourceIds.ViewIds.layout_device_detail_of_nemo_number_prompt).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.ViewIds.view_device_detail_of_nemo_number).setVisibility(View.VISIBLE);
			TextView echoTwoId = (TextView) findViewById(ResourceIds.ViewIds.layout_new_invite_msg2);
			echoTwoId.setText(getString(ResourceIds.StringIds.new_invite_msg2, notification.getRequesteeNemoCircleName()));
			SlipButton slipBtn = (SlipButton)findViewById(ResourceIds.ViewIds.add_someone_home);
			// The switch starts in the on position.
			slipBtn.setChecked(true);
			slipBtn.setOnToggleListener(new AddSomeoneToggleListener(this, addNemoBtn, backBtn));
			addNemoBtn.setOnClickListener(new ContactDetailDismissClickListener(this));
			backBtn.setOnClickListener(new ContactDetailBackClickListener(this));
		}

		// The avatar is loaded only when a picture is set; otherwise the view keeps its layout
		// image.
		if (contact.getProfilePicture() != null) {
			imageLoader.loadImage(CommonUtils.getImageHttpUri(contact.getProfilePicture()), contactCapture, ResourceIds.DrawableIds.ic_contact_user_capture_no_border);
		}
	}

	@Override
	protected void onServiceAvailable(CallService service) {
		// Guards the case where onCreate closed early for lack of a contact and never set up the
		// views.
		if (contact == null) {
			return;
		}
		// Devices are loaded only when the nemo list is visible, or for state 8. State 8 needs
		// them so agreeNemoRequest can look up the requested nemo. A null or empty result hides the
		// list and leaves userDevices unset.
		if(nemoListLayout.getVisibility() == View.VISIBLE || contact.getState() == 8){
			try {
				List<UserDevice> devices = service.getDevices();
				if(devices == null || devices.size() == 0){
					nemoListLayout.setVisibility(View.GONE);
				}else{
					// userDevices keeps the raw list for findDevice, while this.devices holds
					// DeviceItem wrappers, each made with the flag true, for the adapter.
					this.userDevices = devices;
				
					this.devices.clear();
					for (UserDevice device : devices) {
						DeviceItem item = new DeviceItem(device, true);
						this.devices.add(item);
					}
					deviceAdapter.setItems(this.devices);
				}
			} catch (RemoteException e) {
			}
		}
		// request nemo circle list;
		if(nemoCircleLayout.getVisibility() == View.VISIBLE){
			try {
				List<NemoCircle> nemoCircles = service.getOwnedCircles();
				if(nemoCircles == null || nemoCircles.size() == 0){
					nemoCircleLayout.setVisibility(View.GONE);
				}else{
					this.nemoCircles.clear();
					for (NemoCircle nemoCircle : nemoCircles) {
						boolean isMember = false;
						// Marks the contact as a member when any user in the circle has the
						// contact's id. For example, with contact id 42, a match at the second
						// user sets isMember and stops the scan.
						for(UserNemoCircle unc : nemoCircle.getUsers()){
							if(unc.getUser().getId() == contact.getId()){
								isMember = true;
								break;
							}
						}
						NemoCircleItem item = new NemoCircleItem(nemoCircle, isMember);
						this.nemoCircles.add(item);
					}
					nemoCircleAdapter.setItems(this.nemoCircles);
				}
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Linear search by id. Returns null when devices were never loaded, the list is empty, or no
	 * id matches.
	 */
	private UserDevice findDevice(long deviceId) {
		if (userDevices == null || userDevices.size() == 0) {
			return null;
		}

		for (UserDevice device : userDevices) {
			if (device.getId() == deviceId) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Looks up the requested device among the loaded ones to get its nemo number. If it is not
	 * found, the progress is hidden and nothing is sent. The outcome arrives later through the
	 * call service.
	 */
	final void agreeNemoRequest() {
		try {
			showProgress(ResourceIds.StringIds.loading);

			UserDevice device = findDevice(notification.getRequesteeNemoId());
			if (device == null) {
				hideProgress();
				return;
			}
			String nemoNumber = device.getNemoNumber();
			getService().agreeAddNemoReq(notification.getRequestType(), nemoNumber, notification.getRequesterId(), null);
		} catch (RemoteException e) {
			LogWriter.error("NEMO_UI", "aidl error", e);
		}
	}

	/**
	 * Sends the contact id as a string together with the ids checked in the device list.
	 */
	final void agreeFriendRequest() {
		try {
			showProgress(ResourceIds.StringIds.loading);
			getService().agreeFriendReq(String.valueOf(contact.getId()), deviceAdapter.getCheckedIds());
		} catch (RemoteException e) {
			LogWriter.error("NEMO_UI", "aidl error", e);
		}
	}

	/**
	 * Uses audio-video mode unless the debug preference turns on telephone mode. The intent
	 * carries the contact, a RemoteUri with the contact id and SOFT render mode, and the full cell
	 * phone string, not the part shown on screen.
	 */
	final void callContact() {
		DebugPreferences prefs = new DebugPreferences(this);
		CallMode mode = CallMode.CallMode_AudioVideo;
		if (prefs.getEnableTel()) {
			mode = CallMode.CallMode_Tel;
		}
		CallIntent intent = new CallIntent("intent.action.call.out_call",
				contact, null, PeerType.PeerType_Peer, mode, new RemoteUri(
						contact.getId(), RenderMode.SOFT), contact.getCellPhone());
		startActivity(intent);
		
		MtaSDKWrapper.trackCustomKVEvent("call_mode", "dail_out_from_C");
	}


	/**
	 * The entered text goes to ContactDetailInputCallback, built with this activity.
	 */
	final void showVerificationDialog() {
		dialog = InputDialogFragment.showInputDialog(getFragmentManager(),
				new ContactDetailInputCallback(this), null,
				ResourceIds.StringIds.prompt_apply_for_verification_title,
				ResourceIds.StringIds.prompt_apply_for_verification_content,
				InputType.TYPE_CLASS_TEXT);
	}
	
	/**
	 * Same input dialog as showVerificationDialog, with bind-request texts and its own callback.
	 */
	final void showBindNemoDialog() {
		dialog = InputDialogFragment.showInputDialog(getFragmentManager(),
				new ContactDetailSecondInputCallback(this), null,
				ResourceIds.StringIds.prompt_apply_for_bind_nemo_title,
				ResourceIds.StringIds.prompt_apply_for_bindnemo_content,
				InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * Progress is shown only after addFriend returns; if it throws a RemoteException, nothing is
	 * shown and the error is dropped.
	 */
	final void submitInvite(long sourceNemoId, String description,
			long[] destinationNemoIdArray, NemoPrivacy privacy) {
		try {
			getService().addFriend(sourceNemoId, description,
					destinationNemoIdArray, privacy);
			this.showProgress(ResourceIds.StringIds.loading);
		} catch (RemoteException e) {
		}
	}

	/**
	 * Confirms the sent request with a toast, then leaves for the main screen.
	 */
	private void onAddFriendSent() {
		AlertUtil.toastText(ResourceIds.StringIds.prompt_add_friend_request_sent);
		goToMain();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  return super.onCreateOptionsMenu(menu);
	}
	
	/**
     * If the menu is dynamic, you should rewrite this method.  
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// Only friends (state 4) get the menu: a "more" submenu, always in the action bar, holding
    	// one delete item with id 1.
    	if (contact.getState() == 4) {
    		menu.clear();
    		SubMenu subSubMenu = menu.addSubMenu(ResourceIds.StringIds.more);
    		subSubMenu.add(Menu.NONE, 1, 0, getString(ResourceIds.StringIds.delete_contact))  
    		.setIcon(ResourceIds.DrawableIds.action_item_delete_contact);
    		MenuItem moreItem = subSubMenu.getItem();  
    		moreItem.setIcon(ResourceIds.DrawableIds.action_item_more);  
    		moreItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Opens a confirmation naming the contact; ContactDetailRemoveListener handles the chosen
     * button.
     */
    private void confirmDelete(String displayName, long contactId) {

        PromptDialogFragment.showPromptDialog(getFragmentManager(), new ContactDetailRemoveListener(this),
                null,
                getString(ResourceIds.StringIds.dialog_alert_title),
                getString(ResourceIds.StringIds.prompt_sure_delete, displayName),
                ResourceIds.StringIds.action_delete, ResourceIds.StringIds.action_cancel);
    }

    /**
     * Menu item click  
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {  
	  switch(item.getItemId()){  
	  // Id 1 is the delete item added in onPrepareOptionsMenu.
	  case 1:  
		  confirmDelete(contact.getDisplayName(), contact.getId());
		  break;
	  }  
	  return super.onOptionsItemSelected(item);     
	}

	@Override
	public void onMessageReceived(Message message) {
		// Message 4064: a null payload means the friend request was sent. A RestMessage payload
		// toasts for codes 3060 and 3061 and is otherwise ignored. An Exception payload is only
		// logged.
		if(4064 == message.what){
			hideProgress();
	
			if (message.obj == null) {
				onAddFriendSent();
			} else if(message.obj instanceof RestMessage){
				RestMessage errorMsg = (RestMessage)message.obj;
				if(null != errorMsg){
					switch(errorMsg.getErrorCode()){
						case 3060: // already be friends
							Toast.makeText(this, "Already be friends", Toast.LENGTH_SHORT).show();
							break;
						case 3061: // invalid user id
							Toast.makeText(this, "Invalid user id", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
					}
				}
			} else if(message.obj instanceof Exception) {
				LogWriter.error("failure with exception, unknown.", (Exception)message.obj);
			}
		}else if(Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE == message.what){
			hideProgress();
			if (message.arg1 == 200) {
				AlertUtil.toastText(ResourceIds.StringIds.prompt_friend_removed);
				finish();
			}else if(message.arg1 == 400){
				AlertUtil.toastText(ResourceIds.StringIds.prompt_friend_removed_failed);
			}
		}else if(4065 == message.what){
			hideProgress();
			if (message.arg1 == 200) {
				finish();
			}
			else if(message.arg1 == 400)
			{
				// The cast requires a 400 message to carry a RestMessage payload.
				RestMessage restMessage = (RestMessage)message.obj;
				switch (restMessage.getErrorCode()) {
				case 3061: // invalid contact id
					Toast.makeText(this, "Invalid user id.", Toast.LENGTH_SHORT).show();
					break;
				case 2062: // no valid friend request
					Toast.makeText(this, "No valid friend request.", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
			else{
				Toast.makeText(this, "Agree error.", Toast.LENGTH_SHORT).show();
			}
		}else if(4069 == message.what){
			hideProgress();
			if(message.arg1 == 400){
				AlertUtil.toastText(ResourceIds.StringIds.prompt_friend_removed_failed);
			}
		}else if(Msg.Business.BS_DELETE_CIRCLE_MEMBER_RESULT == message.what){
			// Each result lowers pendingCount, which must hold the number of requests sent. For
			// example, starting at 2, the first result leaves 1 and waits; the second reaches 0,
			// so the progress is hidden and the app goes to main.
			pendingCount--;
			if(pendingCount <=0){
				hideProgress();
				AlertUtil.toastText(ResourceIds.StringIds.prompt_nemocircle_opt_done);
				goToMain();
			}
		}else if(Msg.Business.BS_ADD_CIRCLE_MEMBER_RESULT == message.what){
			// Add results share the same counter as delete results, so a mixed batch finishes when
			// the combined count runs out.
			pendingCount--;
			if(pendingCount <=0){
				hideProgress();
				AlertUtil.toastText(ResourceIds.StringIds.prompt_nemocircle_opt_done);
				goToMain();
			}
		}
	}
}
