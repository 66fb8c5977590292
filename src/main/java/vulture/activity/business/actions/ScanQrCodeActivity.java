/*
 * Runs a QR scanner screen that decrypts each scanned code and acts on the key=value text inside
 * it. A payload with sn= starts a device bind, while cellphone=, nemoNumber= and owner= start a
 * lookup through the service. Replies come back asynchronously through onMessage, which opens a
 * contact or Nemo detail screen or shows an error dialog. scannedSn carries the serial from the
 * scan to the later bind request, and scanType carries the scan kind to the contact screen. While
 * the activity is paused, incoming messages are dropped.
 */
package vulture.activity.business.actions;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.utils.CryptoUtils;
import android.widget.Button;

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
import vulture.activity.base.BaseActivity;
import vulture.activity.business.ContactDetailActivity;
import vulture.activity.business.NemoDetailActivity;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.api.intent.IntentActions;

public class ScanQrCodeActivity extends BaseActivity {

    MipcaCaptureView captureView = null;
    
    private Button scanButton = null;

    /**
     * Set in onPause and cleared in onResume, and onMessage returns early while it is true, so
     * service replies that arrive in the background open no screen or dialog.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    
    /**
     * Starts at -1 in onCreate. It becomes 3 for a cellphone scan and 4 for a nemoNumber or owner
     * scan, and openContactDetail forwards it as m_requestType.
     */
    private int scanType;
    
    /**
     * handleScanResult searches the decrypted payload for these prefixes with indexOf and takes
     * everything after the prefix up to the end of the string. The prefixes are tried in the order
     * sn, cellphone, nemoNumber, owner.
     */
    public static final String SN_PREFIX = "sn=";
    public static final String CELLPHONE_PREFIX = "cellphone=";
    public static final String OWNER_PREFIX = "owner=";
    public static final String NEMO_NUMBER_PREFIX = "nemoNumber=";
    public static final String OBJ_PREFIX = "obj=";
    
    /**
     * Holds the serial from the last sn= scan until the virtual-Nemo reply arrives in onMessage,
     * which passes it to requestBind.
     */
    String scannedSn = "";

    /**
     * Loaded once in onCreate and reused for every scan that extractPayload decrypts.
     */
    private byte[] decryptKey;

    private BroadcastReceiver bindSuccessReceiver;
    
    // lets the dialog listeners of this package start a bind request
    static void requestBind(ScanQrCodeActivity activity, long requestId, String SN) {
        activity.requestBind(requestId, SN);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_scan_qrcode);
        
        scanType = -1;
        
        decryptKey = CryptoUtils.getKey();
        
        captureView = ((MipcaCaptureView) findViewById(ResourceIds.ViewIds.scan_view));
        captureView.setOnScanResultListener(new ScanQrResultListener(this));
		
		
		scanButton = (Button)findViewById(ResourceIds.ViewIds.scan_view_button);
		scanButton.setOnClickListener(new AddNemoFromQrClickListener(this));

        bindSuccessReceiver = new ScanQrBindSuccessReceiver(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(bindSuccessReceiver,
                new IntentFilter(IntentActions.NemoAction.BIND_NEMO_SUCCESS));

    }

    
    /**
     * Returns 0 when the remote call throws, so callers cannot tell a failed lookup from an id of
     * 0.
     */
    final long getRequesterId() {
        long userId = 0;
        try {
            userId = getService().getCurrentProfile().getId();
        } catch (RemoteException e) {
        }
        return userId;
    }

    /**
     * Only results that contain obj= after their first character are decoded; any other result
     * yields null. For a result like "x?obj=QUJD", the text after obj= is Base64-decoded,
     * decrypted with decryptKey, and returned as a UTF-8 string. A Base64 or decryption exception,
     * or a null from decrypt, also yields null.
     */
    private String extractPayload(String result) {
        String json = null;

        if (result != null && result.indexOf(OBJ_PREFIX) > 0) {
            json = result.substring(result.indexOf(OBJ_PREFIX) + OBJ_PREFIX.length());

            byte[] decodeData = null;
            try {
                byte[] encryptData = Base64.decode(json, Base64.DEFAULT);
                decodeData = CryptoUtils.decrypt(decryptKey, encryptData);
            } catch (Exception e) {
                decodeData = null;
                LogWriter.error("Base64 dec error", e);
            }

            if (decodeData == null) {
                return null;
            }

            try {
                json = new String(decodeData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogWriter.error("String to byte error", e);
            }
        }
        return json;
    }

    /**
     * Starts the bind flow by asking the service for virtual Nemos. The reply arrives in onMessage
     * as BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE and decides whether to prompt or bind. If this
     * call throws, the trace is printed and no dialog is shown.
     */
    private void confirmScan() {
    	
        try {
			getService().getVirtualNemos();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        
    }

    /**
     * Each successful dispatch returns early. A null payload, an unknown prefix, a missing
     * service, or a remote exception all fall through to the rescan error dialog. For example,
     * payload "cellphone=5551234" sets scanType to 3, shows loading and calls
     * queryUser("5551234").
     */
    final void handleScanResult(String result) {
        String data = extractPayload(result);
        
        if (data != null) {
            if (data.indexOf(SN_PREFIX) >= 0) {
                
                int startIndex = data.indexOf(SN_PREFIX) + SN_PREFIX.length();
                // Stored rather than bound immediately because binding waits for the virtual-Nemo
                // query that confirmScan starts.
                scannedSn = data.substring(startIndex);
                confirmScan();
                return;
            } 
            else if (data.indexOf(CELLPHONE_PREFIX) >= 0) {
            	
            	scanType = 3;
            	
                int startIndex = data.indexOf(CELLPHONE_PREFIX) + CELLPHONE_PREFIX.length();
                String phonenumber = data.substring(startIndex);
                if (getService() != null) {
                    showLoading(ResourceIds.StringIds.loading);
                    try {
                        getService().queryUser(phonenumber);
                        return;
                    } catch (RemoteException e) {
                        LogWriter.error("aidl error", e);
                    }
                }
            } else if (data.indexOf(NEMO_NUMBER_PREFIX) >= 0) {
            	
            	scanType = 4;
            	
            	int startIndex = data.indexOf(NEMO_NUMBER_PREFIX) + NEMO_NUMBER_PREFIX.length();
                String nemoNumber = data.substring(startIndex);
                if (getService() != null) {
                    showLoading(ResourceIds.StringIds.loading);
                    try {
                        getService().queryNemoByNumber(nemoNumber);
                        return;
                    } catch (RemoteException e) {
                        LogWriter.error("aidl error", e);
                    }
                }
            }
            else if (data.indexOf(OWNER_PREFIX) >= 0) {
            	
            	scanType = 4;
            	
                int startIndex = data.indexOf(OWNER_PREFIX) + OWNER_PREFIX.length();
                String requesterId = data.substring(startIndex);
                if (getService() != null) {
                    showLoading(ResourceIds.StringIds.loading);
                    try {
                        getService().queryUser(requesterId);
                        return;
                    } catch (RemoteException e) {
                        LogWriter.error("aidl error", e);
                    }
                }
            }
        }
        showErrorDialog(ResourceIds.StringIds.prompt_scan_data_error);
    }

    /**
     * The loading indicator shown here stays up until onMessage receives BS_BIND_DEVICE_RESPONSE
     * and calls stopLoading. Without a service, nothing is shown or sent.
     */
    private void requestBind(long requestId, String SN) {
        if (getService() != null) {
            showLoading(ResourceIds.StringIds.loading);
            try {
                getService().bindDevice(requestId, SN);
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
    	
        if (captureView != null) {
            captureView.pause();
        }
        // Set after the camera view pauses, so every message handled from now on is ignored until
        // onResume.
        paused.set(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (captureView != null) {
            // The view is resumed and scanning restarts on every return to the foreground,
            // including the first one after onCreate.
            captureView.resume();
            captureView.startScan();
        }
        paused.set(false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (captureView != null) {
            captureView.release();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bindSuccessReceiver);
        super.onDestroy();
    }

    private void openNemoDetail(SimpleNemoInfo nemoInfo) {

        Intent intent = new Intent(this, NemoDetailActivity.class);
        intent.putExtra("m_nemo", (Parcelable) nemoInfo);
        intent.putExtra("m_requester_id", getLoginUser().getId());
        intent.putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());
        this.startActivity(intent);

    }
    
    private UserProfile getLoginUser() {
        UserProfile loginUser = null;
        try {
            loginUser = getService().getCurrentProfile();
        } catch (RemoteException e) {
            LogWriter.error("aidl getLoginUser error");
        }
        return loginUser;
    }

    /**
     * The dialog cannot be cancelled, so the user leaves it only through the rescan button handled
     * by ScanQrRescanClickListener.
     */
    private void showErrorDialog(int msgResId) {
        new AlertDialog.Builder(ScanQrCodeActivity.this).setTitle(ResourceIds.StringIds.dialog_alert_title)
                .setMessage(msgResId).setCancelable(false)
                .setPositiveButton(ResourceIds.StringIds.button_text_rescan, new ScanQrRescanClickListener(this)).create()
                .show();
    }
    
    
	@Override
	protected void onMessage(Message msg) {
		
		if (paused.get()) {
			return ;
		}
		
		if (Msg.Business.BS_BIND_DEVICE_RESPONSE == msg.what) {

            stopLoading();
            // 200 is handled by broadcast. 400 carries a RestMessage whose error code picks a
            // message, and unlisted codes use the unknown text. Any other arg1 just stops loading.
            if (msg.arg1 == 200) {
                // Success is broadcast; its receiver opens the main screen and closes this one.
                sendLocalBroadcast("intent.nemo.bind.success");
                
            } else if (msg.arg1 == 400) {

                RestMessage rm = (RestMessage) msg.obj;
                switch (rm.getErrorCode()) {
                    case 2008:
                        showErrorDialog(ResourceIds.StringIds.bind_nemo_error_2008);
                        break;
                    case 4001:
                        showErrorDialog(ResourceIds.StringIds.bind_nemo_error_4001);
                        break;
                    case 4002:
                        showErrorDialog(ResourceIds.StringIds.bind_nemo_error_4002);
                        break;
                    default:
                        showErrorDialog(ResourceIds.StringIds.bind_nemo_error_unknown);
                        break;
                }

            }
        } else if (4063 == msg.what) {

            stopLoading();

            if (msg.obj instanceof UserProfile) {

                UserProfile up = (UserProfile) msg.obj;
                openContactDetail(up);
            } else if (msg.obj instanceof RestMessage) {
                RestMessage rm = (RestMessage) msg.obj;
                switch (rm.getErrorCode()) {
                    case 2070:
                        showErrorDialog(ResourceIds.StringIds.prompt_scan_not_found_user);
                        break;
                }
            } else if (msg.obj instanceof Exception) {
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
            }

        } else if (Msg.Push.WS_KICKED_OUT == msg.what) {
        	
        	// Closes the scanner when the session is kicked out, even in the middle of a lookup.
        	finish();
        } else if (Msg.Business.BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE == msg.what) {

			// A 200 reply with at least one device shows a yes/no prompt naming the first device
			// and gives its id to the confirm listener. An empty or null list, or any other
			// status, binds directly with request id 0 and scannedSn.
			if (msg.arg1 == 200) {
				
				@SuppressWarnings("unchecked")
				List<UserDevice> userDevices = (List<UserDevice>)msg.obj;
				if (userDevices != null && userDevices.size() > 0) {
					long userId = userDevices.get(0).getId();
					PromptDialogFragment.showPromptDialog(getFragmentManager(), new ScanQrBindConfirmListener(this, userId), new ScanQrBindCancelListener(this),
							 getString(ResourceIds.StringIds.dialog_alert_title),
							 getString(ResourceIds.StringIds.prompt_device_virtualnemo_exist,
									 userDevices.get(0).getDisplayName()),
									 ResourceIds.StringIds.yes, ResourceIds.StringIds.no);
				} else {
					requestBind(0, scannedSn);
				}
				
			} else {
				requestBind(0, scannedSn);
			}
			

		} else if (Msg.Business.BS_QUERY_NEMO_BY_NUMBER == msg.what) {

            // 200 carries the SimpleNemoInfo to show. 400 carries a RestMessage whose codes 8001
            // and 8002 get their own messages, and other codes use the unknown text.
            if (msg.arg1 == 200) {

                SimpleNemoInfo nemo = (SimpleNemoInfo) msg.obj;
               
                openNemoDetail(nemo);

            } else if (msg.arg1 == 400) {

                RestMessage rm = (RestMessage) msg.obj;

                switch (rm.getErrorCode()) {
                    case 8001:
                        showErrorDialog(ResourceIds.StringIds.query_nemo_by_number_error_8001);
                        break;
                    case 8002:
                        showErrorDialog(ResourceIds.StringIds.query_nemo_by_number_error_8002);
                        break;
                    default:
                        showErrorDialog(ResourceIds.StringIds.query_nemo_by_number_error_unknown);
                        break;
                }
            }

        }
	}

	/**
	 * The request type is the scanType set by handleScanResult, so it is 3 after a cellphone scan
	 * and 4 after an owner scan.
	 */
	private void openContactDetail(UserProfile up) {

	    Intent intent = new Intent(this, ContactDetailActivity.class);
	    intent.putExtra("m_contact", (Parcelable) up);
	    intent.putExtra("m_requestType", scanType);
	    this.startActivity(intent);

	}


}
