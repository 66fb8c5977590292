/*
 * Settings screen with a data-saving switch and a label for the observer mode, both backed by
 * LocalConfigPreferences. The label is re-read from preferences in onResume, so a mode chosen on
 * AutoObserverSettingActivity shows on return. When the service is ready, the stored user id is
 * updated from the service's profile, then the switch is set from preferences and wired up.
 * Toggling it always writes the preference, and pushes the mode to the service only when the
 * current network is mobile.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.log.L;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import api.IServiceAIDL;

import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.SlipButton;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.AutoObserverSettingActivity;

/**
 * 系统设置
 */
public class WarppedSettingActivity extends BaseActivity {
    public static final int RESULT_CODE = 1;
    // 3G网设置开关
    private SlipButton mSaveNetModeSlip;
    // 观察模式
    private TextView mObserverModeText;
    
    /**
     * Created in onCreate; onResume and onViewAndServiceReady both read it, and both run after
     * onCreate.
     */
    private LocalConfigPreferences localConfigPreference;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warpped_setting);
        mSaveNetModeSlip = (SlipButton) findViewById(R.id.save_net_mode_switch);
        mObserverModeText = (TextView) findViewById(R.id.auto_observer_text);
        //跳转至自动观察模式设置界面
        findViewById(R.id.auto_observer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WarppedSettingActivity.this,AutoObserverSettingActivity.class);
                startActivity(intent);
            }
        });
        localConfigPreference = new LocalConfigPreferences(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the label matches any mode picked on the observer settings
        // screen.
        setObserverMode(localConfigPreference.getObserverMode());
    }

    /**
     * 设置当前观察模式文字内容
     * @param mode
     */
    private void setObserverMode(int mode) {
        // Values other than 0, 1 and 2 leave the label's text unchanged.
        switch (mode) {
            case 0:
                mObserverModeText.setText(R.string.observer_auto);
                break;
            case 1:
                mObserverModeText.setText(R.string.observer_in_wifi);
                break;
            case 2:
                mObserverModeText.setText(R.string.observer_manual);
                break;
        }
    }


    /**
     * Activity加载完毕
     * 
     * @param service
     */
    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {
        UserProfile usrprofile = null;

        try {
            // If the call fails or returns null, the stored user id is left as it was.
            usrprofile = service.getUserProfile();
        } catch (RemoteException e) {
        }
        if (usrprofile != null) {
            // Done before the switch state is read from the same preferences below.
            localConfigPreference.setUserId(usrprofile.getId());

        }

        // The listener is attached after setChecked. onChanged acts only when the new state
        // differs from the stored one, so a report of the unchanged state writes nothing.
        mSaveNetModeSlip.setChecked(localConfigPreference.isNetModeEnabled());
        mSaveNetModeSlip.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean status) {
                if (status != localConfigPreference.isNetModeEnabled()) {
                    updateLocalConfig(status, true);
                }
            }
        });
        setObserverMode(localConfigPreference.getObserverMode());
    }

    /**
     * 切换省流量模式
     * @param status
     * @param only3G
     */
    private void updateLocalConfig(boolean status, boolean only3G) {
        // The preference is always saved; the service call happens only when isMobileNetType
        // reports a mobile connection.
        localConfigPreference.setNetModeEnabled(status);
        if (isMobileNetType()) {
            try {
                getAIDLService().setNetMode(status);
            } catch (RemoteException e) {
                // On failure the error is logged and the saved preference keeps the new value.
                L.e("aidl error");
            }
        }
    }

    private boolean isMobileNetType() {
        // Returns false when the service is missing, the call fails or no network state comes
        // back.
        boolean result = false;
        if (getAIDLService() != null) {
            NetworkState networkState = null;
            try {
                networkState = getAIDLService().getNetworkState();
            } catch (RemoteException e) {
            }
            if (networkState != null) {
                result = networkState.getType() == NetworkState.NetworkType.MOBILE;
            }
        }

        return result;
    }

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
