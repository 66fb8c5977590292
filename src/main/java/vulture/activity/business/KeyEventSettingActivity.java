/*
 * Shows a device's auto-record settings, read from its config. onCreate takes the device id from
 * the intent and finds the two labels. onServiceAvailable fetches the config for that id and fills
 * both labels.
 */
package vulture.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.Config;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;

public class KeyEventSettingActivity extends NemoBaseActivity {

    public static final String DEVICE_ID_KEY = "m_KeyEvent_Setting_DeviceID";
    private TextView showItemView;
    private TextView qualityView;
    /**
     * -1 when the intent has no DEVICE_ID_KEY extra; that value is passed to getConfig as it is.
     */
    private long deviceId;
    private Config config;
    private boolean ignored = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_keyevent_setting);
        Intent intent = getIntent();
        deviceId = intent.getLongExtra(DEVICE_ID_KEY, -1);
        showItemView = (TextView) findViewById(ViewIds.text_keyevent_setting_show_item);
        qualityView = (TextView) findViewById(ViewIds.text_keyevent_quality);
        setTitle(StringIds.setting);
    }

    private void doNothing() {

    }

    @Override
    protected void onServiceAvailable(CallService service) {
        super.onServiceAvailable(service);
        try {
            config = getService().getConfig(deviceId);
        } catch (RemoteException r) {
            // If the config can't be fetched, both labels are left unfilled.
            return;

        }

        // getAutoRecord is split on "/": the first part goes into the item text, and the second
        // picks the quality. For example, "30/720" shows 30 with the HD text, and "30/480" shows
        // the SD text; any second part other than 720 gives SD.
        String[] values = config.getAutoRecord().split("/");
        showItemView.setText(getResources().getString(StringIds.keyevent_setting_item, values[0]));
        if (values[1].equalsIgnoreCase("720")) {
            qualityView.setText(getResources().getString(StringIds.keyevent_setting_recording_HD));
        } else {
            qualityView.setText(getResources().getString(StringIds.keyevent_setting_recording_SD));
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
    }
}
