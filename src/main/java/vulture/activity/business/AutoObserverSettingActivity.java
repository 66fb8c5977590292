/*
 * Lets the user pick one of three observer modes and shows a check mark beside the stored one.
 * onCreate binds the three check images, gives each clickable row its own listener built with this
 * activity, and creates the LocalConfig. The stored mode is only shown once the call service
 * connects: onServiceAvailable first passes the current profile id to LocalConfig through
 * setConfigVersion, then reads the mode back. hideAllChecks and setObserverMode are
 * package-visible and are not called from within this class.
 */
package vulture.activity.business;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import com.valvirex.libra.web.api.rest.data.UserProfile;

import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;
import vulture.api.prefs.LocalConfig;

public class AutoObserverSettingActivity extends NemoBaseActivity {

	public static final String OBSERVER_MODE_KEY = "observer_mode";

	/**
	 * Stored mode values. They are passed to LocalConfig and matched in showModeCheck.
	 */
	public static final int MODE_AUTO = 0;
	public static final int MODE_IN_WIFI = 1;
	public static final int MODE_MANUAL = 2;

	ImageView autoCheck;
	ImageView inWifiCheck;
	ImageView manualCheck;

	/**
	 * Created in onCreate and used by onServiceAvailable and setObserverMode, so both of those
	 * must run after onCreate.
	 */
	private LocalConfig observerController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.LayoutIds.activity_setting_auto_observer);

		autoCheck = (ImageView) findViewById(ResourceIds.ViewIds.observer_auto_check);
		inWifiCheck = (ImageView) findViewById(ResourceIds.ViewIds.observer_in_wifi_check);
		manualCheck = (ImageView) findViewById(ResourceIds.ViewIds.observer_manual_check);

		findViewById(ResourceIds.ViewIds.observer_auto).setOnClickListener(
				new AutoObserverClickListener(this));
		findViewById(ResourceIds.ViewIds.observer_in_wifi).setOnClickListener(
				new AutoObserverClickListener2(this));
		findViewById(ResourceIds.ViewIds.observer_manual).setOnClickListener(
				new AutoObserverSettingClickListener(this));

		observerController = new LocalConfig(this);
	}

	/**
	 * INVISIBLE keeps each image's layout space, so the rows do not shift. This method only clears
	 * the marks; a separate step must show the new one.
	 */
	final void hideAllChecks() {
		autoCheck.setVisibility(View.INVISIBLE);
		inWifiCheck.setVisibility(View.INVISIBLE);
		manualCheck.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only turns one mark on and never hides the others, so hideAllChecks must run first when the
	 * choice changes. A value outside 0 to 2, such as 3, falls to default and shows no mark.
	 */
	private void showModeCheck(int observerMode) {
		switch (observerMode) {
		case MODE_AUTO:
			autoCheck.setVisibility(View.VISIBLE);
			break;
		case MODE_IN_WIFI:
			inWifiCheck.setVisibility(View.VISIBLE);
			break;
		case MODE_MANUAL:
			manualCheck.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Only stores the mode; it does not update which check image is visible.
	 */
	void setObserverMode(int newObserverMode) {
		observerController.setObserverMode(newObserverMode);
	}

	@Override
	protected void onServiceAvailable(CallService service) {

		// A RemoteException leaves profile null. The config version is then not set, but the
		// stored mode is still shown below.
		UserProfile profile = null;
		try {
			profile = service.getCurrentProfile();
		} catch (RemoteException e) {
		}
		if (profile != null)
			observerController.setConfigVersion(profile.getId());

		// Runs after setConfigVersion, so the mode is read with the profile id already applied.
		showModeCheck(observerController.getObserverMode());
	}
}
