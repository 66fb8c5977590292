/*
 * Lets the user type a Nemo number and bind or connect it, then routes the server's reply to the
 * right next screen. onCreate reads the request context from intent extras and wires the search
 * field and back button; onServiceAvailable then loads the login profile, the user's managed nemos
 * and the current circle through the bound service. submitNemoNumber validates the input and calls
 * bindNemo, which sends addOrBindNemoByCode; the reply arrives asynchronously in
 * onMessageReceived. Depending on its payload, the reply finishes the bind, opens
 * OperationDetailActivity for a known device or a new nemo, or asks about an existing virtual
 * nemo. The nemoNumber field set on submit is shared by bindNemo and every lookup helper, so it
 * must be set before a reply is handled.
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
import android.view.Window;
import android.view.WindowManager;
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
import java.util.Iterator;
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

/**
 * 通过在加号界面输入Nemo号码绑定Nemo
 * 
 * 
 */
public class NemoConnectNemoByNumberFromPlusActivity extends NemoBaseActivity{
	private AutoCompleteTextView searchField;
	
	/**
	 * Trimmed text of the search field, captured on submit and read again by the lookup helpers
	 * when the reply arrives.
	 */
	private String nemoNumber;
	/**
	 * Read from m_requester_id, 0 when absent; bindNemo takes its own requesterId parameter, which
	 * shadows this field.
	 */
	private long requesterId;
	/**
	 * Must be present in the intent: canAddNemo calls equals on it whenever a circle containing
	 * the nemo is found.
	 */
	private String requestType;
	/**
	 * 0 when the extra is absent; a value above 0 switches the lookups to matching members by
	 * device id inside that circle instead of by number.
	 */
	private long circleId;
	private String codeType;
	/**
	 * Forwarded unchanged to the detail screens as m_requestNemo.
	 */
	private UserDevice requestNemo;
	
	private UserProfile loginUser;
	private NemoCircle currentCircle;
	
	/**
	 * Nemos of the circles whose manager is the logged-in user; null until onServiceAvailable
	 * runs, then a list that stays empty when the profile or circles could not be loaded.
	 */
	private List<UserDevice> userDevices;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before any content is set, so these calls come before
	    // super.onCreate and setContentView.
	    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.nemo_connect_nemo_by_number_from_plus);

		// These keys match the extras written by NemoConnectNemoFromPlusActivity.startNemoConnect.
		requesterId = getIntent().getLongExtra("m_requester_id", 0);
		requestType = getIntent().getStringExtra("m_request_type");
		circleId = getIntent().getLongExtra("m_circle_id", 0);
		codeType = getIntent().getStringExtra("m_code_type");
		requestNemo = getIntent().getParcelableExtra("m_nemo_device");

		searchField = (AutoCompleteTextView) findViewById(ViewIds.text_search_nemo_number);
		searchField.setOnKeyListener(new ConnectNemoByNumberEnterKeyListener(this));

		findViewById(ViewIds.action_back).setOnClickListener(new ConnectNemoByNumberCancelClickListener(this));
	}

	@Override
	protected void onServiceAvailable(CallService service) {
		try {
			// A remote failure is only logged and leaves loginUser null, which leaves userDevices
			// empty below.
			loginUser = getService().getCurrentProfile();
		} catch (RemoteException e1) {
			LogWriter.error("aidl getLoginUser error");
		}

		List<NemoCircle> localCircles = null;
		try {
			localCircles = getService().getCircles();
		} catch (RemoteException e1) {
			LogWriter.error("aidl queryNemoCircle error");
		}

		userDevices = new ArrayList<UserDevice>();
		// A circle counts as the user's own when its manager id equals the profile id; that
		// circle's nemo is collected.
		if (loginUser != null && localCircles != null && localCircles.size() > 0) {
			for (NemoCircle c : localCircles) {
				if (c.getManager().getId() == loginUser.getId()) {
					userDevices.add(c.getNemo());
				}
			}
		}
		
		try {
			// A RemoteException is swallowed, leaving currentCircle null; openDetailForDevice then
			// falls back to requestNemo.
			currentCircle = getService().getCircle(circleId);
		} catch (RemoteException e) {
		}
	}
	
	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs a window token from the focused view, so nothing happens when no view has
		// focus.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	private void hideKeyboardIf(boolean flag) {
		if (flag) {
			hideSoftKeyboard();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		hideKeyboardIf(false);
	}

	/**
	 * Only an empty number after trimming is rejected: focus returns to the field and a prompt
	 * with a re-enter button is shown. Otherwise the first bind request goes out, and the progress
	 * indicator stays up until onMessageReceived gets the bind reply and hides it.
	 */
	final void submitNemoNumber() {
		boolean showDialog = false;
		View nextFocusView = null;
		nemoNumber = searchField.getText().toString().trim();

		int resultId = 0;

		if (TextUtils.isEmpty(nemoNumber)) {
			showDialog = true;
			nextFocusView = searchField;
			resultId = StringIds.error_invalid_nemo_id;
		}

		if (showDialog) {
			if (nextFocusView != null)
				nextFocusView.requestFocus();

			showMessage(resultId);
		} else {
			sendFirstBindRequest();
			
			showProgress(StringIds.loading);
		}
	}
	
	private void sendFirstBindRequest() {		
		// The first request sends requester 0 with checkVirtualNemo true; the retry paths in
		// onMessageReceived send false.
		bindNemo(0, true);
	}

	/**
	 * Returns false when the searched nemo is already known for this request.
	 */
	private boolean canAddNemo(SimpleNemoInfo nemoInfo) {
		// When no circle contains the nemo, it can be added and the method returns true.
		NemoCircle circle = findCircleOfNemo(nemoInfo);
		
		if (circle != null) {
			if (requestType.equals(Notification.NemoRequestType.DEVICEID.getType())) {
				try {
					NemoCircle localCircle = getService().getCircle(circleId);
					if (null == localCircle) {
						return true;
					}
					
					boolean flag = false;
					Iterator<DeviceNemoCircle> iterator = localCircle.getNemos().iterator();
					while (iterator.hasNext()) {
						DeviceNemoCircle l = iterator.next();
						// With a positive circleId, members are matched by the device id from the
						// reply; otherwise by the typed number.
						if (circleId > 0) {
							if (nemoInfo.getDeviceId() == l.getDevice().getId()) {
								flag = true;
								break;
							}
						} else {
							if (l.getDevice().getNemoNumber().equals(nemoNumber)) {
								flag = true;
								break;
							}
						}
					}
					if (flag) {
						return false;
					} 
					else {
						// Even when it is not a member, the nemo counts as known when it is the
						// found circle's own nemo and that circle is the one for this request.
						if (circle.getNemo().getNemoNumber().equals(nemoNumber)
								&& localCircle.getId() == circle.getId()) {
							return false;
						}
					}
				} catch (RemoteException e) {
					// A remote failure falls through to return true.
					e.printStackTrace();
				}
			}
			else if (requestType.equals(Notification.NemoRequestType.USERID.getType())) {
				// For a user-id request, any circle containing the nemo means it is already known.
				// Other request types reach return true.
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the first circle whose own nemo number equals nemoNumber; with a positive circleId,
	 * it also returns the first circle listing the reply's device id among its members. Returns
	 * null when nothing matches or the service call fails. The local currentCircle shadows the
	 * field of the same name, which is not changed here.
	 */
	private NemoCircle findCircleOfNemo(SimpleNemoInfo nemoInfo) {
		NemoCircle targetCircle = null;
		NemoCircle currentCircle = null;
		Iterator<NemoCircle> iterator;
		try {
			iterator = getService().getCircles().iterator();
			while (iterator.hasNext()) {
		        currentCircle = iterator.next();
		        if (currentCircle.getNemo().getNemoNumber().equals(nemoNumber)) {
		        	targetCircle = currentCircle;
		        	return targetCircle;
		        } else {
		        	if (circleId > 0) {
		        		boolean flag = false;
		        		Iterator<DeviceNemoCircle> dncIterator = currentCircle.getNemos().iterator();
		        		while (dncIterator.hasNext()) {
		        			DeviceNemoCircle device = dncIterator.next();
		        			if (nemoInfo.getDeviceId() == device.getDevice().getId()) {
		        				flag = true;
		        				break;
		        			}
		        		}
		        		if (flag) {
		        			targetCircle = currentCircle;
		        			return targetCircle;
		        		}
		        	}
		        }
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return targetCircle;
	}

	/**
	 * Hides the keyboard and sends the number with this device's serial; the result comes back as
	 * BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE in onMessageReceived.
	 */
	void bindNemo(long requesterId, boolean checkVirtualNemo) {
		hideKeyboardIf(true);
		
		String serialNumber = CommonUtils.getSerialNumber(this);

		try {
			getService().addOrBindNemoByCode(nemoNumber, requesterId, serialNumber, checkVirtualNemo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void showMessage(int messageId) {
		// Shows the given string in an alert prompt with a re-enter button and no callbacks.
		PromptDialogFragment.showPromptDialog(getFragmentManager(), null, null, getResources().getString(StringIds.dialog_alert_title), getString(messageId), StringIds.button_text_reenter, -1);
	}

	/**
	 * Opens the detail screen for a nemo given by the reply, with request type 4; flag sets
	 * read-only mode.
	 */
	private void openDetailForNemo(SimpleNemoInfo nemo, boolean flag) {
		Intent intent = new Intent(this, OperationDetailActivity.class);
		intent.putExtra("m_nemoInfo", (Parcelable) nemo);
		intent.putExtra("m_requestNemo", (Parcelable) requestNemo);
		intent.putExtra("m_requestType", 4);
		intent.putExtra("m_mode_read_only", flag);
		startActivity(intent);
	}
	
	/**
	 * Opens the detail screen for a device already known locally, with request type 6 and the
	 * circle id.
	 */
	private void openDetailForDevice(UserDevice device, boolean flag) {
		Intent intent = new Intent(this, OperationDetailActivity.class);
		intent.putExtra("m_nemo", (Parcelable) device);
		intent.putExtra("m_requestType", 6);
		// currentCircle from onServiceAvailable: that circle's own nemo goes along as the requester;
		// without the circle, the nemo passed in.
		intent.putExtra("m_requestNemo", (Parcelable) (currentCircle != null ? currentCircle.getNemo() : requestNemo));
		intent.putExtra("m_circleId", circleId);
		intent.putExtra("m_mode_read_only", flag);
		startActivity(intent);
	}

	/**
	 * Returns the first bound device whose nemo number equals number, or null when none matches or
	 * the call fails.
	 */
	private UserDevice findDeviceByNumber(String number) {
		try {
			List<UserDevice> devices = getService().getBoundDevices();
			Iterator<UserDevice> iterator = devices.iterator();
			while (iterator.hasNext()) {
				UserDevice d = iterator.next();
				if (d.getNemoNumber().equals(number)) {
					return d;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * The matched member device gets the reply's nemo number set on it before it is returned.
	 * Returns null when the circle is not loaded, no member has the device id, or the call fails.
	 */
	private UserDevice findDeviceInCircle(SimpleNemoInfo nemoInfo) {
		UserDevice device = null;
		
		try {
			NemoCircle circle= getService().getCircle(circleId);
			if (circle == null) {
				return null;
			}
			Iterator<DeviceNemoCircle> iterator = circle.getNemos().iterator();
			while (iterator.hasNext()) {
				DeviceNemoCircle dnc = iterator.next();
				if (nemoInfo.getDeviceId() == dnc.getDevice().getId()) {
					device = dnc.getDevice();
					device.setNemoNumber(nemoInfo.getNemoNumber());
					break;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return device;
	}
	
	/**
	 * Decides read-only mode. With a positive circleId, a nemo is read-only only when it is among
	 * the user's nemos and is also the current circle's own nemo; the loop stops at the first
	 * number match either way. Without a circle, any number match among the user's nemos is
	 * enough.
	 */
	private boolean isNemoInMyList(SimpleNemoInfo nemoInfo) {
		if (circleId > 0) {
			Iterator<UserDevice> iterator = userDevices.iterator();
			while (iterator.hasNext()) {
				UserDevice d = iterator.next();
				if (d.getNemoNumber().equals(nemoInfo.getNemoNumber())) {
					if (currentCircle != null
							&& currentCircle.getNemo().getNemoNumber().equals(nemoInfo.getNemoNumber())) {
						return true;
					}
					break;
				}
			}
		} else if (userDevices != null) {
			Iterator<UserDevice> iterator = userDevices.iterator();
			while (iterator.hasNext()) {
				UserDevice d = iterator.next();
				if (d.getNemoNumber().equals(nemoInfo.getNemoNumber())) {
					return true;
				}
			}
		}
		
		return false;
	}
	

	@Override
	public void onMessageReceived(Message msg) {
		
		if (Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE == msg.what) {
			// Every bind reply hides the progress; an arg1 other than 200 or 400 does nothing
			// more.
			hideProgress();
			// A 200 reply is routed by payload type: an Integer means the bind finished, a
			// SimpleNemoInfo is a nemo to show, and anything else is treated as a list of devices.
			if (msg.arg1 == 200) {
				if (msg.obj instanceof Integer) {
					AlertUtil.toastText(StringIds.bind_nemo_succeed);
					
					goToMain();
				}
				else if (msg.obj instanceof SimpleNemoInfo) {
					SimpleNemoInfo nemoInfo = (SimpleNemoInfo) msg.obj;
					// True means the nemo can be added, so the flag stored on the info is its
					// inverse.
					boolean notInNemoFriendCircle = canAddNemo(nemoInfo);
					nemoInfo.setExistInMyNemoCircle(!notInNemoFriendCircle);
					boolean readOnly = isNemoInMyList(nemoInfo);
					// A known nemo is looked up as a device, by id in the circle or by number
					// among bound devices, and opened as a device; otherwise the reply's nemo info
					// itself is opened.
					if (!notInNemoFriendCircle) {
						UserDevice d = null;
						if (circleId > 0) {
							d = findDeviceInCircle(nemoInfo);
						} else {
							d = findDeviceByNumber(nemoInfo.getNemoNumber());
						}
						openDetailForDevice(d, readOnly);
					} else {
						openDetailForNemo(nemoInfo, readOnly);
					}
				} 
				else {
					List<UserDevice> userDevices = (List<UserDevice>) msg.obj;
					if (userDevices != null && userDevices.size() > 0) {
						// Keeps the device with the latest bind time; on a tie the earlier entry
						// stays, so bind times 5, 9, 9 pick the first 9.
						UserDevice d = userDevices.get(0);
						for (UserDevice userDevice : userDevices) {
							if (d.getBindTime() < userDevice.getBindTime()) {
								d = userDevice;
							}
						}
						// The yes button gets the chosen device, and the no button gets the
						// default callback.
						PromptDialogFragment.showPromptDialog(getFragmentManager(), new ConnectNemoByNumberDeviceCallback(this, d), new ConnectNemoByNumberDefaultCallback(this), getString(StringIds.dialog_alert_title),
								getString(StringIds.prompt_device_virtualnemo_exist, d.getDisplayName()), StringIds.yes, StringIds.no);
					} else {
						// With no devices, the bind is sent again with checkVirtualNemo set to false.
						bindNemo(0, false);
					}
				}
			} else if (msg.arg1 == 400) {
				// A 400 reply carries a RestMessage; each listed error code has its own message,
				// and any other code shows the unknown-error message.
				RestMessage restMsg = (RestMessage) msg.obj;
				switch (restMsg.getErrorCode()) {
					case 2037:
						showMessage(StringIds.bind_nemo_error_2037);
						break;
					case 2038:
						showMessage(StringIds.bind_nemo_error_2038);
						break;
					case 4105:
						showMessage(StringIds.bind_nemo_error_4105);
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
				hideKeyboardIf(false);
			}
		} else if (Msg.Business.BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE == msg.what) {
			// The first listed device's id goes to the yes callback, and no callback is set for
			// no. An empty list or a non-200 status sends the bind again without the virtual-nemo
			// check.
			if (msg.arg1 == 200) {
				List<UserDevice> userDevices = (List<UserDevice>) msg.obj;
				if (userDevices != null && userDevices.size() > 0) {
					long deviceId = userDevices.get(0).getId();
					PromptDialogFragment.showPromptDialog(getFragmentManager(), new ConnectNemoByNumberIdCallback(this, deviceId), null, getString(StringIds.dialog_alert_title),
							getString(StringIds.prompt_device_virtualnemo_exist, userDevices.get(0).getDisplayName()), StringIds.yes, StringIds.no);
				} else {
					bindNemo(0, false);
				}
			} else {
				bindNemo(0, false);
			}
		}
	}
}
