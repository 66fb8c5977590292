/*
 * Scans a QR code, decrypts the payload carried in it and, depending on which key the payload
 * holds, binds a device, looks up a user or looks up a device by number. A scan result comes in
 * through NemoScanResultListener to handleScanResult, which decodes it and sends one request to
 * the service. Replies come back through onMessageReceived, which opens a detail screen, starts a
 * bind or shows the rescan dialog. pendingNemoNumber carries the scanned serial from the scan to
 * the later bind, and requestType carries the lookup kind to the contact detail screen.
 */
package vulture.activity.business.actions;

import android.app.AlertDialog;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Base64;
import android.utils.CryptoUtils;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.mining.app.zxing.view.MipcaCaptureView;
import com.valvirex.shared.Msg;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.ContactDetailActivity;
import vulture.activity.business.NemoDetailActivity;
import vulture.activity.business.dialog.PromptDialogFragment;

public class NemoScanBindActivity extends NemoBaseActivity {
    /**
     * These are the keys looked for in the decrypted text; a key's value is everything after its
     * first occurrence, up to the end. OBJ_PREFIX instead marks where the encrypted Base64 part
     * begins in the raw scan text.
     */
    public static final String SN_PREFIX = "sn=";
    public static final String CELLPHONE_PREFIX = "cellphone=";
    public static final String OWNER_PREFIX = "owner=";
    public static final String NEMO_NUMBER_PREFIX = "nemoNumber=";
    public static final String OBJ_PREFIX = "obj=";

    /**
     * Keys are tested in the order sn, cellphone, nemoNumber, owner, so text that holds two keys
     * takes the earlier branch. For example, a decrypted "sn=A12" sets pendingNemoNumber to "A12"
     * and queries virtual devices; that branch always returns. The other branches return only once
     * their request is sent; otherwise control falls through to the scan-error dialog.
     */
    final void handleScanResult(String result) {
        String obj = decodePayload(result);
        if (obj != null) {
            if (obj.indexOf(SN_PREFIX) >= 0) {
                pendingNemoNumber = obj.substring(obj.indexOf(SN_PREFIX) + SN_PREFIX.length());
                queryVirtualNemos();
                return;
            } else if (obj.indexOf(CELLPHONE_PREFIX) >= 0) {
                // openContactDetail passes requestType on as m_requestType; the cellphone lookup
                // sets it to 3.
                requestType = 3;
                String cellphone = obj.substring(obj.indexOf(CELLPHONE_PREFIX) + CELLPHONE_PREFIX.length());
                if (getService() != null) {
                    // Progress stays up until onMessageReceived hides it when the reply arrives.
                    showProgress(ResourceIds.StringIds.loading);
                    try {
                        getService().queryUser(cellphone);
                        return;
                    } catch (RemoteException e) {
                        LogWriter.error("aidl error", e);
                    }
                }
            } else if (obj.indexOf(NEMO_NUMBER_PREFIX) >= 0) {
                // The number lookup is answered through BS_QUERY_NEMO_BY_NUMBER, and that handling
                // does not read requestType.
                requestType = 4;
                String nemoNumber = obj.substring(obj.indexOf(NEMO_NUMBER_PREFIX) + NEMO_NUMBER_PREFIX.length());
                if (getService() != null) {
                    showProgress(ResourceIds.StringIds.loading);
                    try {
                        getService().queryNemoByNumber(nemoNumber);
                        return;
                    } catch (RemoteException e) {
                        LogWriter.error("aidl error", e);
                    }
                }
            } else if (obj.indexOf(OWNER_PREFIX) >= 0) {
                requestType = 4;
                String owner = obj.substring(obj.indexOf(OWNER_PREFIX) + OWNER_PREFIX.length());
                if (getService() != null) {
                    showProgress(ResourceIds.StringIds.loading);
                    try {
                        getService().queryUser(owner);
                        return;
                    } catch (RemoteException e) {
                        LogWriter.error("aidl error", e);
                    }
                }
            }
        }
        // This is reached on an undecodable payload, no matching key, a missing service or a
        // failed call.
        showMessage(ResourceIds.StringIds.prompt_scan_data_error);
    }

    // Takes the Base64 text after "obj=" and decrypts it into the scanned payload.
    private String decodePayload(String payload) {
        // Null text, text without a usable obj= marker, and Base64 or decryption failures all
        // return null; the caller treats every null as a scan error.
        if (payload == null || payload.indexOf(OBJ_PREFIX) <= 0) {
            return null;
        }
        String b64Encoded = payload.substring(payload.indexOf(OBJ_PREFIX) + OBJ_PREFIX.length());
        byte[] encryptedData = null;
        try {
            // Flag 0 is Base64.DEFAULT; malformed input throws and is caught below.
            encryptedData = Base64.decode(b64Encoded, 0);
            encryptedData = CryptoUtils.decrypt(decryptKey, encryptedData);
        } catch (Exception e) {
            LogWriter.error("Base64 dec error", e);
            encryptedData = null;
        }
        // A null from either step is handled the same as a thrown exception.
        if (encryptedData == null) {
            return null;
        }
        try {
            return new String(encryptedData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogWriter.error("String to byte error", e);
            return b64Encoded;
        }
    }

    MipcaCaptureView scanView = null;
    /**
     * Set by the sn branch and read by every later bindNemo call, including both virtual-device
     * prompt callbacks; it stays empty until a serial is scanned.
     */
    String pendingNemoNumber = "";
    /**
     * Set to -1 in onCreate; it stays -1 until a user or number lookup sets it to 3 or 4.
     */
    private int requestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIds.LayoutIds.activity_nemo_connect_nemo_by_scan);
        requestType = -1;
        // decodePayload needs this key, so it is set before the scan listener is attached below.
        decryptKey = CryptoUtils.getDefaultKey();


        scanView = (MipcaCaptureView) findViewById(ResourceIds.ViewIds.scan_view);
        scanView.setOnScanResultListener(new NemoScanResultListener(this));

    }

    /**
     * No progress is shown here; the BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE reply decides
     * whether to prompt or to bind directly.
     */
    private void queryVirtualNemos() {
        try {
            getService().getVirtualNemos();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * friendId is 0 when no existing virtual device is chosen, or the prompted device's id when
     * confirmed. BS_BIND_DEVICE_RESPONSE hides the progress; with no service, nothing is sent and
     * nothing is shown.
     */
    void bindNemo(long friendId, String nemoNumber) {
        if (getService() != null) {
            showProgress(ResourceIds.StringIds.loading);
            try {
                getService().bindDevice(friendId, nemoNumber);
            } catch (RemoteException e) {
                LogWriter.error("aidl error", e);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private byte[] decryptKey;

    /**
     * Each error path ends in this dialog; it cannot be cancelled, and its single button restarts
     * scanning through RescanDialogListener.
     */
    private void showMessage(int message) {
        new AlertDialog.Builder(this).setTitle(ResourceIds.StringIds.dialog_alert_title).setMessage(message).setCancelable(
                false).setPositiveButton(ResourceIds.StringIds.button_text_rescan, new RescanDialogListener(this)).create()
                .show();
    }

    /**
     * Set in onPause and cleared in onResume. While it is set, onMessageReceived returns at once,
     * so a reply that arrives then is not handled later by this class.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);

    @Override
    protected void onPause() {
        if (scanView != null) {
            scanView.pause();
        }
        paused.set(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (scanView != null) {
            scanView.resume();
            // Scanning restarts on every resume, so returning from a detail screen begins a fresh
            // scan.
            scanView.restartScan();
        }
        paused.set(false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (scanView != null) {
            scanView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(Message msg) {
        if (paused.get()) {
            return;
        }

        if (Msg.Business.BS_BIND_DEVICE_RESPONSE == msg.what) {
            hideProgress();
            // On 200 the screen goes to the main screen with the bind-success message. On 400 the
            // listed error codes map to their own messages and any other code maps to the unknown
            // message. Other status values only hide progress.
            if (msg.arg1 == 200) {
                goToMainWithMessage("intent.nemo.bind.success");

            } else if (msg.arg1 == 400) {
                RestMessage m = (RestMessage) msg.obj;
                int errorCode = m.getErrorCode();
                switch (errorCode) {
                    case 2008:
                        showMessage(ResourceIds.StringIds.bind_nemo_error_2008);
                        break;
                    case 4001:
                        showMessage(ResourceIds.StringIds.bind_nemo_error_4001);
                        break;
                    case 4002:
                        showMessage(ResourceIds.StringIds.bind_nemo_error_4002);
                        break;
                    default:
                        showMessage(ResourceIds.StringIds.bind_nemo_error_unknown);
                }
            }
        } else if (4063 == msg.what) {
            hideProgress();
            if (msg.obj instanceof UserProfile) {
                openContactDetail((UserProfile) msg.obj);
            } else if (msg.obj instanceof RestMessage) {
                RestMessage message = (RestMessage) msg.obj;
                if (message != null && message.getErrorCode() == 2070) {
                    showMessage(ResourceIds.StringIds.prompt_scan_not_found_user);
                }
            } else if (msg.obj instanceof Exception) {
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
            }
        } else if (Msg.Push.WS_KICKED_OUT == msg.what) {

            hideProgress();
            this.finish();

        } else if (Msg.Business.BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE == msg.what) {
            hideProgress();
            if (msg.arg1 == 200) {
                List<UserDevice> devices = (List<UserDevice>) msg.obj;
                if (devices != null && devices.size() > 0) {
                    // Only the first listed device is offered: confirming binds with its id, and
                    // cancelling binds with id 0.
                    UserDevice device = devices.get(0);
                    long id = device.getId();
                    PromptDialogFragment.showPromptDialog(this.getFragmentManager(), new VirtualNemoConfirmListener(this, id), new VirtualNemoCancelListener(this), getString(ResourceIds.StringIds.dialog_alert_title), getString(ResourceIds.StringIds.prompt_device_virtualnemo_exist, devices.get(0).getDisplayName()), ResourceIds.StringIds.yes, ResourceIds.StringIds.no);
                } else {
                    // When no virtual device is listed, or the query did not return 200, the
                    // scanned serial is bound at once with id 0.
                    bindNemo(0, pendingNemoNumber);
                }
            } else {
                bindNemo(0, pendingNemoNumber);
            }

        } else if (Msg.Business.BS_QUERY_NEMO_BY_NUMBER == msg.what) {
            hideProgress();
            if (msg.arg1 == 200) {
                SimpleNemoInfo nemo = (SimpleNemoInfo) msg.obj;
                // The in-circle flag is set on the object before it is parcelled, so the detail
                // screen receives it.
                nemo.setExistInMyNemoCircle(isAlreadyInCircle(nemo));
                openNemoDetail(nemo);
            } else if (msg.arg1 == 400) {
                RestMessage m = (RestMessage) msg.obj;
                int errorCode = m.getErrorCode();
                switch (errorCode) {
                    case 8001:
                        showMessage(ResourceIds.StringIds.query_nemo_by_number_error_8001);
                        break;
                    case 8002:
                        showMessage(ResourceIds.StringIds.query_nemo_by_number_error_8002);
                        break;
                    default:
                        showMessage(ResourceIds.StringIds.query_nemo_by_number_error_unknown);
                }
            }
        }
    }

    /**
     * Returns null when the service call throws; openNemoDetail then shows the unknown-error
     * dialog.
     */
    private UserProfile fetchCurrentUser() {
        UserProfile self = null;
        try {
            self = getService().getCurrentProfile();
        } catch (RemoteException e) {
            LogWriter.error("aidl getLoginUser error");
        }

        return self;
    }

    /**
     * Compares nemo numbers with equals against each circle's device. The first match returns
     * true; no match or a RemoteException returns false.
     */
    private boolean isAlreadyInCircle(SimpleNemoInfo nemo) {
        try {
            List<NemoCircle> circles = getService().getCircles();
            for (NemoCircle c : circles) {
                if (c.getNemo().getNemoNumber().equals(nemo.getNemoNumber())) {
                    return true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openContactDetail(UserProfile contact) {
        Intent nextIntent = new Intent(this, ContactDetailActivity.class);
        nextIntent.putExtra("m_contact", (Parcelable) contact);
        nextIntent.putExtra("m_requestType", requestType);
        this.startActivity(nextIntent);
    }

    private void openNemoDetail(SimpleNemoInfo nemo) {
        Intent nextIntent = new Intent(this, NemoDetailActivity.class);
        nextIntent.putExtra("m_nemo", (Parcelable) nemo);
        // Without the current user the detail screen is not started, even though the Intent is
        // already built.
        UserProfile requester = fetchCurrentUser();
        if (requester == null) {
            showMessage(ResourceIds.StringIds.query_nemo_by_number_error_unknown);
            return;
        }
        nextIntent.putExtra("m_requester_id", requester.getId());
        nextIntent.putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());

        this.startActivity(nextIntent);
    }
}
