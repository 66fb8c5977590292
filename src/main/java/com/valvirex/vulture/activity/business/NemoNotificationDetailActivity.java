/*
 * Builds a contact detail screen from Intent extras (contact, notification, nemo flag, request
 * type) and picks which buttons and lists to show from the contact's state code and the request
 * type. Click handlers send requests through the AIDL service from BaseActivity, usually after
 * raising a loading dialog. Results arrive later in onMessage, keyed by msg.what, which hides the
 * dialog, shows toasts, and then finishes or calls goMainActivity. onViewAndServiceReady fills the
 * device and circle lists once the service is up. The myDevices list it stores is what
 * getMyNemoByDeviceID searches, and mNemoCircleOptCount is shared between the sure-button handler
 * and onMessage.
 */
package com.valvirex.vulture.activity.business;

import android.content.Intent;
import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.InputType;
import android.utils.image.ImageLoader;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import api.IServiceAIDL;

import com.valvirex.android.intent.CallIntent;
import com.valvirex.android.model.ContactDetailDeviceModel;
import com.valvirex.android.model.ContactDetailNemoCircleModel;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoPrivacy;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.Notification.ChatBoxButton;
import com.valvirex.android.rest.model.NotificationContent;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserNemoCircle;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.share.InputDialogBuilder;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.android.utils.NotificationDataBuilder;
import com.valvirex.android.utils.SlipButton;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.CurrentUserDevice;
import com.valvirex.vulture.activity.call.CallActivity;
import com.valvirex.vulture.adapter.NemoCircleListAdapter;
import com.valvirex.vulture.adapter.NemoListAdapter;

import java.util.ArrayList;
import java.util.List;

import vulture.call.CallStateHelper;

public class NemoNotificationDetailActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate. The caller must supply M_CONTACT or the activity
     * finishes at once. M_HASNEMO defaults to true and M_REQUEST_TYPE defaults to -1 when absent.
     */
    public static final String M_HASNEMO = "m_hasnemo";
    public static final String M_NOTIFICATION = "m_notification";
    public static final String M_CONTACT = "m_contact";
    public static final String M_REQUEST_TYPE = "m_requestType";// 请求类型

    /**
     * Values compared against the M_REQUEST_TYPE extra. onCreate only branches on
     * REQUEST_TYPE_NEMO_OPT and REQUEST_BIND_NEMO; any other value, including the -1 default,
     * takes the else paths.
     */
    public static final int REQUEST_TYPE_CALL = 1;// 普通呼叫
    public static final int REQUEST_TYPE_NEMO_OPT = 2;// 添加到nemo、nemo圈，以及从nemo圈删除。
    public static final int REQUEST_ADD_FRIEND = 3;
    public static final int REQUEST_BIND_NEMO = 4;// 发送绑定nemo的请求

    private Notification mNotification;
    private TextView mNemoNameText;
    private TextView mNemoNumberText;
    private TextView mUserNameText;
    private TextView mUserPhoneText;
    private ImageButton mCallButton;
    private Button mAddToFrendsButton;
    private Button mAgreeFrendsButton;
    private Button mSureButton;
    private Button mRequestBindNemoButton;
    private TextView mRequestBindNemoText;
    private UserProfile mContact;
    private int mRequestType;
    private boolean mHasNemo;
    /**
     * Backing lists handed to the adapters in onCreate and refilled in onViewAndServiceReady,
     * where they are cleared before being repopulated so repeated calls don't duplicate rows.
     */
    private List<ContactDetailDeviceModel> nemoListData = new ArrayList<ContactDetailDeviceModel>();
    private List<ContactDetailNemoCircleModel> nemocircleListData = new ArrayList<ContactDetailNemoCircleModel>();
    private NemoListAdapter nemoListAdapter;
    private NemoCircleListAdapter nemoCircleListAdapter;
    private ListView mNemoList;
    private View mNemoListLayout;
    private View mNemoCircleListLayout;
    /**
     * Number of circle add/remove calls still awaiting a reply. The sure button sets it and
     * onMessage counts it down; the loading dialog is hidden when it reaches zero or below.
     */
    private int mNemoCircleOptCount;
    public ImageLoader imageLoader;
    private TextView mNoNemoText;
    private ImageView userHeader;
    /**
     * Set only in onViewAndServiceReady when the service returns a non-empty device list;
     * otherwise it stays null.
     */
    private List<UserDevice> myDevices;
    private ListView mNemoCircleList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nemoreq_detail);

        // Without a contact, nothing below can fill the views, so the activity finishes and
        // returns before any view lookup.
        mContact = (UserProfile) getIntent().getSerializableExtra(M_CONTACT);
        if (mContact == null) {
            finish();
            return;
        }

        mNotification = (Notification) getIntent().getSerializableExtra(M_NOTIFICATION);
        mHasNemo = getIntent().getBooleanExtra(M_HASNEMO, true);
        mRequestType = getIntent().getIntExtra(M_REQUEST_TYPE, -1);
        setTitle(mContact.getDisplayName());
        imageLoader = ImageLoader.getInstance();

        mUserNameText = (TextView) findViewById(R.id.contact_detail_user_name_text);
        mUserPhoneText = (TextView) findViewById(R.id.contact_detail_user_phone_text);
        mNemoNameText = (TextView) findViewById(R.id.prompt_nemo_name_text);
        mNemoNumberText = (TextView) findViewById(R.id.prompt_nemo_number_text);
        mCallButton = (ImageButton) findViewById(R.id.contact_detail_call_button);
        mSureButton = (Button) findViewById(R.id.contact_detail_sure_button);
        mAddToFrendsButton = (Button) findViewById(R.id.contact_detail_add_button);
        mRequestBindNemoButton = (Button) findViewById(R.id.contact_detail_request_bind_nemo_button);
        mRequestBindNemoText = (TextView) findViewById(R.id.requst_bind_nemo_prompt);
        mNoNemoText = (TextView) findViewById(R.id.no_nemo_prompt);
        mAgreeFrendsButton = (Button) findViewById(R.id.contact_detail_agree_button);
        userHeader = (ImageView) findViewById(R.id.user_header);
        mNemoListLayout = (View) findViewById(R.id.nemo_list_layout);
        TextView textView = (TextView) findViewById(R.id.nemo_list_prompt);
        textView.setText(getString(R.string.prompt_nemo_list, mContact.getDisplayName()));
        mNemoList = (ListView) findViewById(R.id.nemo_list);

        // 添加nemo圈
        mNemoCircleListLayout = (View) findViewById(R.id.nemocircle_list_layout);
        TextView tv = (TextView) findViewById(R.id.nemocircle_list_prompt);
        tv.setText(getString(R.string.prompt_nemo_list, mContact.getDisplayName()));
        mNemoCircleList = (ListView) findViewById(R.id.nemocircle_list);

        if (mNotification != null) {
            mNemoNameText.setText(mNotification.getRequesterNemoDisplayName());
            mNemoNumberText.setText(mNotification.getRequesterNemoNumber());
        }
        mUserNameText.setText(mContact.getDisplayName());

        // Only the part after the first dash is shown, so "1-2345" displays "2345". A value with
        // no dash splits into one element, and the text view then keeps its layout content rather
        // than being set.
        String cellphone = mContact.getCellPhone();
        if (cellphone != null) {
            String[] cells = cellphone.split("-");
            if (cells.length >= 2 && cells[1] != null) {
                mUserPhoneText.setText(cells[1]);
            }
        } else {
            mUserPhoneText.setText("");
        }

        nemoListAdapter = new NemoListAdapter(this, nemoListData);
        mNemoList.setAdapter(nemoListAdapter);

        nemoCircleListAdapter = new NemoCircleListAdapter(this, nemocircleListData);
        mNemoCircleList.setAdapter(nemoCircleListAdapter);

        // The contact's state code decides the layout. Codes 4, 0, 1 and 8 each get a branch; any
        // other code leaves only the fields filled above.
        if (mContact.getState() == 4) {
            mAgreeFrendsButton.setVisibility(View.INVISIBLE);
            if (mRequestType == REQUEST_TYPE_NEMO_OPT) {
                // 添加nemo,添加nemo圈
                mSureButton.setVisibility(View.VISIBLE);
                // With no nemo registered, the sure button only calls goMainActivity and no circle
                // list is shown.
                if (!mHasNemo) {
                    // 还没有注册nemo设备
                    mNoNemoText.setVisibility(View.VISIBLE);
                    mSureButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goMainActivity();

                        }
                    });
                } else {
                    // 可以添加到nemo和nemo圈
                    mNemoCircleListLayout.setVisibility(View.VISIBLE);
                    // The circle list is made visible here, which is what lets
                    // onViewAndServiceReady later load circles into it.
                    mSureButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The adapter reports which circle ids were ticked or unticked. Each
                            // id triggers one service call, and each call is expected to answer
                            // with message 4123 or 4122 so the count can reach zero. For example,
                            // 2 adds plus 1 removal sets the count to 3. With no changes the count
                            // is 0, no dialog appears and no call is made.
                            long addNemos[] = nemoCircleListAdapter.getAddedCircleIds();
                            long removeNemos[] = nemoCircleListAdapter.getRemovedCircleIds();
                            mNemoCircleOptCount = addNemos.length + removeNemos.length;
                            if (mNemoCircleOptCount > 0) {
                                popupDialog(R.string.loading);
                            }
                            // nemocircle 添加
                            if (addNemos.length > 0) {
                                for (long nemocircleId : addNemos) {
                                    try {
                                        getAIDLService().addNemoCircleMember(nemocircleId, mContact.getId(),
                                                "user", null);
                                    } catch (RemoteException e) {
                                    }
                                }
                            }

                            // nemocircle 删除
                            if (removeNemos.length > 0) {
                                for (long deviceId : removeNemos) {
                                    try {
                                        getAIDLService().removeNemoCircleMember(deviceId, mContact.getId(), "user");
                                    } catch (RemoteException e) {
                                    }
                                }
                            }
                        }

                    });
                }

            } else {// 普通呼叫
                // In this branch the agree-nemo button only gets a listener; its visibility is
                // left as the layout defines it.
                Button agreeNemoButton = (Button) findViewById(R.id.contact_detail_agree_nemo_button);
                agreeNemoButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onAgreeAddNemosButtonPressed();
                    }
                });
            }

        } else if (mContact.getState() == 0) {
            // The bind request reuses the add-friend dialog flow but with bind-specific title and
            // prompt text.
            if (mRequestType == REQUEST_BIND_NEMO) {// 绑定nemo
                mRequestBindNemoButton.setVisibility(View.VISIBLE);
                setTitle(R.string.prompt_send_requst_bind_nemo_title);
                mRequestBindNemoText.setText(getResources().getString(R.string.prompt_bind_nemo_msg,
                        mContact.getDisplayName()));
                mRequestBindNemoText.setVisibility(View.VISIBLE);
                mRequestBindNemoButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showBindNemoDialog();
                    }
                });
            } else {
                // add friend button
                mAddToFrendsButton.setVisibility(View.VISIBLE);
                // Hiding the nemo list here also stops onViewAndServiceReady from loading devices,
                // since it checks this layout's visibility.
                mNemoListLayout.setVisibility(View.INVISIBLE);
                mAddToFrendsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInputDialog();
                    }
                });
            }

        } else if (mContact.getState() == 1) {

            // agree friends button
            mAgreeFrendsButton.setVisibility(View.VISIBLE);
            // 有请求的时候 隐藏插入
            mNemoListLayout.setVisibility(View.INVISIBLE);
            // Agreeing sends the device ids selected in the nemo list and the notification id.
            // Message 4066 reports the outcome.
            mAgreeFrendsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAgreeFriendButtonPressed();
                }
            });

        } else if (mContact.getState() == 8) {
            // 添加成员到nemo
            Button agreeNemoButton = (Button) findViewById(R.id.contact_detail_agree_nemo_button);
            // For state 8 the switch toggles between two mutually exclusive buttons. Checked shows
            // agree and hides back, unchecked does the reverse. It starts checked.
            Button backButton = (Button) findViewById(R.id.contact_detail_back);
            agreeNemoButton.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_device_detail_of_nemo_number).setVisibility(View.VISIBLE);
            TextView nemoPrompt = (TextView) findViewById(R.id.nemo_prompt_of_nemo_number);
            // mNotification is dereferenced directly in this branch, so callers opening state 8
            // pass a notification.
            nemoPrompt.setText(getString(R.string.prompt_nemo_list, mNotification.getTitle()));
            findViewById(R.id.layout_device_detail_of_nemo_number_prompt).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.view_device_detail_of_nemo_number).setVisibility(View.VISIBLE);
            TextView inviteMsgPrompt = (TextView) findViewById(R.id.layout_new_invite_msg2);
            inviteMsgPrompt.setText(getString(R.string.new_invite_msg2,
                    mNotification.getRequesteeNemoCircleName()));
            SlipButton someoneHomeSlip = (SlipButton) findViewById(R.id.add_someone_home);
            someoneHomeSlip.setCheck(true);
            someoneHomeSlip.setOnChangeListener(new SlipButton.OnChangeListener() {
                @Override
                public void onChanged(boolean checkState) {
                    if (checkState) {
                        agreeNemoButton.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.GONE);
                    } else {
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
                    onBackPressed();
                }
            });
        }
        // The header image loads only when the notification carries a picture. The URL is built by
        // AppUtil from the notification's avatar value.
        if (mNotification != null
                && mNotification.getPicture() != null) {
            imageLoader.displayImage(AppUtil.getImageUrl(mNotification.getAvatar()), userHeader,
                    0);
        }

    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL mNemoService) {
        // Devices are fetched when the list is still visible after onCreate's branching, and
        // always for state 8. State 8 needs myDevices for getMyNemoByDeviceID even though it
        // doesn't show this list.
        if (mNemoListLayout.getVisibility() == View.VISIBLE || mContact.getState() == 8) {
            try {
                // This local list shadows the myDevices field. The field is assigned below only
                // when the list is non-empty.
                List<UserDevice> myDevices = mNemoService.getUserDevices();
                // 获取用户的设备列表
                if (myDevices == null || myDevices.size() == 0) {
                    // no nemos
                    mNemoListLayout.setVisibility(View.GONE);
                } else {

                    this.myDevices = myDevices;

                    nemoListData.clear();
                    for (UserDevice device : myDevices) {
                        // Every device is added with the flag true, so all of the user's devices
                        // start in the same initial model state.
                        ContactDetailDeviceModel model = new ContactDetailDeviceModel(device, true);
                        nemoListData.add(model);
                    }

                    nemoListAdapter.setData(nemoListData);
                }
            } catch (RemoteException e) {
            }
        }

        // Circles load only when onCreate made this layout visible, which happens in state 4 with
        // the nemo-operation request type and a registered nemo.
        if (mNemoCircleListLayout.getVisibility() == View.VISIBLE) {
            try {
                List<NemoCircle> data = mNemoService.getNemoCircles();
                if (data == null || data.size() == 0) {
                    // no nemocircles
                    mNemoCircleListLayout.setVisibility(View.GONE);
                } else {
                    nemocircleListData.clear();
                    for (NemoCircle nemoCircle : data) {
                        // A circle is flagged when any member's user id equals the contact's id.
                        // The loop stops at the first match, and a circle with no members stays
                        // unflagged.
                        boolean flag = false;
                        List<UserNemoCircle> nemoMembers = nemoCircle.getUsers();
                        for (UserNemoCircle userNemoCircle : nemoMembers) {
                            if (userNemoCircle.getUser().getId() == mContact.getId()) {// 该用户在该圈里面
                                flag = true;
                                break;
                            }
                        }
                        // 添加 数据
                        ContactDetailNemoCircleModel model = new ContactDetailNemoCircleModel(
                                nemoCircle, flag);
                        nemocircleListData.add(model);
                    }
                    nemoCircleListAdapter.setData(nemocircleListData);
                }
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * Linear search of the devices cached by onViewAndServiceReady. It returns null when that
     * cache is null or empty, or when no device id matches.
     */
    private UserDevice getMyNemoByDeviceID(long requesteeNemoDeviceId) {

		if (myDevices == null || myDevices.size() == 0) {
			return null;
		}

		for (UserDevice currentDevice : myDevices) {
			if (currentDevice.getId() == requesteeNemoDeviceId) {
				return currentDevice;
			}
		}
		
		return null;
	}

	/**
	 * Looks up the requested device among the user's own devices and, if found, sends its nemo
	 * number with the notification's request type and requester id. A failed lookup hides the
	 * dialog and shows a generic error toast instead of calling the service.
	 */
	private void onAgreeAddNemosButtonPressed() {
        try {
            popupDialog(R.string.loading);
            UserDevice myNemo = getMyNemoByDeviceID(mNotification.getRequesteeNemoDeviceId());
            if (myNemo == null) {
                hideDialog();
                CallToastHelper.showToast(R.string.error_op);
                return;
            }

            getAIDLService().agreeNemoRequest(mNotification.getNemoRequestType(),myNemo.getNemoNumber(),mNotification.getRequesterId(), null);

        } catch (RemoteException e) {

            L.e("NEMO_UI", "aidl error", e);
        }
    }

    /**
     * The notification id is passed with its first two characters dropped, so "ab123" becomes
     * "123". An id shorter than two characters would throw from substring.
     */
    private void onAgreeFriendButtonPressed() {
        try {
            popupDialog(R.string.loading);
            getAIDLService().agreeAddFriend(String.valueOf(mContact.getId()), nemoListAdapter.getSelectedDeviceIds(),
                    mNotification.getId().substring(2, mNotification.getId().length()));
        } catch (RemoteException e) {
            L.e("NEMO_UI", "aidl error", e);
        }
    }

    /**
     * Defaults to an audio/video call and switches to telephone mode when CallStateHelper reports
     * it. The remote URI is built from the contact id with the SOFT device type.
     */
    private void onCallButtonPressed() {
        CallMode mode = CallMode.CallMode_AudioVideo;
        CallStateHelper helper = new CallStateHelper(this);
        if (helper.isTelMode()) {
            mode = CallMode.CallMode_Tel;
        }
        Intent intent = new Intent(this, CallActivity.class);
        CallIntent.putExtra(intent, "intent.action.call.out_call", mContact, null,
                PeerType.PeerType_Peer, mode,
                new RemoteUri(String.valueOf(mContact.getId()), DeviceType.SOFT),
                mContact.getCellPhone(), "app_contact");
        startActivity(intent);
    }

    /**
     * Shows a text input for the verification message. Only a non-cancelled dialog sends the
     * request, along with the currently selected device ids.
     */
    private void showInputDialog() {
        InputDialogBuilder inputDialog = new InputDialogBuilder(this);
        inputDialog.setTitle(getString(R.string.prompt_apply_for_verification_title))
                .setMessage(getString(R.string.prompt_apply_for_verification_content)).setInputType(InputType.TYPE_CLASS_TEXT)
                .setListener(new InputDialogBuilder.OnInputListener() {

                    @Override
                    public void customAlertDialogOnClick(InputDialogBuilder dialog, boolean cancelled, String proInput) {
                    	if (!cancelled) {
                    		requestAddFriend(mContact.getId(), proInput, nemoListAdapter.getSelectedDeviceIds(),null);
                    	}
					}
                    
                });
        inputDialog.create().show();
    }

    /**
     * Same flow as showInputDialog, with bind-nemo title and message. Confirming also goes through
     * requestAddFriend.
     */
    private void showBindNemoDialog() {
        InputDialogBuilder inputDialog = new InputDialogBuilder(this);
        inputDialog.setTitle(getString(R.string.prompt_apply_for_bind_nemo_title))
                .setMessage(getString(R.string.prompt_apply_for_bindnemo_content)).setInputType(InputType.TYPE_CLASS_TEXT)
                .setListener(new InputDialogBuilder.OnInputListener() {

                    @Override
                    public void customAlertDialogOnClick(InputDialogBuilder dialog, boolean cancelled, String proInput) {
                        if (!cancelled) {
                            requestAddFriend(mContact.getId(), proInput, nemoListAdapter.getSelectedDeviceIds(), null);
                        }
                    }

                });
        inputDialog.create().show();
    }

    /**
     * The loading dialog is raised only after addFriend returns. A RemoteException skips it, so no
     * dialog is left waiting for message 4065.
     */
    private void requestAddFriend(long nUserId, String strMessage,
        long[] nDeviceIds, NemoPrivacy privacy) {
        try {
			getAIDLService().addFriend(nUserId, strMessage, nDeviceIds, privacy);
            popupDialog(R.string.loading);
        } catch (RemoteException e) {
        }

    }

    /**
     * Posts a local notification confirming the request was sent. It carries the current device
     * id, the current time and one acknowledge button with event 9998. goMainActivity runs after
     * the try, so navigation happens even when addNotification throws.
     */
    private void addFriendSent() {
        try {
            NotificationContent notificationContent_nemoopt = new NotificationContent();
            notificationContent_nemoopt.setMessage(getResources().getString(R.string.prompt_add_friend_request_sent));
            notificationContent_nemoopt.setDeviceId(CurrentUserDevice.getUserDevice().getId());
            // 创建提示通知数据
            ArrayList<ChatBoxButton> buttons = new ArrayList<ChatBoxButton>();
            ChatBoxButton okBoxButton = new ChatBoxButton();
            okBoxButton.setTitle(getString(R.string.message_know));
            okBoxButton.setImageResId(R.drawable.chatbot_know_selector);
            okBoxButton.setEvent(9998);
            buttons.add(okBoxButton);

            notificationContent_nemoopt.setActions(buttons);
            Notification localNotification = NotificationDataBuilder.textMessageNotification(this, System.currentTimeMillis(),
                    notificationContent_nemoopt);

            getAIDLService().addNotification(localNotification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        goMainActivity();
    }

    /**
     * remove friend,
     *
     * @param contactId - 删除的联系人id
     */
    private void removeFriend(String deleteName, final long contactId) {
        // The deletion runs only when the listener reports checkState as false, and it removes
        // mContact's id. Message 4103 reports the outcome.
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);

        dialogBuilder.setMessage(getString(R.string.prompt_sure_delete, deleteName))
                .setNegativeText(getString(R.string.action_cancel))
                .setPositiveText(getString(R.string.action_delete))
                .setListener(new AlertDialogBuilder.AlertDialogClickListener() {
                    @Override
                    public void customAlertDialogOnClick(AlertDialogBuilder dialog,
                                                         boolean checkState) {
                        if (!checkState) {
                            try {
                                popupDialog(R.string.loading);
                                getAIDLService().removeFriend(mContact.getId());
                            } catch (RemoteException e) {

                            }
                        }
                    }
                }).show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item id 1 starts the delete confirmation. The superclass handler is still called
        // for every item, including this one.
        switch (item.getItemId()) {
            case 1:
                removeFriend(mContact.getDisplayName(), mContact.getId());
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMessage(Message msg) {
        // Message 4065: a null payload means success and triggers addFriendSent. A RestMessage
        // payload is mapped to a toast by error code, and an Exception payload is only logged.
        if (4065 == msg.what) {
            hideDialog();
            if (msg.obj == null) {// 发送成功
                addFriendSent();
            } else if (msg.obj instanceof RestMessage) {
        /*
         * 3060 already be friends 3061 Invalid user id
         */
                RestMessage rs = (RestMessage) msg.obj;
                if (rs != null) {
                    switch (rs.getErrorCode()) {
                        case 3060:
                            CallToastHelper.showToast("Already be friends");
                            break;
                        case 3061:
                            CallToastHelper.showToast("Invalid user id");
                            break;
                        case 7003:
                            CallToastHelper.showToast(R.string.error_7003);
                            break;
                        default:
                            CallToastHelper.showToast("add friend fail");
                            break;
                    }
                }

            } else if (msg.obj instanceof Exception) {
                L.e("failure with exception, unknown.", (Exception) msg.obj);
            }

        } else if (4103 == msg.what) {
            // Message 4103 uses arg1 as the status: 200 toasts and finishes, 400 toasts a failure,
            // and any other value only hides the dialog.
            hideDialog();
            if (msg.arg1 == 200) {
                CallToastHelper.showToast(R.string.prompt_friend_removed);
                finish();
            } else if (msg.arg1 == 400) {
                CallToastHelper.showToast(R.string.prompt_friend_removed_failed);
            }
        } else if (4066 == msg.what) { // 同意加好友
            hideDialog();
            // For message 4066 a 400 status casts msg.obj to RestMessage and picks a toast by
            // error code. Any status other than 200 or 400 shows a fixed text.
            if (msg.arg1 == 200) {
                finish();
            } else {
                if (msg.arg1 == 400) {
                    RestMessage rs = (RestMessage) msg.obj;
                    switch (rs.getErrorCode()) {
                        case 2062:
                            CallToastHelper.showToast("No valid friend request.");
                            break;
                        case 3061:
                            CallToastHelper.showToast("Invalid user id.");
                            break;

                        case 7003:
                            CallToastHelper.showToast(R.string.error_7003);
                            break;
                        default:
                            CallToastHelper.showToast(R.string.error_op);
                            break;
                    }

                } else {
                    CallToastHelper.showToast("Agree error.");
                }
            }
        } else if (4070 == msg.what) {
            // Message 4070 only reports failure: a 400 status shows the removal-failed toast, and
            // any other status just hides the dialog.
            hideDialog();
            if (msg.arg1 == 400) {
                CallToastHelper.showToast(R.string.prompt_friend_removed_failed);
            }
        } else if (4123 == msg.what) {
            // Message 4123 counts down regardless of arg1. Once the count is zero or below, the
            // last reply hides the dialog, toasts completion and calls goMainActivity.
            mNemoCircleOptCount--;
            if (mNemoCircleOptCount <= 0) {
                hideDialog();
                CallToastHelper.showToast(R.string.prompt_nemocircle_opt_done);
                goMainActivity();
            }

        } else if (4122 == msg.what) {
            // Message 4122 counts down only on a 200 status. A 400 or other status hides the
            // dialog and toasts a failure without changing the count, so later replies can still
            // reach zero and navigate away.
            if (msg.arg1 == 200) {
                mNemoCircleOptCount--;
                if (mNemoCircleOptCount <= 0) {
                    hideDialog();
                    CallToastHelper.showToast(R.string.prompt_nemocircle_opt_done);
                    goMainActivity();
                }
            } else if (msg.arg1 == 400) {
                hideDialog();
                RestMessage rs = (RestMessage) msg.obj;
                switch (rs.getErrorCode()) {
                    case 7003:
                        CallToastHelper.showToast(R.string.error_7003);
                        break;
                    default:
                        CallToastHelper.showToast(R.string.add_members_failed);
                        break;
                }

            } else {
                hideDialog();
                CallToastHelper.showToast(R.string.add_members_failed);

            }

        }
    }

}
