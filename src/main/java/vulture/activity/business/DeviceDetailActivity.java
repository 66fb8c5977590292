/*
 * Shows one device's name, number and config, and lets the user rename it, toggle two notification
 * switches, and either unbind the device or leave its circle. onCreate reads the device from the
 * intent and wires listener classes, each given this activity. onServiceAvailable then loads the
 * session profile and the device config, and decides which of the two buttons to show. Requests go
 * out through the CallService, and their results come back as messages to onMessageReceived, which
 * hides progress, shows a toast, and updates the shown name or config.
 */
package vulture.activity.business;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.dialog.InputDialogFragment;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.api.CallService;
import vulture.comp.SlipButton;
import vulture.util.AlertUtil;

public class DeviceDetailActivity extends NemoBaseActivity {

	/**
	 * Intent extra key under which callers put the Parcelable UserDevice, as
	 * NemoCircleActivity.openCircleSettings does.
	 */
	public static final String DEVICE_KEY = "m_device";

	private TextView deviceNameView;
	private TextView deviceNumberView;
	private TextView maxFriendsView;
	private TextView maxConnectorView;
	private Button unbindButton;
	private Button exitCircleButton;
    private SlipButton observerNotifySwitch;
    private SlipButton callNotifySwitch;
	
	/**
	 * Set once from the intent; after a successful rename its display name is changed in place, so
	 * a later name dialog starts from the new name.
	 */
	UserDevice device;
	/**
	 * Null until onServiceAvailable loads it; replaced by the config returned from each successful
	 * config update.
	 */
	Config config;
    
    DialogFragment nameDialog;
    
    /**
     * True only when the device's user profile id equals the session profile's id, as decided in
     * onServiceAvailable.
     */
    boolean isOwner = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_device_detail);

		deviceNameView = (TextView) findViewById(ViewIds.text_device_detail_name);
		deviceNumberView = (TextView) findViewById(ViewIds.text_device_nemo_number);
		unbindButton = (Button) findViewById(ViewIds.device_detail_unbind_btn);
		exitCircleButton = (Button) findViewById(ViewIds.device_detail_exit_circle);
		maxFriendsView = (TextView) findViewById(ViewIds.text_device_max_friends);
		maxConnectorView = (TextView) findViewById(ViewIds.text_device_max_connector);
        observerNotifySwitch = (SlipButton) findViewById(ViewIds.observer_notify);
        callNotifySwitch = (SlipButton) findViewById(ViewIds.call_notify);
        observerNotifySwitch.setOnToggleListener(new DeviceWatchNotifySwitchListener(this));
        callNotifySwitch.setOnToggleListener(new DeviceCallNotifySwitchListener(this));
        findViewById(ViewIds.layout_nemo_name).setOnClickListener(new DeviceEditClickListener(this));

		// With no device extra the activity finishes at once, before the unbind and exit listeners
		// or any texts are set.
		device = getIntent().getParcelableExtra(DEVICE_KEY);
		if (device == null) {
			this.finish();
			return;
		}

		unbindButton.setOnClickListener(new DeviceDismissClickListener(this));
		exitCircleButton.setOnClickListener(new DeviceDetailOpenClickListener(this));

		setDeviceName(device.getDisplayName());
		deviceNumberView.setText(device.getNemoNumber());
		setTitle(StringIds.circle_settings);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
    /**
     * Confirmation before unbinding: DeviceHangupListener receives the dialog's answer, and the
     * buttons are labelled sure and cancel.
     */
    final void showUnbindPrompt() {
        PromptDialogFragment.showPromptDialog(
                getFragmentManager(),
                new DeviceHangupListener(this),
                null,
                getString(StringIds.dialog_alert_title),
                getString(StringIds.unbind_device_prompt),
                StringIds.sure,
                StringIds.action_cancel
        );
    }
    
    /**
     * Same dialog shape as the unbind prompt, but the message has the name currently in
     * deviceNameView formatted into it.
     */
    final void showExitCirclePrompt() {
        PromptDialogFragment.showPromptDialog(
                getFragmentManager(),
                new DeviceDetailButtonListener(this),
                null,
                getString(StringIds.dialog_alert_title),
                getString(StringIds.exit_circle_prompt, deviceNameView.getText()),
                StringIds.sure,
                StringIds.action_cancel
        );
    }

	/**
	 * Shows progress and sends unBindDevice for this device; the 4102 branch of onMessageReceived
	 * hides the progress.
	 */
	final void unbindDevice() {
		try {
			showProgress(StringIds.loading);
			getService().unBindDevice(device.getId());
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * Shows progress and asks the service to leave this device's circle; the
	 * BS_EXIT_CIRCLE_RESPONSE branch hides the progress again.
	 */
	final void exitCircle() {
        try {
            showProgress(StringIds.loading);
            getService().leaveCircle(device.getId());
        } catch (RemoteException e) {
        }
	}

	@Override
	protected void onServiceAvailable(CallService service) {
		super.onServiceAvailable(service);
		int visiableViewID = View.GONE;
		UserProfile profile = null;
		try {
			profile = getService().getSessionInfo().getUserProfile();
			config = getService().getConfig(device.getId());
			// For example, device profile id 17 and session id 17 make isOwner true, so unbind
			// becomes VISIBLE and exit becomes GONE; any other id reverses the two.
			isOwner = device.getUserProfileID() == profile.getId();
			visiableViewID = isOwner ? View.VISIBLE : View.GONE;
			// only the owner may unbind the device
			unbindButton.setVisibility(visiableViewID);
			visiableViewID = isOwner ? View.GONE : View.VISIBLE;
			// other members may leave the circle
			exitCircleButton.setVisibility(visiableViewID);
			showConfig(config);
		} catch (RemoteException r) {

		}

	}

    /**
     * Sends the whole config object; its result arrives as BS_UPDATE_USER_DEVICE_CONFIG_RESPONSE.
     * A RemoteException is dropped without any message.
     */
    void saveConfig(Config config) {
        try {
            getService().saveConfig(config);
        } catch (RemoteException e) {
        }
    }
    
    /**
     * Keeps the returned fragment in nameDialog; the input starts with the current display name,
     * and the result goes to DeviceRenameListener.
     */
    final void showNameDialog() {
        nameDialog = InputDialogFragment.showInputDialog(getFragmentManager(),
                new DeviceRenameListener(this), device.getDisplayName(),
                StringIds.prompt_apply_for_nemo_name,
                StringIds.prompt_apply_for_new_nemo_name,
                1);
    }

	@Override
	protected void onMessageReceived(Message msg) {
		// Unbind result: 200 toasts success and returns to main; 400 maps the arg2 detail code to
		// an English text for a short toast; any other arg1 only hides the progress.
		if (msg.what == Msg.Business.BS_UNBIND_DEVICE_RESPONSE) {
			hideProgress();
			if (msg.arg1 == 200) {
				AlertUtil.toastText(StringIds.unbind_device_succeed);
				this.goToMain();
			} else if (msg.arg1 == 400) {
				String statusInfo = null;
				switch (msg.arg2) {
				case 2008:
					statusInfo = "Invalid Device SN.";
					break;
				case 4002:
					statusInfo = "Device this device binded to other user.";
					break;
				case 4003:
					statusInfo = "Device not binded.";
					break;
				}
				Toast.makeText(this, statusInfo, Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == Msg.Business.BS_UPDATE_NEMO_NAME) {
			hideProgress();
			if (msg.arg1 == 200) {
				// On 200, msg.obj carries the new name, which updates both the label and the
				// device object.
				String newDisplayName = (String) msg.obj;
				setDeviceName(newDisplayName);
				device.setDisplayName(newDisplayName);
				AlertUtil.toastText(StringIds.prompt_nemo_name_changed);
			} else {
			    AlertUtil.toastText(StringIds.prompt_nemo_name_changed_failed);
			}
        } else if(msg.what == Msg.Business.BS_UPDATE_USER_DEVICE_CONFIG_RESPONSE){
			if (msg.arg1 == 200) {
				Config configImpl = (Config) msg.obj;
				showConfig(configImpl);
				config = configImpl;
			}else{
				AlertUtil.toastText(StringIds.device_detail_config_prompt_failed);
			}
        } else if(msg.what == Msg.Business.BS_EXIT_CIRCLE_RESPONSE){
			hideProgress();
			if (msg.arg1 == 200) {
				AlertUtil.toastText(StringIds.exit_circle_succeed);
				this.goToMain();
			} else if (msg.arg1 == 400) {
				String statusInfo = null;
				switch (msg.arg2) {
				case 1001:
					statusInfo = "Invalid parameter";
					break;
				case 5001:
					statusInfo = "nemoId not exist.";
					break;
				}
				Toast.makeText(this, statusInfo, Toast.LENGTH_SHORT).show();
			}
		}else if(msg.what == Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE){
			// A reload broadcast closes this screen when the device's circle no longer exists.
			checkCircleExists();
		}
		// Base handling runs after the branches here.
		super.onMessageReceived(msg);
	}

	/**
	 * Finishes when getCircle returns null or throws, because circle stays null in both cases.
	 */
	private void checkCircleExists() {
		NemoCircle circle = null;
		try {
			circle = getService().getCircle(device.getId());
		} catch (RemoteException e) {
		}
		if (circle == null) {
			this.finish();
		}
	}

	private void setDeviceName(String deviceName) {
		deviceNameView.setText(deviceName);
	}

	/**
	 * Both limits go through the same device_detail_config format string. Each switch is off only
	 * when its string equals "false" ignoring case; any other text, such as "true" or "1", turns
	 * it on.
	 */
	private void showConfig(Config c) {
	    Resources res = getResources();
		maxFriendsView.setText(res.getString(StringIds.device_detail_config, c.getNumInCircle()));
		maxConnectorView.setText(res.getString(StringIds.device_detail_config,
					c.getNumInMultipleCall()));

		if (c.getReceiveCallNemoNotification().equalsIgnoreCase("false")) {
			callNotifySwitch.setChecked(false);
		} else {
			callNotifySwitch.setChecked(true);
		}

		if (c.getReceiveWatchNemoNotification().equalsIgnoreCase("false")) {
			observerNotifySwitch.setChecked(false);
		} else {
			observerNotifySwitch.setChecked(true);
		}
	}
}
