/*
 * Shows a contact taken from the intent along with a pending notification, and offers the action
 * that fits the contact's state and the request type. onCreate picks which buttons, prompts and
 * lists to show for states 4, 0, 1 and 8, and wires each button to a listener class.
 * onServiceAvailable then loads the user's devices and owned circles, but only for the lists left
 * visible (devices also always for state 8). The action methods call the service and show
 * progress. onMessageReceived hides the progress and reports each result, and pendingCount tracks
 * a batch of circle-member add and delete results until the last one arrives.
 */
package vulture.activity.business;

import android.app.DialogFragment;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.InputType;
import android.utils.MtaSDKWrapper;
import android.view.MenuItem;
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
import vulture.activity.ResourceIds.DrawableIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.dialog.InputDialogFragment;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.adapter.NemoAdapter;
import vulture.adapter.NemoCircleAdapter2;
import vulture.api.CallService;
import vulture.api.intent.CallIntent;
import vulture.api.mode.RenderMode;
import vulture.api.prefs.DebugPreferences;
import vulture.api.types.CallMode;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.comp.SlipButton;
import vulture.image.ImageLoader2;
import vulture.model.DeviceItem;
import vulture.model.NemoCircleItem;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;

public class NemoNotificationDetailActivity extends NemoBaseActivity {
    
    /**
     * Intent extra keys this screen reads in onCreate.
     */
    public static final String contactKey = "m_contact";
    public static final String hasNemoKey = "m_hasnemo";
    public static final String requestTypeKey = "m_requestType";
    public static final String notificationKey = "m_notification";
    
    /**
     * Menu item ids; onOptionsItemSelected acts on OPTION_DELETE only.
     */
    public static final int OPTION_DELETE = 1;
    public static final int OPTION_SECOND = 2;
    public static final int OPTION_THIRD = 3;
    public static final int OPTION_FOURTH = 4;
    
    private Notification notification;
    UserProfile contact;
    /**
     * -1 when the extra is absent, which matches neither branch value (2 or 4) tested in onCreate.
     */
    private int requestType;
    /**
     * Defaults to true, so a missing extra takes the circle-list path for state 4 with request
     * type 2.
     */
    private boolean hasNemo;
    
    private ImageButton callButton;
    private Button sureButton;
    private Button addButton;
    private Button requestBindButton;
    private Button agreeButton;
    
    private TextView nameView;
    private TextView phoneView;
    private TextView nemoNameView;
    private TextView nemoNumberView;
    private TextView bindPromptView;
    private TextView noNemoPromptView;
    private ImageView contactAvatar;
    
    /**
     * This same list is given to nemoAdapter and is refilled in place by onServiceAvailable.
     */
    private List<DeviceItem> nemoItems = new ArrayList<DeviceItem>();
    NemoAdapter nemoAdapter;
    private View nemoListLayout;
    private ListView nemoList;
    
    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(ResourceIds.LayoutIds.activity_nemoreq_detail);
        
        // Without a contact the screen closes before any view is looked up; onServiceAvailable
        // checks contact for the same reason.
        contact = (UserProfile) getIntent().getSerializableExtra(contactKey);
        if (contact == null) {
            finish();
            return;
        }
        notification = (Notification)getIntent().getSerializableExtra(notificationKey);
        hasNemo = getIntent().getBooleanExtra(hasNemoKey, true);
        requestType = getIntent().getIntExtra(requestTypeKey, -1);        
        
        setTitle(contact.getDisplayName());
        
        // Shared loader, used at the end of onCreate for the avatar.
        imageLoader = ImageLoader2.getInstance();
        
        nameView = (TextView)findViewById(ViewIds.contact_detail_user_name_text);
        phoneView = (TextView)findViewById(ViewIds.contact_detail_user_phone_text);
        nemoNameView = (TextView)findViewById(ViewIds.prompt_nemo_name_text);
        nemoNumberView = (TextView)findViewById(ViewIds.prompt_nemo_number_text);
        callButton = (ImageButton)findViewById(ViewIds.contact_detail_call_button);
        sureButton = (Button)findViewById(ViewIds.contact_detail_sure_button);
        addButton = (Button)findViewById(ViewIds.contact_detail_add_button);
        requestBindButton = (Button)findViewById(ViewIds.contact_detail_request_bind_nemo_button);
        bindPromptView = (TextView)findViewById(ViewIds.requst_bind_nemo_prompt);
        noNemoPromptView = (TextView)findViewById(ViewIds.no_nemo_prompt);
        agreeButton = (Button)findViewById(ViewIds.contact_detail_agree_button);
        contactAvatar = (ImageView)findViewById(ViewIds.contact_capture);
        
        nemoListLayout = findViewById(ViewIds.nemo_list_layout);
        ((TextView)findViewById(ViewIds.nemo_list_prompt)).setText(getString(StringIds.prompt_nemo_list, contact.getDisplayName()));
        nemoList = (ListView)findViewById(ViewIds.nemo_list);
        
        nemoCircleListLayout = findViewById(ViewIds.nemocircle_list_layout);
        ((TextView)findViewById(ViewIds.nemocircle_list_prompt)).setText(getString(StringIds.prompt_nemo_list, contact.getDisplayName()));
        nemoCircleList = (ListView)findViewById(ViewIds.nemocircle_list);
        
        nemoNameView.setText(notification.getRequesterNemoCircleName());
        nemoNumberView.setText(notification.getRequesterNemoNumber());
        
        nameView.setText(contact.getDisplayName());
        // The text after the first dash is shown. "86-123" shows "123". A value with no dash, or
        // one ending in a dash such as "86-", splits to a single element, so the phone view keeps
        // its layout text.
        String sss[] = null;
        if (contact.getCellPhone() != null) {
            sss = contact.getCellPhone().split("-");
            if (sss.length >= 2 && sss[1] != null) {
                phoneView.setText(sss[1]);
            }
        } else {
            phoneView.setText("");
        }
        
        nemoAdapter = new NemoAdapter(this, nemoItems);
        nemoList.setAdapter(nemoAdapter);

        nemoCircleAdapter = new NemoCircleAdapter2(this, nemoCircleItems);
        nemoCircleList.setAdapter(nemoCircleAdapter);

        // Each state shows a different set of controls. State 4 hides the agree button and
        // branches on request type. State 0 offers a bind request or an add button. State 1 offers
        // agree. State 8 shows the nemo-number invite block.
        if (contact.getState() == 4) {
            agreeButton.setVisibility(View.INVISIBLE);
            
            if (requestType == 2) {
                sureButton.setVisibility(View.VISIBLE);
                // Without a nemo only a prompt and a single-action listener are set up; with one,
                // the owned-circle list and the batch listener are used.
                if (!hasNemo) {
                    noNemoPromptView.setVisibility(View.VISIBLE);
                    sureButton.setOnClickListener(new NotificationDetailClickListener(this));
                } else {
                    // Making this layout visible is what causes onServiceAvailable to load the owned
                    // circles.
                    nemoCircleListLayout.setVisibility(View.VISIBLE);
                    sureButton.setOnClickListener(new NotificationBatchClickListener(this));
                }
            } else {
                ((Button)findViewById(ViewIds.contact_detail_agree_nemo_button))
                        .setOnClickListener(new NotificationBackClickListener(this));
            }
        } else if (contact.getState() == 0) {
            // Request type 4 turns the screen into a bind request: the title, the prompt text and
            // the button all change.
            if (requestType == 4) {
                requestBindButton.setVisibility(View.VISIBLE);
                setTitle(StringIds.prompt_send_requst_bind_nemo_title);
                bindPromptView.setText(getResources().getString(StringIds.prompt_bind_nemo_msg, contact.getDisplayName()));
                bindPromptView.setVisibility(View.VISIBLE);
                requestBindButton.setOnClickListener(new NotificationEditClickListener(this));
            } else {
                addButton.setVisibility(View.VISIBLE);
                // The nemo list is hidden here, so onServiceAvailable skips loading devices unless the
                // state is 8.
                nemoListLayout.setVisibility(View.INVISIBLE);
                addButton.setOnClickListener(new NotificationShareClickListener(this));           
            }
        } else if (contact.getState() == 1) {
            // Hiding the device list here also stops onServiceAvailable from loading devices for
            // this state.
            agreeButton.setVisibility(View.VISIBLE);
            nemoListLayout.setVisibility(View.INVISIBLE);
            agreeButton.setOnClickListener(new NotificationOpenClickListener(this));
        } else if (contact.getState() == 8) {
            // State 8 shows the invite block, filled from the notification's title and requestee
            // circle name. Its two buttons are also handed to the toggle listener.
            Button agreeNemoBtn = (Button)findViewById(ViewIds.contact_detail_agree_nemo_button);
            Button backBtn = (Button)findViewById(ViewIds.contact_detail_back);
            agreeNemoBtn.setVisibility(View.VISIBLE);
            findViewById(ViewIds.layout_device_detail_of_nemo_number).setVisibility(View.VISIBLE);
            TextView tv = (TextView)findViewById(ViewIds.nemo_prompt_of_nemo_number);
            tv.setText(getString(StringIds.prompt_nemo_list, notification.getTitle()));
            findViewById(ViewIds.layout_device_detail_of_nemo_number_prompt).setVisibility(View.VISIBLE);
            findViewById(ViewIds.view_device_detail_of_nemo_number).setVisibility(View.VISIBLE);
            TextView tv_msg2 = (TextView) findViewById(ViewIds.layout_new_invite_msg2);
            tv_msg2.setText(getString(StringIds.new_invite_msg2, notification.getRequesteeNemoCircleName()));
            SlipButton mSlipBtn = (SlipButton) findViewById(ViewIds.add_someone_home);
            // The switch starts checked; its listener is given both buttons so it can act on them
            // when toggled.
            mSlipBtn.setChecked(true);
            mSlipBtn.setOnToggleListener(new AddSomeoneToggleListener(this, agreeNemoBtn, backBtn));
            agreeNemoBtn.setOnClickListener(new NemoNotificationDetailClickListener(this));
            backBtn.setOnClickListener(new NemoNotificationDetailBackListener(this));
            
        }
        // The avatar is fetched only when the contact has a picture; otherwise the layout's image
        // stays.
        if (contact.getProfilePicture() != null) {
            imageLoader.loadImage(CommonUtils.getImageHttpUri(contact.getProfilePicture()), contactAvatar,
                    DrawableIds.ic_contact_user_capture_no_border);
        }
    }
    
    /**
     * Set only when getDevices returns a non-empty list. findDevice searches it.
     */
    private List<UserDevice> userDevices;
    
    @Override 
    protected void onServiceAvailable(CallService callService) {
        // When onCreate finished early, the views were never looked up, so nothing here may run.
        if (contact == null) {
            return;
        }
        // Devices are loaded whenever the list is visible, and always for state 8, because
        // agreeNemoRequest looks up the requestee's device in userDevices.
        if (nemoListLayout.getVisibility() == View.VISIBLE || contact.getState() == 8) {
            try {
                List<UserDevice> devices = callService.getDevices();
                // With no devices the list is removed from the layout, and userDevices keeps its
                // earlier value.
                if (devices == null || devices.size() == 0) {
                    nemoListLayout.setVisibility(View.GONE);
                } else {
                    userDevices = devices;
                    DeviceItem item;
                    // Cleared before refilling so that a repeated service callback does not
                    // duplicate rows.
                    nemoItems.clear();
                    for (UserDevice device : devices) {
                        // Every device is added with the flag true.
                        item = new DeviceItem(device, true);
                        nemoItems.add(item);
                    }
                    nemoAdapter.setItems(nemoItems);
                }
            } catch (RemoteException e) {
            }
        }
        
        // Visible only for state 4 with request type 2 and a nemo.
        if (nemoCircleListLayout.getVisibility() == View.VISIBLE) {
            try {
                List<NemoCircle> nemoCircles = callService.getOwnedCircles();
                // With no owned circles the list is removed from the layout instead of being shown
                // empty.
                if(nemoCircles == null || nemoCircles.size() ==0) {
                    nemoCircleListLayout.setVisibility(View.GONE);
                } else {
                    nemoCircleItems.clear();
                    boolean isMember;
                    for (NemoCircle nemoCircle: nemoCircles) {
                        isMember = false;
                        // Example: circles A with users {3, 9} and B with users {4}, contact id 9.
                        // A becomes an item flagged true and B an item flagged false.
                        for (UserNemoCircle d : nemoCircle.getUsers()) {
                            if(d.getUser().getId() == contact.getId()) {
                                isMember = true;
                                break;
                            }
                        }
                        NemoCircleItem item = new NemoCircleItem(nemoCircle, isMember);
                        nemoCircleItems.add(item);
                    }
                    nemoCircleAdapter.setItems(nemoCircleItems);
                }
               
            } catch (RemoteException e) {
            }
        }
    }
    
    /**
     * Linear search by id; returns null both when devices were never loaded and when no device has
     * this id.
     */
    private UserDevice findDevice(long id) {
        if (userDevices == null || userDevices.size() == 0) {
            return null;
        }
        for (UserDevice device : userDevices) {
            if (device.getId() == id) {
                return device;
            }
        }
        return null;
    }
    
    DialogFragment dialog;
    
    /**
     * Turns the requestee nemo id into its nemo number using the devices loaded in onServiceAvailable,
     * so that load has to happen before this runs.
     */
    final void agreeNemoRequest() {
        try {
            showProgress(StringIds.loading);
            // The progress is shown before the lookup, so the no-match path must hide it again
            // before returning without sending anything.
            UserDevice device = findDevice(notification.getRequesteeNemoId());
            if (device == null) {
                hideProgress();
                return;
            }
            String nemo_id = device.getNemoNumber();
            // The request type and requester id come from the notification, and the nemo number
            // comes from the matched device.
            getService().agreeAddNemoReq(notification.getRequestType(), nemo_id, notification.getRequesterId(), null);
        } catch (RemoteException e) {
            LogWriter.error("NEMO_UI", "aidl error", e);
        }
    }
    
    final void agreeFriendRequest() {
        try {
            showProgress(StringIds.loading);
            // The contact id is sent as a String, together with the ids currently checked in the
            // device list.
            getService().agreeFriendReq(String.valueOf(contact.getId()),
                    nemoAdapter.getCheckedIds());
        } catch (RemoteException e) {
            LogWriter.error("NEMO_UI", "aidl error", e);
        }
    }
    
    private void callContact() {
        final DebugPreferences pref = new DebugPreferences(this);
        // Audio-video is the default; the debug preference switches the call to telephone mode.
        CallMode at_mode = CallMode.CallMode_AudioVideo;
        if (pref.getEnableTel()) {
            at_mode = CallMode.CallMode_Tel;
        }
        
        // The call intent carries the contact, peer type Peer, a RemoteUri of the contact id with
        // SOFT rendering, and the contact's cell phone.
        CallIntent tel_intent = new CallIntent("intent.action.call.out_call", contact, null, PeerType.PeerType_Peer, at_mode, new RemoteUri(
                contact.getId(), RenderMode.SOFT), contact.getCellPhone());
        startActivity(tel_intent);
        // A tracking event is recorded after the call activity is started.
        MtaSDKWrapper.trackCustomKVEvent("call_mode", "dail_out_from_C");
    }
    
    public ImageLoader2 imageLoader;
    
    /**
     * show a verification dialog
     */
    final void showVerificationDialog() {
        // The fragment is kept in dialog; the typed reply goes to NotificationReplyCallback.
        dialog = InputDialogFragment.showInputDialog(getFragmentManager(),
                new NotificationReplyCallback(this), null,
                ResourceIds.StringIds.prompt_apply_for_verification_title,
                ResourceIds.StringIds.prompt_apply_for_verification_content, InputType.TYPE_CLASS_TEXT);
    }
    
    final void showBindNemoDialog () {
        // Same input dialog with the bind-nemo texts; the reply goes to
        // NotificationReplyDismissCallback instead.
        dialog = InputDialogFragment.showInputDialog(getFragmentManager(),
                new NotificationReplyDismissCallback(this), null,
                ResourceIds.StringIds.prompt_apply_for_bind_nemo_title,
                ResourceIds.StringIds.prompt_apply_for_bindnemo_content, InputType.TYPE_CLASS_TEXT);
    }
    
    final void inviteToNemoCircle(long circleId, String nemoNumber, long[] members, NemoPrivacy privacy) {
        try {
            // Progress is shown only if addFriend does not throw.
            getService().addFriend(circleId, nemoNumber, members, privacy);
            showProgress(StringIds.loading);
        } catch (RemoteException ex) {
        }
    }
    
    /**
     * Shown on a successful 4064 result, before returning to the main screen.
     */
    private void onFriendRequestSent() {
        AlertUtil.toastText(StringIds.prompt_add_friend_request_sent);
        goToMain();
    }
    
    /**
     * show a delete confirm dialog
     * 
     * @param userName
     *            user's name
     * @param userId
     *            user's Id
     */
    private void confirmDelete(String userName, long userId) {
        // The prompt names the user; the delete itself is up to NotificationDeleteConfirmListener.
        PromptDialogFragment.showPromptDialog(getFragmentManager(), new NotificationDeleteConfirmListener(
                this), null, getString(ResourceIds.StringIds.dialog_alert_title),
                getString(ResourceIds.StringIds.prompt_sure_delete, userName),
                ResourceIds.StringIds.action_delete, ResourceIds.StringIds.action_cancel);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the delete item is handled here, and every item is still passed on to the base
        // class.
        switch (menuItem.getItemId()) {
        case NemoNotificationDetailActivity.OPTION_DELETE:
            confirmDelete(contact.getDisplayName(), contact.getId());
            break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
    /**
     * Counts outstanding circle-member add and delete results. Each result decrements it, and at
     * zero or below the batch ends with a toast and a return to the main screen.
     */
    int pendingCount;
    /**
     * @see vulture.activity.base.NemoBaseActivity#onMessageReceived(android.os.Message)
     */
    @Override
    public void onMessageReceived(Message msg) {
        // A null obj means success. A RestMessage shows a toast for code 3060 or 3061, and an
        // Exception is only logged.
        if (4064 == msg.what) {
            hideProgress();
            if (msg.obj == null) {
                onFriendRequestSent();
            } else  if (msg.obj instanceof RestMessage) {
                final RestMessage error_message = (RestMessage) msg.obj;
                if (null != error_message) {
                    switch (error_message.getErrorCode()) {
                    case 3060:
                        Toast.makeText(this, "Already be friends", Toast.LENGTH_SHORT).show();
                        break;
                    case 3061:
                        Toast.makeText(this, "Invalid user id", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                    }
                }
            } else if (msg.obj instanceof Exception) {
                LogWriter.error("failure with exception, unknown.", (Exception)msg.obj);
            }
        } 
        // if successfully delete friend, toast the message and finish,
        // otherwise toast
        // request failed
        else if (Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE == msg.what) {
            hideProgress();
            // Only 200 and 400 are reported; any other arg1 just hides the progress.
            if (msg.arg1 == 200) {
                AlertUtil.toastText(StringIds.prompt_friend_removed);
                finish();
            } else if (msg.arg1 == 400) {
                AlertUtil.toastText(StringIds.prompt_friend_removed_failed);
            }
        }
        // if successfully agree friend invite, finish,
        // otherwise toast a
        // message
        else if (4065 == msg.what) {
            hideProgress();
            // Here arg1 decides the result: 200 closes the screen, 400 reads error codes from obj,
            // and any other value shows a generic error toast.
            if (msg.arg1 == 200) {
                finish();
            } else if (msg.arg1 == 400) {
                final RestMessage error_message = (RestMessage) msg.obj;
                switch (error_message.getErrorCode()) {
                case 3061:
                    Toast.makeText(this, "Invalid user id.", Toast.LENGTH_SHORT).show();
                    break;
                case 2062:
                    Toast.makeText(this, "No valid friend request.", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
                }
            } else {
                Toast.makeText(this, "Agree error.", Toast.LENGTH_SHORT).show();
            }
        }
        else if (4069 == msg.what) {
            hideProgress();
            // Only a 400 result is reported; success merely hides the progress.
            if (msg.arg1 == 400) {
                AlertUtil.toastText(StringIds.prompt_friend_removed_failed);
            }
        } else if (Msg.Business.BS_DELETE_CIRCLE_MEMBER_RESULT == msg.what) {
           
            // Example: with pendingCount at 3, the third result brings it to 0 and ends the batch.
            // If it starts at 0, the first result drops it to -1 and ends the batch at once.
            pendingCount--;
            if(pendingCount <= 0) {
                hideProgress();
                AlertUtil.toastText(StringIds.prompt_nemocircle_opt_done);
                goToMain();
            }
        } else if (Msg.Business.BS_ADD_CIRCLE_MEMBER_RESULT == msg.what) {           
            // Add results share the same counter as deletes, so a mixed batch ends after its
            // combined count.
            pendingCount--;
            if(pendingCount <= 0) {
                hideProgress();
                AlertUtil.toastText(StringIds.prompt_nemocircle_opt_done);
                goToMain();
            }
        } 
    }
    
    private ListView nemoCircleList;
    /**
     * Its visibility decides whether onServiceAvailable loads the owned circles.
     */
    private View nemoCircleListLayout;
    /**
     * This same list is given to nemoCircleAdapter and is refilled in place by onServiceAvailable.
     */
    private List<NemoCircleItem> nemoCircleItems = new ArrayList<NemoCircleItem>();
    NemoCircleAdapter2 nemoCircleAdapter;
}
