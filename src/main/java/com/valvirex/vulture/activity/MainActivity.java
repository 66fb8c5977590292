/*
 * Hosts the app's four-tab main screen and keeps its badges and prompts in step with a bound
 * remote service. onCreate builds the pager and tabs, creates the helpers and schedules any
 * pending link. Once the service connects, onServiceConnected checks for upgrades, loads the
 * profile, notifications and badge counts, then tries the layer-operation dialog and falls back to
 * the family guide. Later changes arrive as messages through the Messenger from getMessenger,
 * whose handler maps message codes onto the same badge and dialog methods. Each service call
 * catches RemoteException, so a failed call leaves a null, zero or false default and processing
 * continues.
 */
package com.valvirex.vulture.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.utils.MtaSDKWrapper;
import android.utils.SafeHandler;
import android.utils.avatar.ImageLoader2;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvirex.android.network.NetworkInfo2;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.android.view.BadgeView;
import com.valvirex.android.view.TabPageIndicator;
import com.valvirex.config.AppConfig;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.NewMsgsActivity;
import com.valvirex.vulture.activity.business.WebPageActivity;
import com.valvirex.vulture.activity.business.actions.AddOrScanNemoActivity;
import com.valvirex.vulture.activity.business.actions.MultiPlusActivity;
import com.valvirex.vulture.activity.business.dialog.AddFamilyGuidePromptDialog;
import com.valvirex.vulture.activity.business.dialog.LayerOperationPromptDialog;
import com.valvirex.vulture.activity.service.AidlServiceActivity;
import com.valvirex.vulture.adapter.MainFragmentAdapter;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.business.BaiduLocationManager;
import com.valvirex.vulture.endpoint.ApiUrls;
import com.valvirex.vulture.utils.NewFeatureUtils;
import com.valvirex.vulture.utils.UpgradeUtil;

import java.util.Iterator;
import java.util.List;

import api.ServiceInterface;
import api.prefs.PromptStore;
import api.prefs.UpgradePrefs;
import rest.data.LayerOperation;
import rest.data.LoginResponse;
import rest.data.Notification;
import rest.data.Promotion;
import rest.data.UserProfile;

public class MainActivity extends AidlServiceActivity implements LayerOperationPromptDialog.ActionListener {

    /**
     * Upper bound for the notification badge; any larger count is shown as this value.
     */
    public static final int MAX_BADGE_COUNT = 99;

    public static final String DATA_KEY = "m_data";
    /**
     * 记录程序退到后台的状态
     */
    private static Boolean isForeground;

    /**
     * Tab strip bound to the pager; the album, explorer and myself badges are all set through it.
     */
    private TabPageIndicator tabIndicator;

    /**
     * Created in onCreate; onServiceConnected calls checkVersion on it directly, while
     * checkUpgrade first consults needCheckVersion and the stored upgrade state.
     */
    private UpgradeUtil upgradeUtil;

    /**
     * Found in onCreateOptionsMenu and null until then, which makes updateBadgeView do nothing
     * before the menu exists.
     */
    private MenuItem notificationMenuItem;

    private ImageView notificationIcon;

    /**
     * Besides supplying pages, it receives every key other than back from onKeyDown.
     */
    MainFragmentAdapter pagerAdapter;

    private ImageLoader2 imageLoader;

    /**
     * Stored upgrade state; hasNewVersion both blocks checkUpgrade and raises the myself-tab
     * badge.
     */
    private UpgradePrefs stateChecker;

    private NewFeatureUtils newFeatureUtils;
    
    private AddFamilyGuidePromptDialog familyGuideDialog;
    
    /**
     * Fetched when the service connects; it stays null if that remote call fails, and
     * showFamilyGuide then returns early.
     */
    private UserProfile userProfile;

    /**
     * Link id from the key_link_Id intent extra; a non-null value schedules linkRunnable.
     */
    String linkId;

    /**
     * Set in onCreate and returned by getInstance.
     */
    private static MainActivity instance = null;

    /**
     * Text for the notification menu badge; it stays empty until the first notification load, and
     * while empty updateBadgeView builds nothing.
     */
    private String badgeText = "";

    private Handler handler = new Handler();

    /**
     * Read from the clearNotification intent extra; when true, all status-bar notifications are
     * cancelled once the service connects.
     */
    private boolean clearNotification = false;

    private LayerOperationPromptDialog layerDialog = null;

    /**
     * Last layer operation fetched by showLayerOperation; a failed fetch keeps the previous value.
     */
    private LayerOperation layerOperation = null;
    
    /**
     * Posted with a one-second delay from onCreate and with no delay from onNewIntent, in both
     * cases only when a link id is present.
     */
    private Runnable linkRunnable = new PushFullUrlRunnable(this);

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        applyWindowOverlay();

    }

    // Restores the window content overlay on API 18
    @SuppressLint("NewApi")
    private void applyWindowOverlay() {
        if (Build.VERSION.SDK_INT == 18) {
            View content = findViewById(android.R.id.content);
            if (content instanceof FrameLayout) {
                TypedValue tv = new TypedValue();
                // The content frame's foreground is set only when the theme resolves
                // windowContentOverlay to a real resource; a resource id of 0 means there is no
                // drawable to use.
                if (getTheme().resolveAttribute(android.R.attr.windowContentOverlay, tv, true)
                        && tv.resourceId != 0) {
                    ((FrameLayout) content).setForeground(getResources().getDrawable(
                            tv.resourceId));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWriter.info("MainActivity onCreate.");
        setContentView(R.layout.activity_main);

        // Assigned before the rest of setup so that getInstance, passed to the layer dialog below,
        // already returns this activity.
        instance = this;
        initActionBar();

        initView();

        this.upgradeUtil = new UpgradeUtil(this, this.getFragmentManager());

        clearNotification = getIntent().getBooleanExtra("clearNotification", false);
        imageLoader = ImageLoader2.getInstance();
        layerDialog = new LayerOperationPromptDialog(getInstance());

        stateChecker = new UpgradePrefs(this);
        newFeatureUtils = new NewFeatureUtils(this);

        // A link id already held is kept; only a null one is read from the launching intent.
        if (linkId == null) {
            linkId = getIntent().getStringExtra("key_link_Id");
        }
        if (linkId != null) {
            handler.postDelayed(linkRunnable, 1000);
        }

        BaiduLocationManager.instance().start(this);
        familyGuideDialog = new AddFamilyGuidePromptDialog(this);
        

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the start call in onCreate, so location updates end with the activity.
        BaiduLocationManager.instance().stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Static flag read by the message handler, so the mobile-network toast for code 2002 only
        // shows between onStart and onStop.
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below see the new extras; without it they would read
        // the intent that first launched the activity.
        setIntent(intent);       
        clearNotification = getIntent().getBooleanExtra("clearNotification", false);
        linkId = getIntent().getStringExtra("key_link_Id");
        if (linkId != null) {
            // Posted with no delay here, unlike the one-second delay in onCreate.
            handler.post(linkRunnable);
        }
    }

    private void initView() {
        LogWriter.info("MainActivity initView.");
        // Title order must match the PAGE_ constants in MainFragmentAdapter: device, album,
        // explorer, myself.
        String[] mainTabTitles =
                new String[] {
                        getResources().getString(R.string.main_tap_title_device),
                        getResources().getString(R.string.main_tap_title_album),
                        getResources().getString(R.string.explorer),
                        getResources().getString(R.string.user_myself)
                };
        pagerAdapter =
                new MainFragmentAdapter(mainTabTitles, this.getFragmentManager(), this);

        ViewPager mainPage = (ViewPager) findViewById(R.id.pager);
        mainPage.setAdapter(pagerAdapter);

        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(mainPage);
        tabIndicator.setOnPageChangeListener(new MainPageChangeListener(this));

    }

    /**
     * A check runs only when the helper says one is due and no newer version is already recorded.
     */
    final void checkUpgrade() {
        if (upgradeUtil.needCheckVersion() && !stateChecker.hasNewVersion()) {
            upgradeUtil.checkVersion();
        }
    }

    private void initActionBar() {
        LogWriter.info("MainActivity initActionBar.");

        // disable icon
        getActionBar().setHomeButtonEnabled(false);
        // disable back arrow
        getActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        notificationMenuItem = menu.findItem(R.id.action_item_notification);

        // Badge text may have been computed before the menu existed; this applies the stored
        // badgeText to the new menu item.
        updateBadgeView();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.handleMenuAction(item.getItemId());
        // Reports every item as handled, including ids that handleMenuAction ignores.
        return true;
    }

    /**
     * The add item opens the add screen and records a custom key-value analytics event; the
     * notification item opens the messages screen; any other id does nothing.
     */
    public void handleMenuAction(int id) {
        if (id == R.id.action_item_add) {
            startActivity(new Intent(this, MultiPlusActivity.class));
            MtaSDKWrapper.trackCustomKVEvent("add_nemo_by_nemu", "add_nemo");
        } else if (id == R.id.action_item_notification) {
            startActivity(new Intent(this, NewMsgsActivity.class));
        }
    }

    /**
     * Returns null when the remote call throws RemoteException.
     */
    public UserProfile fetchUserProfile() {
        UserProfile userProfile = null;
        try {
            userProfile = this.getAIDLService().getSelfProfile();
        } catch (RemoteException e) {

        }
        return userProfile;
    }

    @SuppressWarnings("unused")
    private LoginResponse getLoginResponse() {
        LoginResponse loginResponse = null;
        try {
            loginResponse = this.getAIDLService().getLastLogin();
        } catch (RemoteException e) {

        }
        return loginResponse;
    }

    private void loadNotifications() {
        List<Notification> notifications = null;
        try {
            if (this.getAIDLService() != null) {
                notifications = this.getAIDLService().getNotifications();
                // The menu badge is recomputed from the whole list on each load; a null or empty
                // list gives a count of zero.
                this.updateNotificationBadge(notifications);
            }
        } catch (RemoteException e) {
            LogWriter.error("aidl exception", e);
        }
    }

    public void updateAlbumBadge() {

        long totalStorage = 0;
        try {
            if (this.getAIDLService() != null) {
                totalStorage = getAIDLService().getTotalStorage();
                // The album tab gets the flag true and the total storage value, while the other
                // tabs are set with false and a count.
                this.tabIndicator.setTabBadge(this, MainFragmentAdapter.PAGE_ALBUM, true, totalStorage);
            }
        } catch (RemoteException e) {
            LogWriter.error("aidl exception", e);
        } catch (Exception e) {
            e.printStackTrace();
            LogWriter.error("loadAlbumNotifications exception", e);
        }
    }

    /**
     * Returns null when the service is absent or the remote call fails.
     */
    public Promotion fetchPromotion() {
        Promotion promotion = null;
        try {
            if (this.getAIDLService() != null) {
                promotion = this.getAIDLService().getPromotion();
            }
        } catch (RemoteException e) {
            LogWriter.error("aidl exception", e);
        }
        return promotion;
    }

    private int countUnreadRecords() {
        int unReadRecordCount = 0;

        List<CallRecord> records = null;
        try {
            if (this.getAIDLService() != null) {
                records = getAIDLService().getCallRecords();

                // Adds up getHasRead over all records, so the result is the sum of that per-record
                // value; records with values 1, 0 and 1 give 2.
                for (CallRecord callRecord : records) {
                    unReadRecordCount += callRecord.getHasRead();
                }
            }
        } catch (RemoteException e) {
            LogWriter.error("aidl exception", e);
        } catch (Exception e) {
            e.printStackTrace();
            LogWriter.error("loadAlbumNotifications exception", e);
        }
        return unReadRecordCount;
    }

    /**
     * The explorer badge shows the record count first; only when that count is zero or less does
     * the promotion decide, giving 1 if it is unread and 0 otherwise. Three records give 3 without
     * asking for a promotion; zero records and an unread promotion give 1.
     */
    public void updateCallBadge() {
        int badgeCount = countUnreadRecords();
        this.tabIndicator.setTabBadge(this, MainFragmentAdapter.PAGE_EXPLORER, false, badgeCount);

        if (badgeCount <= 0) {
            Promotion promotion = this.fetchPromotion();
            badgeCount = (promotion != null && !promotion.isHasRead()) ? 1 : 0;
            this.tabIndicator.setTabBadge(this, MainFragmentAdapter.PAGE_EXPLORER, false, badgeCount);
        }
    }

    private void updateFeatureBadge() {
        // Shows 1 when either a newer version is recorded or a new feature is reported, otherwise
        // 0.
        int badgeCount = stateChecker.hasNewVersion() || newFeatureUtils.hasNewFeature() ? 1 : 0;
        this.tabIndicator.setTabBadge(this, MainFragmentAdapter.PAGE_MYSELF, false, badgeCount);
    }
    
    private void openWebPage(String url) {
        Intent intent = new Intent(getInstance(), WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", url);
        startActivity(intent);
    }

    private void updateBadgeView() {
        // The badge is built only after a notification load has set badgeText and once the menu
        // item exists.
        if (!badgeText.equalsIgnoreCase("") && notificationMenuItem != null) {

            // Each call creates a new layout, icon and badge and installs them as the menu item's
            // action view, replacing the previous one.
            LinearLayout layout = new LinearLayout(this);
            this.notificationIcon = new ImageView(this);
            this.notificationIcon.setImageDrawable(notificationMenuItem.getIcon());
            // A custom action view takes over the item's normal click handling, so the icon needs
            // its own listener.
            this.notificationIcon.setOnClickListener(new NewMsgsClickListener(this));

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(-2, -2);
            layout.setLayoutParams(parms);
            layout.addView(notificationIcon);

            BadgeView badge = new BadgeView(this, this.notificationIcon, false);
            badge.setBadgeMargin(0, 0);
            badge.setBadgePosition(2);
            // A count of zero still sets the text but keeps the badge hidden.
            if (badgeText.equalsIgnoreCase("0")) {
                badge.setText(this.badgeText);
                badge.hide();
            } else {
                badge.setText(this.badgeText);
                badge.show();
            }

            if (notificationMenuItem != null) {
                notificationMenuItem.setActionView(layout);
            }

        }

    }

    private void updateNotificationBadge(List<Notification> notifications) {
        int badgeNumber = 0;
        if (notifications != null && notifications.size() > 0) {
            Iterator<Notification> iterator = notifications.iterator();
            Notification notification;
            while (iterator.hasNext()) {
                notification = iterator.next();
                // Only these five request types count toward the badge; every other type is
                // ignored.
                if ("FRIEND_REQ".equals(notification.getType())
                        || "NEMO_REQ".equals(notification.getType())
                        || "NEMO_REQ_FINISHED".equals(notification.getType())
                        || "FRIEND_REQ_FINISHED".equals(notification.getType())
                        || "MEMBER_REQ_FINISHED".equals(notification.getType())) {
                    badgeNumber++;
                }
            }
        }
        // Caps the count, so 120 matching notifications show as 99.
        if (badgeNumber > MAX_BADGE_COUNT) {
            badgeNumber = MAX_BADGE_COUNT;
        }

        if (badgeNumber >= 0) {
            this.badgeText = String.valueOf(badgeNumber);
        }

        this.updateBadgeView();
    }

    @Override
    protected void onServiceConnected(ServiceInterface serviceInterface) {
        super.onServiceConnected(serviceInterface);
        // Runs on every connection. The profile is fetched before showLayerOperation because that
        // method can fall through to showFamilyGuide, which needs userProfile.
        this.upgradeUtil.checkVersion();
        userProfile = this.fetchUserProfile();
        this.loadNotifications();
        this.checkNetworkType();
        this.updateAlbumBadge();
        this.updateCallBadge();
        this.updateFeatureBadge();
        this.updateDeskTopBadge();
        if (clearNotification) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
        // The dialog gets the service before showLayerOperation may display it.
        this.layerDialog.setServiceAIDL(serviceInterface);
        this.showLayerOperation();


    }
    
    private void showFamilyGuide(){
        // userProfile is set in onServiceConnected; it stays null when the remote call failed.
        if (userProfile == null) {
            return;
        }
        // Prompt counts are kept per user, so the user id is set before the count is read.
        PromptStore promptStore = new PromptStore(this);
        promptStore.setUserId(userProfile.getId());
        int familyLoginCount = promptStore.getFamilyLoginCount();
        
        // On the first call the stored count goes from 0 to 1 and no guide shows. With a count of
        // 1, the guide shows only if the service reports isBound as true. This method does not
        // raise the count past 1.
        if (familyLoginCount == 0) {
            familyLoginCount += 1;
            promptStore.setFamilyLoginCount(familyLoginCount);
        } else if (familyLoginCount == 1) {
            boolean hasNemo = false;
            try {
                hasNemo = getAIDLService().isBound();
            } catch (RemoteException e) {
            }
            if(hasNemo){
                familyGuideDialog.showDialog(userProfile.getId());
            }
        }
    }

    /**
     * Calls the service's resetState when the service is available and logs any RemoteException.
     */
    private void updateDeskTopBadge() {
        if (this.getAIDLService() != null) {
            try {
                this.getAIDLService().resetState();
            } catch (RemoteException e) {
                LogWriter.error("service updateDeskTopBadge error", e);
            }
        }
    }

    /**
     * check network type, toast message when network is mobile
     */
    private void checkNetworkType() {
        // Runs on resume and on service connection; it does nothing if the service is absent or
        // the call fails.
        if (this.getAIDLService() != null) {
            NetworkInfo2 info = null;
            try {
                info = this.getAIDLService().getNetworkInfo();
                if (info != null && info.getType() == NetworkInfo2.NetworkType.MOBILE) {
                    ToastUtils.showToast(R.string.network_switch_mobile);
                }
            } catch (RemoteException e) {
            }

        }
    }

    @Override
    protected Messenger getMessenger() {
        // Each call builds a new Messenger whose handler is given this activity as its host.
        return new Messenger(new MessageHandler(this));
    }

    /**
     * Turns service message codes into calls on the activity's badge, dialog and navigation
     * methods; unknown codes are ignored.
     */
    private final class MessageHandler extends SafeHandler {
        private MessageHandler(MainActivity host) {
            super(host);
        }

        @Override
        public void handleMessage(Object host, Message msg) {
            // The host passed in by SafeHandler is cast back to MainActivity before dispatching.
            dispatch((MainActivity) host, msg);
        }

        public void dispatch(MainActivity host, Message msg) {
            // Code 4004 reloads notifications; 1006 opens the kicked-out flow, with arg1 used as a
            // string resource id.
            if (4004 == msg.what) {
                host.loadNotifications();
            } else if (1006 == msg.what) {
                host.showKickedOut(msg.arg1);
            } else if (2002 == msg.what && MainActivity.isForeground) {
                ToastUtils.showToast(R.string.network_switch_mobile);
            } else if (4054 == msg.what
                    || 4055 == msg.what
                    || 4056 == msg.what
                    || 4200 == msg.what
                    || 4202 == msg.what
                    || 4501 == msg.what) {
                // These six codes refresh the album badge.
                host.updateAlbumBadge();
            } else if (4211 == msg.what
                    || 4212 == msg.what
                    || 4213 == msg.what
                    || 4214 == msg.what) {
                // These codes, and 4078 further down, refresh the explorer badge.
                host.updateCallBadge();
            } else if (4221 == msg.what) {
                // Codes 4221 and 4222 act only when arg1 is 200.
                if (msg.arg1 == 200) {
                    host.showLayerOperation();
                }
            } else if (4401 == msg.what
                    || 4504 == msg.what) {
                host.updateFeatureBadge();
            } else if (4222 == msg.what) {
                if (msg.arg1 == 200) {
                    // A String in obj is taken as the URL to open; any other object type is
                    // ignored.
                    if(msg.obj instanceof String){
                        String url = (String)msg.obj;
                        if(url != null){
                            LogWriter.info("MainActivity", "MainActivity get advert url " + url);
                            openWebPage(url);
                        }
                    }
                }

                
            } else if (4078 == msg.what) {
                host.updateCallBadge();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the network type each time the activity returns to the foreground.
        this.checkNetworkType();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void showKickedOut(int message) {
        try {
            // The service is sent deleteCallRecord(null) first; a failure is logged and the login
            // screen still opens.
            this.getAIDLService().deleteCallRecord(null);
        } catch (RemoteException e) {
            LogWriter.error("updateUserKickedOutPrompt error: " + e);
        }

        Intent intent = new Intent("intent.nemo.login.activity");
        // CLEAR_TASK with NEW_TASK removes the current task's activities, so back from the login
        // screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // message must be a string resource id; its text is passed to the login screen as the
        // alert.
        intent.putExtra("kicked_out_alert", this.getResources().getString(message));
        this.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen without finishing this activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is handled by onBackPressed, yet false is still returned; any other key goes to the
        // page fragments, and their result is returned.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.onBackPressed();
        } else {
            result = pagerAdapter.dispatchKeyEvent(keyCode, event);
        }
        
        return result;
    }

    public void onAddNemoClicked(View v) {
        Intent intent = new Intent(this, AddOrScanNemoActivity.class);
        startActivity(intent);
    }

    /**
     * Called when a user click experience nemo
     */
    public void onExpNemoClicked(View v) {

        // The URL depends on the configured server environment; the page opens with a title and
        // the hardware-acceleration extra, and an analytics event is recorded.
        String host1 = ApiUrls.getExpNemoUrl(AppConfig.getServerEnv()).toString();
        Intent intent = new Intent(this, WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", host1);
        intent.putExtra("webpageactivity.key.title", getString(R.string.exp_pub_nemo));
        intent.putExtra("enable_hardware_accelerated", true);
        startActivity(intent);
        MtaSDKWrapper.trackCustomKVEvent("exp_pub_nemo", "exp_nemo");
    }

    /**
     * While the service reports recording, no operation is fetched and the family guide is tried
     * instead. If isRecording throws, it counts as not recording.
     */
    public void showLayerOperation() {
        boolean showLayerOperation = false;
        boolean isRecording = false;
        try {
            isRecording = this.getAIDLService().isRecording();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }

        if (!isRecording) {
            try {
                layerOperation = this.getAIDLService().getLayerOperation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Only an unread operation whose start time is at or before now and whose expiry is
            // after now starts its image load; in that case the family guide is skipped.
            if (layerOperation != null) {

                layerDialog.setLayerOperation(layerOperation);

                // Example: start 1000, expiry 5000 and now 3000 qualifies; now equal to 5000 does
                // not.
                long currentDate = System.currentTimeMillis();
                if (!layerOperation.isHasRead()) {
                    if ((layerOperation.getStartTime() <= currentDate)
                            && (layerOperation.getExpireTime() > currentDate)) {
                        showLayerOperation = true;
                        imageLoader.loadImage(layerOperation.getImage1(), null, 0, new ImageLoadCallback(this));
                    }
                }
                
            }
            
        } 
        if (!showLayerOperation) {
            showFamilyGuide();
        }
    }

    private void showLayerDialog(Bitmap bitmap) {
        // This activity is registered as the listener before the dialog is shown with the loaded
        // bitmap.
        this.layerDialog.setActionListener(this);
        this.layerDialog.showDialog(bitmap);
    }

    /**
     * Neither dialog callback takes any action here.
     */
    @Override
    public void onGoAway() {
    }

    @Override
    public void onDispear() {
    }

}
