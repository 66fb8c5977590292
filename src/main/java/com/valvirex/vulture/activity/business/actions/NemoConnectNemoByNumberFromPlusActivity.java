/*
 * Takes a Nemo number typed by the user, asks the AIDL service to bind it, and turns the service's
 * asynchronous replies into a toast, a detail screen or a confirm dialog. onCreate reads the
 * request context from intent extras. onViewAndServiceReady caches the login user, the nemos of
 * the circles that user manages, and the circle for mCircleId, which later decide the read-only
 * flag and the request nemo passed on. The search button runs attemptAddNemo, which validates the
 * input and sends the first bind request through addNemo. Every reply, success or error, comes
 * back through onMessage, which may call addNemo again with a chosen device id.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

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

/**
 * Nemo机器搜索并连接机器（从＋接入）
 */
public class NemoConnectNemoByNumberFromPlusActivity extends BaseActivity {
    /** 输入Nemo号码编辑框 **/
    private AutoCompleteTextView textNemoNumber;
    /** 查询Nemo按钮 **/
    private Button searchBtn;
    /** 被添加的nemo号码 **/
    private String nemoNumber;

    /** 请求类型 **/
    private String mRequestType;
    /** 请求者ID **/
    private long mRequesterId;
    /** 圈子ID **/
    private long mCircleId;
    /** 码类型 **/
    private String mCodeType;
    /** 请求的Nemo设备 **/
    private UserDevice mUserDevice;
    /** 当前登录用户信息 **/
    private UserProfile mLoginUser;

    /**
     * Circle looked up by mCircleId once the service is ready; it stays null until then or if the
     * lookup throws. isCurrentUserNemo and goNemoOperation read it.
     */
    private NemoCircle nemoCircle;
    /**
     * Nemos of every circle whose manager id equals the login user's id. It is rebuilt in
     * onViewAndServiceReady and stays empty when the profile or the circle list could not be read.
     */
    private List<UserDevice> nemosOfLoginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nemo_connect_nemo_by_number_from_plus);

        // 获取请求信息
        mRequesterId = getIntent().getLongExtra("m_requester_id", 0);
        mRequestType = getIntent().getStringExtra("m_request_type");
        // Ids default to 0 when the extra is missing; later code treats mCircleId > 0 as the
        // company-nemo case and anything else as the personal case.
        mCircleId = getIntent().getLongExtra("m_circle_id", 0);
        mCodeType = getIntent().getStringExtra("m_code_type");
        // Not used for lookups here; it is only forwarded to OperationDetailActivity as the
        // requesting nemo.
        mUserDevice = getIntent().getParcelableExtra("m_nemo_device");

        // 设置Nemo帐号编辑框
        textNemoNumber = (AutoCompleteTextView)findViewById(R.id.text_search_nemo_number);

        // 设置查询Nemo按钮
        searchBtn = (Button)findViewById(R.id.search_phone_button);
        // Each tap starts a new validation and bind attempt; there is no guard against repeated
        // taps while a request is pending.
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                attemptAddNemo();
            }
        });

        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    @Override
    protected void onViewAndServiceReady(final ServiceInterface service) {

        // AIDL通信获取当前登录人信息
        try {
            // Each service call has its own try block, so a failed profile call still lets the
            // circle list load; a failure only logs and leaves the value null.
            mLoginUser = getAIDLService().getSelfProfile();
        } catch (RemoteException e) {
            LogWriter.error("aidl getLoginUser error");
        }
        List<NemoCircle> nemoCircles = null;
        try {
            nemoCircles = getAIDLService().getCircles();
        } catch (RemoteException e) {
            LogWriter.error("aidl queryNemoCircle error");
        }
        this.nemosOfLoginUser = new ArrayList<UserDevice>();
        // For example, if the user manages circles A and B out of three, the nemos of A and B are
        // collected and the third is skipped.
        if (mLoginUser != null && nemoCircles != null && nemoCircles.size() > 0) {
            for (NemoCircle nemoCircle : nemoCircles) {
                if (nemoCircle.getManager().getId() == mLoginUser.getId()) {
                    this.nemosOfLoginUser.add(nemoCircle.getNemo());
                }
            }
        }

        NemoCircle nemoCircle;
        try {
            // A RemoteException leaves this.nemoCircle at its previous value, normally null,
            // without logging.
            nemoCircle = getAIDLService().getCircle(mCircleId);
            this.nemoCircle = nemoCircle;
        } catch (RemoteException e) {
        }

    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard() {
        // Both checks are needed because the window token comes from the focused view; with no
        // focus there is nothing to hide.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 显示进度条
     * 
     * @param show 是否显示
     */
    private void showProgress(final boolean show) {
        // Only the true branch does anything: it hides the keyboard before a request is sent.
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
     * 添加nemo
     */
    final void attemptAddNemo() {
        // 初始化错误标记
        boolean cancel = false;
        View focusView = null;
        // 获取输入的NEMOID
        nemoNumber = textNemoNumber.getText().toString().trim();

        int errorMessageId = 0;
        // 验证NEMOID是否为空
        if (TextUtils.isEmpty(nemoNumber)) {
            errorMessageId = R.string.error_invalid_nemo_id;
            cancel = true;
            focusView = textNemoNumber;
        }

        // Emptiness is the only check, so the first invalid field is always the number box.
        if (cancel) {
            // 发生错误，仅聚焦到第一个不正确的文本框
            if (focusView != null) {
                focusView.requestFocus();
            }
            popupAlert(errorMessageId);
        } else {
            // 调用AIDL通信绑定nemo
            checkVirtualNemo();
            popupDialog(R.string.loading);
        }

    }

    /*
     * 不传deviceId发起首次绑定请求
     */
    private void checkVirtualNemo() {
        // A deviceId of 0 with ignoreVirtualCheck true marks the first request; the follow-up
        // calls in onMessage pass false instead.
        addNemo(0, true);
    }

    /*
     * 判断此nemoNumber是否可被添加
     * 
     * @param nemo 符合nemoNumber的简略信息
     * 
     * @return 可被添加返回true
     */
    private boolean canAddNemo(SimpleNemoInfo nemo) {
        // A number found in no local circle can be added. When it is found, the DEVICEID request
        // type looks deeper, the USERID type is refused outright, and any other type is allowed.
        boolean canADd = true;
        NemoCircle nemoCircle = isExistInLocalNemoCircle(nemo);
        if (nemoCircle != null) {
            // 返回数据为nemoCircle或deviceNemoCircle信息
            if (mRequestType.equals(Notification.NemoRequestType.DEVICEID.getType())) {
                try {
                    // With no cached circle for mCircleId, the number is allowed.
                    NemoCircle nemoCircle2 = getAIDLService().getCircle(mCircleId);
                    if (nemoCircle2 == null) {
                        return true;
                    }
                    boolean inNemoCircle = false;
                    for (DeviceNemoCircle tempNemoCircle : nemoCircle2.getNemos()) {
                        // Company circles (mCircleId > 0) match by device id. Otherwise the
                        // devices' Nemo numbers are compared with the typed number, e.g. typed
                        // "123" matches a device numbered "123".
                        if (mCircleId > 0) {
                            if (nemo.getDeviceId() == tempNemoCircle.getDevice().getId()) {
                                inNemoCircle = true;
                                break;
                            }
                        } else {
                            if (tempNemoCircle.getDevice().getNemoNumber().equals(nemoNumber)) {
                                inNemoCircle = true;
                                break;
                            }
                        }
                    }
                    if (inNemoCircle) {
                        return false;
                    }
                    // 此处判断返回的nemo是否与nemoNumber相同，是则不可被添加
                    if (nemoCircle.getNemo().getNemoNumber().equals(nemoNumber)
                        && nemoCircle2.getId() == nemoCircle.getId()) {
                        return false;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (mRequestType.equals(Notification.NemoRequestType.USERID.getType())) {
                return false;
            }

        }
        return canADd;
    }

    /**
     * 判断此nemoCircle信息在本地是否存在
     * 
     * @param nemo 符合nemoNumber的简略信息
     * @return 查到返回nemoCircle，否则返回null
     */
    private NemoCircle isExistInLocalNemoCircle(SimpleNemoInfo nemo) {
        // Returns the first circle whose own nemo has the typed number. For company requests it
        // also returns the first circle holding a device with the lookup's device id. It returns
        // null on no match or a remote failure.
        NemoCircle result = null;
        try {
            List<NemoCircle> nemoCircles = getAIDLService().getCircles();
            // nemoCircle 信息
            for (NemoCircle nemoCircle : nemoCircles) {
                if (nemoCircle.getNemo().getNemoNumber().equals(nemoNumber)) {
                    result = nemoCircle;
                    return result;

                }
                if (mCircleId > 0) {

                    // deviceNemoCircle信息
                    boolean inNemoCircle = false;
                    for (DeviceNemoCircle tempNemoCircle : nemoCircle.getNemos()) {
                        if (nemo.getDeviceId() == tempNemoCircle.getDevice().getId()) {
                            inNemoCircle = true;
                            break;
                        }
                    }
                    if (inNemoCircle) {
                        result = nemoCircle;
                        return result;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 绑定Nemo
     */
    final void addNemo(long deviceId, boolean ignoreVirtualCheck) {

        // The keyboard is hidden before the call; bindNemo returns nothing here, and its result
        // reaches onMessage as a 4111 message.
        showProgress(true);
        String udid = ImageUtils.getDeviceId2(NemoConnectNemoByNumberFromPlusActivity.this);
        try {
            getAIDLService().bindNemo(nemoNumber, deviceId, udid, ignoreVirtualCheck);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * popup alert dialog for error message
     * 
     * @param alertTextId error message string resource
     */
    private void popupAlert(final int alertTextId) {
        // Shows the message with a single re-enter button and no callbacks, so closing it just
        // leaves the user on this screen.
        NemoPromptDialog.newInstance(getFragmentManager(),
            null,
            null,
            getResources().getString(R.string.dialog_alert_title),
            getString(alertTextId),
            R.string.button_text_reenter,
            -1);
    }

    // 跳转到该nemo信息显示页面
    private void goOperationDetail(SimpleNemoInfo nemoInfo, boolean isStartBySelf) {
        // Used when the nemo is not yet in a local circle: the lookup result itself is shown,
        // tagged with request type 4.
        Intent nemoIntent = new Intent(NemoConnectNemoByNumberFromPlusActivity.this,
            OperationDetailActivity.class);
        nemoIntent.putExtra("m_nemoInfo", (Parcelable)nemoInfo);
        nemoIntent.putExtra("m_requestNemo", (Parcelable)mUserDevice);
        nemoIntent.putExtra("m_requestType", 4);
        nemoIntent.putExtra("m_mode_read_only", isStartBySelf);
        startActivity(nemoIntent);
    }

    // 跳转到该nemo信息显示页面
    private void goNemoOperation(UserDevice userDevice, boolean isStartBySelf) {
        // Used when the nemo already exists locally; this screen is tagged with request type 6 and
        // also gets the circle id.
        Intent intent = new Intent(NemoConnectNemoByNumberFromPlusActivity.this, OperationDetailActivity.class);
        intent.putExtra("m_nemo", (Parcelable)userDevice);
        intent.putExtra("m_requestType", 6);
        // The circle's nemo from onViewAndServiceReady; without the circle, the nemo passed in.
        intent.putExtra("m_requestNemo", (Parcelable)(nemoCircle != null ? nemoCircle.getNemo() : mUserDevice));
        intent.putExtra("m_circleId", mCircleId);
        intent.putExtra("m_mode_read_only", isStartBySelf);
        startActivity(intent);
    }

    /**
     * Finds the device in the mCircleId circle by the lookup's device id and overwrites its Nemo
     * number with the lookup's. It returns null when the circle is missing, nothing matches or the
     * call fails.
     */
    private UserDevice queryNemoByDeviceIdFromLoacl(SimpleNemoInfo nemo) {
        UserDevice userDevice = null;
        try {
            NemoCircle nemoCircle = getAIDLService().getCircle(mCircleId);
            if (nemoCircle == null) {
                return null;
            }
            for (DeviceNemoCircle tempDeviceNemoCircle : nemoCircle.getNemos()) {
                if (nemo.getDeviceId() == tempDeviceNemoCircle.getDevice().getId()) {
                    userDevice = tempDeviceNemoCircle.getDevice();
                    userDevice.setNemoNumber(nemo.getNemoNumber());
                    break;
                }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return userDevice;
    }

    /**
     * Returns the first online device whose Nemo number equals the argument, or null when none
     * matches or the call fails.
     */
    private UserDevice queryNemoByNemoNumberFromLoacl(String nemoNumber) {
        try {
            List<UserDevice> userDevices = this.getAIDLService().getOnlineDevices();
            for (UserDevice userDevice : userDevices) {
                if (userDevice.getNemoNumber().equals(nemoNumber)) {
                    return userDevice;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The company case needs two conditions: the number must belong to a managed nemo, and the
     * cached circle's own nemo must have the same number. The personal case needs only the first,
     * e.g. a managed nemo numbered "555" with lookup "555" gives true.
     */
    private boolean isCurrentUserNemo(final SimpleNemoInfo nemoInfo) {
        // 判断是否是自己的nemo(可能是一个或多个个人nemo或公司nemo列表里的nemo)
        boolean isStartBySelf = false;
        if (mCircleId > 0) {
            // 公司Nemo
            for (UserDevice tempNemo : this.nemosOfLoginUser) {
                if (tempNemo.getNemoNumber().equals(nemoInfo.getNemoNumber())) {
                    if (nemoCircle != null
                            && nemoCircle.getNemo().getNemoNumber().equals(nemoInfo.getNemoNumber())) {
                        isStartBySelf = true;
                        break;
                    }
                }
            }
        } else {
            // 个人Nemo
            if (this.nemosOfLoginUser != null) {
                for (UserDevice tempNemo : this.nemosOfLoginUser) {
                    if (tempNemo.getNemoNumber().equals(nemoInfo.getNemoNumber())) {
                        isStartBySelf = true;
                        break;
                    }
                }
            }
        }
        return isStartBySelf;
    }

    @Override
    public void onMessage(final Message message) {
        // This is the reply to bindNemo; hideDialog closes the loading dialog opened by
        // attemptAddNemo.
        if (4111 == message.what) {// 查询nemo
            hideDialog();
            if (message.arg1 == 200) {
                boolean isStartBySelf = false;
                // The type of obj selects the outcome: an Integer means the bind finished, a
                // SimpleNemoInfo is a lookup result, and anything else is read as a list of
                // matching local devices.
                if (message.obj instanceof Integer) {
                    // 绑定nemo返回
                    ToastUtils.showToast(R.string.bind_nemo_succeed);
                    // 跳转到首页
                    goMainActivity();
                } else if (message.obj instanceof SimpleNemoInfo) {
                    // 根据nemoNumber查询到device，返回SimpleNemoInfo
                    SimpleNemoInfo nemo = (SimpleNemoInfo)message.obj;
                    // The flag is stored on the lookup result so the detail screen can see it.
                    boolean nemoExist = !canAddNemo(nemo);
                    nemo.setExistInMyNemoCircle(nemoExist);

                    isStartBySelf = isCurrentUserNemo(nemo);

                    if (nemoExist) {
                        UserDevice userDevice = null;
                        // The local device may be null when no match is found; goNemoOperation
                        // forwards whatever was found.
                        if (mCircleId > 0) {
                            // 如果是公司nemo,需从本地获取界面展示数据
                            userDevice = queryNemoByDeviceIdFromLoacl(nemo);
                        } else {
                            // 如果是个人nemo,需从本地获取界面展示数据
                            userDevice = queryNemoByNemoNumberFromLoacl(nemo.getNemoNumber());
                        }
                        goNemoOperation(userDevice, isStartBySelf);
                    } else {
                        goOperationDetail(nemo, isStartBySelf);
                    }
                } else {
                    // 查询到重复的本地nemo返回结果
                    List<UserDevice> userDevices = (List<UserDevice>)message.obj;
                    // Picks the device with the latest bind time; for example, bind times 100,
                    // 300, 200 pick the 300 one, and ties keep the earlier entry.
                    if (userDevices != null && userDevices.size() > 0) {
                        UserDevice firstUserDevice = userDevices.get(0);
                        for (final UserDevice userDevice : userDevices) {
                            if (firstUserDevice.getBindTime() < userDevice.getBindTime()) {
                                firstUserDevice = userDevice;
                            }
                        }
                        final UserDevice fianlDevice = firstUserDevice;

                        // Yes binds with the chosen device's id and No binds with 0; both pass
                        // false for ignoreVirtualCheck, unlike the first request.
                        NemoPromptDialog.newInstance(getFragmentManager(),
                            new NemoPromptDialog.DialogCallback() {
                                @Override
                                public void onButtonClicked() {
                                    // 场景1. 传deviceId, 加入nemo

                                    addNemo(fianlDevice.getId(), false);
                                }
                            },
                            new NemoPromptDialog.DialogCallback() {
                                @Override
                                public void onButtonClicked() {
                                    // 场景2. 不传deviceId, 驱动走加入虚拟逻辑
                                    addNemo(0, false);
                                }
                            },
                            getString(R.string.dialog_alert_title),
                            getString(R.string.prompt_device_virtualnemo_exist, firstUserDevice.getDisplayName()),
                            R.string.yes,
                            R.string.no);
                    } else {
                        // With no duplicates the bind is retried without a device id.
                        addNemo(0, false);
                    }

                }
            } else if (message.arg1 == 400) {
                // On 400 the obj is a RestMessage; each listed error code has its own string, and
                // unlisted codes get the generic unknown-error text.
                RestMessage restMessage = (RestMessage)message.obj;
                switch (restMessage.getErrorCode()) {

                    case 8002: {
                        popupAlert(R.string.query_nemo_by_number_error_8002);
                        break;
                    }
                    case 8001: {
                        popupAlert(R.string.query_nemo_by_number_error_8001);
                        break;
                    }
                    case 2037: {
                        popupAlert(R.string.bind_nemo_error_2037);
                        break;
                    }
                    case 2038: {
                        popupAlert(R.string.bind_nemo_error_2038);
                        break;
                    }
                    case 4105: {
                        popupAlert(R.string.bind_nemo_error_4105);
                        break;
                    }

                    // This code alone uses PromptDialog with a single confirm button instead of
                    // popupAlert's re-enter button.
                    case 4108: { // 禁止家用nemo连接办公nemo
                        PromptDialog.showPrompt(getFragmentManager(),
                            null,
                            null,
                            getString(R.string.dialog_alert_title),
                            getString(R.string.homenemo_connect_officenemo_forbidden),
                            R.string.sure,
                            0);

                        break;
                    }

                    default: {
                        popupAlert(R.string.query_nemo_by_number_error_unknown);
                        break;
                    }
                }
                showProgress(false);
            }
        } else if (4114 == message.what) {// 根据nemo号码获取nemo信息
            // A 200 reply with devices offers to bind the first one; declining does nothing, since
            // the second callback is null. Any other reply, or an empty list, binds with device id
            // 0.
            if (message.arg1 == 200) {
                final List<UserDevice> list = (List<UserDevice>)message.obj;
                if (list != null && list.size() > 0) {
                    // Takes the first entry as it comes; unlike the 4111 branch, it does not
                    // compare bind times.
                    final long id = list.get(0).getId();

                    NemoPromptDialog.newInstance(getFragmentManager(),
                        new NemoPromptDialog.DialogCallback() {
                            @Override
                            public void onButtonClicked() {
                                // 场景1. 传deviceId, 加入nemo
                                addNemo(id, false);
                            }
                        },
                        null,
                        getString(R.string.dialog_alert_title),
                        getString(R.string.prompt_device_virtualnemo_exist, list.get(0).getDisplayName()),
                        R.string.yes,
                        R.string.no);
                } else {
                    addNemo(0, false);
                }
            } else {

                addNemo(0, false);
            }
        }
    }
}
