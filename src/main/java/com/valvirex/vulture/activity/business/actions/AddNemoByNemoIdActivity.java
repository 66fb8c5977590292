/*
 * Runs the add-a-device flow for a number the user types. Pressing Enter calls attemptAddNemo,
 * which rejects empty input with an alert. Otherwise it sends a first add request through the AIDL
 * service and shows a loading dialog. The service answers asynchronously in onMessage with message
 * 4111. The reply can be a success marker, a device description that opens OperationDetailActivity
 * in one of two modes, a list of nearby devices that leads to a yes/no prompt and a second add
 * call, or an error code. onViewAndServiceReady caches the login profile, the user's managed
 * devices and the circle for mCircleId, and isCurrentUserNemo and goNemoOperation read those
 * cached fields.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Context;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.valvirex.android.dialog.PromptDialog;
import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.OperationDetailActivity;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

import java.util.ArrayList;
import java.util.List;

import api.ServiceInterface;
import rest.data.DeviceNemoCircle;
import rest.data.NemoCircle;
import rest.data.Notification;
import rest.data.RestMessage;
import rest.data.SimpleNemoInfo;
import rest.data.UserDevice;
import rest.data.UserProfile;

public class AddNemoByNemoIdActivity extends BaseActivity {

    /**
     * Launch parameters read from the intent in onCreate; mRequestType selects the branch in
     * canAddNemo, and mCircleId > 0 switches every lookup from matching by number to matching by
     * device id within that circle.
     */
    private long mRequesterId;
    private String mRequestType;
    private long mCircleId;
    private String mCodeType;

    private AutoCompleteTextView textNemoNumber;

    /**
     * Trimmed text from the input field, stored by attemptAddNemo and read later by addNemo and
     * the local lookups, so every request in one flow uses the same number.
     */
    private String nemoNumber;
    
    private Animation operatingAnim;
    private UserProfile mLoginUser;

    /**
     * Devices of the circles whose manager is the logged-in user, filled in onViewAndServiceReady.
     */
    private List<UserDevice> nemosOfLoginUser;
    /**
     * Device passed in by the launcher and forwarded unchanged as m_requestNemo by
     * goOperationDetail.
     */
    private UserDevice mUserDevice;
    /**
     * Circle for mCircleId as loaded when the service became ready; it stays null if that remote
     * call failed.
     */
    private NemoCircle nemoCircle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_nemo_by_nemoid);

        // Missing extras give 0, so a launch without m_circle_id behaves as "no circle" wherever
        // the code tests mCircleId > 0.
        mRequesterId = getIntent().getLongExtra("m_requester_id", 0L);
        mRequestType = getIntent().getStringExtra("m_request_type");
        mCircleId = getIntent().getLongExtra("m_circle_id", 0L);
        mCodeType = getIntent().getStringExtra("m_code_type");
        mUserDevice = getIntent().getParcelableExtra("m_nemo_device");

        textNemoNumber = (AutoCompleteTextView) findViewById(R.id.text_nemo_id);

        // Only the ACTION_DOWN of Enter starts the add, so one key press sends one request; the
        // matching key-up returns false and is left to the view.
        textNemoNumber.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    attemptAddNemo();
                    flag = true;
                }
                return flag;
            }
        });
        // The comparison ignores case, so "NemoId" also switches the hint; for any other code type
        // the layout's own hint stays.
        if (mCodeType != null && mCodeType.equalsIgnoreCase("nemoid")) {
            textNemoNumber.setHint(R.string.bind_nemo_enter_nemo_id);
        }

        setTitle(R.string.bind_nemo);
    }

    @Override
    protected void onViewAndServiceReady(ServiceInterface service) {
        // Each remote call has its own try block, so one failure leaves only that value null and
        // the remaining values still load.
        try {
            mLoginUser = getAIDLService().getSelfProfile();
        } catch (RemoteException e) {
            LogWriter.error("aidl getLoginUser error");
        }
        List<NemoCircle> circles = null;
        try {
            circles = getAIDLService().getCircles();
        } catch (RemoteException e) {
            LogWriter.error("aidl queryNemoCircle error");
        }
        // The list is created even when both calls failed, so it is then empty rather than null.
        nemosOfLoginUser = new ArrayList<UserDevice>();
        if (mLoginUser != null && circles != null && circles.size() > 0) {
            for (NemoCircle circle : circles) {
                // A circle counts as the user's when its manager id equals the profile id; for
                // example, with profile id 7, only circles managed by user 7 contribute their
                // device.
                if (circle.getManager().getId() == mLoginUser.getId()) {
                    nemosOfLoginUser.add(circle.getNemo());
                }
            }
        }
        try {
            nemoCircle = getAIDLService().getCircle(mCircleId);
        } catch (RemoteException e1) {
        }
    }

    /**
     * The soft keyboard is closed through the focused view's window token, so it does nothing when
     * no view has focus.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Only the true case has an effect (it hides the keyboard); showProgress(false) leaves the
     * screen as it is.
     */
    private void showProgress(final boolean show) {
        if (show) {
            hideSoftKeyboard();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgress(false);
    }

    /**
     * Attempt to add nemo.
     */
    final void attemptAddNemo() {
        // Input is trimmed before the check, so an entry of only spaces counts as empty and
        // triggers the invalid-number alert.
        nemoNumber = textNemoNumber.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;
        int resId = 0;
        if (TextUtils.isEmpty(nemoNumber)) {
            resId = R.string.error_invalid_nemo_id;
            focusView = textNemoNumber;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt to add
            // and focus the form field with the error.
            if (focusView != null) {
                focusView.requestFocus();
            }
            popupAlert(resId);
        } else {
            // Sends the first request; the loading dialog shown next is closed by hideDialog when
            // message 4111 arrives.
            checkVirtualNemo();
            popupDialog(R.string.loading);
        }
    }

    /**
     * The first request uses no parent device (0) and sets the check flag; the reply then decides
     * whether the user is asked to pick a nearby device.
     */
    private void checkVirtualNemo() {
        addNemo(0L, true);     
    }
    
    /**
     * Returns false when the replied device is already known locally. For the DEVICEID request
     * type that means the device is a member of circle mCircleId (by device id when mCircleId > 0,
     * else by typed number), or the matched circle is mCircleId itself with the typed number as
     * its own device. For USERID, any local match gives false. It returns true with no local
     * match, when circle mCircleId is not found, and after a remote failure.
     */
    private boolean canAddNemo(SimpleNemoInfo nemoInfo) {
        NemoCircle circle = isExistInLocalNemoCircle(nemoInfo);
        
        if (circle != null) {
            // request source is from device id
            if (mRequestType.equals(Notification.NemoRequestType.DEVICEID.getType())) {
                boolean isExist = false;
                try {
                    NemoCircle nc = getAIDLService().getCircle(mCircleId);
                    if (nc == null) {
                        return true;
                    } 
                    List<DeviceNemoCircle> nemos = nc.getNemos();
                    for (DeviceNemoCircle dnc : nemos) {
                        if (mCircleId > 0) {
                            if (nemoInfo.getDeviceId() == dnc.getDevice().getId()) {
                                isExist = true;
                                break;
                            }
                        } else {
                            if (dnc.getDevice().getNemoNumber().equals(nemoNumber)) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (isExist) {
                        return false;
                    } else {
                        if (circle.getNemo().getNemoNumber().equals(nemoNumber) 
                                && nc.getId() == circle.getId()) {
                            return false;
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (mRequestType.equals(Notification.NemoRequestType.USERID.getType())) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Scans the user's circles and returns the first one whose own device has the typed number.
     * When mCircleId > 0, it also returns a circle that lists a member with the reply's device id.
     * It returns null when nothing matches or the remote call fails.
     */
    private NemoCircle isExistInLocalNemoCircle(SimpleNemoInfo nemoInfo) {
        NemoCircle returnNemoCircle = null;
        try {
            List<NemoCircle> circles = getAIDLService().getCircles();
            for (NemoCircle circle : circles) {
                if (circle.getNemo().getNemoNumber().equals(nemoNumber)) {
                    returnNemoCircle = circle;
                    break;
                }
                if (mCircleId > 0) {
                    boolean isExist = false;
                    for (DeviceNemoCircle dnCircle : circle.getNemos()) {
                        if (nemoInfo.getDeviceId() == dnCircle.getDevice().getId()) {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        returnNemoCircle = circle;
                        break;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return returnNemoCircle;
    }

    /**
     * The result is not returned; it arrives later in onMessage. A remote failure is only printed,
     * and the loading dialog is left as it is.
     */
    final void addNemo(long parentNemoId, boolean checkVirtualNemo) {
        showProgress(true);
        // The local device identifier from ImageUtils is sent with every add request.
        String deviceId2 = ImageUtils.getDeviceId2(AddNemoByNemoIdActivity.this);
        try {
            getAIDLService().addNemo(nemoNumber, parentNemoId, deviceId2, checkVirtualNemo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * alert with message content on dialog window
     * @param resId message resource id
     */
    private void popupAlert(int resId) {
        // A single-button alert with no callbacks; its button asks the user to re-enter the
        // number.
        NemoPromptDialog.newInstance(getFragmentManager()
                , null
                , null
                , getResources().getString(R.string.dialog_alert_title)
                , getString(resId)
                , R.string.button_text_reenter
                , -1);
    }

    /**
     * Opens the detail screen with request type 4 for a device not yet in a local circle. This
     * activity is finished, so Back does not return to the input form.
     */
    private void goOperationDetail(SimpleNemoInfo nemoInfo, boolean isCurrentUserNemo) {
        Intent intent = new Intent(AddNemoByNemoIdActivity.this, OperationDetailActivity.class);
        intent.putExtra("m_nemoInfo", (Parcelable) nemoInfo);
        intent.putExtra("m_requestNemo", (Parcelable) mUserDevice);
        intent.putExtra("m_requestType", 4);
        intent.putExtra("m_mode_read_only", isCurrentUserNemo);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the detail screen with request type 6 for a device already in a local circle. Unlike
     * goOperationDetail, this screen stays open underneath.
     */
    private void goNemoOperation(UserDevice nemo, boolean isCurrentUserNemo) {
        Intent intent = new Intent(AddNemoByNemoIdActivity.this, OperationDetailActivity.class);
        intent.putExtra("m_nemo", (Parcelable) nemo);
        intent.putExtra("m_requestType", 6);
        // Sends the loaded circle's own device, or null when that circle could not be loaded.
        intent.putExtra("m_requestNemo", (Parcelable) (nemoCircle != null ? nemoCircle.getNemo() : null));
        intent.putExtra("m_circleId", mCircleId);
        intent.putExtra("m_mode_read_only", isCurrentUserNemo);
        startActivity(intent);
    }
    
    /**
     * Matches the number against the service's online devices; it returns null when no device
     * matches or the remote call fails.
     */
    private UserDevice queryNemoByNemoNumberFromLoacl(String nemoNumber) {
        UserDevice nemo = null;
        try {
            List<UserDevice> mBindableNemo = getAIDLService().getOnlineDevices();
            for(UserDevice b : mBindableNemo) {
                if(b.getNemoNumber().equals(nemoNumber)) {
                    nemo = b;
                    break;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return nemo;
    }
    
    /**
     * Finds the member of circle mCircleId with the reply's device id and overwrites that device's
     * number with the reply's number before returning it.
     */
    private UserDevice queryNemoByDeviceIdFromLoacl(SimpleNemoInfo nemoInfo) {
        UserDevice nemo = null;
        try {
            NemoCircle circle = getAIDLService().getCircle(mCircleId);
            List<DeviceNemoCircle> nemoList = circle.getNemos();
            for (DeviceNemoCircle nd : nemoList) {
                if (nemoInfo.getDeviceId() == nd.getDevice().getId()) {
                    nemo = nd.getDevice();
                    nemo.setNemoNumber(nemoInfo.getNemoNumber());
                    break;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return nemo;
    }
    
    /**
     * With a circle, true only if the reply's number belongs to one of the user's managed devices
     * and is also the circle's own device. Without a circle, any managed device with that number
     * is enough. For example, with managed devices "A" and "B", a reply for "B" in a circle whose
     * own device is "A" gives false.
     */
    private boolean isCurrentUserNemo(SimpleNemoInfo nemoInfo) {
        if (mCircleId > 0) {
            for (UserDevice nemo : nemosOfLoginUser) {
                if (nemo.getNemoNumber().equals(nemoInfo.getNemoNumber())) {
                    if (nemoCircle.getNemo().getNemoNumber().equals(nemoInfo.getNemoNumber())) {
                        return true;
                    }
                }
            }
        } else if (nemosOfLoginUser != null) {
            for (UserDevice nemo : nemosOfLoginUser) {
                if (nemo.getNemoNumber().equals(nemoInfo.getNemoNumber())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMessage(Message msg) {
        // 4111 is the answer to addNemo: arg1 200 is success, 400 carries a RestMessage with an
        // error code, and any other status shows the unknown-error alert.
        if (4111 == msg.what) {
            hideDialog();
            if (msg.arg1 == 200) {
                // An Integer payload means the binding finished, so the flow leaves for the main
                // screen.
                if (msg.obj instanceof Integer) {
                    ToastUtils.showToast(R.string.bind_nemo_succeed);
                    goMainActivity();
                } else if (msg.obj instanceof SimpleNemoInfo) {
                    SimpleNemoInfo nemoInfo = (SimpleNemoInfo) msg.obj;
                    // The local variable holds the negation of canAddNemo, so it is true when the
                    // device is already found locally; that value is also stored on the reply as
                    // "exists in my circle".
                    boolean canAddNemo = !canAddNemo(nemoInfo);
                    nemoInfo.setExistInMyNemoCircle(canAddNemo);
                    boolean isCurrentUserNemo = isCurrentUserNemo(nemoInfo);

                    if (canAddNemo) {
                        // A known device is opened from its local record, looked up by device id
                        // within circle mCircleId when one is set, otherwise by number among the
                        // online devices.
                        goNemoOperation((mCircleId > 0) ? queryNemoByDeviceIdFromLoacl(nemoInfo) : queryNemoByNemoNumberFromLoacl(nemoInfo.getNemoNumber()), isCurrentUserNemo);
                    } else {
                        goOperationDetail(nemoInfo, isCurrentUserNemo);
                    }
                } else {
                    // Any other payload is treated as the list of nearby devices.
                    List<UserDevice> nearbyNemos = (List<UserDevice>) msg.obj;
                    if (nearbyNemos != null && nearbyNemos.size() > 0) {
                        UserDevice nearByUD = nearbyNemos.get(0);
                        // Keeps the device with the latest bind time; with bind times 5, 9 and 9,
                        // the first device with 9 wins because only a strictly greater time
                        // replaces it.
                        for (UserDevice ud : nearbyNemos) {
                            if (nearByUD.getBindTime() < ud.getBindTime()) {
                                nearByUD = ud;
                            }
                        }
                        final UserDevice ud = nearByUD;
                        NemoPromptDialog.newInstance(getFragmentManager()
                                , new NemoPromptDialog.DialogCallback() {
                                    @Override
                                    public void onButtonClicked() {
                                        // Yes binds with the chosen nearby device as parent and No
                                        // binds without one; both pass false, so the nearby check
                                        // does not repeat.
                                        addNemo(ud.getId(), false);
                                    }
                                }
                                , new NemoPromptDialog.DialogCallback() {
                                    @Override
                                    public void onButtonClicked() {
                                        addNemo(0L, false);
                                    }
                                }
                                , getString(R.string.dialog_alert_title)
                                , getString(R.string.prompt_device_virtualnemo_exist, nearByUD.getDisplayName())
                                , R.string.yes
                                , R.string.no);
                    } else {
                        // With no nearby devices, the add goes ahead directly with no parent.
                        addNemo(0L, false);
                    }
                }
            } else if (msg.arg1 == 400) {
                RestMessage rm = (RestMessage) msg.obj;
                int codeNo = rm.getErrorCode();
                // Maps server error codes to messages; 4105 and 4108 use a confirm button instead
                // of the re-enter button of popupAlert.
                switch (codeNo) {
                    case 8001:
                        popupAlert(R.string.query_nemo_by_number_error_8001);
                        break;
                    case 8002:
                        popupAlert(R.string.query_nemo_by_number_error_8002);
                        break;
                    case 2037:
                        popupAlert(R.string.bind_nemo_error_2037);
                        break;
                    case 2038:
                        popupAlert(R.string.bind_nemo_error_2038);
                        break;
                    case 4105:
                        NemoPromptDialog.newInstance(getFragmentManager()
                                , null
                                , null
                                , getResources().getString(R.string.dialog_alert_title)
                                , getString(R.string.bind_nemo_error_4105)
                                , R.string.sure
                                , -1);
                        break;
                    case 4108:
                        PromptDialog.showPrompt(getFragmentManager()
                                , null
                                , null
                                , getString(R.string.dialog_alert_title)
                                , getString(R.string.homenemo_connect_officenemo_forbidden)
                                , R.string.sure
                                , 0);
                        break;
                    default:
                        popupAlert(R.string.query_nemo_by_number_error_unknown);
                        break;
                }
                showProgress(false);
            } else {
                popupAlert(R.string.query_nemo_by_number_error_unknown);
                showProgress(false);
            }
        } else if (4114 == msg.what) {
            if (msg.arg1 == 200) {
                final List<UserDevice> nearbyNemos = (List<UserDevice>) msg.obj;
                if (nearbyNemos != null && nearbyNemos.size() > 0) {
                    final long nemoId = nearbyNemos.get(0).getId();
                    NemoPromptDialog.newInstance(getFragmentManager()
                            , new NemoPromptDialog.DialogCallback() {
                                @Override
                                public void onButtonClicked() {
                                    addNemo(nemoId, false);
                                }
                            }
                            , null
                            , getString(R.string.dialog_alert_title)
                            , getString(R.string.prompt_device_virtualnemo_exist, nearbyNemos.get(0).getDisplayName())
                            , R.string.yes
                            , R.string.no);
                } else {
                    addNemo(0L, false);
                }
            } else {
                addNemo(0L, false);
            }
        }
    }
}
