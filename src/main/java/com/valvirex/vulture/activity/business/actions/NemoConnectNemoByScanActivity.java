/*
 * Reads QR codes through a camera view, decrypts each payload and starts a remote request over the
 * AIDL service, chosen by the key that the plain text holds. An sn= payload stores the serial in
 * devSN and calls checkVirtualNemo, a cellphone= or owner= payload queries a user, and a
 * nemoNumber= payload is passed to setNotify; each of the last three shows a loading dialog.
 * Replies arrive later in onMessage, keyed by msg.what. There the dialog is hidden and the code
 * opens a contact or nemo detail screen, offers to bind devSN through bindNemo, or shows an alert
 * whose button restarts the preview. RequestType is set while parsing and read later by
 * goContactDetail, and replies are dropped while the activity is paused.
 */
package com.valvirex.vulture.activity.business.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Base64;
import android.utils.AesUtil;
import android.utils.CryptoUtil;

import com.valvirex.android.utils.DownloadDialogHelper;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.ContactDetailActivity;
import com.valvirex.vulture.activity.business.NemoDetailActivity;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;
import com.mining.app.zxing.view.MipcaCaptureView;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rest.data.NemoCircle;
import rest.data.Notification;
import rest.data.RestMessage;
import rest.data.SimpleNemoInfo;
import rest.data.UserDevice;
import rest.data.UserProfile;

/**
 * 扫描页
 */
public class NemoConnectNemoByScanActivity extends BaseActivity {

    //连接nemo
    public static final String SN_KEY = "sn=";
    //连接联系人
    public static final String CONTACT_KEY = "cellphone=";
    //连接nemo
    public static final String NEMO_NUMBER = "nemoNumber=";
    //连接联系人
    public static final String NEMO_ONWER = "owner=";

    /**
     * Marks where the encrypted part of a scanned code starts; parseDecryptString takes everything
     * after it as Base64 text.
     */
    public static final String OBJ = "obj=";

    MipcaCaptureView scanView = null;
    /**
     * Set in onPause and cleared in onResume; while it is true, onMessage drops every reply, so no
     * dialog or screen is started in the background.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    private byte[] encryptKey;
    /**
     * Serial from the last sn= scan, kept so the 4114 branch of onMessage can pass it to bindNemo;
     * it starts empty.
     */
    String devSN = "";
    /**
     * Sent as m_requestType to ContactDetailActivity: -1 until a scan sets it, 3 after cellphone=,
     * and 4 after nemoNumber= or owner=.
     */
    private int RequestType;//3 联系人


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nemo_connect_nemo_by_scan);
        RequestType = -1;
        // The shared key that the codes are made with, as in ScanQrCodeActivity, so every scanned
        // payload is decrypted with it.
        encryptKey = CryptoUtil.getEncryptKey();
        scanView = (MipcaCaptureView) findViewById(R.id.scan_view);
        // The listener fires for each decoded code; a result without an intent is ignored, and the
        // text under result_string goes through onScanResult.
        scanView.setResultListener(new MipcaCaptureView.OnResultListener() {
            @Override
            public void onResult(Intent bundle) {
                if (bundle != null) {
                    String result = bundle.getStringExtra("result_string");
                    onScanResult(result);
                }
            }
        });
    }

    /**
     * Returns the decrypted text after obj=, or null when obj= is missing, when it sits at index 0
     * (indexOf must be greater than 0), or when the Base64 or AES step fails; the caller treats
     * null as a scan error.
     */
    private String parseDecryptString(String data) {
        String dec = null;
        if (data != null && data.indexOf(OBJ) > 0) {
            int pos = data.indexOf(OBJ);
            dec = data.substring(pos + OBJ.length());
            byte[] raw = null;
            try {
                // Any exception from decoding or decryption is only logged and leaves raw null.
                byte[] b64 = Base64.decode(dec, Base64.DEFAULT);
                raw = AesUtil.decrypt(encryptKey, b64);
            } catch (Exception e) {
                LogWriter.error("Base64 dec error", e);
            }
            // data that cannot be decoded is reported as a scan error
            if (raw == null) {
                return null;
            }

            try {
                dec = new String(raw, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogWriter.error("String to byte error", e);
            }
        }
        return dec;
    }

    /**
     * Makes the single remote call for an sn= scan; unlike the other scan branches it shows no
     * loading dialog, and a RemoteException is only printed.
     */
    private void checkVirtualNemo() {
        try {
            getAIDLService().unregisterPush();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the decrypted text for sn=, cellphone=, nemoNumber= and owner= in that order, so a
     * payload holding several keys takes the first one. The token is everything from the key to
     * the end, e.g. cellphone=12345 gives 12345. Each request branch returns once its remote call
     * is made; a null text, no known key, a missing service or a RemoteException falls through to
     * the scan error alert.
     */
    final void onScanResult(String rst) {
        rst = parseDecryptString(rst);
        if (rst != null) {
            int pos = rst.indexOf(SN_KEY);
            if (pos >= 0) {
                String token = rst.substring(pos + SN_KEY.length());
                devSN = token;
                checkVirtualNemo();
                return;
            }
            pos = rst.indexOf(CONTACT_KEY);
            if (pos >= 0) {
                RequestType = 3;
                String token = rst.substring(pos + CONTACT_KEY.length());
                if (getAIDLService() != null) {
                    // The loading dialog stays up until onMessage calls hideDialog for the reply.
                    popupDialog(R.string.loading);

                    try {
                        getAIDLService().queryUser(token);
                        return;
                    } catch (RemoteException e) {
                        LogWriter.error("aidl error", e);
                    }
                }
            } else if ((pos = rst.indexOf(NEMO_NUMBER)) >= 0) {
                RequestType = 4;
                String token = rst.substring(pos + NEMO_NUMBER.length());
                if (getAIDLService() != null) {
                    popupDialog(R.string.loading);
                    try {
                        getAIDLService().setNotify(token, false);
                        return;
                    } catch (RemoteException e) {
                        LogWriter.error("aidl error", e);
                    }
                }
            } else if ((pos = rst.indexOf(NEMO_ONWER)) >= 0) {
                RequestType = 4;
                String token = rst.substring(pos + NEMO_ONWER.length());
                if (getAIDLService() != null) {
                    popupDialog(R.string.loading);
                    try {
                        getAIDLService().queryUser(token);
                        return;
                    } catch (RemoteException e) {
                        LogWriter.error("aidl error", e);
                    }
                }
            }
        }
        alertScanErrorMsg(R.string.prompt_scan_data_error);
    }

    /**
     * Passes the chosen device id with the serial to renameDevice; id 0 is used when no existing
     * device is picked. Without a service nothing is sent and no dialog appears.
     */
    final void bindNemo(long id, String sn) {
        if (getAIDLService() != null) {
            popupDialog(R.string.loading);
            try {
                getAIDLService().renameDevice(id, sn);
            } catch (RemoteException e) {
                LogWriter.error("aidl error", e);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        if (scanView != null) {
            scanView.stopScanning();
        }
        paused.set(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (scanView != null) {
            // Scanning and the preview restart on every resume, the first one included, so the
            // camera is live whenever the screen shows.
            scanView.startScanning();
            scanView.restartPreview();
        }
        paused.set(false);
        super.onResume();
    }

    @Override protected void onDestroy() {
        // Pausing only stops scanning; the camera is released here, when the screen goes away.
        if (scanView != null) {
            scanView.closeCamera();
        }
        super.onDestroy();
    }

    /**
     * Opens the nemo detail with the logged-in user as requester and the USERID request type; the
     * nemo must be Parcelable, as the cast requires.
     */
    private void goNemoDetailActivity(SimpleNemoInfo nemo) {
        Intent intent = new Intent(this, NemoDetailActivity.class);
        intent.putExtra("m_nemo", (Parcelable) nemo);
        intent.putExtra("m_requester_id", getLoginUser().getId());
        intent.putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());
        startActivity(intent);
    }

    /**
     * Returns null when the remote call fails; the error is logged without the exception.
     */
    private UserProfile getLoginUser() {
        UserProfile loginUser = null;
        try {
            loginUser = getAIDLService().getSelfProfile();
        } catch (RemoteException e) {
            LogWriter.error("aidl getLoginUser error");
        }
        return loginUser;
    }

    /**
     * The dialog cannot be cancelled, so its rescan button is the only way out, and that button
     * restarts the camera preview for a new scan.
     */
    private void alertScanErrorMsg(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_alert_title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.button_text_rescan, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        scanView.restartPreview();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Looks for a circle whose own nemo has the same nemo number as info, compared with equals; a
     * RemoteException gives false.
     */
    private boolean isExistInLocalNemoCircle(SimpleNemoInfo info) {
        try {
            List<NemoCircle> circles = getAIDLService().getCircles();
            for (NemoCircle circle : circles) {
                if (circle.getNemo().getNemoNumber().equals(info.getNemoNumber())) {
                    return true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onMessage(final Message msg) {
        // Replies that arrive during a pause are discarded, not queued.
        if (paused.get()) {
            return;
        }
        // For 4101 replies, arg1 200 returns to the main screen with the bind success action. Arg1
        // 400 maps the RestMessage error code to an alert; 4108 shows a download dialog instead,
        // and unknown codes show a general alert.
        if (4101 == msg.what) {
            hideDialog();
            if (msg.arg1 == 200) {
                goMainActivity("intent.nemo.bind.success");
            } else if (msg.arg1 == 400) {
                int errCode = ((RestMessage) msg.obj).getErrorCode();
                switch (errCode) {
                    case 2008:
                        alertScanErrorMsg(R.string.bind_nemo_error_2008);
                        break;
                    case 4001:
                        alertScanErrorMsg(R.string.bind_nemo_error_4001);
                        break;
                    case 4002:
                        alertScanErrorMsg(R.string.bind_nemo_error_4002);
                        break;
                    case 4108:
                        DownloadDialogHelper.showDownloadDialog(this, getFragmentManager(), getString(R.string.scan_error_4108));
                        break;
                    default:
                        alertScanErrorMsg(R.string.bind_nemo_error_unknown);
                }

            }
        } else if (4064 == msg.what) {
            // A 4064 reply carries either the found UserProfile, which opens its contact screen,
            // or a failure. Only error code 2070 shows an alert; other RestMessage codes and
            // exceptions show nothing.
            hideDialog();
            if (msg.obj instanceof UserProfile) {
                UserProfile userProfile = (UserProfile) msg.obj;
                goContactDetail(userProfile);
            } else {
                if (msg.obj instanceof RestMessage) {
                    RestMessage rm = (RestMessage) msg.obj;
                    if (rm != null) {
                        if (rm.getErrorCode() == 2070) {
                            alertScanErrorMsg(R.string.prompt_scan_not_found_user);
                        }
                    }
                } else if (msg.obj instanceof Exception) {
                    Exception e = (Exception) msg.obj;
                    LogWriter.error("failure with exception, unknown.", e);
                }
            }
        } else if (1006 == msg.what) {
            hideDialog();
            NemoConnectNemoByScanActivity.this.finish();
        } else if (4114 == msg.what) {
            hideDialog();
            // On success with at least one device, the first device is offered: yes binds devSN to
            // its id, and no binds with id 0. An empty list or any other arg1 binds with 0 at
            // once.
            if (msg.arg1 == 200) {
                List<UserDevice> devices = (List<UserDevice>) msg.obj;
                if (devices != null && devices.size() > 0) {
                    // Captured as final for the dialog callbacks, which run after this method has
                    // returned.
                    final long id = devices.get(0).getId();
                    NemoPromptDialog.newInstance(getFragmentManager(), new NemoPromptDialog.DialogCallback() {
                        @Override
                        public void onButtonClicked() {
                            bindNemo(id, devSN);
                        }
                    }, new NemoPromptDialog.DialogCallback() {
                        @Override
                        public void onButtonClicked() {
                            bindNemo(0l, devSN);
                        }
                    }, getString(R.string.dialog_alert_title), getString(R.string.prompt_device_virtualnemo_exist, devices.get(0).getDisplayName()), R.string.yes, R.string.no);
                } else {
                    bindNemo(0l, devSN);
                }
            } else {
                bindNemo(0, devSN);
            }
        } else if (4112 == msg.what) {
            hideDialog();
            // On success the nemo is flagged with whether it already heads one of the local
            // circles, and then its detail screen opens. Arg1 400 maps 8001 and 8002 to their own
            // alerts and other codes to a general one.
            if (msg.arg1 == 200) {
                SimpleNemoInfo rs = (SimpleNemoInfo) msg.obj;
                rs.setExistInMyNemoCircle(isExistInLocalNemoCircle(rs));
                goNemoDetailActivity(rs);
            } else if (msg.arg1 == 400) {
                int errCode = ((RestMessage) msg.obj).getErrorCode();
                switch (errCode) {
                    case 8001:
                        alertScanErrorMsg(R.string.query_nemo_by_number_error_8001);
                        break;
                    case 8002:
                        alertScanErrorMsg(R.string.query_nemo_by_number_error_8002);
                        break;
                    default:
                        alertScanErrorMsg(R.string.query_nemo_by_number_error_unknown);
                }
            }
        }
    }

    /**
     * Only reached from a 4064 reply, so RequestType here comes from the scan that asked for the
     * user.
     */
    private void goContactDetail(UserProfile userProfile) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtra("m_contact", (Parcelable) userProfile);
        intent.putExtra("m_requestType", RequestType);
        startActivity(intent);
    }
}
