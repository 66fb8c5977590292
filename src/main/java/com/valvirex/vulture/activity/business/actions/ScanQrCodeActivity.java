/*
 * Scans a QR code, decodes and decrypts the payload after "obj=", and branches on which key the
 * plain text contains. A "sn=" payload starts device binding, "cellphone=" and "owner=" start a
 * contact query, and "nemoNumber=" starts a nemo query, all through the AIDL service. Replies
 * arrive later in onMessage, keyed by msg.what. There they open detail screens, show error alerts
 * or chain the next call: for a serial number, checkVirtualNemo is answered by 4114, which calls
 * bindNemo, which is answered by 4101. The paused flag makes onMessage drop replies while the
 * screen is in the background. Guide mode changes the title bar and returns results to the caller
 * instead of moving on.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.log.L;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Base64;
import android.utils.CryptoUtil;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.SimpleNemoInfo;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.ContactDetailActivity;
import com.valvirex.vulture.activity.business.NemoDetailActivity;
import com.hwangjr.rxbus.RxBus;
import com.mining.app.zxing.view.MipcaCaptureView;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public class ScanQrCodeActivity extends BaseActivity {
    
    private static final Logger LOGGER = Logger.getLogger("ScanQrCodeActivity");

    /**
     * The keys are matched as plain substrings of the decrypted text. A value runs from just after
     * its key to the end of the string, except in the serial-number case that also has
     * "deviceType=", where the text is split on '&'.
     */
    public static final String SN_KEY = "sn=";
    public static final String KEY_DEVICE_TYPE="deviceType=";
    public static final String CONTACT_KEY = "cellphone=";
    public static final String NEMO_NUMBER = "nemoNumber=";
    public static final String OBJ = "obj=";
    public static final String NEMO_ONWER = "owner=";

    private MipcaCaptureView scanView = null;

    /**
     * Loaded once in onCreate and used by parseDecryptString for every scan.
     */
    private byte[] encryptKey;
    private Button nemoNotHandyTextView = null;
    
    /**
     * Set in onPause and cleared in onResume; onMessage ignores every message while it is true, so
     * a reply that arrives in the background is lost.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);

    private boolean mIsFromGuide;
    
    private RelativeLayout mWhiteTitleLyt;
    private RelativeLayout mTransparentTitleLyt;
    
    /**
     * These hold the scanned serial and type between the scan and the later 4114 reply, because
     * bindNemo is only called from onMessage.
     */
    private String devSN = "";
    private String deviceType="";

    /**
     * -1 until a scan sets it: 3 for a cellphone payload, 4 for nemoNumber or owner.
     * goContactDetail passes it on as "m_requestType".
     */
    private int RequestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        mIsFromGuide = getIntent().getBooleanExtra("m_from_guide", false);
        RequestType = -1;
        encryptKey = CryptoUtil.getEncryptKey();

        scanView = (MipcaCaptureView) findViewById(R.id.scan_view);
        scanView.setOnResultListener(new MipcaCaptureView.OnResultListener() {
            @Override
            public void onResult(Intent data) {
                // submit qr scan result count to statics service
                RxBus.get().post(new StatIncrease("sidebar_add_nemo_qrcode"));
                // A null result intent is ignored and scanning is not restarted here.
                if(data != null) {
                    onScanResult(data.getStringExtra("result_string"));
                }
            }
        });

        nemoNotHandyTextView = (Button) this.findViewById(R.id.scan_view_button);
        nemoNotHandyTextView.setVisibility(View.VISIBLE);
        nemoNotHandyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit add nemo buttons click count to statics service
                RxBus.get().post(new StatIncrease("sidebar_add_nemo_click_input_number"));
                Intent intent = new Intent(ScanQrCodeActivity.this, AddNemoActivity.class);
                // getCurrentUserId yields 0 when the service call throws, so AddNemoActivity then
                // receives requester id 0.
                intent.putExtra("m_requester_id", getCurrentUserId());
                intent.putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());
                startActivity(intent);
            }
        });
        
        mWhiteTitleLyt = (RelativeLayout) findViewById(R.id.white_title_layout);
        mTransparentTitleLyt = (RelativeLayout) findViewById(R.id.transparent_title_layout);
        
        // In guide mode the transparent title is shown instead of the white one; both back views
        // simply finish.
        if (mIsFromGuide) {
            mWhiteTitleLyt.setVisibility(View.GONE);
            mTransparentTitleLyt.setVisibility(View.VISIBLE);
        } else {
            mWhiteTitleLyt.setVisibility(View.VISIBLE);
            mTransparentTitleLyt.setVisibility(View.GONE);
        }
        
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.transparent_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns 0 when the remote call throws, rather than propagating the error.
     */
    private long getCurrentUserId(){
        long userId = 0;
        try {
            userId = getAIDLService().getLoginUser().getId();
        } catch (RemoteException e) {
            // ignore
        }
        return userId;
    }

    // decodes and decrypts the Base64 payload following "obj=" in the scanned text
    private String parseDecryptString(final String encryptString){
        String result = null;
        // The check is "> 0", so "obj=" must appear after at least one character. With
        // "x?obj=QUJD", "QUJD" is Base64-decoded and decrypted. Text without the key returns null.
        if (encryptString != null && encryptString.indexOf(OBJ) > 0){
            result = encryptString.substring(encryptString.indexOf(OBJ) + OBJ.length());
            byte[] resultBytes;
            try {
                byte[] readedBytes = Base64.decode(result, Base64.DEFAULT);
                resultBytes = CryptoUtil.decrypt(encryptKey, readedBytes);
            } catch (Exception e) {
                L.e("Base64 dec error", e);
                // A Base64 or decryption failure returns null, which onScanResult turns into the
                // scan-error alert.
                return null;
            }
            try {
                result = new String(resultBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 conversion throws, result still holds the undecoded substring taken
                // above.
                L.e("String to byte error", e);
            }
        }
        return result;
    }
    
    /**
     * Only starts the query; its answer comes back as message 4114, which decides the bind.
     */
    private void checkVirtualNemo() {
        try {
            getAIDLService().queryVirtualNemo();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }
    
    private void onScanResult(String rawValue){
        L.i("ScanQR onScanResult:value: " + rawValue);
        String value = parseDecryptString(rawValue);

        L.i("ScanQR onScanResult:parsed: " + value);

        if (value != null) {
            if (value.indexOf(SN_KEY) >= 0) {
                // For "sn=AB12&deviceType=3", the split gives "sn=AB12" and "deviceType=3", so
                // devSN is "AB12" and deviceType is "3". Without "deviceType=", devSN is the whole
                // rest of the text and deviceType keeps its earlier value ("" at first).
                if (value.contains(KEY_DEVICE_TYPE)) {
                    String[] kvstr = value.split("&");
                    for (int i = 0; i < kvstr.length; i++) {
                        String substr = kvstr[i];
                        if (substr.contains(SN_KEY)) {
                            devSN = substr.substring(substr.indexOf(SN_KEY) + SN_KEY.length());
                        }
                        if (substr.contains(KEY_DEVICE_TYPE)) {
                            deviceType = substr.substring(substr.indexOf(KEY_DEVICE_TYPE) + KEY_DEVICE_TYPE.length());
                        }
                    }
                } else {
                    devSN = value.substring(value.indexOf(SN_KEY) + SN_KEY.length());
                }
                L.i("sn:" + devSN + ", deviceType:" + deviceType);
                checkVirtualNemo();
                // Returns before the error alert; no loading dialog is shown on this path, unlike
                // the query branches.
                return;
            } else if (value.indexOf(CONTACT_KEY) >= 0) {
                RequestType = 3;
                String contactString = value.substring(value.indexOf(CONTACT_KEY) + CONTACT_KEY.length());
                // If the service is null or the call throws, control falls through to the
                // scan-error alert below.
                if (getAIDLService() != null) {

                    popupDialog(R.string.loading);
                    try {
                        getAIDLService().queryContact(contactString);
                        return;
                    } catch (RemoteException e) {
                        L.e("aidl error", e);
                    }
                }
            } else if(value.indexOf(NEMO_NUMBER) >= 0){
                RequestType = 4;
                String nemoNumber = value.substring(value.indexOf(NEMO_NUMBER) + NEMO_NUMBER.length());

                // The nemo query passes the current city with -1L and false.
                String city = AppUtil.getCity(this);
                if (getAIDLService() != null) {
                    popupDialog(R.string.loading);
                    try{
                        getAIDLService().queryNemoByNumber(nemoNumber, -1L, city, false);
                        return;
                    } catch (RemoteException e){
                        L.e("aidl error", e);
                    }
                }
            } else if(value.indexOf(NEMO_ONWER) >= 0){
                RequestType = 4;
                String owner = value.substring(value.indexOf(NEMO_ONWER) + NEMO_ONWER.length());
                if (getAIDLService() != null) {
                    popupDialog(R.string.loading);
                    try{
                        getAIDLService().queryContact(owner);
                        return;
                    } catch (RemoteException e){
                        L.e("aidl error", e);
                    }
                }
            }
        }
        // Reached when decryption gave null, no key matched, the service was missing, or a remote
        // call threw.
        alertScanErrorMsg(R.string.prompt_scan_data_error);

    }

    /**
     * deviceId is either the id of an existing device the user chose to reuse in the 4114 dialog,
     * or 0L. The result arrives as message 4101.
     */
    private void bindNemo(long deviceId, String devSN, String deviceType) {
        if (getAIDLService() != null) {
            popupDialog(R.string.loading);
            try {
                getAIDLService().bindNemo(deviceId, devSN, deviceType);
            } catch (RemoteException e) {
                L.e("aidl error", e);
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        LOGGER.info("scanView : " + scanView);
        if (scanView != null) {
            // The scanner is paused and paused is set before super.onPause, so replies stop being
            // handled from this point on.
            scanView.pause();
        }
        paused.set(true);
        super.onPause();
        
    }

    @Override
    protected void onResume() {
        LOGGER.info("onResume : " + scanView);
        if (scanView != null) {
            scanView.resume();
            // The scan restarts on every resume, so returning from a detail screen gives a fresh
            // scan.
            scanView.restartScan();
        }
        paused.set(false);
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        LOGGER.info("onDestroy : " + scanView);
        if (scanView != null) {
            scanView.destroy();
        }
        super.onDestroy();
    }

    private void goNemoDetailActivity(SimpleNemoInfo nemoSimpleInfo) {
        final Intent intent = new Intent(this,NemoDetailActivity.class);
        intent.putExtra("m_nemo", (Parcelable) nemoSimpleInfo);
        intent.putExtra("m_requester_id", getLoginUser().getId());
        intent.putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());
        // Guide mode uses request code 1001 so that onActivityResult can pass a result of 2 back
        // to the caller and close this screen as well.
        if (mIsFromGuide) {
            intent.putExtra("m_from_guide", true);
            startActivityForResult(intent, 1001);
        } else {
            startActivity(intent);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.getLogger("janedoe ScanQrCodeActivity").info("onActivityResult requestCode : " 
               + requestCode + ", resultCode : " + resultCode + ", data : " + (data == null ? null : data.toString()));
        // Other request codes or results leave this screen open.
        if (requestCode == 1001 && resultCode == 2) {
            setResult(resultCode);
            finish();
        }
        
    }

    private UserProfile getLoginUser() {
        UserProfile loginUser = null;
        try {
            loginUser = getAIDLService().getLoginUser();
        } catch (RemoteException e) {
            L.e("aidl getLoginUser error");
        }
        return loginUser;
    }

    private void alertScanErrorMsg(int errorMsg) {
        // The listener ignores which button was pressed, so dismissing the alert always restarts
        // scanning.
        new AlertDialogBuilder(this)
                .setMessage(getString(errorMsg))
                .setPositiveButton(getString(R.string.button_text_rescan))

                .setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                    @Override
                    public void customAlertDialogOnClick(AlertDialogBuilder dialog,
                                                         boolean isPositrinClick) {
                        scanView.restartScan();
                    }
                })
                .show();
    }

    /**
     * Compares nemo numbers with equals against each local circle. A match returns true; no match
     * or a RemoteException returns false.
     */
    private boolean isExistInLocalNemoCircle(SimpleNemoInfo nemoSimpleInfo) {
        try {
            List<NemoCircle> nemoCircles = getAIDLService().getNemoCircles();
            for(NemoCircle nemoCircle : nemoCircles) {
                if(nemoCircle.getNemo().getNemoNumber().equals(nemoSimpleInfo.getNemoNumber())) {
                    return true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public void onMessage(Message msg) {
        Logger.getLogger("janedoe").info(" msg : " + msg.toString());
        // All handling is skipped while paused, including hiding the loading dialog.
        if (!paused.get()) {
            // For 4111, arg1 200 carries a SimpleNemoInfo that is marked with local circle
            // membership before the detail screen opens. arg1 400 carries a RestMessage whose
            // error code picks the alert, and any other arg1 gets the generic alert.
            if (4111 == msg.what) {
                hideDialog();
                if (msg.arg1 == 200) {
                    SimpleNemoInfo nemoSimpleInfo = (SimpleNemoInfo)msg.obj;
                    nemoSimpleInfo.setExistInMyNemoCircle(isExistInLocalNemoCircle(nemoSimpleInfo));
                    goNemoDetailActivity(nemoSimpleInfo);
                } else if (msg.arg1 == 400) {
                    switch (((RestMessage) msg.obj).getErrorCode()) {
                        case 8001:
                            alertScanErrorMsg(R.string.query_nemo_by_number_error_8001);
                            break;
                        case 8002:
                            alertScanErrorMsg(R.string.query_nemo_by_number_error_8002);
                            break;
                        case 4108:
                            // Error code 4108 shows the download dialog instead of a rescan alert,
                            // here and in the bind result.
                            alertDialogForCrossWorldScan();
                            break;
                        default:
                            alertScanErrorMsg(R.string.query_nemo_by_number_error_unknown);
                            break;
                    }
                } else {
                    alertScanErrorMsg(R.string.query_nemo_by_number_error_unknown);
                }
            } else if (4064 == msg.what) {
                hideDialog();
                if (msg.obj instanceof UserProfile) {
                    goContactDetail((UserProfile) msg.obj);
                } else if (msg.obj instanceof RestMessage) {
                    RestMessage restMsg = (RestMessage) msg.obj;
                    if (restMsg != null && restMsg.getErrorCode() == 2070) {
                        // show user not found message
                        alertScanErrorMsg(R.string.prompt_scan_not_found_user);
                    }
                } else if (msg.obj instanceof Exception) {
                    L.e("failure with exception, unknown.", (Exception) msg.obj);
                }
            } else if (4101 == msg.what) {
                hideDialog();
                if (msg.arg1 == 200) {
                    if (mIsFromGuide) {
                        setResult(1);
                        finish();
                    } else {
                        goMainActivity("intent.nemo.bind.success");
                    }
                } else if (msg.arg1 == 400) {
                    switch (((RestMessage) msg.obj).getErrorCode()) {
                        case 4001:
                            alertScanErrorMsg(R.string.bind_nemo_error_4001);
                            break;
                        case 4002:
                            alertScanErrorMsg(R.string.bind_nemo_error_4002);
                            break;
                        case 4108:
                            alertDialogForCrossWorldScan();
                            break;
                        case 2008:
                            alertScanErrorMsg(R.string.bind_nemo_error_2008);
                            break;
                        default:
                            alertScanErrorMsg(R.string.bind_nemo_error_unknown);
                            break;
                    }
                }
            } else if (4114 == msg.what) {
                hideDialog();
                if (msg.arg1 == 200) {
                    List<UserDevice> userDevices = (List<UserDevice>) msg.obj;
                    if (userDevices != null && userDevices.size() > 0) {
                        final long devId = userDevices.get(0).getId();
                        new AlertDialogBuilder(this)
                                .setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                                    @Override
                                    public void customAlertDialogOnClick(AlertDialogBuilder dialog,
                                            boolean isPositrinClick) {
                                        if (isPositrinClick) {
                                            bindNemo(devId, devSN, deviceType);
                                        } else {
                                            bindNemo(0L, devSN, deviceType);
                                        }
                                    }
                                })
                                .setPositiveButton(getString(R.string.yes))
                                .setNegativeButton(getString(R.string.no))
                                .setMessage(getString(R.string.prompt_device_virtualnemo_exist,
                                        userDevices.get(0).getDisplayName()))
                                .show();
                    } else {
                        bindNemo(0L, devSN, deviceType);
                    }
                } else {
                    bindNemo(0L, devSN, deviceType);
                }
            } else if (msg.what == 1006) {
                hideDialog();
                finish();
            }
        }
    }

    private void goContactDetail(UserProfile contactInfo){
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtra("m_contact", (Parcelable) contactInfo);
        // Carries the RequestType set by the scan branch that issued the contact query: 3 for
        // cellphone, 4 for owner.
        intent.putExtra("m_requestType", RequestType);
        startActivity(intent);
    }
    
    private void alertDialogForCrossWorldScan() {
        new AlertDialogBuilder(this)
                .setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                    @Override
                    public void customAlertDialogOnClick(AlertDialogBuilder dialog,
                            boolean isPositrinClick) {
                        // The positive button opens the download page with ACTION_VIEW; the
                        // negative button goes back to scanning.
                        if (isPositrinClick) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://www.download.example/app"));
                            startActivity(intent);
                        } else {
                            scanView.restartScan();
                        }
                    }
                })
                .setPositiveButton(getString(R.string.go_download))
                .setNegativeButton(getString(R.string.action_cancel))
                .setMessage(getString(R.string.scan_error_4108))
                .show();
    }
}
