/*
 * Takes a device number from the user, asks a bound service to look it up or bind it, and reacts
 * to the replies that arrive later through onMessage. Intent extras set the requester, the request
 * type, the target group and guide mode, and guide mode also picks the dark or light colour
 * scheme. A search first sends a virtual bind request. A 4111 reply either reports a finished
 * bind, carries looked-up info that opens the detail screen, or lists devices the user may attach
 * the number to, which leads to a second, non-virtual bind. The nemoNumber field holds the trimmed
 * input between the request and the reply handlers that read it.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.android.rest.model.DeviceNemoCircle;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.SimpleNemoInfo;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.android.utils.ErrorDialogUtils;
import com.valvirex.android.utils.HelpDialogUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.NemoDetailActivity;
import com.valvirex.vulture.uri.ServerUris;
import com.hwangjr.rxbus.RxBus;

import java.util.List;
import java.util.logging.Logger;

/**
 * Activity for search.
 * 
 */
public class AddNemoActivity extends BaseActivity{

    /**
     * Trimmed text from the input, set on each search and read later by canAddNemo and
     * isExistInLocalNemoCircle when replies arrive.
     */
    private String nemoNumber;
    private EditText textNemoNumber;
    private long mRequesterId; //邀请人id
    private String mCodeType;
    private UserDevice mUserDevice;
    /**
     * Request type from the intent. It is compared against the DEVICEID and USERID types in
     * canAddNemo and forwarded to the detail screen.
     */
    private String mRequestType;
    private TextView searchBtn;
    /**
     * Read from the intent, with 0 as the default. canAddNemo looks up this group id through the
     * service.
     */
    private long       mCircleId = 0; //目标分组id
    /**
     * Chooses the transparent header with white-on-dark colours. It also makes a finished bind,
     * and the detail screen's result, return to the caller instead of opening the main screen.
     */
    private boolean mIsFromGuide;

    // header
    private RelativeLayout mWhiteTitleLyt;
    private RelativeLayout mTransparentTitleLyt;
    private TextView mTvTitle;
    private TextView mSearchInputText;
    private View mSearchInputIcon;
    private View line;
    private ImageView ivBg;

    /**
     * Rotation animation, set up in onCreate with a linear interpolator so it turns at constant
     * speed.
     */
    private Animation operatingAnim;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The no-title feature must be requested before super.onCreate and setContentView, because
        // window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_nemo_new);
        // Missing longs default to 0 and missing strings to null, so mCodeType and mRequestType
        // may stay null.
        mRequesterId = getIntent().getLongExtra("m_requester_id", 0);
        mRequestType = getIntent().getStringExtra("m_request_type");
        mCircleId = getIntent().getLongExtra("m_circle_id", 0);
        mCodeType = getIntent().getStringExtra("m_code_type");
        mUserDevice = getIntent().getParcelableExtra("m_nemo_device");
        mIsFromGuide = getIntent().getBooleanExtra("m_from_guide",
            false);

        textNemoNumber = (EditText) findViewById(R.id.text_search_nemo_number);
        searchBtn = (TextView) findViewById(R.id.search_phone_button);


        // header status
        mWhiteTitleLyt = (RelativeLayout) findViewById(R.id.white_title_layout);
        mTransparentTitleLyt = (RelativeLayout) findViewById(R.id.transparent_title_layout);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSearchInputText = (TextView) findViewById(R.id.search_input_text);
        mSearchInputIcon = findViewById(R.id.search_input_icon);
        line = findViewById(R.id.line);
        ivBg = (ImageView)findViewById(R.id.iv_bg);

        // Guide mode hides the white header and shows the transparent one with its title, using
        // white text, white lines and a background without a title area. The else branch is the
        // mirror of this.
        if (mIsFromGuide) {
            mWhiteTitleLyt.setVisibility(View.GONE);
            mTransparentTitleLyt.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);

            textNemoNumber.setTextColor(ContextCompat.getColor(this, R.color.white_100));
            textNemoNumber.setHintTextColor(ContextCompat.getColor(this, R.color.white_20));
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.white_20));
            mSearchInputText.setTextColor(ContextCompat.getColor(this, R.color.text_normal_white_selector));

            ivBg.setImageResource(R.drawable.bg_add_nemo_no_title);
            mSearchInputIcon.setBackgroundResource(R.drawable.ic_i_white);
        } else {
            mWhiteTitleLyt.setVisibility(View.VISIBLE);
            mTransparentTitleLyt.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);

            textNemoNumber.setTextColor(ContextCompat.getColor(this, R.color.font_black));
            textNemoNumber.setHintTextColor(ContextCompat.getColor(this, R.color.font_black20));
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.line_gray));
            mSearchInputText.setTextColor(ContextCompat.getColor(this, R.color.text_normal_orange_selector));
            ivBg.setImageResource(R.drawable.bg_add_nemo);
            mSearchInputIcon.setBackgroundResource(R.drawable.ic_i);
        }

        // Each tap first starts the search, then posts a statistics event on the RxBus.
        searchBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick( View v ) {
                attemptAddNemo();
                RxBus.get().post(new StatIncrease("sidebar_add_nemo_search_by_number"));
            }
        });
        // The null check guards equalsIgnoreCase. Only the code type "nemoid", in any letter case,
        // swaps the hint.
        if (null != mCodeType) {
            if (mCodeType.equalsIgnoreCase("nemoid")) {
                textNemoNumber.setHint(R.string.please_input_nemo_number);
            }
        }

        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        mSearchInputText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a help dialog showing the server's page on finding the number, then
                // records a statistics event.
                String url = ServerUris.getNemoNumberHelpUri().toString();
                HelpDialogUtils.showHelpDialog(AddNemoActivity.this, url, null);
                RxBus.get().post(new StatIncrease("sidebar_add_nemo_click_how_view_nemonumber"));
            }
        });

        // The white and transparent header back buttons share the same back handling, so the
        // keyboard is hidden whichever header is shown.
        findViewById(R.id.back_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBackButton();
            }
        });
        findViewById(R.id.transparent_back_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBackButton();
            }
        });

        // Tapping the parent layout outside the input hides the keyboard.
        findViewById(R.id.parent_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });

        textNemoNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is enabled only when the raw text is non-empty. Whitespace-only text
                // enables it, but attemptAddNemo trims the text and then rejects it.
                searchBtn.setEnabled(!TextUtils.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing happens when there is no input
        // manager or no focused view.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Only the show case acts, hiding the keyboard before a request goes out. Passing false leaves
     * the screen unchanged.
     */
    private void showProgress(final boolean show) {
        if (show) {
            hideSoftKeyboard();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 隐藏进度条
        showProgress(false);
    }

    @Override
    protected void onClickBackButton() {
        // The keyboard is hidden before the base back handling runs, so it does not stay open over
        // the previous screen.
        hideSoftKeyboard();
        super.onClickBackButton();
    }

    /**
     * check if input is validated
     */
    private void attemptAddNemo() {
        View searchView = null;

        // Reset errors.
        boolean cancel = false;
        int errorHint = 0;

        // Because the text is trimmed, an input of "  " counts as empty and gets the re-enter
        // alert, with the focus back on the input.
        nemoNumber = textNemoNumber.getText().toString().trim();
        // Check if user enter search content.
        if (TextUtils.isEmpty(nemoNumber)) {
            searchView = textNemoNumber;
            errorHint = R.string.please_input_nemo_number;
            cancel = true;
        }

        if (cancel) {
            if (null != searchView) {
                searchView.requestFocus();
            }
            popupAlert(errorHint);
        } else {
            // The request is sent before the loading dialog appears. hideDialog removes the dialog
            // when a 4111 reply arrives.
            checkVirtualNemo();
            popupDialog(R.string.loading);

        }
    }

    /**
     * 检查nemo号码，如果有绑定的虚拟观点，则进行提示
     */
    private void checkVirtualNemo() {
        // Always starts with a virtual bind and device id 0. The reply then decides whether a
        // non-virtual bind follows.
        addNemo(0, true);
    }

    /**
     * 判断号码是否已经在我的观点里
     */
    private boolean canAddNemo(SimpleNemoInfo simpleNemoInfo) {
        // Defaults to true. A number not found locally, a request type other than DEVICEID or
        // USERID, or a RemoteException all leave adding allowed.
        boolean canAddNemo = true;
        NemoCircle localNemoCircle = isExistInLocalNemoCircle();
        if(localNemoCircle != null) {
            // For a device-based request, the target group from mCircleId is fetched. A missing
            // group allows adding, while the number already being in that group blocks it.
            if (mRequestType
                .equals(Notification.NemoRequestType.DEVICEID.getType())) {

                try {
                    NemoCircle circle = getAIDLService().getNemoCircleById(mCircleId);
                    if(circle == null){ //未找到分组则直接添加
                        return true;
                    }
                    List<DeviceNemoCircle> nemos = circle.getNemos();
                    boolean isExistNemoNumberInTargetGroup = false;
                    for (DeviceNemoCircle deviceNemoCircle : nemos) {
                        if(deviceNemoCircle.getDevice().getNemoNumber().equals(nemoNumber)){
                            isExistNemoNumberInTargetGroup = true;
                            break;
                        }
                    }
                    if(isExistNemoNumberInTargetGroup){ //已存在目标分组，不添加
                        canAddNemo = false;
                    }else if(!localNemoCircle.getNemo().getNemoNumber().equals(nemoNumber) ){ //在我的观点里不存在
                        canAddNemo = true;
                    }else if(circle.getId() != localNemoCircle.getId()){ //在我的观点里是否是同一个组，不在通一个组
                        canAddNemo = true;
                    }else{
                        canAddNemo = false;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            } else if (mRequestType
                    .equals(Notification.NemoRequestType.USERID.getType())) {
                // For a user-based request, any local match makes the number count as already
                // present.
                canAddNemo = false;
            }

        }

        return canAddNemo;
    }

    /**
     * 在我的观点里面是否存在 该号码
     * @return 存在则返回所在的NemoCircle，不存在返回null
     */
    private NemoCircle isExistInLocalNemoCircle() {
        // 加载数据
        try {
            // A linear scan returns the first group whose nemo number equals the current input. It
            // returns null when none match or the service call throws.
            List<NemoCircle> nemoCircles = getAIDLService().getNemoCircles();
            int size = nemoCircles.size();
            int i = 0;
            while (i < size) {
                NemoCircle nemoCircle = nemoCircles.get(i);
                if (nemoCircle.getNemo().getNemoNumber().equals(nemoNumber)) {
                    return nemoCircle;
                }
                i++;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;

    }

    private void addNemo(long deviceId, boolean virtual) {
        showProgress(true);
        String clientId = AppUtil.getClientId(this);
        try {
            // Passes the number, the chosen device id (0 for none), the app's client id and the
            // virtual flag to the bound service. The outcome comes back asynchronously through
            // onMessage.
            getAIDLService().bindNemo(nemoNumber, deviceId,clientId, virtual);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    private void popupAlert(int messageResId) {
        // Shows the given string resource with a single re-enter button.
        AlertDialogBuilder customAlertDialog = new AlertDialogBuilder(this);
        customAlertDialog.setMessage(getString(messageResId));
        customAlertDialog.setNegativeButton(getString(R.string.button_text_reenter));
        customAlertDialog.show();
    }

    /**
     * 跳转至nemo详情
     */
    private void goNemoDetail(SimpleNemoInfo atNemo) {
        Intent intent = new Intent(this, NemoDetailActivity.class);
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("m_nemo", (Parcelable) atNemo);
        intent.putExtra("m_requester_id", mRequesterId);
        intent.putExtra("m_request_type", mRequestType);
        // Only guide mode waits for a result, under request code 1001. Otherwise the detail screen
        // starts without reporting back.
        if (mIsFromGuide) {
            intent.putExtra("m_from_guide", mIsFromGuide);
            startActivityForResult(intent, 1001);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.getLogger("devlog addNemoActivity").info("onActivityResult requestCode : "+requestCode+", resultCode : "+resultCode+", data : "+(data == null ?null: data.toString()));
        // When the detail screen finishes request 1001 with result code 2, that code is passed on
        // to this screen's caller and this screen closes. Any other pair leaves it open.
        if(requestCode == 1001 && resultCode == 2){
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onMessage( Message msg ) {
        Logger.getLogger("devlog addNemoActivity").info("msg : " + msg.toString());

        // 4111 carries bind or lookup replies, with arg1 as the status. The loading dialog is
        // hidden first for every status.
        if (4111 == msg.what) {
            hideDialog();
            if (msg.arg1 == 200) {
                // An Integer payload means the bind finished. Guide mode returns result 1 to its
                // caller; otherwise a success toast is shown and the main screen opens.
                if (msg.obj instanceof Integer) {
                    if (mIsFromGuide) {
                        setResult(1);
                        finish();
                    } else {
                        CallToastHelper.showToast(R.string.bind_nemo_succeed);
                        goMainActivity();
                    }
                } else if (msg.obj instanceof SimpleNemoInfo) { //返回查询到的nemo信息

                    final SimpleNemoInfo atomicReference = (SimpleNemoInfo) msg.obj;
                    // The info is marked as already being in the user's groups when canAddNemo
                    // says it cannot be added, then it is shown on the detail screen.
                    atomicReference.setExistInMyNemoCircle(!canAddNemo(atomicReference));
                    goNemoDetail(atomicReference);

                } else {  //List<UserDevice>  返回设备信息
                    final List<UserDevice> userDevices = (List<UserDevice>)msg.obj;
                    // Picks the device with the latest bind time, and ties keep the earlier entry.
                    // For example, bind times 5, 9 and 7 select the second device. A null or empty
                    // list binds without a device.
                    if (userDevices != null && userDevices.size() > 0) {
                        UserDevice targetDevice = userDevices.get( 0 );
                        for (UserDevice theDevice : userDevices) {
                            if (targetDevice.getBindTime() < theDevice.getBindTime()) {
                                targetDevice = theDevice;
                            }
                        }
                        final UserDevice userDevice = targetDevice;
                        AlertDialogBuilder customAlertDialog = new AlertDialogBuilder(this);
                        customAlertDialog.setMessage(getString(R.string.prompt_device_virtualnemo_exist,targetDevice.getDisplayName()));
                        customAlertDialog.setNegativeButton(getString(R.string.no));
                        customAlertDialog.setPositiveButton(getString(R.string.yes));
                        customAlertDialog.setDialogClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                            @Override
                            public void customAlertDialogOnClick( AlertDialogBuilder ctx, boolean cancel ) {
                                // In the listener's cancel case the number is bound without a
                                // device; otherwise it is bound to the chosen device. Both binds
                                // are non-virtual.
                                if (cancel) {  //继续添加
                                    addNemo(0, false);
                                } else {
                                    addNemo(userDevice.getId(), false);
                                }
                            }
                        });
                        customAlertDialog.show();
                    } else {
                        addNemo(0,false);
                    }
                }
            } else if (msg.arg1 == 400) {
                // A 400 reply carries a RestMessage whose error code picks the alert text. Code
                // 4108 uses the error dialog instead, and unlisted codes get the unknown-error
                // text.
                switch (((RestMessage) msg.obj).getErrorCode()) {
                    case 2037:
                        popupAlert(R.string.bind_nemo_error_2037);
                        break;
                    case 2038:
                        popupAlert(R.string.bind_nemo_error_2038);
                        break;
                    case 4105:
                        popupAlert(R.string.bind_nemo_error_4105);
                        break;
                    case 4108:
                        ErrorDialogUtils.showErrorDialog(
                            this,
                            getFragmentManager(),
                            getString(R.string.scan_error_4108));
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
                // Any status other than 200 and 400 shows the unknown-error alert.
                popupAlert(R.string.query_nemo_by_number_error_unknown);
                showProgress(false);
            }
         // 查询设备是否已经存在虚拟观点
        } else if (4114 == msg.what) {
            if (msg.arg1 == 200) {
                // For 4114, a non-empty list offers its first device by name, without comparing
                // bind times.
                final List<UserDevice> userDevices = (List<UserDevice>) msg.obj;
                if (userDevices != null && userDevices.size() > 0) {
                    final long deviceId = userDevices.get(0).getId();
                    AlertDialogBuilder customAlertDialog = new AlertDialogBuilder(this);
                    customAlertDialog.setMessage(getString(R.string.prompt_device_virtualnemo_exist, userDevices.get(0).getDisplayName()));
                    customAlertDialog.setNegativeButton(getString(R.string.no));
                    customAlertDialog.setPositiveButton(getString(R.string.yes));
                    customAlertDialog.setDialogClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                        @Override
                        public void customAlertDialogOnClick(AlertDialogBuilder ctx, boolean cancel) {
                            // Only the non-cancel choice binds to the offered device. Cancel sends
                            // no request at all, unlike the 4111 prompt.
                            if (!cancel) {
                                addNemo(deviceId, false);
                            }
                        }
                    });
                    customAlertDialog.show();
                } else {
                    addNemo(0, false);
                }

            } else {
                // A status other than 200 still binds the number without a device.
                addNemo(0, false);
            }
        }
    }

}
