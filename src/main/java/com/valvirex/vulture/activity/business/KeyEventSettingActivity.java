/*
 * Shows a device's key-event recording settings, read from the bound service. onCreate reads the
 * device id from the intent, defaulting to -1, and finds the two text views. When BaseActivity
 * reports that the views and the service are ready, the device config is fetched and its
 * auto-record string fills both views.
 */
package com.valvirex.vulture.activity.business;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.TextView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;

import api.ServiceInterface;

import rest.data.Config;

/**
 * 关键事件设置界面
 * 
 */
public class KeyEventSettingActivity extends BaseActivity {

    /**
     * Intent extra key for the device id, read as a long.
     */
    public static final String KEYEVENT_SETTING_DEVICEID = "m_KeyEvent_Setting_DeviceID";

    private boolean isVip = false;

    private TextView textKeyEventShowItems;

    private TextView textKeyEventQuality;

    private Config userDeviceConfig;

    private long deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyevent_setting);
        deviceId = getIntent().getLongExtra(KEYEVENT_SETTING_DEVICEID, -1);

        textKeyEventShowItems = (TextView) findViewById(R.id.text_keyevent_setting_show_item);
        textKeyEventQuality = (TextView) findViewById(R.id.text_keyevent_quality);

        setTitle(R.string.setting);
    }

    private void goVipWeb() {
    }

    @Override
    protected void onViewAndServiceReady(ServiceInterface service) {
        super.onViewAndServiceReady(service);
        try {
            // A RemoteException leaves both views as they were laid out and returns.
            userDeviceConfig = getAIDLService().getConfig(deviceId);
        } catch (RemoteException e) {
            return;
        }
        String massage = userDeviceConfig.getAutoRecord();// 1/720
        String showItemName = massage.split("/")[0];// 1
        String showItemQuality = massage.split("/")[1];// 720
        textKeyEventShowItems.setText(getResources().getString(R.string.keyevent_setting_item, showItemName));
        // Only quality "720", matched ignoring case, gives the HD label; any other value, such as
        // "480", gives the SD label.
        if (showItemQuality.equalsIgnoreCase("720")) {
            textKeyEventQuality.setText(getResources().getString(R.string.keyevent_setting_recording_HD));
        } else {
            textKeyEventQuality.setText(getResources().getString(R.string.keyevent_setting_recording_SD));
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }
}
