/*
 * Shows one device passed in the intent, lets its owner rename or unbind it, lets anyone else
 * leave its circle, and toggles two notification settings. onCreate reads the device and wires the
 * views, then onViewAndServiceReady asks the AIDL service for the logged-in user and the device
 * config, decides ownership and fills the views. User actions call the service after a confirm or
 * input dialog and show a loading dialog. Results come back later through onMessage, keyed by
 * msg.what, which hides that dialog and updates the views and the shared fields mDevice,
 * mUserDeviceConfig and isMyDevice.
 */
package com.valvirex.vulture.activity.business;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.android.utils.SlipButton;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.dialog.NemoInputDialog;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

import api.ServiceInterface;
import rest.data.Config;
import rest.data.NemoCircle;
import rest.data.UserDevice;
import rest.data.UserProfile;

public class DeviceDetailActivity extends BaseActivity {

    private TextView mTextDeviceName;
    private TextView mTextDeviceNumber;
    private TextView mTextDeviceMaxFriends;
    private TextView mTextDeviceMaxConnector;
    private SlipButton mObserverNotify;
    private SlipButton mCallNotify;
    private Button mUnbindButton;
    private Button mExitCircleButton;

    /**
     * Device to show, taken from the intent extra under M_DEVICE; renames write the new display
     * name back into it.
     */
    UserDevice mDevice;
    /**
     * Null until onViewAndServiceReady loads it; replaced by the copy the service returns after
     * each save.
     */
    Config mUserDeviceConfig;

    /**
     * Kept so the input callback can dismiss the dialog after a non-empty name is entered.
     */
    DialogFragment inputDialog;

    public static final String M_DEVICE = "m_device";

    /**
     * Stays false until the service is ready, so renaming is refused until ownership is known.
     */
    boolean isMyDevice = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        mTextDeviceName = (TextView) findViewById(R.id.text_device_detail_name);
        mTextDeviceNumber = (TextView) findViewById(R.id.text_device_nemo_number);

        mUnbindButton = (Button) findViewById(R.id.device_detail_unbind_btn);
        mExitCircleButton = (Button) findViewById(R.id.device_detail_exit_circle);

        mTextDeviceMaxFriends = (TextView) findViewById(R.id.text_device_max_friends);
        mTextDeviceMaxConnector = (TextView) findViewById(R.id.text_device_max_connector);
        mObserverNotify = (SlipButton) findViewById(R.id.observer_notify);
        mCallNotify = (SlipButton) findViewById(R.id.call_notify);

        mObserverNotify.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState) {
                // Toggles before the config has loaded are ignored rather than saving a config
                // that does not exist.
                if (mUserDeviceConfig == null) {
                    return;
                }
                // The config stores the flag as the text "true" or "false", not as a boolean.
                mUserDeviceConfig.setReceiveWatchNemoNotification(CheckState ? "true" : "false");
                updateUserDeviceConfig(mUserDeviceConfig);

            }
        });

        mCallNotify.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState) {
                if (mUserDeviceConfig == null) {
                    return;
                }
                mUserDeviceConfig.setReceiveCallNemoNotification(CheckState ? "true" : "false");
                updateUserDeviceConfig(mUserDeviceConfig);
            }
        });

        findViewById(R.id.layout_nemo_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMyDevice) {
                    showInputDialog();
                }
            }
        });

        // If the extra is missing, the screen closes here, before the buttons get listeners or any
        // text is set.
        mDevice = getIntent().getParcelableExtra(M_DEVICE);
        if (mDevice == null) {
            finish();
            return;
        }
        mUnbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDevice();
            }
        });

        mExitCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitCircle();
            }
        });

        setNemoName(mDevice.getDisplayName());
        mTextDeviceNumber.setText(mDevice.getNemoNumber());
        setTitle(R.string.circle_settings);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    final void unbindDevice() {
        NemoPromptDialog.newInstance(getFragmentManager(), new NemoPromptDialog.DialogCallback() {
            @Override
            public void onButtonClicked() {
                // The unbind request is sent only when the user confirms the prompt.
                doUnBindDevice();
            }
        }, null, getString(R.string.dialog_alert_title), getString(R.string.unbind_device_prompt),
                R.string.sure, R.string.action_cancel);
    }

    final void exitCircle(){
        NemoPromptDialog.newInstance(getFragmentManager(), new NemoPromptDialog.DialogCallback() {
            @Override
            public void onButtonClicked() {
                doExitCircle();
            }
        }, null, getString(R.string.dialog_alert_title), getString(R.string.exit_circle_prompt,
                        mTextDeviceName.getText()), R.string.sure,
                R.string.action_cancel);

    }

    final void doUnBindDevice() {
        try {
            // The loading dialog stays up until onMessage gets the matching result and calls
            // hideDialog.
            popupDialog(R.string.loading);
            getAIDLService().deleteDevice(mDevice.getId());
        } catch (RemoteException e) {
        }
    }

    final void doExitCircle(){
        try {
            popupDialog(R.string.loading);
            // The service is asked for the change with only the device id; the outcome arrives in
            // onMessage.
            getAIDLService().activateDevice(mDevice.getId());
        } catch (RemoteException e) {
        }
    }

    @Override
    protected void onViewAndServiceReady(ServiceInterface aidl) {
        super.onViewAndServiceReady(aidl);
        try {
            // A failing remote call skips every step after it, leaving the buttons as laid out and
            // the toggles inactive.
            UserProfile user = getAIDLService().getLastLogin().getUserProfile();
            mUserDeviceConfig = getAIDLService().getConfig(mDevice.getId());
            // The device counts as the user's own when its owner profile id matches the logged-in
            // user's id.
            isMyDevice = (mDevice.getUserProfileID() == user.getId());
            // Exactly one of the two buttons is shown: unbind for the owner, leave circle for
            // anyone else.
            mUnbindButton.setVisibility(isMyDevice ?View.VISIBLE: View.GONE);
            mExitCircleButton.setVisibility(isMyDevice ?View.GONE: View.VISIBLE);
            setUserDevcieConfig(mUserDeviceConfig);
        } catch (RemoteException e) {
        }

    }

    final void updateUserDeviceConfig(Config config) {
        try {
            // The result of saving comes back to onMessage, which either replaces the stored
            // config or shows a failure toast.
            getAIDLService().saveConfig(config);
        } catch (RemoteException e) {
        }
    }

    final void showInputDialog() {

        inputDialog = NemoInputDialog.newInstance(getFragmentManager(), new NemoInputDialog.InputCallback() {
            @Override
            public void onCallback(String name) {

                // An empty name only shows a toast and leaves the dialog open, so the user can try
                // again.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(R.string.prompt_apply_for_new_nemo_name);
                } else {
                    popupDialog(R.string.loading);
                    inputDialog.dismiss();
                    try {
                        // The label is not changed here; it changes only when the rename result
                        // arrives with the new name.
                        getAIDLService().updateCount(name, mDevice.getId());
                    } catch (RemoteException e) {
                    }
                }
            }
        }, mDevice.getDisplayName(), R.string.prompt_apply_for_nemo_name, R.string.prompt_apply_for_new_nemo_name, 1);


    }

    @Override
    protected void onMessage(Message msg) {
        // unbind result
        if (msg.what == 4102) {
            hideDialog();
            // On 200 a success toast is shown and the app returns to the main screen; on 400 the
            // toast text is picked from arg2.
            if (msg.arg1 == 200) {
                ToastUtils.show(R.string.unbind_device_succeed);
                goMainActivity();
            } else if (msg.arg1 == 400) {
                String msgError = null;
                switch (msg.arg2) {
                    case 2008:
                        msgError = "Invalid Device SN.";
                        break;
                    case 4002:
                        msgError = "Device this device binded to other user.";
                        break;
                    case 4003:
                        msgError = "Device not binded.";
                        break;
                }
                Toast.makeText(DeviceDetailActivity.this, msgError, Toast.LENGTH_SHORT).show();
            }
        } else
        // rename result
        if (msg.what == 4105) {
            hideDialog();
            if (msg.arg1 == 200) {

                String name = (String) msg.obj;
                setNemoName(name);
                // The device object is updated too, so the next rename dialog is pre-filled with
                // the new name.
                mDevice.setDisplayName(name);
                ToastUtils.show(R.string.prompt_nemo_name_changed);

            } else {
                ToastUtils.show(R.string.prompt_nemo_name_changed_failed);
            }
        } else
        // config update result
        if (msg.what == 4106) {
            // Unlike the other results, no loading dialog is hidden here, because saving a config
            // never opens one.
            if (msg.arg1 == 200) {
                Config settings = (Config) msg.obj;
                setUserDevcieConfig(settings);
                // The stored config is replaced only on success, so later toggles build on the
                // service's copy.
                mUserDeviceConfig = settings;
            } else {
                ToastUtils.show(R.string.device_detail_config_prompt_failed);
            }
        } else if(msg.what == 4108){
            // exit circle result
            hideDialog();
            // Same pattern as the unbind result: on 200 go to the main screen, on 400 pick the
            // toast text from arg2.
            if (msg.arg1 == 200) {
                ToastUtils.show(R.string.exit_circle_succeed);
                goMainActivity();
            } else if (msg.arg1 == 400) {
                String msgError = null;
                switch (msg.arg2) {
                    case 1001:
                        msgError = "Invalid parameter";
                        break;
                    case 5001:
                        msgError = "nemoId not exist.";
                        break;
                }
                Toast.makeText(DeviceDetailActivity.this, msgError, Toast.LENGTH_SHORT).show();
            }
        } else if(msg.what == 4103){
            reloadDevice();
        }

        // The base class gets every message, including those already handled above.
        super.onMessage(msg);
    }

    // Closes the screen when the device's circle is no longer available.
    private void reloadDevice(){
        NemoCircle circle=null;
        try {
            // A failed remote call leaves circle null, which also closes the screen.
            circle = getAIDLService().getCircle(mDevice.getId());
        } catch (RemoteException e) {

        }
        if(circle==null){
            finish();
        }
    }

    private void setNemoName(String name) {
        mTextDeviceName.setText(name);
    }

    private void setUserDevcieConfig(Config settings) {
        // Both limits use the same format string, each filled with its own number from the config.
        mTextDeviceMaxFriends.setText(getResources().getString(R.string.device_detail_config, settings.getNumInCircle()));
        mTextDeviceMaxConnector.setText(getResources().getString(R.string.device_detail_config,
                settings.getNumInMultipleCall()));

        // Any value other than "false", in any letter case, turns the toggle on; for example
        // "TRUE" or "yes" both mean on.
        if (settings.getReceiveCallNemoNotification().equalsIgnoreCase("false")) {
            mCallNotify.setChecked(false);
        } else {
            mCallNotify.setChecked(true);
        }

        if (settings.getReceiveWatchNemoNotification().equalsIgnoreCase("false")) {
            mObserverNotify.setChecked(false);
        } else {
            mObserverNotify.setChecked(true);
        }
    }
}
