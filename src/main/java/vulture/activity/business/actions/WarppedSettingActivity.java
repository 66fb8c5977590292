/*
 * Settings screen with a save-net-mode switch and an observer-mode label, both backed by
 * LocalConfig. onCreate creates the LocalConfig. When the service connects, the config version is
 * set from the current profile id, the switch is loaded and given its toggle listener, and the
 * label is shown. onResume refreshes the label each time the screen comes back. Turning save-net
 * mode on or off always stores the setting locally, and sends it to the service only while the
 * device is on a mobile network.
 */
package vulture.activity.business.actions;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.Menu;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UserProfile;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;
import vulture.api.prefs.LocalConfig;
import vulture.api.types.NetworkState;
import vulture.comp.SlipButton;

public class WarppedSettingActivity extends NemoBaseActivity
{
    public static final int SWITCH_ON = 1;

    private SlipButton saveNetModeSwitch;
    /**
     * Created in onCreate, before any resume or service callback uses it.
     */
    LocalConfig settings;
    private TextView observerText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_warpped_setting);

        saveNetModeSwitch = (SlipButton) findViewById(ViewIds.save_net_mode_switch);
        observerText = (TextView) findViewById(ViewIds.auto_observer_text);

        findViewById(ViewIds.action_item_setting).setOnClickListener(new WarppedSettingOpenSettingListener(this));
        findViewById(ViewIds.auto_observer).setOnClickListener(new WarppedSettingOpenAutoObserverListener(this));

        settings = new LocalConfig(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on each resume, so a mode stored while the screen was away is shown on return.
        int selectedSetting = this.settings.getObserverMode();
        this.showObserverMode(selectedSetting);
    }

    private void showObserverMode(int selectedSetting){
        // 0, 1 and 2 select the auto, Wi-Fi and manual texts. Any other value leaves the label
        // unchanged.
        switch (selectedSetting) {
            case 0:
                observerText.setText(StringIds.observer_auto);
                break;
            case 1:
                observerText.setText(StringIds.observer_in_wifi);
                break;
            case 2:
                observerText.setText(StringIds.observer_manual);
                break;
        }
    }

    @Override
    protected void onServiceAvailable(CallService service)
    {
        UserProfile profile = null;
        try
        {
            profile = service.getCurrentProfile();
        }
        catch (RemoteException e)
        {

        }

        if (profile != null)
        {
            // Only set when the profile could be read; otherwise LocalConfig keeps its previous
            // version.
            this.settings.setConfigVersion(profile.getId());
        }

        saveNetModeSwitch.setChecked(this.settings.isSaveNetMode());
        // The listener is attached after setChecked, so none is registered while the initial state
        // is applied.
        saveNetModeSwitch.setOnToggleListener(new WarppedSettingSwitchListener(this));
        int selectedSetting = this.settings.getObserverMode();
        showObserverMode(selectedSetting);
    }

    final void applySaveNetMode(boolean on, boolean isUserAction)
    {
        // The local setting is saved first, whatever the network or service state.
        this.settings.setSaveNetMode(on);

        // the low bandwidth mode only applies on a mobile network
        if (isOnMobileNetwork())
        {
            try
            {
                // On any other network type the service is not told.
                getService().sendSaveNetModeProvision(on);
            }
            catch (RemoteException e)
            {
                LogWriter.error("aidl error");
            }
        }
    }

    private boolean isOnMobileNetwork()
    {
        NetworkState networkState = null;
        // Returns false when there is no service, the call fails, no state comes back, or the type
        // is not MOBILE.
        if (getService() != null)
        {
            try
            {
                networkState = getService().getNetworkState();
            }
            catch (RemoteException e)
            {

            }
        }

        if (networkState != null && networkState.getType() == NetworkState.NetworkType.MOBILE)
        {
            return true;
        }

        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Messages are ignored here and, unlike in UserProfileActivity, not passed to the base class.
     */
    @Override
    protected void onMessageReceived(Message msg)
    {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
