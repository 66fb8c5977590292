/*
 * Binds a nemo by a number or code typed by the user. submitNemoNumber rejects empty input and
 * sends a first request with snapshot 0 and check set to true. The reply,
 * BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE, leads to one of four outcomes: a success toast, a detail
 * screen flagged by canBind, a confirm dialog about an existing device, or an error dialog. When
 * no device prompt is needed, a follow-up request is sent with check set to false. The requester
 * id, request type, circle id, code type and device come from the intent in onCreate and shape the
 * hint, the canBind checks and the detail screen's extras.
 */
package vulture.activity.business.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.shared.Msg;

import java.util.List;

import vulture.activity.ResourceIds.AnimIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.NemoDetailActivity;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;

/**
 * 添加nemo
 *
 */
public class AddNemoActivity extends NemoBaseActivity {
	private Animation loadingAnimation;
	private long requesterId;
	private String requestType;
	private UserDevice nemoDevice;
	private long circleId;
	
	private AutoCompleteTextView searchNumberView;
	
	private String nemoNumber;
	
	private String codeType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_add_nemo);
		
		// Missing extras give 0 for the ids and null for the strings; requestType is forwarded to
		// NemoDetailActivity and chooses the branch in canBind.
		requesterId = getIntent().getLongExtra("m_requester_id", 0);
		requestType = getIntent().getStringExtra("m_request_type");
		circleId = getIntent().getLongExtra("m_circle_id", 0);
		codeType = getIntent().getStringExtra("m_code_type");
		nemoDevice = (UserDevice) getIntent().getParcelableExtra("m_nemo_device");
		searchNumberView = (AutoCompleteTextView) findViewById(ViewIds.text_search_nemo_number);
		searchNumberView.setOnKeyListener(new AddNemoKeyListener(this));
		// The hint changes only when the code type is "nemoid", compared without regard to case; a
		// null or other type keeps the layout's hint.
		if(codeType!=null && codeType.equalsIgnoreCase("nemoid"))
				searchNumberView.setHint(StringIds.bind_nemo_enter_nemo_id);
		//返回按钮监听
		findViewById(ViewIds.action_back).setOnClickListener(new AddNemoCloseClickListener(this));
		loadingAnimation = AnimationUtils.loadAnimation(this, AnimIds.rotate);
		LinearInterpolator lirInterpolator = new LinearInterpolator();
		// A linear interpolator keeps the rotation at a constant speed instead of easing in and
		// out.
		loadingAnimation.setInterpolator(lirInterpolator);
		setTitle(StringIds.bind_nemo);
	}

	public void hideSoftKeyboard() {
		final InputMethodManager imm = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if(imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	/**
	 * onStart passes false and sendBindRequest passes true, so the keyboard is hidden only when a
	 * request is sent.
	 */
	private void hideKeyboardIf(boolean enabled) {
		if(enabled)	hideSoftKeyboard();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		hideKeyboardIf(false);
	}
	
	final void submitNemoNumber(){
		boolean cancel = false;
		View focusView = null;
		int errorNo = 0;
		
		// Trimming makes input that is only whitespace count as empty, which shows the invalid-id
		// prompt instead of sending.
		nemoNumber = searchNumberView.getText().toString().trim();
		if(TextUtils.isEmpty(nemoNumber)){
			cancel = true;
			focusView = searchNumberView;
			errorNo = StringIds.error_invalid_nemo_id;
		}
		if(cancel) {
			if(focusView != null)  focusView.requestFocus();
			showMessage(errorNo);
		} else {
			// The progress shown here is hidden by the first step of the bind-response handler.
			sendFirstBindRequest();
			showProgress(StringIds.loading);
		}
	}
	
	private void sendFirstBindRequest() {
		// The first attempt asks with check true; the follow-up sends from the reply handler use
		// check false.
		sendBindRequest(0,true);
	}
	
	/**
	 * Returns true unless one of the user's circles already has this number as its nemo. For a
	 * DEVICEID request it loads the circle for circleId: null gives true, and a nemo with this
	 * number in it gives false. It also gives false when the matching circle is that same circle,
	 * e.g. number N in circle 7 with circleId 7. A USERID request gives false, any other type
	 * keeps true, and a RemoteException leaves true.
	 */
	private boolean canBind(SimpleNemoInfo info) {
		boolean canBind = true;
		NemoCircle nemoCircle = findCircleByNumber();
		if(nemoCircle != null) {
			if(requestType.equals(Notification.NemoRequestType.DEVICEID.getType())) {
				try {
					NemoCircle circle = getService().getCircle(circleId);
					if(circle == null) {
						return true;
					}
					
					boolean exists = false;
					for(DeviceNemoCircle deviceNemoCircle: circle.getNemos()) {
						if(deviceNemoCircle.getDevice().getNemoNumber().equals(nemoNumber)) {
							exists = true;
							break;
						}
					}
					if(exists) {
						return false;
					}
					if(nemoCircle.getNemo().getNemoNumber().equals(nemoNumber) && circle.getId() == nemoCircle.getId()) {
						canBind = false;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if(requestType.equals(Notification.NemoRequestType.USERID.getType())) {
				canBind = false;
			}
		}
		return canBind;
	}
	
	/**
	 * Returns the first circle whose nemo number equals the entered number, or null when none
	 * matches or the remote call fails.
	 */
	private NemoCircle findCircleByNumber() {
		try {
			List<NemoCircle> nemoCircles = getService().getCircles();
			for(NemoCircle nc : nemoCircles) {
				if(nc.getNemo().getNemoNumber().equals(nemoNumber)) {
					return nc;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	void sendBindRequest(long snapshotId,boolean check) {
		hideKeyboardIf(true);
		// The device serial from CommonUtils is sent with every bind request.
		String deviceSN = CommonUtils.getSerialNumber(this);
		try {
			getService().addOrBindNemoByCode(nemoNumber, snapshotId, deviceSN, check);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the given string resource as the message under the alert title, with a re-enter
	 * button; it is used both for validation and for server error codes.
	 */
	private void showMessage(int id) {
		PromptDialogFragment.showPromptDialog(getFragmentManager(), null ,null,
				getResources().getString(StringIds.dialog_alert_title)
				,getString(id),StringIds.button_text_reenter,-1 );
	}
	
	private void openNemoDetail(SimpleNemoInfo simpleNemoInfo) {
		Intent intent = new Intent(this, NemoDetailActivity.class);
		intent.putExtra("m_nemo", (Parcelable) simpleNemoInfo);
		intent.putExtra("m_requester_id", requesterId);
		intent.putExtra("m_request_type", requestType);
		startActivity(intent);
	}
	
	@Override
	public void onMessageReceived(Message msg) {
		if(Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE == msg.what) {
			hideProgress();
			// arg1 carries the status; only 200 and 400 are handled, but the progress is hidden
			// for every bind reply.
			if(msg.arg1 == 200) {
				if(msg.obj instanceof Integer) {
					AlertUtil.toastText(StringIds.bind_nemo_succeed);
					goToMain();
				} else if(msg.obj instanceof SimpleNemoInfo) {
					SimpleNemoInfo info = (SimpleNemoInfo)msg.obj;
					// The "exists" flag is the inverse of canBind, so the detail screen can tell
					// that this nemo is already in one of the user's circles.
					info.setExistInMyNemoCircle(!canBind(info));
					openNemoDetail(info);
				} else {
					// Any 200 payload that is neither Integer nor SimpleNemoInfo is treated as a
					// device list.
					@SuppressWarnings("unchecked")
					List<UserDevice> devices = (List<UserDevice>) msg.obj;
					// prompt dialog
					if(devices != null && devices.size() > 0) {
						// Picks the device with the latest bind time, e.g. times 10, 30, 20 select
						// the one at 30; a tie keeps the earlier entry.
						UserDevice selectedDevice = devices.get(0);
						for(UserDevice device : devices) {
							if(selectedDevice.getBindTime() < device.getBindTime()) {
								selectedDevice = device;
							}
						}
						// The yes listener carries the chosen device, while the no listener gets
						// only the activity.
						AddNemoDeviceConfirmListener yesListener = new AddNemoDeviceConfirmListener(this, selectedDevice);
						AddNemoDefaultConfirmListener noListener = new AddNemoDefaultConfirmListener(this);
						PromptDialogFragment.showPromptDialog(getFragmentManager(), yesListener, noListener
								, getString(StringIds.dialog_alert_title)
								,getString(StringIds.prompt_device_virtualnemo_exist, selectedDevice.getDisplayName())
								,StringIds.yes, StringIds.no
						);
					} else {
						// With no existing device to offer, the bind is sent again directly, with
						// check false.
						sendBindRequest(0,false);
					}
				}
			} else if(msg.arg1 == 400) {
				RestMessage error = (RestMessage) msg.obj;
				final int errorCode = error.getErrorCode();
				// Each listed error code gets its own message string; any other code falls back to
				// the generic unknown-error message.
				switch(errorCode) {
				case 4105:
					showMessage(StringIds.bind_nemo_error_4105);
					break;
				case 8001:
					showMessage(StringIds.query_nemo_by_number_error_8001);
					break;
				case 8002:
					showMessage(StringIds.query_nemo_by_number_error_8002);
					break;
				case 2037:
					showMessage(StringIds.bind_nemo_error_2037);
					break;
				case 2038:
					showMessage(StringIds.bind_nemo_error_2038);
					break;
				default:
					showMessage(StringIds.query_nemo_by_number_error_unknown);
				}
				hideKeyboardIf(false);
			}
		} else if(Msg.Business.BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE == msg.what) {
			// A non-200 status is handled like an empty list: the bind is resent with check false.
			if(msg.arg1 == 200) {
				@SuppressWarnings("unchecked")
				List<UserDevice> devices = (List<UserDevice>) msg.obj;
				if(devices != null && devices.size() > 0) {
					// Only the first device is offered here, unlike the bind reply, which picks
					// the latest bind time.
					long deviceId = devices.get(0).getId();
					AddNemoIdConfirmListener yesListener = new AddNemoIdConfirmListener(this,deviceId);
					PromptDialogFragment.showPromptDialog(getFragmentManager(),yesListener, null
							, getString(StringIds.dialog_alert_title)
							,getString(StringIds.prompt_device_virtualnemo_exist, devices.get(0).getDisplayName())
							,StringIds.yes, StringIds.no
					);
				} else {
					sendBindRequest(0,false);
				}
			}else {
				sendBindRequest(0,false);
			}
		}
	}
}
