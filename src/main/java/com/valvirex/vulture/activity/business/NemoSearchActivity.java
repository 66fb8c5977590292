/*
 * Lets the user enter a phone number or a nemo number, with autocomplete from the phone's
 * contacts, and sends the lookup to the AIDL service. The replies arrive asynchronously in
 * onMessage, which opens OperationDetailActivity with a type_show code, opens
 * SearchNotFoundActivity, or shows an alert. The circle id and device come from the launching
 * intent. nemoCircle, mLoginUser and nemosOfLoginUser are loaded in onViewAndServiceReady, and the
 * click and result handlers read them afterwards. Input that is six characters long after removing
 * spaces takes the addNemo path; other input takes the searchNemo path. Most detail launches first
 * register this activity in NemoMemberActivity.listActvity.
 */
package com.valvirex.vulture.activity.business;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.valvirex.android.rest.model.DeviceNemoCircle;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.SimpleNemoInfo;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserNemoCircle;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.actions.SearchNotFoundActivity;
import com.valvirex.vulture.activity.business.dialog.ScanCodeDialog;
import com.valvirex.vulture.adapter.PhoneContactAdapter;
import com.valvirex.vulture.business.po.UserPhoneContactModel;
import com.valvirex.vulture.business.utils.PhoneContactUtil;
import com.valvirex.vulture.rest.model.resp.FriendResp;
import com.hwangjr.rxbus.RxBus;

import api.IServiceAIDL;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class NemoSearchActivity extends BaseActivity {

    /**
     * Intent extra keys. M_CIRCLE_ID and M_NEMO_DEVICE are read in onCreate and forwarded
     * unchanged to AddPhoneContactActivity.
     */
    public static final String M_REQUEST_TYPE = "m_requestType";
    public static final String M_CIRCLE_ID = "m_circleId";
    public static final String M_NEMO_DEVICE = "m_nemoDevice";

    private Logger LOGGER = Logger.getLogger("NemoSearchActivity");

    private View mScanCode;
    private AutoCompleteTextView textPhoneNumber;
    private View mAddConnect;
    private TextView mTvNemoNumber;
    private View mAddOtherNemoNumberBtn;
    private LayoutInflater mLayoutInflater;

    /**
     * Contact list copied from PhoneContactUtil.userPhoneContact on a worker thread. It may be
     * null. It feeds the autocomplete adapter and the 2070 not-found branch, which looks up a
     * contact name for the searched number.
     */
    List<UserPhoneContactModel> mList;

    private PhoneContactAdapter mAdapter;
    /**
     * Text of the latest search. search stores it with all spaces removed, and attemptAddNemo
     * overwrites it with only trim applied. addNemo sends it, and the result handlers compare nemo
     * numbers and contact phones against it.
     */
    private String searchPhoneNumber;
    /**
     * Zero when the extra is absent. Every check that tests mCircleId > 0 switches between
     * circle-specific logic and logic based on the login user's own nemos.
     */
    private long mCircleId;
    private UserProfile mLoginUser;
    private UserDevice mNemoDevice;
    private String mRequestType;
    /**
     * Circle loaded by mCircleId in onViewAndServiceReady; it stays null until then or if the
     * remote call fails.
     */
    private NemoCircle nemoCircle;
    /**
     * Nemo device of every circle whose manager is the login user. isCurrentUserNemo uses it when
     * no circle id was passed.
     */
    private List<UserDevice> nemosOfLoginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_search);
        mScanCode = findViewById(R.id.img_show_scan_code);
        textPhoneNumber = (AutoCompleteTextView) findViewById(R.id.text_search_phone);
        mAddConnect = findViewById(R.id.add_connect);
        mAddOtherNemoNumberBtn = findViewById(R.id.add_other_nemo_number);
        mTvNemoNumber = (TextView) findViewById(R.id.search_nemo_number);
        // Only the ACTION_DOWN of Enter runs search, so one key press searches once. Returning
        // true consumes that event, and every other key passes through.
        textPhoneNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // getLongExtra returns 0 when the extra is missing; 0 is the "no circle" value used
        // throughout.
        mCircleId = getIntent().getLongExtra(NemoSearchActivity.M_CIRCLE_ID, 0);
        mNemoDevice = getIntent().getParcelableExtra(NemoSearchActivity.M_NEMO_DEVICE);

        // The contact list is read off the UI thread, and the adapter is attached back on the UI
        // thread because views may only be touched there. If the list is null, no adapter is set
        // and suggestions never appear.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mList = PhoneContactUtil.userPhoneContact;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mList != null) {
                            mAdapter = new PhoneContactAdapter(NemoSearchActivity.this, mList);
                            textPhoneNumber.setAdapter(mAdapter);
                        }

                    }
                });
            }
        }).start();
        textPhoneNumber.setThreshold(1);//设置输入一个字母的时候就开始检索
        textPhoneNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                // The tapped suggestion's phone number replaces the field text, the cursor moves
                // to the end, and the search runs at once without waiting for Enter.
                UserPhoneContactModel contact = mAdapter.getContact(postion);
                if (contact != null) {
                    textPhoneNumber.setText(contact.getPhone());
                    textPhoneNumber.setSelection(textPhoneNumber.getText().length());
                    search();
                }
            }
        });

        textPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // mRequestType defaults to "0". goContactOperation and goNemoOperation later parse it with
        // Integer.valueOf into the m_requestType extra, so it must stay a numeric string.
        if (mRequestType == null) {
            mRequestType = "0";
        }
        initData();
        initButtonEvent();

    }

    /**
     * Shows the nemo number of the device passed in; the label keeps its layout text when no
     * device was given.
     */
    private void initData() {
        if (mNemoDevice != null)
            mTvNemoNumber.setText(mNemoDevice.getNemoNumber());
    }

    private void initButtonEvent() {
        mScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown first and then given the device plus the display name and
                // phone of the loaded circle's manager. It therefore reads nemoCircle as filled in
                // by onViewAndServiceReady.
                ScanCodeDialog newFragment = new ScanCodeDialog();
                newFragment.show(getFragmentManager(), "");
                newFragment.setScanNemoNum(mNemoDevice, nemoCircle.getManager().getDisplayName(), nemoCircle.getManager().getCellPhone());
                // Each button posts a StatIncrease with its own key on RxBus, separate from the
                // navigation itself.
                RxBus.get().post(new StatIncrease("family_search_add_click_qrcode"));
            }
        });

        mAddConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same circle id and device this activity received, under the same
                // keys.
                Intent it = new Intent(NemoSearchActivity.this, AddPhoneContactActivity.class);
                it.putExtra(M_CIRCLE_ID, mCircleId);
                it.putExtra(M_NEMO_DEVICE, (Parcelable) mNemoDevice);
                startActivity(it);
                RxBus.get().post(new StatIncrease("family_search_add_phone"));

            }
        });

        mAddOtherNemoNumberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This target receives the device under the key "mnemo_device", not M_NEMO_DEVICE,
                // and gets no circle id.
                Intent it = new Intent(NemoSearchActivity.this, AddOtherNemoNumberActivity.class);
                it.putExtra("mnemo_device", (Parcelable) mNemoDevice);
                startActivity(it);
                RxBus.get().post(new StatIncrease("family_search_add_othernemo"));

            }
        });
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {

        try {
            mLoginUser = getAIDLService().getLoginUser();
        } catch (RemoteException e) {
            L.e("aidl getLoginUser error");
        }

        try {
            nemoCircle = getAIDLService().queryNemoCircleById(mCircleId);
        } catch (RemoteException e) {
            L.e("aidl queryNemoCircleById error,mCircleId is " + mCircleId);
        }

        List<NemoCircle> nemoCircles = null;
        try {
            nemoCircles = getAIDLService().queryNemoCircles();
        } catch (RemoteException e) {
            L.e("aidl queryNemoCircle error");
        }
        // Always replaced with a fresh list, so it is empty rather than null when the login user
        // or the circle list is unavailable.
        nemosOfLoginUser = new ArrayList<UserDevice>();
        if (mLoginUser != null && nemoCircles != null && nemoCircles.size() > 0) {
            // The loop variable shadows the nemoCircle field. Only the local circle is compared
            // here, and the field keeps the circle loaded by id.
            for (NemoCircle nemoCircle : nemoCircles) {
                if (nemoCircle.getManager().getId() == mLoginUser.getId()) {
                    nemosOfLoginUser.add(nemoCircle.getNemo());
                }
            }
        }

    }

    private void goContactOperation(UserProfile user, int typeShow) {

        // The contains check keeps this activity in the shared list at most once, even after
        // repeated searches.
        if (!NemoMemberActivity.listActvity.contains(this)) {
            NemoMemberActivity.listActvity.add(this);
        }
        // Sends the found user, the parsed request type, the received device as the requesting
        // nemo, the intent's circle id and the caller's display code.
        Intent intent = new Intent(NemoSearchActivity.this, OperationDetailActivity.class);
        intent.putExtra("m_user", (Parcelable) user);
        intent.putExtra("m_requestType", mRequestType != null ? Integer.valueOf(mRequestType) : 0);
        intent.putExtra("m_requestNemo", (Parcelable) mNemoDevice);
        intent.putExtra("m_circleId", mCircleId);
        intent.putExtra("type_show", typeShow);
        startActivity(intent);
    }

    /**
     * Unlike goContactOperation, the requesting nemo and circle id come from the loaded
     * nemoCircle, and no request type is sent.
     */
    private void goUserOperation(UserProfile user, int typeShow) {
        if (!NemoMemberActivity.listActvity.contains(this)) {
            NemoMemberActivity.listActvity.add(this);
        }
        Intent intent = new Intent(NemoSearchActivity.this, OperationDetailActivity.class);
        intent.putExtra("m_user", (Parcelable) user);
        intent.putExtra("type_show", typeShow);

        intent.putExtra("m_requestNemo", (Parcelable) nemoCircle.getNemo());
        intent.putExtra("m_circleId", nemoCircle.getId());
        startActivity(intent);
    }

    /*
     * 进入nemo操作详情
     */
    private void goNemoOperation(UserDevice nemo, int typeShow) {
        // Same registration as the other detail launches. The chosen device goes in m_nemo, the
        // requesting nemo comes from the loaded circle, and the circle id comes from the intent.
        if (!NemoMemberActivity.listActvity.contains(this)) {
            NemoMemberActivity.listActvity.add(this);
        }
        Intent intent = new Intent(NemoSearchActivity.this, OperationDetailActivity.class);
        intent.putExtra("m_nemo", (Parcelable) nemo);
        intent.putExtra("m_requestType", mRequestType != null ? Integer.valueOf(mRequestType) : 0);
        intent.putExtra("m_requestNemo", (Parcelable) nemoCircle.getNemo());
        intent.putExtra("m_circleId", mCircleId);
        intent.putExtra("type_show", typeShow);
        startActivity(intent);
    }

    private void search() {
        // All spaces are removed, so "123 456" becomes "123456" and, being exactly six characters,
        // goes to attemptAddNemo. An eleven-character phone number goes to the service's
        // searchNemo, and a RemoteException from that call is swallowed. Empty input only shows
        // the prompt alert and posts no stat event.
        searchPhoneNumber = textPhoneNumber.getText().toString().replace(" ", "");
        if (searchPhoneNumber.length() == 0) {
            popupAlert(R.string.prompt_input_phone_or_nemo);
        } else {
            RxBus.get().post(new StatIncrease("family_search_add_edit_search"));
            if (searchPhoneNumber.length() == 6) {
                attemptAddNemo();
            } else {
                try {
                    getAIDLService().searchNemo(searchPhoneNumber);
                } catch (RemoteException e) {
                }
            }
        }
    }

    private void attemptAddNemo() {
        // The field is re-read with trim only, so inner spaces are kept in searchPhoneNumber here,
        // unlike in search.
        searchPhoneNumber = textPhoneNumber.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;
        int messageRes = 0;
        // An empty nemo number is invalid.
        if (TextUtils.isEmpty(searchPhoneNumber)) {
            cancel = true;
            focusView = textPhoneNumber;
            messageRes = R.string.error_invalid_nemo_id;
        }

        // On an empty number, focus returns to the field and an invalid-id alert is shown.
        // Otherwise the flow continues to checkVirtualNemo.
        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
            popupAlert(messageRes);
        } else {
            checkVirtualNemo();
        }
    }

    private void checkVirtualNemo() {
        // Starts the add with no virtual device id (0) and force set to true.
        addNemo(0, true);
    }

    /**
     * True when the user is the loaded circle's manager or any member whose user id matches.
     * Members with a null user are skipped, and the result is false whenever nemoCircle is null.
     */
    private boolean exitsInCurrentCircle(UserProfile friend) {
        // exist in current circle
        boolean existInCurrentCircle = false;
        if (nemoCircle != null) {
            if (nemoCircle.getManager().getId() == friend.getId()) {
                existInCurrentCircle = true;
            }
            else {
                existInCurrentCircle = false;
                for (UserNemoCircle userCircle : nemoCircle.getUsers()) {
                    LOGGER.info("up user id :" + userCircle.getId() + "my id :" + friend.getId());
                    if (userCircle.getUser() != null && userCircle.getUser().getId() == friend.getId()) {
                        existInCurrentCircle = true;
                        LOGGER.info("cycle exist");
                        break;
                    }
                }
                LOGGER.info("cycle not exist");
            }
        }
        return existInCurrentCircle;
    }


    /**
     * With a circle id, the nemo matches only if it is that circle's own nemo. Without one, it
     * matches any nemo the login user manages, compared by nemo number.
     */
    private boolean isCurrentUserNemo(SimpleNemoInfo receivedNemoInfo) {
    	if(mCircleId > 0) {
    		if (nemoCircle.getNemo().getNemoNumber().equals(receivedNemoInfo.getNemoNumber())) {
    			return true;
    		}
    	} else {
    		if(nemosOfLoginUser != null) {
    			for(UserDevice device : nemosOfLoginUser) {
    				if(device.getNemoNumber().equals(receivedNemoInfo.getNemoNumber())) {
    					return true;
    				}
    			}
    		}
    	}
    	return false;
    }
    private boolean isInterconnection(SimpleNemoInfo receivedNemoInfo){
    	// Only checked for a circle id. Without one it is false, so isInterconnection never routes
    	// a search started outside a circle.
    	if(mCircleId > 0) {
    		// In an enhanced for, the loop variable is not in scope in the expression, so
    		// nemoCircle.getNemos() still reads the field before the local name shadows it.
    		for (DeviceNemoCircle nemoCircle : nemoCircle.getNemos()) {
    			if(nemoCircle.getNemoNumber().equals(receivedNemoInfo.getNemoNumber())) {
    				return true;
    			}
    		}
    	} 
    	return false;
    }

    
    
    @Override
    public void onMessage(Message msg) {
        // Results are dropped unless this activity is the top of the most recent running task.
        // This stops a detail page opened from here from also triggering this activity's
        // navigation.
        if(!isNemoSearchActivityTop()){
            return;
        }
        if(4064 == msg.what) { // 查找用户的结果
            // isFriend is overwritten with local circle membership, ignoring the value from the
            // server. A user outside the circle, or with state 8, goes to the contact page with
            // code 15. Circle members go to goUserOperation with 11 for the login user, 13 when
            // the login user manages the circle, and 14 otherwise. Every FriendResp path returns
            // before hideDialog.
            if (msg.obj instanceof FriendResp) {
                final FriendResp friendResp = (FriendResp) msg.obj;
                final UserProfile friend = friendResp.userProfile;
                friendResp.isFriend = exitsInCurrentCircle(friend);
                if (!friendResp.isFriend || friend.getState() == 8) {
                    goContactOperation(friend, 15);
                    return;
                } else {
                    if (friend.getState() == 4 || friendResp.isFriend) {// already
                        // friend
                        // exist
                        boolean bInCircle = exitsInCurrentCircle(friend);

                        // exist in current circle
                        if (bInCircle) {// exist in local nemo circle
                            if (friend.getId() == mLoginUser.getId()) {
                                goUserOperation(friend, 11);
                            }
                            else {
                                if (nemoCircle.getManager().getId() == mLoginUser.getId()) {
                                    goUserOperation(friend, 13);
                                } else {
                                    goUserOperation(friend, 14);
                                }
                            }
                        } else {
                            goContactOperation(friend, 16);
                        }
                        return;
                    }
                }

            } else if (msg.obj instanceof RestMessage) {
                final RestMessage restMsg = (RestMessage) msg.obj;
                // Error 2070 opens the not-found page with the searched phone and the device. It
                // also adds a contact name when a contact's phone equals the space-free searched
                // text exactly.
                if (restMsg != null && restMsg.getErrorCode() == 2070) {
                    Intent searchNotFoundIntent = new Intent(NemoSearchActivity.this, SearchNotFoundActivity.class);
                    if (mList != null) {
                        for (UserPhoneContactModel mph : mList) {
                            if (mph.getPhone().equals(searchPhoneNumber)) {
                                searchNotFoundIntent.putExtra("m_name", mph.getName());
                                break;
                            }
                        }
                    }
                    // SINGLE_TOP reuses an existing SearchNotFoundActivity at the top instead of
                    // stacking another copy.
                    searchNotFoundIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    searchNotFoundIntent.putExtra("m_phone", searchPhoneNumber);
                    searchNotFoundIntent.putExtra("m_device", (Parcelable) mNemoDevice);
                    startActivity(searchNotFoundIntent);
                } else if (restMsg != null && msg.arg1 == 404 && restMsg.getErrorCode() == 2039) {
                    Intent searchNotFoundIntent = new Intent(NemoSearchActivity.this, SearchNotFoundActivity.class);
                    searchNotFoundIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    searchNotFoundIntent.putExtra("m_phone", searchPhoneNumber);
                    searchNotFoundIntent.putExtra("m_in_diffent_world", true);
                    searchNotFoundIntent.putExtra("m_device", (Parcelable) mNemoDevice);
                    startActivity(searchNotFoundIntent);

                }
            } else if (msg.obj instanceof Exception) {
                L.e("failure with exception, unknown.", (Exception) msg.obj);
            }
            hideDialog();
        } else if (4111 == msg.what) { // 查找nemo的结果
            // For 4111, arg1 carries the status. A 200 reply holds either an Integer (bind done),
            // a SimpleNemoInfo (nemo found) or a device list (existing virtual devices).
            hideDialog();
            if (msg.arg1 == 200) {
                if (msg.obj instanceof Integer) { // 绑定成功的回调
                    CallToastHelper.showToast(R.string.bind_nemo_succeed);
                    goMainActivity();
                } else if (msg.obj instanceof SimpleNemoInfo) {
                    final SimpleNemoInfo nemo = (SimpleNemoInfo) msg.obj;
                        // "In circle" is the inverse of canAddNemo and is stored on the nemo
                        // before routing. In circle: the user's own nemo gives 12, and another
                        // nemo is looked up locally and gives 19 or 20. Not in circle: own nemo
                        // gives 12, a nemo already linked to this circle gives 18, and anything
                        // else goes to goOperationDetail with 17.
                        boolean inCurrentUserCircle = !canAddNemo(nemo);
                        nemo.setExistInMyNemoCircle(inCurrentUserCircle);
                        boolean isCurrentUserNemo = isCurrentUserNemo(nemo);
                        boolean isInterconnection = isInterconnection(nemo);
                        if (inCurrentUserCircle) {
                            // already in current circle, query nemo from dataBase
                            if(isCurrentUserNemo){
                                goNemoOperationa(mNemoDevice, 12);
                            } else {
                                UserDevice nemoToShow = null;
                                // The device is looked up by device id inside the passed circle,
                                // or by nemo number among the login user's nemos when there is no
                                // circle; it can come back null.
                                if (mCircleId > 0) {
                                    nemoToShow = queryNemoByDeviceIdFromLoacl(nemo); // query nemo from dataBase
                                } else {
                                    nemoToShow = queryNemoByNemoNumberFromLoacl(nemo.getNemoNumber()); // query nemo from dataBase
                                }
                                // Code 19 when the login user owns the received device
                                // (getUserProfileID matches), otherwise 20.
                                if (mLoginUser.getId() == mNemoDevice.getUserProfileID()) {
                                    goNemoOperation(nemoToShow, 19);
                                } else {
                                    goNemoOperation(nemoToShow, 20);
                                }
                            }
                    
                        } else { // not in current circle
                            if (isCurrentUserNemo) {
                            	goNemoOperationa(mNemoDevice, 12);
                            } else if(isInterconnection){
                                goOperationDetailConnectNemo(nemo, 18);
                            } else {
                                goOperationDetail(nemo);
                            }
                        }
                } else {
                    // The cast is unchecked; any 200 reply that is neither Integer nor
                    // SimpleNemoInfo is read as a device list. With bind times 100, 300 and 200,
                    // md ends on the 300 device. With equal times, the earliest entry is kept
                    // because only a strictly greater time replaces it.
                    final List<UserDevice> devices = (List<UserDevice>) msg.obj;
                    if (devices != null && devices.size() > 0) {
                        // 取出绑定时间最大的设备
                        UserDevice md = devices.get(0);
                        for (final UserDevice device : devices) {
                            if (md.getBindTime() < device.getBindTime()) {
                                md = device;
                            }
                        }
                        // 获取绑定时间最大值
                        final UserDevice ud = md;

                        new AlertDialogBuilder(this).setMessage(getString(R.string.prompt_device_virtualnemo_exist, md.getDisplayName()))
                                .setPositiveButton(getString(R.string.no)).setNegativeButton(getString(R.string.yes))
                                .setOnClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                                    @Override
                                    public void customAlertDialogOnClick(AlertDialogBuilder dialog, boolean okClicked) {
                                        // okClicked true adds the nemo with no virtual id.
                                        // Otherwise the chosen device's id is passed so the add
                                        // reuses it. Both calls use force false, unlike the first
                                        // attempt from checkVirtualNemo.
                                        if (okClicked) {
                                            addNemo(0, false);
                                        }
                                        else {
                                            addNemo(ud.getId(), false);// force=false
                                        }
                                    }
                                }).show();
                    } else {
                        // No existing devices: the add is retried with no virtual id and force
                        // false.
                        addNemo(0, false);
                    }
                }
            } else if (msg.arg1 == 400) {
                // For a 400 reply, obj is cast to RestMessage without a type check. Each known
                // error code maps to its own message. 4105 and 4108 use a dialog with a confirm
                // button, while the rest use the re-enter alert, and unknown codes get a generic
                // message.
                final RestMessage restMessage = (RestMessage) msg.obj;
                switch (restMessage.getErrorCode()) {
                    case 2037:
                        popupAlert(R.string.bind_nemo_error_2037);
                        break;
                    case 2038:
                        popupAlert(R.string.bind_nemo_error_2038);
                        break;
                    case 4105:
                        new AlertDialogBuilder(this).setMessage(getString(R.string.bind_nemo_error_4105)).setPositiveButton(getString(R.string.sure))
                                .show();
                        break;
                    case 4108:
                        new AlertDialogBuilder(this).setMessage(getString(R.string.homenemo_connect_officenemo_forbidden)).setPositiveButton(getString(R.string.sure))
                        .show();
                        break;
                    case 8001:
                        popupAlert(R.string.query_nemo_by_number_error_8001);
                        break;
                    case 8002:
                        popupAlert(R.string.query_nemo_by_number_error_8002);
                        break;
                    default:
                        popupAlert(R.string.query_nemo_by_number_error_unknown);
                        break;
                }
                showProgress(false);
            } else {
                // Any status other than 200 or 400 gets the generic query-failure alert.
                popupAlert(R.string.query_nemo_by_number_error_unknown);
                showProgress(false);
            }
        } else if (4114 == msg.what) {// check virtual nemo existed
            // For 4114, a 200 reply with devices offers to reuse the first device's id. Only
            // okClicked false continues with that id; okClicked true ends the flow without another
            // call. A failed or empty reply goes straight to addNemo with no virtual id and force
            // false.
            if (msg.arg1 == 200) {
                final List<UserDevice> userDevices = (List<UserDevice>) msg.obj;
                if (userDevices != null && userDevices.size() > 0) {
                    final long mvNemoId = userDevices.get(0).getId();
                    new AlertDialogBuilder(this).setMessage(getString(R.string.prompt_device_virtualnemo_exist, userDevices.get(0).getDisplayName()))
                            .setPositiveButton(getString(R.string.no)).setNegativeButton(getString(R.string.yes))
                            .setOnClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                                @Override
                                public void customAlertDialogOnClick(AlertDialogBuilder dialog, boolean okClicked) {
                                    if (!okClicked) {
                                        addNemo(mvNemoId, false);// force=false
                                    }
                                }
                            }).show();
                } else {
                    addNemo(0, false);
                }
            } else {
                addNemo(0, false);
            }
        }
    }

    private boolean isNemoSearchActivityTop() {
        // Reads only the most recent task and compares its top activity's class name with this
        // class's name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).
                    get(0);
            String mActivityInfo = runningTaskInfo.topActivity.getClassName();
            if (mActivityInfo.equals(NemoSearchActivity.class.getName())) {
                return true;
            } else {
                return false;
            }
    }

    private void popupAlert(int messageRes) {
        // Every alert from this activity has a single button labelled for re-entering input.
        new AlertDialogBuilder(this).setMessage(getString(messageRes)).setPositiveButton(getString(R.string.button_text_reenter)).show();
    }

    /**
     * Linear scan of the login user's nemos that returns the first one whose nemo number equals
     * the given number. It returns null on no match or on a RemoteException.
     */
    private UserDevice queryNemoByNemoNumberFromLoacl(String nemoNumber) {
        UserDevice nemoDevice;
        try {
            List<UserDevice> nemoDevices = getAIDLService().getLoginUserNemos();
            for (UserDevice device : nemoDevices) {
                if (device.getNemoNumber().equals(nemoNumber)) {
                    nemoDevice = device;
                    return nemoDevice;
                }
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Only the true case does anything, by hiding the keyboard; showProgress(false) leaves the
     * screen unchanged.
     */
    private void showProgress(final boolean show) {
        if (show) {
            hideSoftKeyboard();
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token, so nothing happens when no view has focus.
        if (imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Hides the keyboard, then sends the stored searchPhoneNumber, the virtual device id (0 for
     * none), this device's UUID from AppUtil, and the force flag. search or attemptAddNemo must
     * set searchPhoneNumber first.
     */
    private void addNemo(long virtualNemoID, boolean isForce) {
        showProgress(true);
        String uuid = AppUtil.getUuid(this);
        try {
            getAIDLService().addNemo(searchPhoneNumber, virtualNemoID, uuid,  isForce);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private UserDevice queryNemoByDeviceIdFromLoacl(SimpleNemoInfo nemo) {
        UserDevice nemoDevice = null;
        try {
            // The circle is fetched fresh by mCircleId instead of using the field. The first
            // device whose id equals the received device id is returned, after its nemo number is
            // overwritten with the received one.
            NemoCircle nemoCircle = getAIDLService().queryNemoCircleById(mCircleId);
            for (DeviceNemoCircle deviceNemoCircle : nemoCircle.getNemos()) {
                if (nemo.getDeviceId() == deviceNemoCircle.getDevice().getId()) {
                    nemoDevice = deviceNemoCircle.getDevice(); // 所有查找都从设备信息中来
                    nemoDevice.setNemoNumber(nemo.getNemoNumber()); // 设置Nemo号
                    return nemoDevice;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    private NemoCircle isExistInLocalNemoCircle(SimpleNemoInfo nemo) {
        try {
            // Returns the first circle whose own nemo number equals the searched text. With a
            // circle id, it can also return the first circle whose nemo list holds the received
            // device id. The inner scan stops at the first entry with a null device, and the
            // method returns null when nothing matches or the remote call fails.
            List<NemoCircle> nemoCircles = getAIDLService().queryNemoCircles();
            boolean deviceCircle = false;
            NemoCircle Circles = null;
            for (NemoCircle nemoCircle : nemoCircles) {
                if (nemoCircle.getNemo().getNemoNumber().equals(searchPhoneNumber)) {
                    Circles = nemoCircle;
                    break;
                }
                // 需要支持群组过滤查找后判断nemo是否已经在群组内
                else {
                    if (mCircleId > 0) {
                        for (DeviceNemoCircle mDeviceNemoCircle : nemoCircle.getNemos()) {
                            if (mDeviceNemoCircle.getDevice() == null) {
                                break;
                            }
                            if (nemo.getDeviceId() == mDeviceNemoCircle.getDevice().getId()) {
                                deviceCircle = true;
                                Circles = nemoCircle;
                                break;
                            }
                        }
                        if (deviceCircle) {
                            break;
                        }
                    } else {
                        // 非群组情况下，无需处理，不在本地群组内，则被设为未找到
                    }
                }
            }
            return Circles;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * nemo是否可以添加
     */
    private boolean canAddNemo(SimpleNemoInfo nemo) {
        // Returns true (can add) when no local circle matched, when the circle for mCircleId is
        // missing, or on a RemoteException. It returns false when that circle already lists the
        // device, matched by device id with a circle id or by the device's nemo number without
        // one. It also returns false when the matched circle is that same circle and its own nemo
        // has the searched number.
        NemoCircle myNemoCircle = isExistInLocalNemoCircle(nemo);
        try {
            if (myNemoCircle != null) {
                NemoCircle circleNow = getAIDLService().queryNemoCircleById(mCircleId);
                if (circleNow == null) {
                    return true;
                }
                boolean isExist = false;
                for (DeviceNemoCircle nemoCircle : circleNow.getNemos()) { // 查询进来的群组应包含该nemo
                    if (mCircleId > 0) {
                        if (nemo.getDeviceId() == nemoCircle.getDevice().getId()) {
                            isExist = true;
                            break;
                        }
                    } else {
                        if (nemoCircle.getDevice().getNemoNumber().equals(searchPhoneNumber)) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (isExist) {
                    return false; // 查询的群组包含该nemo，则查询群组包含找到的nemo，应该停止添加
                } else {
                    if (myNemoCircle.getNemo().getNemoNumber().equals(searchPhoneNumber) && circleNow.getId() == myNemoCircle.getId()) {
                        return false; // 待查找群组的nemo是查询群组的nemo，应该停止添加
                    } else {
                        return true;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return true;
    }

    private void goOperationDetail(SimpleNemoInfo nemo) {
        // Code 17 is fixed here. The found nemo info and the received device are sent, but no
        // circle id is.
        if (!NemoMemberActivity.listActvity.contains(this)) {
            NemoMemberActivity.listActvity.add(this);
        }
        Intent intent = new Intent(NemoSearchActivity.this, OperationDetailActivity.class);
        intent.putExtra("m_nemoInfo", (Parcelable) nemo);
        intent.putExtra("m_requestNemo", (Parcelable) mNemoDevice);
        intent.putExtra("type_show", 17);
        startActivity(intent);
    }

    /*
     * 添加Nemo时详情页
     */
    private void goOperationDetailConnectNemo(SimpleNemoInfo nemo, int typeShow) {
        // Unlike the other detail launches, this one does not register in
        // NemoMemberActivity.listActvity. If the device lookup by id throws, the page opens
        // without m_nemo.
        Intent intent = new Intent(NemoSearchActivity.this, OperationDetailActivity.class);
        intent.putExtra("m_nemoInfo", (Parcelable) nemo);
        intent.putExtra("type_show", typeShow);
        intent.putExtra("m_requestNemo", (Parcelable) nemoCircle.getNemo());
        intent.putExtra("m_circleId", nemoCircle.getId());
        UserDevice device;
        try {
            device = getAIDLService().queryDeviceById(nemo.getDeviceId());
            intent.putExtra("m_nemo", (Parcelable) device);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }
    
    /**
     * Opens the detail page flagged as admin. It adds the loaded circle's DeviceNemoCircle entry
     * whose device id equals the nemo's id, only when one is found. The local variable shadows the
     * field, so the loop reads this.nemoCircle explicitly.
     */
    private void goNemoOperationa(UserDevice nemo, int typeShow) {
        if (!NemoMemberActivity.listActvity.contains(this)) {
            NemoMemberActivity.listActvity.add(this);
        }
        Intent intent = new Intent(NemoSearchActivity.this, OperationDetailActivity.class);
        intent.putExtra("m_nemo", (Parcelable) nemo);
        intent.putExtra("m_is_admin", true);
        intent.putExtra("m_requestNemo", (Parcelable) nemoCircle.getNemo());
        intent.putExtra("m_circleId", nemoCircle.getId());
        intent.putExtra("type_show", typeShow);
        DeviceNemoCircle nemoCircle = null;
        for(DeviceNemoCircle mNemoCircle :  this.nemoCircle.getNemos()){
            if(nemo.getId() == mNemoCircle.getDevice().getId()){
                nemoCircle = mNemoCircle;
                break;
            }
        }
        if(nemoCircle != null) {
            intent.putExtra("m_deviceNemoCircle", (Parcelable) nemoCircle);
        }
        startActivity(intent);
    }
}
