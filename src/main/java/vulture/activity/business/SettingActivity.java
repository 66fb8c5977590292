/*
 * Builds the settings screen: onCreate sets a listener on each row, shows the profile debug row
 * and its divider only when the app config enables it, and fills in the version badge, version
 * label and service phone. The log uploader is created only once the call service is bound.
 * Reaching the forum takes two steps across methods: a session request to the service, then a
 * response message whose session string becomes part of the page address, opened by whatever app
 * handles the link.
 */
package vulture.activity.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.utils.UploadLogUtil;
import android.utils.VersionUtil;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.valvirex.shared.Msg;

import config.AppConfig;
import vulture.activity.R;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.activity.login.UserGuideActivity;
import vulture.api.CallService;
import vulture.api.prefs.BadgeSettings;
import vulture.api.types.Uris;
import vulture.util.UpgradeUtil;

public class SettingActivity extends NemoBaseActivity {

    LinearLayout versionLayout;
    UploadLogUtil uploadLogUtil;
    BadgeSettings apiSettings;
    UpgradeUtil upgradeUtil;

    private LinearLayout profileDebugLayout;
    private View profileDebugLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        apiSettings = new BadgeSettings(SettingActivity.this);
        upgradeUtil = new UpgradeUtil(SettingActivity.this, getFragmentManager());

        setTitle(R.string.setting_label);
        findViewById(R.id.nemo_logo).setOnTouchListener(new SettingLongPressListener(this));
        upgradeUtil.setCheckVersionListener(new SettingUpgradeCheckListener(this));
        findViewById(R.id.layout_newfeature).setOnClickListener(new SettingNewFeatureListener(this));
        findViewById(R.id.layout_service_phone).setOnClickListener(new SettingSecondaryClickListener(this));
        findViewById(R.id.layout_forum).setOnClickListener(new SettingFirstClickListener(this));
        findViewById(R.id.action_recommend_download).setOnClickListener(new SettingRecommendClickListener(SettingActivity.this));
        profileDebugLayout = (LinearLayout) findViewById(R.id.layout_profile_debug);
        profileDebugLine = findViewById(R.id.layout_profile_debug_line);
        // The row and its divider line are toggled together, so a hidden debug entry leaves no
        // stray divider; the click listener is set either way, though a GONE view gets no clicks.
        if(AppConfig.isProfileDebug()){
            profileDebugLayout.setVisibility(View.VISIBLE);
            profileDebugLine.setVisibility(View.VISIBLE);
        }else{
            profileDebugLayout.setVisibility(View.GONE);
            profileDebugLine.setVisibility(View.GONE);
        }
        profileDebugLayout.setOnClickListener(new SettingDebuggingClickListener(SettingActivity.this));
        findViewById(R.id.settting_service_lisence).setOnClickListener(new SettingServiceLicenseListener(this));
        findViewById(R.id.settting_nemo_web).setOnClickListener(new SettingNemoWebListener(this));
        findViewById(R.id.setting_userguide_layout).setOnClickListener(new SettingHelpClickListener(this));
        versionLayout = (LinearLayout) findViewById(R.id.setting_version_layout);
        versionLayout.setOnClickListener(new SettingCheckVersionListener(this));

        TextView currentVersionText = (TextView) findViewById(R.id.setting_version_current);
        // When a newer version is flagged, the text is cleared so the NEW badge drawn on this view
        // stands alone; otherwise the text says the version is the newest.
        if (apiSettings.isNewVersionAvailable()) {
            currentVersionText.setText("");
            BadgeView versionBadge = new BadgeView(this, currentVersionText, true);
            versionBadge.setText("NEW");
            versionBadge.setBadgeMargin(6);
            versionBadge.show();
        } else {
            currentVersionText.setText(R.string.string_version_newest);
        }

        // The installed version name is inserted into the label's format string.
        String versionName = VersionUtil.getVersionName(this);
        ((TextView) findViewById(R.id.setting_version_label)).setText(getString(R.string.string_nemo_at_home, versionName));

        String phone = Uris.getServicePhone();
        // An empty service phone keeps the layout's default text; Uris.getServicePhone must not
        // return null, as isEmpty is called on its result directly.
        if (!phone.isEmpty()) {
            ((TextView) findViewById(R.id.service_number_text)).setText(phone);
        }
    }

    @Override
    protected void onServiceAvailable(CallService callService) {
        // The uploader is built here rather than in onCreate, so uploadLogUtil is null until the
        // service is bound; the upload address comes from Uris.getDebugLogUpload.
        uploadLogUtil = new UploadLogUtil(SettingActivity.this,
                null,
                Uris.getDebugLogUpload().toString(),
                UploadLogUtil.UploadType.UploadTypeLog);

    }

    /**
     * Asks the call service for the forum session; its reply opens the forum page in
     * onMessageReceived. A RemoteException from the remote side is ignored.
     */
    final void requestForumSession() {
        String url = Uris.getForumLoginUrl(VersionUtil.getVersionName(this),
                Build.MANUFACTURER + Build.MODEL, Build.VERSION.RELEASE).toString();
        try {
            getService().getTmpKey();
        } catch (RemoteException ignored) {
        }
    }

    final void showCallServicePrompt() {
        // An empty configured phone falls back to the string resource, so the prompt always shows
        // a number; that same number goes to the dial listener and into the message text.
        String phone = Uris.getServicePhone();
        if (phone.isEmpty()) {
            phone = getString(R.string.service_phone_number);
        }
        String phoneNo = phone;
        PromptDialogFragment.showPromptDialog(getFragmentManager(),
                new SettingCallPhoneListener(SettingActivity.this, phoneNo), null, getString(R.string.service_phone),
                phoneNo + "\n" + getString(R.string.service_phone_time),
                R.string.service_phone_daile, R.string.action_cancel);
    }


    /**
     * Builds the forum address from the app version, device maker joined with model, OS release
     * and the session, then hands it to whatever app handles ACTION_VIEW for that URI.
     */
    private void openBbsPage(String session) {
        String url = Uris.getBBSUrl(
                VersionUtil.getVersionName(this),
                Build.MANUFACTURER + Build.MODEL,
                Build.VERSION.RELEASE,
                session).toString();
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            // reply carrying the forum session
            case Msg.Business.BS_QUERY_TMPKEY_RESPONSE:
                // 200 in arg1 is the status that counts as success; any other status, or an obj
                // that is not a String, is dropped without any message to the user.
                if (200 == msg.arg1 && msg.obj instanceof String) {
                    openBbsPage((String) msg.obj);
                }
                break;
        }
        // The base class still sees every message, including the one handled above.
        super.onMessageReceived(msg);
    }

    /**
     * Opens the user guide screen.
     */
    final void openUserGuide() {
        startActivity(new Intent(SettingActivity.this, UserGuideActivity.class));

    }


}
