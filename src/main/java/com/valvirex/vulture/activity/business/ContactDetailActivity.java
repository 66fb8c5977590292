/*
 * Shows the detail screen for one contact taken from the launching intent, and chooses which
 * action buttons and lists to show from the contact's state and the requested type. onCreate binds
 * the views and click handlers. onViewAndServiceReady then fills the device list and the circle
 * list from the service, but only for layouts that onCreate left visible, or for state 8. Button
 * handlers call the AIDL service, usually after popping a loading dialog, and the results come
 * back through onMessage keyed by msg.what, which hides the dialog, shows toasts and may finish or
 * go to the main screen. mNemoCircleOptCount links the circle confirm handler to onMessage, which
 * counts down the pending circle calls.
 */
package com.valvirex.vulture.activity.business;

import android.app.DialogFragment;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.utils.MtaSDKWrapper;
import android.utils.avatar.ImageLoader2;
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

import api.ServiceInterface;
import api.remote.RemoteUriType;
import api.config.AudioConfig;
import api.intent.CallIntent;
import api.types.CallMode;
import api.types.PeerType;
import api.types.RemoteUri;

import com.valvirex.android.model.CircleItem;
import com.valvirex.android.model.DeviceItem;
import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.SlipButton;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.dialog.NemoInputDialog;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;
import com.valvirex.vulture.activity.call.CallActivity;
import com.valvirex.vulture.adapter.CircleNemoListAdapter;
import com.valvirex.vulture.adapter.NemoListAdapter;

import java.util.ArrayList;
import java.util.List;

import rest.data.NemoCircle;
import rest.data.NemoPrivacy;
import rest.data.Notification;
import rest.data.RestMessage;
import rest.data.UserDevice;
import rest.data.UserNemoCircle;
import rest.data.UserProfile;

public class ContactDetailActivity extends BaseActivity {
    /**
     * Values for the M_REQUEST_TYPE extra; onCreate tests only REQUEST_TYPE_NEMO_OPT and
     * REQUEST_BIND_NEMO, so any other value falls into each branch's default path.
     */
    public static final int REQUEST_TYPE_CALL = 1;// 呼叫
    public static final int REQUEST_TYPE_NEMO_OPT = 2;// nemo圈操作
    public static final int REQUEST_ADD_FRIEND = 3;// 添加为好友触发请求
    public static final int REQUEST_BIND_NEMO = 4;// 请求绑定nemo
    /**
     * Intent extra keys read in onCreate; M_CONTACT must hold a serialized UserProfile or the
     * activity finishes at once, and M_NOTIFICATION is read by the state 8 branch and by
     * onAgreeAddNemosButtonPressed.
     */
    public static final String M_CONTACT = "m_contact";
    public static final String M_REQUEST_TYPE = "m_requestType";
    public static final String M_HASNEMO = "m_hasnemo";
    public static final String M_NOTIFICATION = "m_notification";
    private TextView mUserNameText;
    private TextView mUserPhoneText;
    private Button mAgreeFrendsButton;// 同意添加好友
    private Button mAddToFrendsButton;// 添加好友
    private ImageButton mCallButton;// 呼叫
    private TextView mNoNemoText;// 没有可分享的nemo提示
    private Button mSureButton;
    private Button mRequestBindNemoButton;// 请求绑定nemo
    private TextView mRequestBindNemoText;// 请求绑定nemo提示
    private ImageView mProfilePicture;
    private View mNemoListLayout;// nemo列表
    private ListView mNemoList;
    private View mNemoCircleListLayout;// nemo圈列表
    private ListView mNemoCircleList;
    /**
     * Set once in onCreate and never null afterwards, because a missing contact ends onCreate
     * early; every later method dereferences it without checking.
     */
    UserProfile mContact;
    private Notification mNotification; // 新nemo绑定通知
    /**
     * Filled only by onViewAndServiceReady when the service returns a non-empty list, so
     * getMyNemoByDeviceID finds nothing before that has run.
     */
    private List<UserDevice> myDevices;
    DialogFragment inputDialog;
    public ImageLoader2 imageLoader;
    private int mRequestType;
    private boolean mHasNemo;// 是否有nemo可分享
    /**
     * The same list objects are handed to the adapters at construction and again to updateItems,
     * and onViewAndServiceReady clears and refills them in place.
     */
    private List<DeviceItem> nemoListData = new ArrayList<>();
    private List<CircleItem> nemocircleListData = new ArrayList<CircleItem>();
    NemoListAdapter nemoListAdapter;
    CircleNemoListAdapter nemoCircleListAdapter;
    /**
     * Set in the circle confirm handler to the number of service calls about to be issued, and
     * decremented by onMessage for each 4123 reply and each 4122 reply with arg1 200. When it
     * reaches zero the flow ends, so with 2 selected and 1 unselected circle it starts at 3 and
     * the third success reply triggers the finish.
     */
    int mNemoCircleOptCount; //Nemo圈操作计数器
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
       
        // Without a contact nothing else here can work, so finish and return before any view
        // lookup or listener setup.
        mContact = (UserProfile) getIntent().getSerializableExtra(M_CONTACT);
        
        if (mContact == null) {
            // TODO: show errors
            this.finish();
            return;
        }
        
        /*如果由通知触事件触发*/
        mNotification = (Notification) getIntent().getSerializableExtra(M_NOTIFICATION);
        // A missing M_HASNEMO extra counts as having devices to share. A missing M_REQUEST_TYPE
        // gives -1, which matches no constant, so a state 4 contact then gets the call button.
        mHasNemo = getIntent().getBooleanExtra(M_HASNEMO, true);
        mRequestType = getIntent().getIntExtra(M_REQUEST_TYPE, -1);
        setTitle(mContact.getDisplayName());
        imageLoader = ImageLoader2.getInstance();
        mUserNameText = (TextView) findViewById(R.id.contact_detail_user_name_text);
        mUserPhoneText = (TextView) findViewById(R.id.contact_detail_user_phone_text);
        mCallButton = (ImageButton) findViewById(R.id.contact_detail_call_button);
        mSureButton = (Button) findViewById(R.id.contact_detail_sure_button);
        mAddToFrendsButton = (Button) findViewById(R.id.contact_detail_add_button);
        mRequestBindNemoButton = (Button) findViewById(R.id.contact_detail_request_bind_nemo_button);
        // 添加发送绑定nemo请求提示
        mRequestBindNemoText = (TextView) findViewById(R.id.requst_bind_nemo_prompt);
        mNoNemoText = (TextView) findViewById(R.id.no_nemo_prompt);
        mAgreeFrendsButton = (Button) findViewById(R.id.contact_detail_agree_button);
        mProfilePicture = (ImageView) findViewById(R.id.contact_capture);
        mNemoListLayout = findViewById(R.id.nemo_list_layout);
        
        ((TextView) findViewById(R.id.nemo_list_prompt)).setText(getString(
                R.string.prompt_nemo_list, mContact.getDisplayName()));
        mNemoList = (ListView) findViewById(R.id.nemo_list);
        
        // 加载nemo圈部分
        
        mNemoCircleListLayout = findViewById(R.id.nemocircle_list_layout);
        ((TextView) findViewById(R.id.nemocircle_list_prompt)).setText(getString(
                R.string.prompt_nemo_list, mContact.getDisplayName()));
        mNemoCircleList = (ListView) findViewById(R.id.nemocircle_list);
        
        mUserNameText.setText(mContact.getDisplayName());
        // Only the part after the first dash is shown. For example, "12-345" splits into
        // ["12","345"] and shows "345". A number with no dash splits into one element and leaves
        // the layout's text unchanged, while a null number clears the field.
        String phone = mContact.getCellPhone();
        if (phone != null) {
            String[] phones = phone.split("-");
            if (phones.length >= 2) {
                if (phones[1] != null)
                    mUserPhoneText.setText(phones[1]);
            }
        } else {
            mUserPhoneText.setText("");
        }
        nemoListAdapter = new NemoListAdapter(this, nemoListData);
        mNemoList.setAdapter(nemoListAdapter);
        
        // 设置nemo圈
        
        nemoCircleListAdapter = new CircleNemoListAdapter(this, nemocircleListData);
        mNemoCircleList.setAdapter(nemoCircleListAdapter);
        
        // The contact state picks one set of controls: 4 gives the circle confirm or the call
        // button, 0 gives bind or add-friend, 1 gives agree-friend, and 8 gives the device agree
        // flow. Any other value shows none of them.
        if (mContact.getState() == 4) {
            if (mRequestType == REQUEST_TYPE_NEMO_OPT) {
                mSureButton.setVisibility(View.VISIBLE);
                // With nothing to share, the confirm button only returns to the main screen and no
                // service call is made.
                if (!mHasNemo) {// 没有可分享的nemo
                    mNoNemoText.setVisibility(View.VISIBLE);
                    mSureButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            goMainActivity();
                        }
                    });
                } else {// 有可分享的nemo
                    // Making the circle layout visible here is what later makes
                    // onViewAndServiceReady load the managed circles.
                    mNemoCircleListLayout.setVisibility(View.VISIBLE);
                    mSureButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        	int i;
                            // Selected circle ids each get setCircleRules and unselected ids each
                            // get addMember, both with the contact id and "user". The counter is
                            // set before any call so that replies are counted against the full
                            // total. If both arrays are empty the counter is 0, no dialog appears
                            // and no call is made.
                            long[] addIdx = nemoCircleListAdapter.getSelectedNemoIds();
                            long[] addR = nemoCircleListAdapter.getUnselectedNemoIds();
                            mNemoCircleOptCount = addIdx.length + addR.length;
                            if(mNemoCircleOptCount > 0){
                            	popupDialog(R.string.loading);
                            }
                            if(addIdx.length > 0){
                            	for(long idx : addIdx){
                            		// A RemoteException for one id moves on to the next id without
                            		// a retry.
                            		try {
										getAIDLService().setCircleRules(idx, mContact.getId(), "user", null);
									} catch (RemoteException e) {
										continue;
									}
                            	}
                            }
                            if(addR.length > 0){
                            	for(i = 0; i < addR.length; i++){
                            		try {
										getAIDLService().addMember(addR[i], mContact.getId(), "user");
									} catch (RemoteException e) {
										continue;
									}
                            	}
                            }
                        }
                    });
                }
            } else {
                mCallButton.setVisibility(View.VISIBLE);
                mCallButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The call goes ahead only while the push connection is up, and
                            // otherwise shows the blocked toast. A RemoteException falls through
                            // and still places the call.
                            if(!getAIDLService().isPushConnected()){
                                ToastUtils.showCallBlocked();
                                return;
                            }
                        } catch (RemoteException e) {}
                        onCallButtonPressed();
                    }
                });
            }
        } else if (mContact.getState() == 0) {
            // A state 0 contact with a bind request gets its own title, prompt text and bind
            // button in place of the add-friend button.
            if (mRequestType == REQUEST_BIND_NEMO) {
                mRequestBindNemoButton.setVisibility(View.VISIBLE);
                setTitle(R.string.prompt_send_requst_bind_nemo_title);
                mRequestBindNemoText.setText(getResources().getString(
                        R.string.prompt_bind_nemo_msg, mContact.getDisplayName()));
                mRequestBindNemoText.setVisibility(View.VISIBLE);
                mRequestBindNemoButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showBindNemoDialog();
                    }
                });
            } else {
                mAddToFrendsButton.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the list's space in the layout, and because it is not VISIBLE,
                // onViewAndServiceReady skips loading devices for this contact.
                mNemoListLayout.setVisibility(View.INVISIBLE);
                mAddToFrendsButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showInputDialog();
                    }
                });
            }
            
        } else if (mContact.getState() == 1) {
            mAgreeFrendsButton.setVisibility(View.VISIBLE);
            // As in the add-friend branch, hiding the list stops the device load, yet
            // onAgreeFriendButtonPressed still reads the selected ids from the list's adapter.
            mNemoListLayout.setVisibility(View.INVISIBLE);
            mAgreeFrendsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onAgreeFriendButtonPressed();
                }
            });
        }else if(mContact.getState() == 8){
        	// This branch reads the title and circle name from mNotification, so a state 8 contact
        	// must arrive with the M_NOTIFICATION extra.
        	final Button agreeNemoButton = (Button) findViewById(R.id.contact_detail_agree_nemo_button);
        	final Button backButton = (Button) findViewById(R.id.contact_detail_back);
			agreeNemoButton.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_device_detail_of_nemo_number).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.nemo_prompt_of_nemo_number)).setText(getString(
	                R.string.prompt_nemo_list, mNotification.getTitle()));
			findViewById(R.id.layout_device_detail_of_nemo_number_prompt).setVisibility(View.VISIBLE);
			findViewById(R.id.view_device_detail_of_nemo_number).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.layout_new_invite_msg2)).setText(getString(R.string.new_invite_msg2,mNotification.getRequesteeNemoCircleName()));
			SlipButton add_someone_home = (SlipButton)findViewById(R.id.add_someone_home);
    		add_someone_home.setChecked(true);
    		// The switch starts checked, and each change swaps which of the agree and back buttons
    		// is visible, so only one of them shows at a time.
    		add_someone_home.setOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void onChanged(boolean checkState) {
					if(checkState){
    					agreeNemoButton.setVisibility(View.VISIBLE);
    					backButton.setVisibility(View.GONE);
    				}else{
    					backButton.setVisibility(View.VISIBLE);
    					agreeNemoButton.setVisibility(View.GONE);
    				}
				}
			});
        	agreeNemoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAgreeAddNemosButtonPressed();
				}
			});
        	backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactDetailActivity.this.onBackPressed();
				}
			});
        }
        
        // Without picture bytes the image view keeps whatever the layout sets; with bytes, the
        // drawable passed along is given to the loader as its fallback.
        if (mContact.getProfilePicture() != null) {
            imageLoader.displayImage(
                    ImageUtils.bytesToBitmap(mContact.getProfilePicture()), mProfilePicture,
                    R.drawable.ic_contact_user_capture_no_border);
        }
    }

    @Override
    protected void onViewAndServiceReady(final ServiceInterface service) {
        // State 8 needs myDevices even though its list layout is hidden, because
        // onAgreeAddNemosButtonPressed looks the notification's device up in it.
        if(mNemoListLayout.getVisibility() == View.VISIBLE || mContact.getState() == 8){
        	try {
				List<UserDevice> _nemos = service.getDevices();
				// An empty or null result hides the list; otherwise every device is wrapped with
				// the flag true and myDevices keeps the raw list.
				if(_nemos == null || _nemos.size() == 0){
					mNemoListLayout.setVisibility(View.GONE);
				} else {
					this.myDevices = _nemos;
		        	nemoListData.clear();
		        	DeviceItem deviceWrapper;
		            for (UserDevice d : _nemos) {
		            	deviceWrapper = new DeviceItem(d, true);
		            	nemoListData.add(deviceWrapper);
		            }
			        nemoListAdapter.updateItems(nemoListData);
				}
			} catch (RemoteException e) {
			}
        }
        
        // Only the state 4 circle branch with shareable devices makes this layout visible, so in
        // every other case no circles are fetched.
        if (mNemoCircleListLayout.getVisibility() == View.VISIBLE) {
            // 获取nemo圈
            List<NemoCircle> _nemoCircles;
            try {
                _nemoCircles = service.getManagedCircles();
                // With no managed circles the layout is hidden and the method returns, which is
                // safe because this is its last step.
                if (_nemoCircles == null || _nemoCircles.size() == 0) {
                    mNemoCircleListLayout.setVisibility(View.GONE);
                    return;
                }
                nemocircleListData.clear();
                // Each circle is marked as containing the contact when any of its users has the
                // contact's id. For example, a circle whose users have ids 5 and 9 is marked for
                // contact 9 and left unmarked for contact 7.
                for (NemoCircle c : _nemoCircles) {
                    boolean is_member = false;
                    for(UserNemoCircle unc : c.getUsers()){
                        if(unc.getUser().getId() == mContact.getId()){
                            is_member = true;
                            break;
                        }
                    }
                    CircleItem item = new CircleItem(c,is_member);
                    nemocircleListData.add(item);
                }
                nemoCircleListAdapter.updateItems(nemocircleListData);
            } catch (RemoteException e) {}
        }
        
    }
    
    /**
     * A linear scan that returns the first device with a matching id, or null when myDevices is
     * null, empty or holds no match.
     */
    private UserDevice getMyNemoByDeviceID(long deviceID){
    	UserDevice myDevice = null;
    	if(myDevices != null && myDevices.size() != 0){
    		 //按ID查找设备
    		 for(UserDevice d:myDevices){
             	if(d.getId() == deviceID){
             		myDevice = d;
             		break;
             	}
             }
    	}
    	return myDevice;
    }

    final void onAgreeAddNemosButtonPressed() {
        try {
            // The dialog goes up before the lookup, so the missing-device path must hide it again
            // before returning.
            popupDialog(R.string.loading);
            // The device comes from myDevices loaded in onViewAndServiceReady; without one whose
            // id matches the notification's requestee device id, an error is shown.
            UserDevice device = getMyNemoByDeviceID(this.mNotification.getRequesteeNemoDeviceId());
            if (device == null) {
                hideDialog();
                Toast.makeText(ContactDetailActivity.this, getString(R.string.error_op),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            String nemoNumber = device.getNemoNumber();
            // The request type and requester id come from the notification, and the nemo number
            // comes from the matched local device.
            getAIDLService().agreeNemoRequest(mNotification.getNemoRequestType(), nemoNumber, mNotification.getRequesterId(), null);
        } catch (RemoteException e) {
            LogWriter.error("NEMO_UI", "aidl error", e);
        }
    }

    /**
     * Sends the contact id as a string together with the ids selected in the device list adapter.
     * The loading dialog stays until onMessage hides it.
     */
    final void onAgreeFriendButtonPressed() {
        try {
            popupDialog(R.string.loading);
            getAIDLService().subscribeCircles(String.valueOf(mContact.getId()),
                    nemoListAdapter.getSelectedNemoIds());
        } catch (RemoteException e) {
            LogWriter.error("NEMO_UI", "aidl error", e);
        }
    }

    final void onCallButtonPressed() {

        // 获取之前保存的当前的模式
        AudioConfig config = new AudioConfig(this);
        CallMode mode = CallMode.CallMode_AudioVideo;
        // The saved audio config chooses the mode: telephony mode gives CallMode_Tel, and anything
        // else gives audio and video.
        if (config.isTelephonyMode()) {
            mode = CallMode.CallMode_Tel;
        }

        Intent intent = new Intent(ContactDetailActivity.this, CallActivity.class);
        // The remote URI is built from the contact id with the SOFT type, and the contact's cell
        // phone is passed along with it.
        CallIntent.putExtra(intent, "intent.action.call.out_call", mContact, null, PeerType.PeerType_Peer,
                mode, new RemoteUri(String.valueOf(mContact.getId()), RemoteUriType.SOFT),
                mContact.getCellPhone(), "app_contact");
        startActivity(intent);
        MtaSDKWrapper.trackCustomKVEvent("call_mode", "dail_out_from_C");
    }
    

    final void showInputDialog() {
        // On submit the dialog is dismissed first, then the typed text is sent as the verification
        // message with the selected device ids and no privacy object.
        inputDialog = NemoInputDialog.newInstance(getFragmentManager(),
                new NemoInputDialog.InputCallback() {
                    @Override
                    public void onCallback(String verifyString) {
                        inputDialog.dismiss();
                        requestAddFriend(mContact.getId(), verifyString,
                                nemoListAdapter.getSelectedNemoIds(), null);
                    }
                }, null, R.string.prompt_apply_for_verification_title,
                R.string.prompt_apply_for_verification_content, 1);
    }
    
    /**
     * The callback is the same as in showInputDialog; only the title and content strings differ.
     */
    final void showBindNemoDialog(){
    	inputDialog = NemoInputDialog.newInstance(
                getFragmentManager(),new NemoInputDialog.InputCallback() {
                    @Override
                    public void onCallback(String verifyString) {
                        inputDialog.dismiss();
                        requestAddFriend(mContact.getId(), verifyString,
                                nemoListAdapter.getSelectedNemoIds(), null);
                    }
                }, null, R.string.prompt_apply_for_bind_nemo_title,
                R.string.prompt_apply_for_bindnemo_content, 1);
    }

    final void requestAddFriend(long contactId, String verificationMessage, long[] nemoIds,
            NemoPrivacy privacy) {
        try {
            // setPrivacy is called before the loading dialog is shown, so a RemoteException leaves
            // no dialog to hide.
            getAIDLService().setPrivacy(contactId, verificationMessage, nemoIds, privacy);
            popupDialog(R.string.loading);
        } catch (RemoteException e) {
        }
    }

    private void addFriendSent() {
        ToastUtils.showToast(R.string.prompt_add_friend_request_sent);
        goMainActivity();
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        return result;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only state 4 contacts have their menu rebuilt with a "more" submenu holding item id 1,
        // which onOptionsItemSelected maps to removeFriend.
        if (mContact.getState() == 4) {

            menu.clear();
            SubMenu sub = menu.addSubMenu(R.string.more);

            sub.add(0, 1, Menu.NONE, getString(R.string.delete_contact))
                    .setIcon(R.drawable.action_item_delete_contact);

            MenuItem subMenu = sub.getItem();
            subMenu.setIcon(R.drawable.action_item_more);
            subMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void removeFriend(String name, long id) {
        // Nothing is sent until the user confirms the prompt. Then leaveCircle is called with the
        // contact's id, and the name only fills the prompt text.
        NemoPromptDialog.newInstance(getFragmentManager(), new NemoPromptDialog.DialogCallback() {
            public void onButtonClicked() {
                try {
                    popupDialog(R.string.loading);
                    getAIDLService().leaveCircle(mContact.getId());
                } catch (RemoteException e) {
                }
            }
        }, null, getString(R.string.dialog_alert_title),
                getString(R.string.prompt_sure_delete, name), R.string.action_delete,
                R.string.action_cancel);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item id 1 is the delete entry that onPrepareOptionsMenu adds.
            case 1: {
                removeFriend(mContact.getDisplayName(), mContact.getId());
            }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMessage(Message msg) {
        // 4065 always hides the dialog first. A null obj counts as success and goes to
        // addFriendSent, a RestMessage shows a toast for its error code, and an Exception is only
        // logged.
        if (4065 == msg.what) {
            hideDialog();
            if (msg.obj == null) {
                addFriendSent();
            } else if (msg.obj instanceof RestMessage) {
                RestMessage restMessage = (RestMessage) msg.obj;
                if (restMessage != null) {
                    switch (restMessage.getErrorCode()) {
                    	case 7003:
							Toast.makeText(ContactDetailActivity.this,getString(R.string.error_7003), Toast.LENGTH_SHORT)
							.show();
							break;
                        case 3060:
                            Toast.makeText(ContactDetailActivity.this, "Already be friends",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case 3061:
                            Toast.makeText(ContactDetailActivity.this, "Invalid user id",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(ContactDetailActivity.this, "add friend fail",
                                    Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (msg.obj instanceof Exception) {
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
            }
        } else if (4103 == msg.what) {
            hideDialog();
            if (msg.arg1 == 200) {
                ToastUtils.showToast(R.string.prompt_friend_removed);
                finish();
            } else if (msg.arg1 == 400) {
                ToastUtils.showToast(R.string.prompt_friend_removed_failed);
            }
        } else if (4066 == msg.what) {
            hideDialog();
            if (msg.arg1 == 200) {
                finish();
            } else if (msg.arg1 == 400) {
                RestMessage restMessage = (RestMessage) msg.obj;
                switch (restMessage.getErrorCode()) {
	                case 7003:
						Toast.makeText(ContactDetailActivity.this,
								getString(R.string.error_7003),
								Toast.LENGTH_SHORT).show();
						break;
                    case 2062:
                        Toast.makeText(ContactDetailActivity.this, "No valid friend request.",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 3061:
                        Toast.makeText(ContactDetailActivity.this, "Invalid user id.",
                                Toast.LENGTH_SHORT).show();
                        break;
                        
                    default:
                        Toast.makeText(ContactDetailActivity.this,
                                getString(R.string.error_op), Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                Toast.makeText(ContactDetailActivity.this, "Agree error.", Toast.LENGTH_SHORT).show();
            }

        }
        else if(4070 == msg.what) {
            hideDialog();
            if (msg.arg1 == 400) {
                ToastUtils.showToast(R.string.prompt_friend_removed_failed);
            }
        }
        else if(4123 == msg.what) {
        	mNemoCircleOptCount--;
        	if(mNemoCircleOptCount <= 0){
        		hideDialog();
        		ToastUtils.showToast(R.string.prompt_nemocircle_opt_done);
        		goMainActivity();
        	}
        }
        else if(4122 == msg.what){
        	RestMessage restMessage;
        	if(msg.arg1 == 200){
        		mNemoCircleOptCount--;
            	if(mNemoCircleOptCount <= 0){
            		hideDialog();
            		ToastUtils.showToast(R.string.prompt_nemocircle_opt_done);
            		goMainActivity();
            	}
        	}else if(msg.arg1 == 400){
        		hideDialog();
        		restMessage = (RestMessage) msg.obj;
                switch (restMessage.getErrorCode()) {
	                case 7003:
							Toast.makeText(ContactDetailActivity.this,
									getString(R.string.error_7003),
									Toast.LENGTH_SHORT).show();
							break;
	                default:
	                	Toast.makeText(this, getString(R.string.add_members_failed), Toast.LENGTH_SHORT).show();
	                	break;
                }
        	}else{
				hideDialog();
				Toast.makeText(this, getString(R.string.add_members_failed), Toast.LENGTH_SHORT).show();
        	}
        }

    }
}
