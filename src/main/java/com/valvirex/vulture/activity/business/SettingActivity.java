/*
 * Builds the settings screen: onCreate inflates the layout, creates the version, new-feature and
 * upgrade helpers, and wires each row to open a web page, another activity, a dialog or a version
 * check. The log upload helper and the new-feature red dot are set later, in
 * onViewAndServiceReady, and the logo long-press uses the helper created there. A version check
 * disables the version row until the upgrade listener hides the progress dialog on the UI thread
 * and re-enables the row. Opening the new-feature page hides its red dot, and when a feature was
 * unread it marks it read and asks the bound service to stop syncing.
 */
package com.valvirex.vulture.activity.business;

import android.content.Intent;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.utils.UploadLogUtil;
import android.utils.VersionUtil;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirex.android.utils.ToastUtils;
import com.valvirex.android.view.BadgeView;
import com.valvirex.config.AppConfig;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.actions.RecommendDownloadActivity;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;
import com.valvirex.vulture.activity.login.UserGuideActivity;
import com.valvirex.vulture.business.BaiduLocationManager;
import com.valvirex.vulture.endpoint.ApiUrls;
import com.valvirex.vulture.utils.NewFeatureUtils;
import com.valvirex.vulture.utils.UpgradeUtil;
import com.baidu.location.BDLocation;
import api.ServiceInterface;
import api.prefs.VersionPrefs;

import java.net.URI;

public class SettingActivity extends BaseActivity {

    /**
     * Created in onViewAndServiceReady, not in onCreate; the logo touch listener calls it on a
     * long hold.
     */
    UploadLogUtil uploadLogUtil;

    LinearLayout mSettingVersionLayout;

    VersionPrefs mVersionPrefs;
    UpgradeUtil upgradeUtil;

    private NewFeatureUtils newFeatureUtils;
    private ImageView mNewFeatureRedtipView;

    private LinearLayout mDebugLayout;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // These helpers must exist before any listener below runs, since the version row and the
        // new-feature row call into them.
        mVersionPrefs = new VersionPrefs(this);
        newFeatureUtils = new NewFeatureUtils(this);
        upgradeUtil = new UpgradeUtil(this,getFragmentManager());

        setTitle(R.string.setting_label);

        mNewFeatureRedtipView = (ImageView) findViewById(R.id.newfeature_redtip);

        // Holding the logo for more than five seconds uploads the logs
        findViewById(R.id.nemo_logo).setOnTouchListener(new View.OnTouchListener() {
            // Time of the last ACTION_DOWN, kept in the listener so the matching ACTION_UP can
            // measure how long the logo was held.
            long then = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    then = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Long now = System.currentTimeMillis();
                    // Only a hold longer than 5000 ms counts: a press down at 10,000 and up at
                    // 15,001 gives 5,001 and starts the upload, while exactly 5,000 does not.
                    if(now - then > 5 * 1000){
                        uploadLogUtil.startZipUploadLogs("Android_feedback_"+VersionUtil.getVersionName(SettingActivity.this));
                    }
                }
                // Returning false does not consume the event, so the view's own touch handling
                // still receives it.
                return false;
            }
        });
        upgradeUtil.setCheckVersionListener(new UpgradeUtil.CheckVersionListener() {
            @Override
            public void onCheckedResult(final boolean newVersionFound) {
                // The dialog and view updates are posted with runOnUiThread because they must run
                // on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // A toast appears only when no new version was found, but the row is
                        // re-enabled in both cases, undoing the setClickable(false) from the
                        // version row's click.
                        if (!newVersionFound) {
                            ToastUtils.show(R.string.string_version_newest);
                        }
                        mSettingVersionLayout.setClickable(true);
                    }
                });
            }
        });
        findViewById(R.id.layout_newfeature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the red dot before the page opens, so it is already gone when the user
                // returns.
                updateNewfeature2Read();

                URI webUri = ApiUrls.getNewFeatureUri();
                String url = webUri.toString();

                Intent intent = new Intent(SettingActivity.this, WebPageActivity.class);
                intent.putExtra("webpageactivity.key.url", url);
                intent.putExtra("webpageactivity.key.title", getString(R.string.newfeature));
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_service_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               alartServicePhone();
            }
        });

        findViewById(R.id.layout_live_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String appVersion = AppConfig.getVersionName();
                // The coordinates come from the location manager's stored fix and are passed as
                // decimal strings together with the app version.
                BDLocation bdLocation = BaiduLocationManager.instance().getBdLocation();

                URI liveServiceUri = ApiUrls.getLiveCustomerServiceUri(
                        Double.toString(bdLocation.getLongitude()),
                        Double.toString(bdLocation.getLatitude()),
                        appVersion);
                Intent intent = new Intent(SettingActivity.this, WebPageActivity.class);
                intent.putExtra("webpageactivity.key.url", liveServiceUri.toString());
                startActivity(intent);
            }
        });

        findViewById(R.id.action_item_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAQ link carries the app version, the manufacturer joined directly to the
                // model with no separator, and the OS release.
                URI faqUri = ApiUrls.getFaqUri(VersionUtil.getVersionName(SettingActivity.this), Build.MANUFACTURER + Build.MODEL, Build.VERSION.RELEASE);
                String url = faqUri.toString();

                // Opened in BBSWebPageActivity, which takes bbs.key extras rather than the
                // webpageactivity keys used by the other rows.
                Intent intent = new Intent(SettingActivity.this, BBSWebPageActivity.class);
                intent.putExtra("bbs.key.url", url);
                intent.putExtra("bbs.key.title", getString(R.string.nemo_faq));
                startActivity(intent);
            }
        });

        findViewById(R.id.action_recommend_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, RecommendDownloadActivity.class);
                startActivity(intent);
            }
        });
        mDebugLayout = (LinearLayout) findViewById(R.id.layout_profile_debug);
        // The debug row is shown only when AppConfig enables it; the click listener is attached
        // either way, but a GONE view cannot be tapped.
        if(AppConfig.isEnabled()){
            mDebugLayout.setVisibility(View.VISIBLE);
        }else{
            mDebugLayout.setVisibility(View.GONE);
        }
        mDebugLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, DebuggingActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.settting_service_lisence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URI webUri = ApiUrls.getTosUri();
                String url = webUri.toString();

                Intent intent = new Intent(SettingActivity.this, WebPageActivity.class);
                intent.putExtra("webpageactivity.key.url", url);
                startActivity(intent);
            }
        });

        findViewById(R.id.settting_nemo_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URI officialSiteUri = ApiUrls.getOfficialSiteUri();
                String url = officialSiteUri.toString();

                Intent intent = new Intent(SettingActivity.this, WebPageActivity.class);
                intent.putExtra("webpageactivity.key.url", url);
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_userguide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserGuide();
            }
        });

        findViewById(R.id.setting_layout_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        mSettingVersionLayout = (LinearLayout) findViewById(R.id.setting_version_layout);
        mSettingVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays unclickable until the check listener re-enables it, which blocks
                // repeat checks, and the stored new-version flag is reset to false before the
                // check starts.
                mSettingVersionLayout.setClickable(false);
                popupDialog(R.string.checking_new_version);
                mVersionPrefs.setHasNewVersion(false);
                upgradeUtil.checkVersion(true);
            }
        });


        TextView version = (TextView) findViewById(R.id.setting_version_current);

        // The flag is read once here: when it is set, the text is blanked and a NEW badge is
        // attached to the version view.
        if (mVersionPrefs.hasNewVersion()) {
            version.setText("");

            BadgeView badge = new BadgeView(this, version, true);
            badge.setText("NEW");
            badge.setBadgePosition(6);
            badge.show();
        } else {
            version.setText(R.string.string_version_newest);
        }
        String versionName = VersionUtil.getVersionName(this);
        TextView view = (TextView)findViewById(R.id.setting_version_label);
        view.setText(getString(R.string.string_nemo_at_home, versionName));

        String serviceNumber = ApiUrls.getServiceLine();
        // An empty service line leaves the layout's default text; alartServicePhone falls back to
        // a string resource in the same case.
        if(!serviceNumber.isEmpty()){
            TextView serviceNumberTxt = (TextView)findViewById(R.id.service_number_text);
            serviceNumberTxt.setText(serviceNumber);
        }
    }

    @Override
    protected void onViewAndServiceReady(ServiceInterface serviceInterface) {
        // Built here with a null second argument, the debug log upload address and the log upload
        // type.
        uploadLogUtil = new UploadLogUtil(this, null, ApiUrls.getDebugLogUploadUri().toString(),
                UploadLogUtil.UploadType.UploadTypeLog);

        // The red dot is shown only while newFeatureUtils reports an unread feature.
        mNewFeatureRedtipView.setVisibility(newFeatureUtils.hasNewFeature() ? View.VISIBLE : View.GONE);
    }

    /**
     * Always hides the red dot. Only when a feature is still unread does it mark it read and call
     * stopSync on the bound service. A null service skips that call, and a RemoteException is only
     * printed.
     */
    final void updateNewfeature2Read(){
        mNewFeatureRedtipView.setVisibility(View.GONE);
        if(newFeatureUtils.hasNewFeature()){
            newFeatureUtils.updateNewfeature2Read();
            ServiceInterface service = getAIDLService();
            if(service != null) {
                try {
                    service.stopSync();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the configured service line, or the string resource when that is empty, for both the
     * dialog text and the number that is dialed.
     */
    final void alartServicePhone(){
        String serviceNumber = ApiUrls.getServiceLine();
        if(serviceNumber.isEmpty()) {
            serviceNumber = getString(R.string.service_phone_number);
        }
        final String phone = serviceNumber;

        NemoPromptDialog.DialogCallback callback = new NemoPromptDialog.DialogCallback() {
            @Override
            public void onButtonClicked() {
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + phone.replace("-","")));
                startActivity(call);
            }
        };
        // The dialog shows the number with its dashes and the service hours on the next line; the
        // dial button runs the callback above.
        NemoPromptDialog.newInstance(getFragmentManager(), callback, null,
                getString(R.string.service_phone),
                serviceNumber + "\n" + getString(R.string.service_phone_time),
                R.string.service_phone_daile, R.string.action_cancel);
    }
    final void openUserGuide() {
        Intent ugIntent = new Intent(this, UserGuideActivity.class);
        startActivity(ugIntent);
    }

    /**
     * Only passes the message to the base class; this screen handles no messages itself.
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }

}
