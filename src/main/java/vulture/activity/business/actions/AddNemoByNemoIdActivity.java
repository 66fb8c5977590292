/*
 * Lets the user enter a nemo number, sends an add-or-bind request to the service, and routes the
 * asynchronous reply. onCreate reads the request context from intent extras, and
 * onServiceAvailable caches the login profile, the nemos of circles the user manages, and the
 * circle for circleId. submitNemoNumber checks the input and calls sendBindRequest. The reply
 * comes back in onMessageReceived, where the type of msg.obj picks the path: an Integer means the
 * bind is done, a SimpleNemoInfo opens a detail screen, and a device list asks about a device that
 * already exists. The routing reads the fields cached in onServiceAvailable, so that callback has
 * to run before a reply is handled.
 */
package vulture.activity.business.actions;

import android.content.Context;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.OperationDetailActivity;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.api.CallService;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;

public class AddNemoByNemoIdActivity extends NemoBaseActivity {
    /**
     * 用户登录的信息
     *
     * */
    private UserProfile loginUser;
    /**
     * 当前登录用户下的所有Nemos
     *
     * */
    private List<UserDevice> boundDevices;
    private AutoCompleteTextView nemoIdInput;

    /**
     * The trimmed text from the last submit. sendBindRequest sends it, and canAddNemo and
     * findCircleOfNemo compare circle nemo numbers against it.
     */
    private String nemoNumber;
    private long requesterId;
    private String requestType;
    /**
     * This is 0 when the extra is absent. A value above 0 makes the circle lookups match members
     * by device id instead of by nemo number.
     */
    private long circleId;
    private String codeType;
    private UserDevice nemoDevice;

    private Animation animation;
    /**
     * Set in onServiceAvailable, and left null if the service call throws.
     */
    private NemoCircle circle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_add_nemo_by_nemoid);
        // Missing extras give 0 for the ids and null for the strings. codeType only affects the
        // hint text.
        requesterId = getIntent().getLongExtra("m_requester_id", 0);
        requestType = getIntent().getStringExtra("m_request_type");
        circleId = getIntent().getLongExtra("m_circle_id", 0);
        codeType = getIntent().getStringExtra("m_code_type");
        nemoDevice = getIntent().getParcelableExtra("m_nemo_device");
        nemoIdInput = (AutoCompleteTextView) findViewById(ViewIds.text_nemo_id);
        nemoIdInput.setOnKeyListener(new AddNemoByNemoIdKeyListener(this));

        // The comparison ignores case, so "NemoId" also gets the nemo-id hint.
        if(codeType != null && codeType.equalsIgnoreCase("nemoid")) {
            nemoIdInput.setHint(StringIds.bind_nemo_enter_nemo_id);
        }

        setTitle(StringIds.bind_nemo);
    }

    @Override
    protected void onServiceAvailable(CallService restService) {
        // 获取登录用户下的所有Nemos
        try {
            loginUser = getService().getCurrentProfile();
        } catch (RemoteException e) {
            LogWriter.error("aidl getLoginUser error");
        }

        List<NemoCircle> nemoCircleList = null;
        try {
            nemoCircleList = getService().getCircles();

        } catch (RemoteException e) {
            LogWriter.error("aidl queryNemoCircle error");
        }

        boundDevices = new ArrayList<UserDevice>();
        // Only circles whose manager id equals the login user's id add their nemo. For example,
        // with three circles where the user manages one, the list holds one device. The list stays
        // empty if the profile or circle call failed.
        if (loginUser != null && nemoCircleList != null && nemoCircleList.size() > 0) {
            for (NemoCircle nemoCircle : nemoCircleList) {
                if (nemoCircle.getManager().getId() == loginUser.getId()) {
                    boundDevices.add(nemoCircle.getNemo());
                }
            }
        }

        // If this throws, circle stays null.
        try {
            circle = getService().getCircle(circleId);
        }catch (RemoteException e){

        }
    }


    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service is missing or no view has focus, the keyboard is left alone.
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void hideKeyboardIfNeeded(boolean requested) {
        // Passing false does nothing, which is what onStart and the error path use.
        if (requested) {
            hideSoftKeyboard();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideKeyboardIfNeeded(false);
    }

    final void submitNemoNumber() {
        boolean cancel = false;
        View focusView = null;
        int errorId = 0;

        // Store values at the time of the submit attempt.
        nemoNumber = nemoIdInput.getText().toString().trim();

        // Check for a valid nemo number.
        if (TextUtils.isEmpty(nemoNumber)) {
            errorId = StringIds.error_invalid_nemo_id;
            focusView = nemoIdInput;
            cancel = true;
        }

        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }

            showMessage(errorId);
        } else {
            // The request is sent before the progress indicator shows. onMessageReceived hides the
            // indicator when the bind response arrives.
            sendFirstBindRequest();
            showProgress(StringIds.loading);
        }

    }

    private void sendFirstBindRequest() {
        // The first attempt sends account 0 with read-only true. The retries in onMessageReceived
        // send read-only false.
        sendBindRequest(0, true);
    }

    private boolean canAddNemo(SimpleNemoInfo nemo){
        // The caller uses a false result to mean the nemo is already added. When no owner circle
        // is found, or the type is neither DEVICEID nor USERID, the result is true.
        NemoCircle ownerNemoCircle = findCircleOfNemo(nemo);

        if (ownerNemoCircle != null) {
            if (requestType.equals(Notification.NemoRequestType.DEVICEID.getType())) {
                try {
                    // A null circle counts as addable. Otherwise a member matches by device id
                    // when circleId > 0, or by the entered number when it is not. A match returns
                    // false.
                    NemoCircle nemoCircle = getService().getCircle(circleId);
                    if (nemoCircle == null) {
                        return true;
                    }
                    boolean find = false;
                    for (DeviceNemoCircle dnc : nemoCircle.getNemos()) {
                        if (circleId > 0) {
                            if (nemo.getDeviceId() == dnc.getDevice().getId()) {
                                find = true;
                                break;
                            }
                        } else {
                            if (dnc.getDevice().getNemoNumber().equals(nemoNumber)) {
                                find = true;
                                break;
                            }

                        }
                    }
                    if (find) {
                        return false;
                    }

                    // The result is also false when the owner circle's own nemo has the entered
                    // number and that circle is the one looked up by circleId.
                    if (ownerNemoCircle.getNemo().getNemoNumber().equals(nemoNumber)) {
                        if (nemoCircle.getId() == ownerNemoCircle.getId()) {
                            return false;
                        }
                    }

                } catch (RemoteException e) {
                    // A RemoteException falls through to return true.
                    e.printStackTrace();
                }
            } else if (requestType.equals(Notification.NemoRequestType.USERID.getType())) {
                // For a USERID request, any owner circle makes the nemo not addable.
                return false;
            }
        }
        return true;
    }

    /**
     * 同一个Nemo可以存在在多个家庭圈中，我们只要找到这个Nemo所属的家庭圈
     */
    private NemoCircle findCircleOfNemo(SimpleNemoInfo nemoInfo){
        NemoCircle ownerCircle = null;
        try {
            // Circles are scanned in order and the first match wins. Matching by device id happens
            // only when circleId > 0. If nothing matches or the call throws, the result is null.
            List<NemoCircle> ownedCircles = getService().getCircles();
            for (NemoCircle nc : ownedCircles) {
                if (nc.getNemo().getNemoNumber().equals(nemoNumber)) {
                    return nc;
                } else {
                    if (circleId > 0) {
                        for (DeviceNemoCircle dnc : nc.getNemos()) {
                            if (nemoInfo.getDeviceId() == dnc.getDevice().getId()) {
                                return nc;
                            }
                        }
                    }
                }
            }
        }catch (RemoteException ex){
            ex.printStackTrace();
        }
        return ownerCircle;
    }

    void sendBindRequest(long AccountId, boolean isReadOnly) {
        // The keyboard is hidden before the call. The result does not come back here; it arrives
        // later as a message in onMessageReceived.
        hideKeyboardIfNeeded(true);
        String serialNumber = CommonUtils.getSerialNumber(this);
        try {
            getService().addOrBindNemoByCode(nemoNumber, AccountId, serialNumber, isReadOnly);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMessageReceived(Message msg){
        if (Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE == msg.what) {
            hideProgress();
            // arg1 holds the status. Only 200 and 400 are handled; any other status just hides the
            // progress indicator.
            if (msg.arg1 == 200) {
                if (msg.obj instanceof Integer) {
                    // An Integer result means the bind finished, so the screen returns to main.
                    AlertUtil.toastText(StringIds.bind_nemo_succeed);
                    goToMain();
                } else if (msg.obj instanceof SimpleNemoInfo) {
                    SimpleNemoInfo nemoInfo = (SimpleNemoInfo)msg.obj;
                    // A false result from canAddNemo marks the nemo as already in one of the
                    // user's circles, and that flag is stored on nemoInfo.
                    boolean isAdded = !canAddNemo(nemoInfo);
                    nemoInfo.setExistInMyNemoCircle(isAdded);
                    boolean isBinded = isAlreadyBound(nemoInfo);
                    if (isAdded) {
                        UserDevice userDevice = null;
                        // With a circle, the member's device is used and the entered number is
                        // copied onto it. Otherwise the bound device with the same number is used.
                        // Either lookup can return null.
                        if (circleId > 0) {
                            userDevice = findDeviceInCircle(nemoInfo);
                        } else {
                            userDevice = findDeviceByNumber(nemoInfo.getNemoNumber());
                        }
                        openDeviceDetail(userDevice, isBinded);

                    } else {
                        // openNemoDetail finishes this screen. openDeviceDetail leaves it on the
                        // back stack.
                        openNemoDetail(nemoInfo, isBinded);
                    }


                } else {
                    // Any other result is treated as a device list. The device with the greatest
                    // bind time is chosen: for bind times 5, 9 and 7, the device with 9 wins, and
                    // on a tie the earlier entry stays.
                    List<UserDevice> devices = (List<UserDevice>)msg.obj;
                    if (devices != null && devices.size() > 0) {
                        UserDevice latst = devices.get(0);
                        for (UserDevice nemoDevice : devices) {
                            if (latst.getBindTime() < nemoDevice.getBindTime()) {
                                latst = nemoDevice;
                            }
                        }
                        PromptDialogFragment.showPromptDialog(getFragmentManager(), new AddNemoByNemoIdDeviceConfirmListener(this, latst), new AddNemoByNemoIdDefaultConfirmListener(this),
                              getString(StringIds.dialog_alert_title),
                                getString(StringIds.prompt_device_virtualnemo_exist, latst.getDisplayName()),
                                StringIds.yes,
                                StringIds.no);

                    } else {
                        // A null or empty list retries the bind with read-only false.
                        sendBindRequest(0, false);
                    }
                }

            } else if (msg.arg1 == 400) {
                // The error code picks the message, and any unlisted code shows the generic error.
                RestMessage restMessage = (RestMessage) msg.obj;
                switch (restMessage.getErrorCode()) {
                    case 2037:
                        showMessage(StringIds.bind_nemo_error_2037);
                        break;
                    case 4105:
                        showMessage(StringIds.bind_nemo_error_4105);
                        break;
                    case 2038:
                        showMessage(StringIds.bind_nemo_error_2038);
                        break;
                    case 8001:
                        showMessage(StringIds.query_nemo_by_number_error_8001);
                        break;
                    case 8002:
                        showMessage(StringIds.query_nemo_by_number_error_8002);
                        break;
                    default:
                        showMessage(StringIds.query_nemo_by_number_error_unknown);
                        break;
                }

                hideKeyboardIfNeeded(false);
            }

        } else if (Msg.Business.BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE == msg.what) {
            // A non-200 status or an empty list goes straight to a bind with read-only false.
            // Otherwise the first device's id and name drive a prompt that has no listener for
            // "no".
            if (msg.arg1 == 200) {
                List<UserDevice> userDevices = (List<UserDevice>)msg.obj;
                if (userDevices != null && userDevices.size() > 0) {
                    long userDeviceId = userDevices.get(0).getId();
                    PromptDialogFragment.showPromptDialog(getFragmentManager(), new AddNemoByNemoIdIdConfirmListener(this, userDeviceId), null,
                            getString(StringIds.dialog_alert_title), getString(StringIds.prompt_device_virtualnemo_exist, userDevices.get(0).getDisplayName()),
                            StringIds.yes,
                            StringIds.no);
                } else {
                    sendBindRequest(0, false);
                }
            } else {
                sendBindRequest(0, false);
            }
        }
    }
    private void showMessage(int message) {
        // -1 as the second button id leaves the dialog with only the re-enter button.
        PromptDialogFragment.showPromptDialog(getFragmentManager(), null, null,
                getResources().getString(StringIds.dialog_alert_title), getString(message),
                StringIds.button_text_reenter, -1);
    }

    private void openNemoDetail(SimpleNemoInfo nemo, boolean isBinded) {
        // Request type 4 carries the looked-up info plus the device from the intent, and this
        // activity finishes.
        Intent intent = new Intent(this, OperationDetailActivity.class);
        intent.putExtra("m_nemoInfo", (Parcelable) nemo);
        intent.putExtra("m_requestNemo", (Parcelable) nemoDevice);
        intent.putExtra("m_requestType", 4);
        intent.putExtra("m_mode_read_only", isBinded);
        startActivity(intent);
        finish();
    }

    private void openDeviceDetail(UserDevice nemoDevice, boolean isBinded) {
        Intent intent = new Intent(this, OperationDetailActivity.class);
        // Request type 6 carries the full device, which may be null, together with the circle id.
        intent.putExtra("m_nemo", (Parcelable) nemoDevice);
        intent.putExtra("m_requestType", 6);
        // Without a loaded circle, no requesting nemo is passed.
        intent.putExtra("m_requestNemo", (Parcelable) (this.circle != null ? this.circle.getNemo() : null));
        intent.putExtra("m_circleId", this.circleId);
        intent.putExtra("m_mode_read_only", isBinded);
        startActivity(intent);
    }

    private UserDevice findDeviceByNumber(String nemoNumber) {
        try {
            List<UserDevice> devices = getService().getBoundDevices();
            // Returns the first bound device whose number is equal, or null when there is none or
            // the call throws.
            for (UserDevice nd : devices) {
                if (nd.getNemoNumber().equals(nemoNumber)) {
                    return nd;
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    private UserDevice findDeviceInCircle(SimpleNemoInfo nemoInfo) {
        try {
            NemoCircle circle = getService().getCircle(circleId);
            for(DeviceNemoCircle dnc : circle.getNemos()) {
                if (nemoInfo.getDeviceId() == dnc.getDevice().getId()) {
                    UserDevice ud = dnc.getDevice();
                    // This changes the returned device object itself, giving it the looked-up
                    // number.
                    ud.setNemoNumber(nemoInfo.getNemoNumber());
                    return ud;
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Whether the nemo is among the login user's managed nemos; with a circle id
     * it must also be the nemo of that circle.
     */
    private boolean isAlreadyBound(SimpleNemoInfo simpleNemoInfo) {
        // With a circle id, the nemo must be among boundDevices and must also be the nemo of the
        // cached circle from onServiceAvailable.
        if(circleId > 0) {
            for (UserDevice device : boundDevices) {
                if (device.getNemoNumber().equals(simpleNemoInfo.getNemoNumber())) {
                    if (circle.getNemo().getNemoNumber().equals(simpleNemoInfo.getNemoNumber())) {
                        return true;
                    }
                }
            }
        } else {
            if (boundDevices != null) {
                for (UserDevice device : boundDevices) {
                    if (device.getNemoNumber().equals(simpleNemoInfo.getNemoNumber())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
