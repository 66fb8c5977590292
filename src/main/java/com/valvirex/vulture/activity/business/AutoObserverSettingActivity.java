/*
 * Lets the user choose one of three exclusive auto-watch modes (auto, Wi‑Fi only, manual), each
 * shown by its own check image. A click hides every check image, shows the chosen one and hands
 * the mode to updatePreference, which saves it through LocalConfigPreferences and posts stat
 * objects on RxBus. The saved choice is not shown in onCreate. It is shown later, in
 * onViewAndServiceReady, after the service has supplied the user profile.
 */
package com.valvirex.vulture.activity.business;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.StatStatus;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.hwangjr.rxbus.RxBus;

import api.IServiceAIDL;

/**
 * The three OBSERVER_* constants are both the values saved as the mode and the keys used by
 * setVisiableCheck and updatePreference.
 */
public class AutoObserverSettingActivity extends BaseActivity {

    private ImageView mObserver_auto_ImageView;

    private ImageView mObserver_in_wifi_ImageView;

    public static final int OBSERVER_AUTO = 0;

    public static final int OBSERVER_IN_WIFI = 1;

    public static final int OBSERVER_MANUAL = 2;

    public static final String OBSERVER_MODE = "observer_mode";

    private LocalConfigPreferences localConfigPreference;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_setting_auto_observer);

        mObserver_auto_ImageView = (ImageView) findViewById(R.id.observer_auto_check);

        mObserver_in_wifi_ImageView = (ImageView) findViewById(R.id.observer_in_wifi_check);

        mObserver_manual_ImageView = (ImageView) findViewById(R.id.observer_manual_check);

        findViewById(R.id.observer_auto).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding all three check images first keeps exactly one visible, whatever was
                // shown before.
                setInvisiableAllCheck();
                mObserver_auto_ImageView.setVisibility(View.VISIBLE);
                updatePreference(OBSERVER_AUTO);
            }
        });

        findViewById(R.id.observer_in_wifi).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setInvisiableAllCheck();
                mObserver_in_wifi_ImageView.setVisibility(View.VISIBLE);
                updatePreference(OBSERVER_IN_WIFI);
            }
        });

        findViewById(R.id.observer_manual).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setInvisiableAllCheck();
                mObserver_manual_ImageView.setVisibility(View.VISIBLE);
                updatePreference(OBSERVER_MANUAL);
            }
        });

        // The preferences object is created only here, so updatePreference and
        // onViewAndServiceReady depend on onCreate having run.
        localConfigPreference = new LocalConfigPreferences(this);
    }

    private void setInvisiableAllCheck() {
        mObserver_auto_ImageView.setVisibility(View.INVISIBLE);

        mObserver_in_wifi_ImageView.setVisibility(View.INVISIBLE);

        mObserver_manual_ImageView.setVisibility(View.INVISIBLE);
    }

    private ImageView mObserver_manual_ImageView;

    /**
     * Shows the check image for the given mode without hiding the others. A value other than 0, 1
     * or 2 leaves all three unchanged.
     */
    private void setVisiableCheck(int position) {
        switch (position) {
            case OBSERVER_AUTO:
                mObserver_auto_ImageView.setVisibility(View.VISIBLE);
                break;
            case OBSERVER_IN_WIFI:
                mObserver_in_wifi_ImageView.setVisibility(View.VISIBLE);
                break;
            case OBSERVER_MANUAL:
                mObserver_manual_ImageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void updatePreference(int oObserverMode) {
        // A tap on the mode already saved writes nothing and posts nothing, so repeated taps give
        // no duplicate stats.
        if (oObserverMode != localConfigPreference.getObserverMode()) {
            localConfigPreference.setObserverMode(oObserverMode);
            // Each mode posts a StatStatus and a StatEvent under the same keys, each carrying the
            // current time in milliseconds and a label. For example, OBSERVER_IN_WIFI posts
            // "only_wifi" with both.
            switch (oObserverMode) {
                case OBSERVER_AUTO:
                    RxBus.get().post(
                            new StatStatus("sidebar_autowatch_status", new String[]{String.valueOf(System.currentTimeMillis()), "always"}));
                    RxBus.get().post(
                            new StatEvent("sidebar_autowatch_setting", new String[]{String.valueOf(System.currentTimeMillis()), "always"}));
                    break;
                case OBSERVER_IN_WIFI:
                    RxBus.get().post(
                            new StatStatus("sidebar_autowatch_status", new String[]{String.valueOf(System.currentTimeMillis()), "only_wifi"}));
                    RxBus.get().post(
                            new StatEvent("sidebar_autowatch_setting", new String[]{String.valueOf(System.currentTimeMillis()), "only_wifi"}));
                    break;
                case OBSERVER_MANUAL:
                    RxBus.get().post(
                            new StatStatus("sidebar_autowatch_status", new String[]{String.valueOf(System.currentTimeMillis()), "close"}));
                    RxBus.get().post(
                            new StatEvent("sidebar_autowatch_setting", new String[]{String.valueOf(System.currentTimeMillis()), "close"}));
                    break;
            }
        }
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {
        // If the remote call fails, the exception is swallowed and user stays null. The user id is
        // then left unchanged, but the saved mode is still shown.
        UserProfile user = null;
        try {
            user = service.getUserProfile();
        } catch (RemoteException e) {
        }

        if (user != null) {
            // The user id is stored before the mode is read back on the next line.
            localConfigPreference.setUserId(user.getId());
        }
        setVisiableCheck(localConfigPreference.getObserverMode());
    }
}
