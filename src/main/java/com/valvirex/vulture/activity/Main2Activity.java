/*
 * Runs the home screen: once the bound service is ready it reads the user profile and login
 * response, picks a guide flow, and starts a background load that fetches devices from the
 * service, orders them, and pushes the list into the pager adapter, HomeViewGroup and title bar.
 * Page selections and title-bar clicks (via RxBus) keep currentDevice and the static
 * CurrentUserDevice in step and post switch-out and switch-in events. Service messages reload
 * devices, refresh the badge, show the layer prompt or save the login count. The devices list, the
 * guide flags and requesterDeviceId are shared by the onViewAndServiceReady, applyDevices and
 * onActivityResult paths.
 */
package com.valvirex.vulture.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.log.L;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.utils.ObjectUtils;
import android.utils.image.ImageLoadListener;
import android.utils.image.ImageLoader;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import api.IServiceAIDL;

import com.valvirex.android.activity.base.widget.VolumeBrightnessController;
import com.valvirex.android.prefs.DeviceStatusChecker;
import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.rest.model.LayerOperation;
import com.valvirex.android.rest.model.LoginResponse;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.StatStatus;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.rest.model.json.ConfigNemoPosition;
import com.valvirex.android.rest.model.json.LoginRespExtend;
import com.valvirex.android.utils.DisplayHelper;
import com.valvirex.android.utils.HelpDialogUtils;
import com.valvirex.android.utils.PreferenceHelper;
import com.valvirex.json.JsonUtil;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.NemoNotificationDetailActivity;
import com.valvirex.vulture.activity.business.NotificationDetailActivity;
import com.valvirex.vulture.activity.business.actions.AddNemoActivity;
import com.valvirex.vulture.activity.business.actions.ScanQrCodeActivity;
import com.valvirex.vulture.activity.business.dialog.LayerOperationPromptDialog;
import com.valvirex.vulture.activity.guide.GuideActivity;
import com.valvirex.vulture.activity.guide.SecondGuideActivity;
import com.valvirex.vulture.activity.main.ChatboxView;
import com.valvirex.vulture.activity.main.DeviceIndicator;
import com.valvirex.vulture.activity.main.FamilyPageFragment;
import com.valvirex.vulture.activity.main.MainFragmentAdapter;
import com.valvirex.vulture.activity.main.MainTitleBarFragment;
import com.valvirex.vulture.business.BaiduLocationManager;
import com.valvirex.vulture.utils.UpgradeUtil;
import com.valvirex.vulture.view.HomeViewGroup;
import com.valvirex.vulture.view.NemoCancelContainer;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class Main2Activity extends BaseActivity implements VolumeBrightnessController.Callback, LayerOperationPromptDialog.ActionListener {

    public static final int ACTIVITY_REQUEST_CODE = 0X63;
    public static final String DATA_EXTRA_KEY = "m_data";
    private Logger logger = Logger.getLogger(Main2Activity.class.getSimpleName());

    private HomeViewGroup homeViewGroup;
    private MainTitleBarFragment titleBarFragment;
    private DeviceStatusChecker deviceStatusChecker;
    private RelativeLayout emptyLayout;
    private ViewPager mainPager;
    private MainFragmentAdapter pagerAdapter;
    private RelativeLayout parentLayout;

    private UserProfile userProfile;
    private LoginResponse loginResponse;

    private AsyncTask<Void, Void, List<UserDevice>> deviceLoadTask;
    /**
     * Ordered device list currently shown; pager positions index into it, so applyDevices replaces
     * it together with the adapter and HomeViewGroup. It starts empty, so the first completed load
     * is always treated as a change.
     */
    private List<UserDevice> devices = new ArrayList<>();
    private VolumeBrightnessController volumeBrightnessController;
    private ViewGroup nemoContainer;
    private ImageLoader imageLoader;

    private Handler handler = new Handler();
    private ChatboxView chatboxView;
    private FamilyPageFragment familyPageFragment;
    private UpgradeUtil upgradeUtil;
    /**
     * Device of the selected page; the background load reads it to decide whether
     * deviceListPending is cleared.
     */
    private UserDevice currentDevice;
    /**
     * The three guide flags are set by the isXxxNeeded checks in onViewAndServiceReady, acted on
     * in applyDevices once devices arrive, and cleared when the matching guide finishes.
     */
    private boolean firstGuideNeeded = false;
    private boolean secondGuideNeeded = false;
    private boolean addNemoGuideNeeded = false;
    private LayerOperation layerOperation = null;
    private LayerOperationPromptDialog layerPromptDialog = null;
    /**
     * Set true at the start of every load and cleared only when the previously current device is
     * still in the new list; applyDevices hides the device manager while it stays true.
     */
    private boolean deviceListPending = false;
    private PreferenceHelper prefsHelper;
    /**
     * Read from the "key_link_Id" intent extra in onCreate; a non-null value schedules
     * pushFullUrlTask.
     */
    private String linkId;
    /**
     * Runs once, posted from onCreate; if the service is not bound or linkId is null when it runs,
     * nothing happens and it is not rescheduled.
     */
    private Runnable pushFullUrlTask = new Runnable() {
        @Override
        public void run() {
            if (getAIDLService() != null && linkId != null) {
                try {
                    getAIDLService().getPushFullUrl(linkId);
                } catch (RemoteException e) {
                    L.e("service getPushfullUrl error", e);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.info("main2activity onCreate");

        // Paired with the unregister in onDestroy; the @Subscribe methods below only receive
        // events between these two calls.
        RxBus.get().register(this);
        setContentView(R.layout.activity_main2);

        BaiduLocationManager.instance().start(this);

        prefsHelper = new PreferenceHelper();
        prefsHelper.init(this);

        // The controller handles the volume keys in onKeyDown and reports auto-watch changes back
        // through setAutoWatch.
        volumeBrightnessController = new VolumeBrightnessController(this, findViewById(R.id.operation_volume_brightness), 0);
        volumeBrightnessController.setCallback(this);
        nemoContainer = (ViewGroup) findViewById(R.id.nemo_container);

        upgradeUtil = new UpgradeUtil(this, getFragmentManager());
        deviceStatusChecker = new DeviceStatusChecker(this);
        layerPromptDialog = new LayerOperationPromptDialog(this);
        imageLoader = ImageLoader.getInstance();
        parentLayout = (RelativeLayout) findViewById(R.id.parent_lyt);
        homeViewGroup = (HomeViewGroup) findViewById(R.id.home_view_group);
        // HomeViewGroup, the title bar fragment and the pager are wired to each other here, so all
        // three must exist before the first device load reaches applyDevices.
        homeViewGroup.setCancelContainer((NemoCancelContainer) findViewById(R.id.nemo_cancel_container));
        titleBarFragment = (MainTitleBarFragment) this.getFragmentManager().findFragmentById(R.id.main_titlebar);
        homeViewGroup.setTitleBarFragment(titleBarFragment);
        titleBarFragment.setHomeView(homeViewGroup);
        titleBarFragment.setTitleBackground(getResources().getColor(R.color.white_100));
        homeViewGroup.setIndicatorView(titleBarFragment.getDeviceIndicator());
        // Gives HomeViewGroup an empty, non-null list until the first load finishes.
        homeViewGroup.setDevices(new ArrayList<UserDevice>());
        mainPager = (ViewPager) findViewById(R.id.main_pager);
        homeViewGroup.setViewPager(mainPager);
        pagerAdapter = new MainFragmentAdapter(this, this.getFragmentManager());
        pagerAdapter.setTitleBarFragment(titleBarFragment);
        mainPager.setAdapter(pagerAdapter);
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Becomes true when a drag starts and is reset after every selection, so a later
            // setCurrentItem call is reported as a device-manager switch.
            boolean switchByScrolling = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                logger.info("position:+" + String.valueOf(position) + "-positionOffset:+"
                        + String.valueOf(positionOffset) + "positionOffsetPixels:+"
                        + String.valueOf(positionOffsetPixels));
            }

            @Override
            public void onPageSelected(int position) {
                logger.info("pager select");
                // Both stat events carry the current device count, e.g. "3" with three devices;
                // only the event name tells a drag apart from a programmatic switch.
                if (switchByScrolling) {
                    RxBus.get().post(new StatEvent("homepage_switch_by_scrolling", new String[]{String.valueOf(devices.size())}));
                } else {
                    RxBus.get().post(new StatEvent("homepage_switch_by_device_namager", new String[]{String.valueOf(devices.size())}));
                }
                switchByScrolling = false;
                // Skips the device update when the adapter reports a position that the devices
                // list does not hold.
                if (position >= 0 && position < devices.size()) {
                    currentDevice = devices.get(position);
                    if (pagerAdapter.getCount() != 0) {
                        FamilyPageFragment fragment = (FamilyPageFragment) pagerAdapter.getFragmentAt(position);
                        homeViewGroup.setFamilyPageFragment(fragment);
                    }
                    // Switch events are posted only when the device id actually changes; on the
                    // first selection, with no current device, only the switch-in event is posted.
                    // FamilyPageFragment.animationEnabled is a static flag shared by all pages.
                    if (CurrentUserDevice.getUserDevice() != null) {
                        if (CurrentUserDevice.getUserDevice().getId() != currentDevice.getId()) {
                            RxBus.get().post("main_switch_out_device", CurrentUserDevice.getUserDevice());
                            CurrentUserDevice.setUserDevice(currentDevice);
                            RxBus.get().post("main_switch_in_device", CurrentUserDevice.getUserDevice());
                            FamilyPageFragment.animationEnabled = false;
                        }
                    } else {
                        CurrentUserDevice.setUserDevice(currentDevice);
                        RxBus.get().post("main_switch_in_device", CurrentUserDevice.getUserDevice());
                    }
                    // Delivered to showNotice in this class, which only acts while the empty-state
                    // chatbox is present.
                    RxBus.get().post("CHATBOX_MAIN_NOTICE", new ArrayList<Notification>());
                }
                // The version check rides on page selection and is skipped while the device status
                // checker is busy.
                if (upgradeUtil.needCheckVersion() && !deviceStatusChecker.isChecking()) {
                    upgradeUtil.checkVersion();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                logger.info("state change state :" + String.valueOf(state));
                // 1 is ViewPager.SCROLL_STATE_DRAGGING, so only a user drag marks the next
                // selection as a scroll switch.
                if (state == 1) {
                    switchByScrolling = true;
                }
            }
        });

        // get width of screen
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DisplayHelper.getInstance().setScreenWidth(dm.widthPixels);

        // Both requester extras are read once here; -1 means no requester. applyDevices selects
        // that device, posts show_notification_activity and resets the id to -1.
        requesterCircleName = getIntent().getStringExtra("RequesterNemoCircleName");
        requesterDeviceId = getIntent().getLongExtra("RequesterNemoDeviceId", -1);

        emptyLayout = (RelativeLayout) findViewById(R.id.empty_lyt);
        emptyLayout.setVisibility(View.GONE);
        findViewById(R.id.tv_scan_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanQrCode();
            }
        });
        findViewById(R.id.tv_input_nemo_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddNemo();
            }
        });
        if (linkId == null) {
            linkId = getIntent().getStringExtra("key_link_Id");
        }
        if (linkId != null) {
            // The task waits 1000 ms; if binding has not finished by then, the push request is
            // skipped.
            handler.postDelayed(pushFullUrlTask, 1000);
        }
    }

    public void onViewHidden() {

    }

    @Override
    protected boolean autoShowNoNetworkToast() {
        return false;
    }

    @Override
    public void onDispear() {

    }

    @Override
    public void onGoAway() {

    }

    private void showMessage(String mString) {
        HelpDialogUtils.show(this, mString, null);
    }

    /**
     * Asks the service whether layer prompts are blocked; if not, it fetches the operation and
     * shows it only when unread and inside [startTime, expireTime). Example: start 1000, expire
     * 2000: now 1500 shows it, now 2000 does not. A RemoteException on the blocked check leaves
     * the flag false, so the fetch still runs.
     */
    public void showLayerOperation () {

        boolean isLayerBlocked = false;

        try {
            isLayerBlocked = getAIDLService().isLayerBlocked();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (!isLayerBlocked) {
            try {
                layerOperation = getAIDLService().getLayerOperation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // If getLayerOperation throws, the field keeps whatever operation an earlier call
            // stored.
            if (layerOperation != null) {
                layerPromptDialog.setLayerOperation(layerOperation);
                long nowTime = System.currentTimeMillis();
                if (!layerOperation.isHasRead() && layerOperation.getStartTime() <= nowTime && layerOperation.getExpireTime() > nowTime) {
                    // The dialog opens from the loader's callback with the loaded bitmap, not
                    // directly from this method.
                    imageLoader.display(layerOperation.getImage1(),null,0,new ImageLoadListener(){
                        @Override
                        public void onLoaded(String url, View bitmap,Bitmap loadedBitmap) {
                            display(url,(ImageView)bitmap,loadedBitmap);
                        }

                        public void display(String uri, ImageView view, final Bitmap loadedBitmap) {
                            showLayerDialog(loadedBitmap);
                        }
                    });
                }
            }
        }
    }

    private void showLayerDialog (Bitmap bitmap) {
        // The listener is reattached on each show; this activity implements
        // LayerOperationPromptDialog.ActionListener.
        layerPromptDialog.setActionListener(this);
        layerPromptDialog.showDialog(bitmap);
    }

    @Override
    protected void onDestroy() {
        logger.info("main2activity onDestroy");
        // Reverses the RxBus registration and the location manager start done in onCreate.
        RxBus.get().unregister(this);
        BaiduLocationManager.instance().stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.info("main2activity onResume");
        if (pagerAdapter != null) {
            pagerAdapter.resumeCurrentPage();
        }
        // The indicator is refreshed only once the service is bound.
        if (titleBarFragment != null && getAIDLService() != null) {
            titleBarFragment.updateIndicator(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pagerAdapter != null) {
            pagerAdapter.pauseCurrentPage();
        }
        // The desktop badge is refreshed through the service whenever the screen is left.
        updateDesktopBadge();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls see the new extras; onCreate does not
        // run again, so the requester and link extras are not re-read here.
        this.setIntent(intent);
    }

    /**
     * Returns null when the remote call throws.
     */
    public UserProfile fetchUserProfile() {
        try {
            return getAIDLService().getUserProfile();
        } catch (RemoteException e) {
            // ignore
        }
        return null;
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {
        super.onViewAndServiceReady(service);
        CallRecordHelper.init(service);
        layerPromptDialog.setServiceAIDL(service);
        upgradeUtil.checkVersion();
        try {
            userProfile = service.getUserProfile();
            loginResponse = service.getLoginResponse();
            homeViewGroup.setUserId(getCurrentUserId());
            if (null != loginResponse) {
                // Decoding has to come before getExtendMap, which reads the decoded extend
                // content.
                loginResponse.decodeExtendContent();
                LoginRespExtend loginExtend = loginResponse.getExtendMap();
                if (null != loginExtend) {
                    logger.info("onViewAndServiceReady loginUser : " + userProfile);
                    logger.info("onViewAndServiceReady mLoginResponse : " + loginResponse);
                    if (loginExtend.loginnum == 1) {
                        // isFirstGuideNeeded and isNewUserAddNemoGuide also store their results in
                        // firstGuideNeeded and addNemoGuideNeeded, which applyDevices reads after
                        // devices load.
                        if (isFirstGuideNeeded()) {
                            startFirstGuide();
                        } else if (!isNewUserAddNemoGuide()) {
                            completeGuide();
                        }
                    } else {
                        // When this returns true, secondGuideNeeded is set and applyDevices starts
                        // the second guide after the list arrives.
                        if (!isSecondGuideNeeded()) {
                            List<UserDevice> devices = getAIDLService().getDeviceList();
                            // The key is per user, e.g. user 42 reads
                            // "key_is_arready_put_on_change_nemo_view42".
                            String changeNemoViewIsShown = "key_is_arready_put_on_change_nemo_view" + getCurrentUserId();
                            prefsHelper.getBoolean(changeNemoViewIsShown, false);
                            if (prefsHelper != null && !prefsHelper.getBoolean(changeNemoViewIsShown, false)
                                    && null != devices && devices.size() > 1) {
                                showHomeHintDelayed();
                            }
                        }
                    }
                }
            }

            // 设置用户ID
            CrashReport.setUserId(userProfile.getCellPhone());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Initialisation must precede postSidebarStatus, which reads
        // LocalConfigPreferences.getInstance.
        LocalConfigPreferences.init(this);
        LocalConfigPreferences.getInstance().setUserId(this.userProfile.getId());
        postSidebarStatus();
        startLoadDeviceTask();
        try {
            // The service is told the view is ready only after the device load has been started.
            service.notifyViewReady();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        showLayerOperation();

    }

    /**
     * Posts one stat for the 3G/4G switch (on or off) and one for the auto-watch mode: 0 maps to
     * always, 1 to only_wifi, 2 to close. Any other mode posts no auto-watch stat.
     */
    private void postSidebarStatus() {
        if (LocalConfigPreferences.getInstance() != null) {
            boolean netModeEnabled = LocalConfigPreferences.getInstance().isNetModeEnabled();
            RxBus.get().post(new StatStatus("sidebar_3G/4G_status", new String[]{"0",netModeEnabled?"on":"off"}));
            switch (LocalConfigPreferences.getInstance().getObserverMode() ){
                case 0:
                    RxBus.get().post(new StatStatus("sidebar_autowatch_setting", new String[]{"0","always"}));
                    break;
                case 1:
                    RxBus.get().post(new StatStatus("sidebar_autowatch_setting", new String[]{"0","only_wifi"}));
                    break;case 2:
                    RxBus.get().post(new StatStatus("sidebar_autowatch_setting", new String[]{"0","close"}));
                    break;
            }
        }
    }

    @Override
    protected void onServiceDisconnected() {
        super.onServiceDisconnected();
        // The cast picks the IServiceAIDL overload and drops the helper's reference to the lost
        // service.
        CallRecordHelper.init((IServiceAIDL) null);
    }

    // 处理接收到的消息
    @Override
    protected void onMessage(Message msg) {
        // 4100 and 4103 both reload devices; 4221 and 4222 act only when arg1 is 200, and 4222
        // additionally needs a String in obj, which is shown in a help dialog.
        logger.info("onMessage msg what : " + msg.toString());
        switch (msg.what) {
            case 4004:
                updateDesktopBadge();
                break;
            case 4100:
                logger.info("onMessage BS_DEVICE_SEEN_RESPONSE " + deviceLoadTask);
                startLoadDeviceTask();
                break;
            case 4103:
                startLoadDeviceTask();
                break;
            case 4221:
                if (msg.arg1 == 200) {
                    showLayerOperation();
                }
                break;
            case 4222:
                if (msg.arg1 == 200) {
                    if (msg.obj instanceof String) {
                        String content = (String) msg.obj;
                        if (content != null) {
                            L.i("CameraActivity", "CameraActivity get advert url " + content);
                            showMessage(content);
                        }
                    }
                }
                break;
            case 6035:
                saveLoginNum();
                break;
            default:
                break;
        }
    }

    /**
     * task for update device info
     */
    private void startLoadDeviceTask() {
        logger.info("startLoadDeviceTask ");
        new AsyncTask<Void, Void, List<UserDevice>>() {
            @Override
            protected List<UserDevice> doInBackground(Void... voids) {
                // Written on the background thread and read in onPostExecute on the main thread.
                deviceListPending = true;
                List<UserDevice> emptyDevices;
                List<UserDevice> inUseDevices = new ArrayList<>();
                List<UserDevice> onlineDevices = new ArrayList<>();
                List<UserDevice> offlineDevices = new ArrayList<>();
                logger.info("startLoadDeviceTask size start");
                List<UserDevice> devices = null;
                try {
                    devices = getAIDLService().getDeviceList();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // A null list, an empty list or a failed remote call all yield an empty result
                // with deviceListPending left true.
                if (devices == null || devices.size() == 0) {
                    emptyDevices = new ArrayList<>();
                } else {
                    logger.info("startLoadDeviceTask size " + devices.size());
                    for (UserDevice dv : devices) {
                        boolean isDeviceOnline = false;
                        try {
                            isDeviceOnline = getAIDLService().isDeviceOnline(dv.getId());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // A device owned by the current user with use mode "0" goes first, then
                        // any online device with use mode "0", then everything else; a null use
                        // mode counts as "". Each group inserts at index 0, so service order
                        // [A,B,C] within one group becomes [C,B,A].
                        if (userProfile != null &&( dv.getUserProfileID()==userProfile.getId()) && ObjectUtils.defaultIfNull(dv.getConfig().getUseMode(), "").equalsIgnoreCase("0")) {
                            // devices of the current user
                            inUseDevices.add(0, dv);
                        } else if (isDeviceOnline && ObjectUtils.defaultIfNull(dv.getConfig().getUseMode(), "").equalsIgnoreCase("0")) {
                            // online devices
                            onlineDevices.add(0, dv);
                        } else {
                            offlineDevices.add(0, dv);
                        }
                    }
                    emptyDevices = new ArrayList<>();
                    emptyDevices.addAll(inUseDevices);
                    emptyDevices.addAll(onlineDevices);
                    emptyDevices.addAll(offlineDevices);
                    // The pending flag is cleared only if the device shown before this load is
                    // still present.
                    if (currentDevice != null) {
                        for (UserDevice dv : emptyDevices) {
                            if (dv.getId() == currentDevice.getId()) {
                                deviceListPending = false;
                                break;
                            }
                        }
                    }
                }
                return emptyDevices;
            }

            @Override
            protected void onPostExecute(List<UserDevice> deviceList) {
                applyDevices(deviceList);
            }

            // Old and new lists are compared position by position on id and owner. Example: old
            // [1,2] and new [2,1] counts as a change. An empty old list always counts as changed,
            // so an empty result is reapplied and shows the empty layout.
            protected void applyDevices(List<UserDevice> deviceList) {
                boolean changed;
                if (devices.size() <= 0 || devices.size() != deviceList.size()) {
                    changed = true;
                } else {
                    changed = false;
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getId() != deviceList.get(i).getId()
                                || devices.get(i).getUserProfileID() != deviceList.get(i).getUserProfileID()) {
                            changed = true;
                            break;
                        }
                    }
                }
                logger.info("device list load done changed = " + changed + " " + devices.size() + " => " + deviceList.size());
                if (changed) {
                    List<UserDevice> oldDevices = devices;
                    devices = deviceList;
                    // Every device in the new list is posted under "chang_user_profile", not only
                    // the ones that differ.
                    for (int i=0;i<devices.size();i++){
                       RxBus.get().post("chang_user_profile",devices.get(i));
                    }
                    int index = -1;
                    // When the list grows from a non-empty one, the index comes from comparing old
                    // and new ids by position; otherwise it is the position of CurrentUserDevice
                    // in the new list, or -1 if absent.
                    if (oldDevices.size() > 0 && oldDevices.size() < devices.size()) {
                        // new device are added
                        for (int i = 0; i < oldDevices.size(); i++) {
                            if (oldDevices.get(i).getId() != devices.get(i).getId()) {
                                index = i;
                                break;
                            }
                            if (index == -1) {
                                index = oldDevices.size();
                            }
                        }
                    } else {
                        for (UserDevice d : deviceList) {
                            if (CurrentUserDevice.getUserDevice() != null && d.getId() == CurrentUserDevice.getUserDevice().getId()) {
                                index = deviceList.indexOf(d);
                                break;
                            }
                        }
                    }
                    // A pending requester device overrides the chosen index; if its id appears
                    // more than once, the last match wins.
                    if (requesterDeviceId != -1 && devices != null) {
                        for (int i = 0; i < devices.size(); i++) {
                            if (devices.get(i).getId() == requesterDeviceId) {
                                index = i;
                            }
                        }
                    }
                    logger.info("device list load done changed = " + index);
                    long before = System.currentTimeMillis();
                    // With no match, the first device becomes current; an empty list leaves
                    // CurrentUserDevice to the empty branch below.
                    if (index >= 0) {
                        CurrentUserDevice.setUserDevice(devices.get(index));
                    } else if (devices.size() > 0) {
                        CurrentUserDevice.setUserDevice(devices.get(0));
                    }

                    deviceLoadTask = null;
                    // Adapter and HomeViewGroup get the same list before any fragment is fetched
                    // by index.
                    pagerAdapter.updateDevices(devices);
                    homeViewGroup.setDevices(devices);
                    if (pagerAdapter.getCount() != 0) {
                        FamilyPageFragment fragment = (FamilyPageFragment) pagerAdapter.getFragmentAt(index >= 0 ? index : 0);
                        homeViewGroup.setFamilyPageFragment(fragment);
                    }
                    // Hides the device manager when the previously current device vanished or the
                    // list came back empty.
                    if (deviceListPending){
                        homeViewGroup.hideDeviceManagerIfShown();
                    }
                    if (devices.size() > 0) {
                        mainPager.setCurrentItem(index >= 0 ? index : 0);
                        // The guides are exclusive, in the order first guide, add-device guide,
                        // second guide. The first guide's mask values match the clearMask call in
                        // onActivityResult for request 1000.
                        if (firstGuideNeeded) {
                            familyPageFragment = (FamilyPageFragment) pagerAdapter.getFragmentAt(index >= 0 ? index : 0);
                            familyPageFragment.setMask(255, 32, 32, 32);
                            RxBus.get().post("CHATBOX_REG_ANI", "small");
                        } else if (addNemoGuideNeeded) {
                            showCallGuide();
                        } else if (secondGuideNeeded) {
                            startSecondGuide();
                            familyPageFragment = (FamilyPageFragment) pagerAdapter.getFragmentAt(index >= 0 ? index : 0);
                            familyPageFragment.setMask(230, 0, 0, 0);
                        }
                        currentDevice = devices.get(index >= 0 ? index : 0);
                        // The chatbox only lives in the layout while the list is empty, and is
                        // removed once devices appear.
                        if (chatboxView != null && parentLayout.indexOfChild(chatboxView) != -1) {
                            parentLayout.removeView(chatboxView);
                            chatboxView = null;
                        }
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        if (chatboxView == null) {
                            chatboxView = new ChatboxView(Main2Activity.this, null);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Placed below the top by ChatboxView.iconYOffset; it is added only if it
                        // is not already a child.
                        params.topMargin = ChatboxView.iconYOffset;
                        if (parentLayout.indexOfChild(chatboxView) == -1) {
                            parentLayout.addView(chatboxView, params);
                        }

                        CurrentUserDevice.setUserDevice(null);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // The title bar returns its indicator items, which are handed to HomeViewGroup
                    // for the event counts.
                    List<DeviceIndicator.DeviceIndicatorItem> counts = titleBarFragment.updateDevices(devices, index >= 0 ? index : 0);
                    homeViewGroup.updateEventCounts(counts);
                    logger.info("device list load done changed = done " + (System.currentTimeMillis() - before));

                    // The requester id is consumed once: it is posted, then reset so later loads
                    // do not reselect that device.
                    if (requesterDeviceId!=-1) {
                        RxBus.get().post("show_notification_activity", Long.valueOf(requesterDeviceId));
                        requesterDeviceId = -1;
                    }
                }
            }
        }.execute((Void) null);
    }

    private void startFirstGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        // Request code 1000 is handled in onActivityResult.
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private void startSecondGuide() {
        Intent intent = new Intent(this, SecondGuideActivity.class);
        // Request code 10011 is handled in onActivityResult.
        startActivityForResult(intent, 10011);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (RESULT_OK == resultCode) {
                    // Relies on loginResponse having been read in onViewAndServiceReady.
                    LoginRespExtend loginExtend = loginResponse.getExtendMap();
                    firstGuideNeeded = false;
                    RxBus.get().post("CHATBOX_REG_ANI", "big");
                    if (loginExtend.newuser) {
                        showCallGuide();
                    } else {
                        showInviteGuide();
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != familyPageFragment) {
                                familyPageFragment.clearMask(255, 32, 32, 32);
                            }
                        }
                    }, 1500);
                }
                break;
            case 10011:
                secondGuideNeeded = false;
                if (RESULT_OK == resultCode) {
                    completeGuide();
                    RxBus.get().post(new StatIncrease("login_guide_completion"));
                }
                if (familyPageFragment != null) {
                    familyPageFragment.clearMask(255, 0, 0, 0);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears addNemoGuideNeeded, then pushes a chatbot message built with the user's display name;
     * the name stays "" if the lookup throws. The change-device hint follows when there are two or
     * more devices and the per-user key is unset.
     */
    private void showCallGuide() {
        addNemoGuideNeeded = false;
        String callText = "";
        try {
            callText = getAIDLService().getUserProfile().getDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showChatBotMessage(getResources().getString(R.string.guide_call, callText), null);

        boolean alreadyShowNemoChangeView = prefsHelper.getBoolean("key_is_arready_put_on_change_nemo_view" + getCurrentUserId(), false);
        if (!alreadyShowNemoChangeView && devices != null && devices.size() > 1) {
            showHomeHintDelayed();
        }
    }

    /**
     * New users get the plain add-friend text and old users get the text with their display name;
     * both get one invite button with event 10000, and the guide is then marked complete.
     */
    private void showInviteGuide() {
        LoginRespExtend loginExtend = loginResponse.getExtendMap();
        if (null != loginExtend) {
            String inviteText = "";
            try {
                inviteText = getAIDLService().getUserProfile().getDisplayName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            inviteText = loginExtend.newuser ? getResources().getString(R.string.guide_add_friend)
                    : getResources().getString(R.string.guide_add_friend_old_user, inviteText);

            Notification.ChatBoxButton inviteButton = new Notification.ChatBoxButton();
            inviteButton.setTitle(getResources().getString(R.string.invite));
            inviteButton.setEvent(10000);

            ArrayList<Notification.ChatBoxButton> inviteButtons = new ArrayList<>();

            inviteButtons.add(inviteButton);

            showChatBotMessage(inviteText, inviteButtons);
            completeGuide();

            boolean nemoChangeViewIsShow = prefsHelper.getBoolean("key_is_arready_put_on_change_nemo_view" + getCurrentUserId(), false);
            if (!nemoChangeViewIsShow && devices != null && devices.size() > 1) {
                showHomeHintDelayed();
            }
        }
    }

    private void showHomeHintDelayed() {
        // The guide starts at once, and the change-device page opens 2000 ms later on the main
        // thread.
        homeViewGroup.beginChangeNemoGuide();

        Observable.timer(2000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onTimerFired((Long) o);
            }

            public void onTimerFired(Long ticks) {
                homeViewGroup.showChangeNemoPage();
            }
        });
    }

    /**
     * Builds a local text notification with id "a_" plus a random number from 0 to 99999
     * (Math.random 0.12345 gives "a_12345"), device -1 and unread status. Buttons are attached
     * only when the list is non-empty. It is delivered by the service's pushNotification.
     */
    private void showChatBotMessage(String title, ArrayList<Notification.ChatBoxButton> inviteButtons) {
        try {
            logger.info("showChatBot content : " + title);
            Notification notification = new Notification();
            notification.setId("a_" + (int) (Math.random() * 100000));
            notification.setTitle(title);
            notification.setDeviceId(-1L);
            notification.setReadStatus(0);
            notification.setType("TEXT_MESSAGE");
            notification.setTimestamp(System.currentTimeMillis());
            if (null != inviteButtons && !inviteButtons.isEmpty()) {
                notification.setButtons(inviteButtons);
            }
            getAIDLService().pushNotification(notification);
        } catch (RemoteException e) {
            logger.info("showChatBot e : " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void completeGuide() {
        try {
            getAIDLService().markGuideCompleted();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggered by message 6035: it increments loginnum, re-encodes the extend map and saves the
     * encoded string through the service, so the next startup sees the higher count.
     */
    private void saveLoginNum() {
        if (null != loginResponse) {
            LoginRespExtend loginExtend = loginResponse.getExtendMap();
            loginExtend.loginnum++;
            loginResponse.encodeExtendContent();
            logger.info("saveLoginNum mLoginResponse : " + loginResponse.toString());
            try {
                getAIDLService().saveLoginExtend(loginResponse.getStrExtendMap());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(tags = {
            @Tag("main_click_titlebar")
    })
    public void rxOnClickTitleBar(Integer index) {
        if (index < devices.size()) {
            if (index != mainPager.getCurrentItem()) {
                currentDevice = devices.get(index);
                mainPager.setCurrentItem(index);
                CurrentUserDevice.setUserDevice(currentDevice);
                RxBus.get().post("main_switch_in_device", CurrentUserDevice.getUserDevice());
            }
        }
    }

    @Subscribe(tags = {
            @Tag("guide_invite_friend")
    } , thread = EventThread.MAIN_THREAD)
    public void saveCallNumRecord(RxNullArgs nullArgs) {
        logger.info("saveCallNumRecord");
        String key = "" + userProfile.getId();
        int callNum = getCallNum(key);
        callNum++;
        saveCallNum(key, callNum);
        logger.info("saveCallNumRecord num = " + callNum);
        if (callNum == 1) {
            LoginRespExtend loginExtend = loginResponse.getExtendMap();
            if (null != loginExtend) {
                if (loginExtend.loginnum == 1 && loginExtend.newuser) {
                    showInviteGuide();
                }
            }
        }
    }

    private void saveCallNum(String key, int num) {
        // commit writes synchronously, so the next getCallNum sees the new count.
        SharedPreferences preferences = getSharedPreferences("call_record", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, num);
        editor.commit();
    }

    private int getCallNum(String key) {
        SharedPreferences preferences = getSharedPreferences("call_record", MODE_PRIVATE);
        // A user with no stored record reads as 0.
        return preferences.getInt(key, 0);
    }

    /**
     * Set from the intent in onCreate; requesterDeviceId is reset to -1 in applyDevices once used.
     */
    private String requesterCircleName;
    private long requesterDeviceId;

    @Subscribe(tags = {
            @Tag("CHATBOX_BUTTON_ONCLICK")
    })
    public void BtnOnClick(Notification notification) {
        if (chatboxView != null) {
            for (Notification.ChatBoxButton button : notification.getButtons()) {
                switch (button.getEvent()) {
                    case 9990:
                        UserProfile user = null;
                        try {
                            user = CallRecordHelper.getInstance().getUserProfile(notification.getRequesterUserId());
                            if (user == null) {
                                user = CallRecordHelper.getInstance().getUserProfile(notification.getRequesterId());
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        openNotificationDetail(user, notification, "");
                        break;
                    case 9992:
                        try {
                            user = CallRecordHelper.getInstance().getUserProfile(notification.getRequesterUserId());
                            openNemoNotificationDetail(user, notification);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 9993:
                        if (chatboxView != null) {
                            try {
                                user = CallRecordHelper.getInstance().getUserProfile(notification.getRequesterUserId());
                                openNemoNotificationDetail(user, notification);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Subscribe(tags = {
            @Tag("CHATBOX_MAIN_NOTICE")
    },thread = EventThread.MAIN_THREAD)
    public void showNotice(final ArrayList<Notification> test){
        if (null!=test && null!= chatboxView){
            logger.info("Main2Activity showNewNotice");
            chatboxView.showNewNotice();
        }
    }

    private void openNemoNotificationDetail(UserProfile contact, Notification notification) {
        // Nothing opens when the contact lookup returned null.
        if (contact != null) {
            Intent intent = new Intent(this, NemoNotificationDetailActivity.class);
            intent.putExtra("m_contact", (Parcelable) contact);
            intent.putExtra("m_notification", (Parcelable) notification);
            startActivity(intent);
        }
    }

    private void openNotificationDetail(UserProfile contact, Notification notification, String requestId) {
        if (contact != null) {
            Intent intent = new Intent(this, NotificationDetailActivity.class);
            intent.putExtra("m_user", (Parcelable) contact);
            intent.putExtra("m_notification", (Parcelable) notification);
            intent.putExtra("m_nemo_avatar", requestId);
            startActivity(intent);
        }
    }

    /**
     * True only when no invite action is recorded, at least one device exists and the login is a
     * new user's; the result is also stored in addNemoGuideNeeded.
     */
    private boolean isNewUserAddNemoGuide() {

        String contactKey = "" + userProfile.getId();
        int callNum = getCallNum(contactKey);

        boolean isNewUserAddNemo = (callNum == 0 && getDeviceCount() > 0) ? true : false;

        addNemoGuideNeeded = isNewUserAddNemo && loginResponse.getExtendMap().newuser;
        return addNemoGuideNeeded;
    }

    /**
     * For new users, a missing name, missing picture, no devices or an unset position triggers the
     * guide; for existing users the same checks apply without the name.
     */
    private boolean isFirstGuideNeeded() {
        boolean isGuideNeeded = false;
        LoginRespExtend loginExtend = loginResponse.getExtendMap();
        if (loginExtend.newuser) {
            if (isNameInputGuideNeeded() || isPictureGuideNeeded() || isAddNemoGuideNeeded() || isPositionGuideNeeded()) {
                isGuideNeeded = true;
            }
        } else {
            if (isPictureGuideNeeded() || isAddNemoGuideNeeded() || isPositionGuideNeeded()) {
                isGuideNeeded = true;
            }
        }

        logger.info("isNeedToFirstGuide : " + isGuideNeeded);
        firstGuideNeeded = isGuideNeeded;
        return firstGuideNeeded;
    }

    private boolean isSecondGuideNeeded() {
        boolean isSecondGuide = false;
        LoginRespExtend loginExtend = loginResponse.getExtendMap();
        // The second guide is due only on the second login and with at least one device.
        if (loginExtend.loginnum == 2 && getDeviceCount() > 0) {
            isSecondGuide = true;
        }
        logger.info("isNeedToSecondGuide : " + isSecondGuide);
        secondGuideNeeded = isSecondGuide;
        return secondGuideNeeded;
    }

    private boolean isNameInputGuideNeeded() {
        boolean isInputName = TextUtils.isEmpty(loginResponse.getUserProfile().getDisplayName());
        logger.info("isGuideInputName : " + isInputName);
        return isInputName;
    }

    private boolean isPictureGuideNeeded() {
        boolean isUploadPic = TextUtils.isEmpty(loginResponse.getUserProfile().getProfilePicture());
        logger.info("isGuideUploadPic : " + isUploadPic);
        return isUploadPic;
    }

    private boolean isAddNemoGuideNeeded() {
        boolean isAddNemo = getDeviceCount() == 0;
        logger.info("isGuideAddNemo : " + isAddNemo);
        return isAddNemo;
    }

    /**
     * Any exception, including a null list, yields 0.
     */
    private int getDeviceCount() {
        int num = 0;
        try {
            List<UserDevice> devicesList = CallRecordHelper.getInstance().getDeviceList();
            num = devicesList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("getDevicesNum num : " + num);
        return num;
    }

    /**
     * Parses each device's position JSON and returns true if any parsed position has an empty
     * desc; entries that parse to null are skipped, and an exception yields false.
     */
    private boolean isPositionGuideNeeded() {

        List<UserDevice> uDevices = new ArrayList<>();
        boolean isPosition = false;
        try {
            List<UserDevice> userDevices = CallRecordHelper.getInstance().getDevices();
            if (!userDevices.isEmpty()) {
                for (UserDevice userDevice : userDevices) {
                    ConfigNemoPosition configNemoPosition = JsonUtil.fromJson(userDevice.getConfig().getNemoPosition(), ConfigNemoPosition.class);
                    if (null != configNemoPosition && TextUtils.isEmpty(configNemoPosition.desc)) {
                        uDevices.add(userDevice);
                    }
                }
                isPosition = uDevices.size() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("isGuideSelectPosition : " + isPosition);
        return isPosition;
    }

    private void openAddNemo() {
        Intent intent = new Intent(this, AddNemoActivity.class);
        // The current user is the requester, with the USERID request type.
        intent.putExtra("m_requester_id", getCurrentUserId());
        intent.putExtra("m_request_type", Notification.NemoRequestType.USERID.getType());
        startActivity(intent);
    }

    private void openScanQrCode() {
        startActivity(new Intent(this, ScanQrCodeActivity.class));
    }

    /**
     * Returns 0 when the service is not bound or the remote call fails.
     */
    private long getCurrentUserId() {
        long userId = 0;
        try {
            if (getAIDLService() != null) {
                userId = getAIDLService().getUserProfile().getId();
            }
        } catch (RemoteException e) {
            // ignore
        }
        return userId;
    }

    private void updateDesktopBadge() {
        try {
            if (getAIDLService() != null) {
                getAIDLService().updateBadge();
            }
        } catch (RemoteException e) {
            L.e("service updateDeskTopBadge error", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (volumeBrightnessController != null) {
                    volumeBrightnessController.increaseVolume();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (volumeBrightnessController != null) {
                    volumeBrightnessController.decreaseVolume();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setAutoWatch(boolean isAlwaysOn) {
        try {
            if (getAIDLService() != null) {
                getAIDLService().setAutoWatchEnabled(isAlwaysOn);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back opens the home screen and consumes the key, so the activity is left in the back
        // stack instead of finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
