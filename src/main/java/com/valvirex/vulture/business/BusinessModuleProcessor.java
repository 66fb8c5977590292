/*
 * Starts the business module. On construction it runs a load-balancing lookup to pick the business
 * server, then loads the stored login into a Provision and sends it, push settings and server
 * details to other modules through ModuleContainer. Each lookup result flows into mLBSCallback.
 * The first result drives login setup and reports init done; later results switch servers only
 * when the DNS changed. Each callback schedules the next lookup on a Timer from the server's cache
 * expiry. Push tokens come from a push SDK chosen by device manufacturer.
 */
package com.valvirex.vulture.business;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.log.L;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.utils.CpuInfoUtil;
import android.utils.VersionUtil;
import android.utils.image.ImageLoader;

import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.storage.location.LocationPreference;
import com.valvirex.android.rest.model.BusinessServer;
import com.valvirex.android.rest.model.DataLoadedRecorder;
import com.valvirex.android.rest.model.LoginResponse;
import com.valvirex.android.rest.model.ServerConfigResponse;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.AppEnvironment;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.json.JsonUtil;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.vulture.R;
import com.valvirex.vulture.business.po.Provision;
import com.valvirex.vulture.business.rest.RestApiAccessor;
import com.valvirex.vulture.business.utils.PhoneContactUtil;
import com.valvirex.vulture.uri.ServerUris;
import com.valvirex.vulture.db.helper.DBManager;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.hwangjr.rxbus.RxBus;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import net.http.HttpClient;
import net.http.request.HttpRequest;
import net.http.response.HttpResponse;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import vulture.helper.CallStateHelper;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleId;

/**
 * Receives Handler messages, module messages through Messager, and connection callbacks from the
 * HMS push client built in registerPushNotification.
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager,
        HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    private static final Logger LOGGER = Logger.getLogger("BusinessModuleProcessor");
    private RestApiAccessor mRestApiAccessor;
    private DatabaseAccessor mDatabaseAccessor;
    private ModuleContainer mContainer;
    private Context mContext;
    private RestApiAccessor.RestApiListener restApiListener;
    private AlbumUploadManager mAlbumUploadManager;
    private CallStateHelper mDebugPref;// 控制模块debug信息输出

    /**
     * Set only by sendInitResult, after the first load-balancing callback has run initLogin; it is
     * never reset here.
     */
    private boolean initDone;
    private long lastLoginTime;

    private LocalConfigPreferences localConfigPreference;

    private Provision mProvision;
    private String mVersionName;
    private URI lastPushUri; // for push uri cache

    private PstnNumberManager pstnNumberManager; //pstn管理对象

    private DataLoadedRecorder dataRecorder = new DataLoadedRecorder();
    private LocationPreference appLocationPreference;
    private WelcomeImageManager welcomeImageManager;
    private ImFileUploadManager mImFileUploadManager;
    private ImageLoader imageLoader;
    private EventReportManager eventReportManager;
    private static final DateFormat DF_HH_MM = new SimpleDateFormat(
            "HH:mm");

    // key events collected until delayKeyEven hands them on in one batch
    Set<Long> cachedKeyEvent = new HashSet<>();
    /**
     * Posted to defer message 4040, which carries no payload.
     */
    private Runnable delayRecordingFile = new Runnable() {
        @Override
        public void run() {
            sendMessage(4040, null);
        }
    };
    /**
     * Sends the batch and announces it on RxBus, then swaps in a fresh set, so later key events
     * are not added to the set already handed over.
     */
    private Runnable delayKeyEven = new Runnable() {
        @Override
        public void run() {
            sendMessage(4043, cachedKeyEvent);
            RxBus.get().post("bs_new_key_event", RxNullArgs.Instance);
            cachedKeyEvent = new HashSet<>();
        }
    };
    private int mMsgId = -1;

    public boolean isInitDone() {
        return initDone;
    }

    /**
     * The RestApiAccessor is built before EventReportManager, which receives it. init() runs last
     * because it can reach initLogin, which uses the objects created here; with a valid cached
     * server that happens synchronously inside this constructor. Field initializers such as
     * mLBSCallback and delayRealNotifHandler have already run before this body.
     */
    public BusinessModuleProcessor(ModuleContainer container, Context mainContext, RestApiAccessor.RestApiListener l) {
        this.mContainer = container;
        this.mContext = mainContext;
        mRestApiAccessor = new RestApiAccessor(l);
        mDatabaseAccessor = new DatabaseAccessor();
        this.restApiListener = l;
        mDebugPref = new CallStateHelper(mainContext);
        localConfigPreference = new LocalConfigPreferences(mainContext);
        mProvision = new Provision();
        mProvision.setDeviceType(DeviceType.SOFT);
        mVersionName = VersionUtil.getVersionName(mainContext);
        pstnNumberManager = new PstnNumberManager(mainContext);
        appLocationPreference = new LocationPreference(mainContext);
        eventReportManager = new EventReportManager(mRestApiAccessor, mContext);
        imageLoader = ImageLoader.getInstance();

        init();
    }


    /**
     * The need-login check only feeds the log line; a failure there is logged and leaves
     * needLoading at true. Startup then continues into the load-balancing lookup either way.
     */
    private void init() {
        setContentSupport(false);
        boolean needLoading = true;
        try {
            needLoading = mDatabaseAccessor.checkNeedLogin();
        } catch (Throwable throwable) {
            L.i(">>setNemoDevice error", throwable);

        }
        LOGGER.info("setNemoDevice needLogin " + needLoading);
        initLoadBalanceServer(mLBSCallback);
        mRestApiAccessor.getBaiduDuertrSkillStoreAppSwitch();
    }

    /**
     * Forces an early lookup when the due time in mNextGetTimer is more than 100 seconds past.
     * Example: due at T and called at T+150 s, the pending timer is cancelled and a new lookup
     * starts; at T+60 s nothing happens. Resetting mNextGetTimer to now keeps an immediate second
     * call from starting another lookup.
     */
    private void triggleLBSIfNeed() {
        long currTime = System.currentTimeMillis();

        if (currTime - mNextGetTimer > 100000) {
            LOGGER.info("LBS: triggleLBSIfNeed doing " + ((currTime - mNextGetTimer) / 1000));
            synchronized (this) {
                if (mLBSTimer != null) {
                    mLBSTimer.cancel();
                    mLBSTimer = null;
                }
            }
            mNextGetTimer = currTime;
            initLoadBalanceServer(mLBSCallback);
        }
    }

    /**
     * The pending lookup timer is read and written inside blocks synchronized on this instance,
     * because the callback that replaces it can run on the timer's own thread.
     */
    private Timer mLBSTimer;
    /**
     * Wall-clock time in milliseconds when the next lookup is due; it starts at construction time
     * and each callback moves it forward.
     */
    private long mNextGetTimer = System.currentTimeMillis();
    /**
     * Called once per lookup with a BusinessServer or null in message.obj. It runs on whichever
     * thread produced the result: the caller of initLoadBalanceServer for a valid cache, the HTTP
     * callback, or the 5-second timeout on delayRealNotifHandler.
     */
    private Handler.Callback mLBSCallback = new Handler.Callback() {
        // Separates the first result, which drives login setup, from later refreshes; only this
        // callback changes it.
        boolean mFirstCallback = true;

        @Override
        public boolean handleMessage(Message message) {
            BusinessServer businessServer = (BusinessServer) message.obj;
            // On the first result a null server keeps the DNS that AppEnvironment already holds,
            // so login proceeds even when the lookup failed. initLogin runs before sendInitResult,
            // so modules told that init is done already have the provision and push setup.
            if (mFirstCallback) {
                LOGGER.info("LBS: onCallback setNemoDevice Login" + (businessServer != null ? businessServer.getDns() : "null"));
                if (businessServer != null) {
                    AppEnvironment.setServerDns(businessServer.getDns());
                }
                ServerUris.setServerAddress(AppEnvironment.getServerDns());
                LOGGER.info("LBS: final server " + ServerUris.getServerAddress());
                initLogin();
                sendInitResult();
                mFirstCallback = false;
            } else {
                LOGGER.info("LBS: onCallback setNemoDevice switch " + (businessServer != null ? businessServer.getDns() : "null"));
                // Later results act only when the DNS differs from the current one; equal or null
                // results just reschedule below.
                if (businessServer != null && !AppEnvironment.getServerDns().equals(businessServer.getDns())) {
                    AppEnvironment.setServerDns(businessServer.getDns());
                    ServerUris.setServerAddress(AppEnvironment.getServerDns());
                    LOGGER.info("LBS: final server " + ServerUris.getServerAddress());
                    initSwitchServer();
                }

            }

            // The next lookup is 20 s away by default, or the time left before the server's cache
            // expires, capped at one full expiry period. Example: expire 600 and cachetime 100 s
            // ago give 500,000 ms. If cachetime lies in the future, the remainder exceeds 600,000
            // and the cap gives 600,000.
            long lbs_timeout = 20 * 1000;
            if (businessServer != null && System.currentTimeMillis() < businessServer.getCachetime() + businessServer.getExpire() * 1000) {
                lbs_timeout = businessServer.getCachetime() + businessServer.getExpire() * 1000 - System.currentTimeMillis();
                if (businessServer.getExpire() * 1000 < lbs_timeout) {
                    lbs_timeout = businessServer.getExpire() * 1000;
                }
            }
            LOGGER.info("LBS: next get lbs server " + lbs_timeout);
            // Recording the due time lets triggleLBSIfNeed tell when this scheduled lookup is
            // overdue.
            mNextGetTimer = System.currentTimeMillis() + lbs_timeout;
            // A new Timer is made for each callback, and its task feeds this same callback again,
            // so lookups keep repeating.
            synchronized (BusinessModuleProcessor.this) {
                mLBSTimer = new Timer();
                mLBSTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LOGGER.info("LBS: lbs timer start ");
                        initLoadBalanceServer(mLBSCallback);
                    }
                }, lbs_timeout);
            }

            // Returning false reports the message as unhandled to any Handler that dispatches it;
            // the direct callers here ignore the value.
            return false;
        }
    };

    /**
     * Produces one callback per call. It fires at once from a still-valid cached server, or else
     * from whichever comes first of an HTTP success, an HTTP failure or a 5-second timeout. The
     * message starts out holding the stored server even when it has expired, so a failed or slow
     * lookup hands back that stale server, or null when none is stored.
     */
    private void initLoadBalanceServer(final Handler.Callback callback) {
        LOGGER.info("LBS: start BusinessServer start setNemoDevice");
        final Message message = Message.obtain();
        BusinessServer oldMainServer = DBManager.getSysDbHelper().getBusinessServer();
        if (oldMainServer != null) {
            message.obj = oldMainServer;
            // The absolute difference treats a clock set backwards like elapsed time. Example:
            // expire 300 with cachetime 120 s ago gives 120,000 < 300,000, so the cached server is
            // used and no request is made.
            if ((Math.abs(System.currentTimeMillis() - oldMainServer.getCachetime()) < oldMainServer.getExpire() * 1000)) {
                LOGGER.info("LBS: cache valid " + oldMainServer);
                message.obj = oldMainServer;
                callback.handleMessage(message);
                return;
            }
        }
        URI uri = null;
        try {
            uri = new URI(AppEnvironment.getLbsUri());
        } catch (URISyntaxException e) {
            // An invalid lookup URI still answers the callback, with the stored server or null, so
            // startup is not left waiting.
            callback.handleMessage(message);
            LOGGER.info("Faile: cannot create uri: " + AppEnvironment.getLbsUri());
            return;
        }
        LoginResponse response = mDatabaseAccessor.getLoginResponse();
        HttpRequest httpRequest = new HttpRequest(uri);
        // Integer division by 100,000 in total, so a reading of 1,800,000 is sent as 18 and
        // anything below 100,000 as 0.
        int clockFre = CpuInfoUtil.getCpuFrequency() / 100 / 1000;

        int logicCoreNum = Runtime.getRuntime().availableProcessors();
        String model_name = CpuInfoUtil.getCpuName();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("freq", "" + clockFre);
        params.put("cores", "" + logicCoreNum);
        params.put("cpu", model_name);
        params.put("deviceSn", AppUtil.getDeviceSn(mContext));
        params.put("device_type", "android");
        params.put("model", Build.MODEL);
        params.put("version", String.valueOf(VersionUtil.getVersionCode(mContext)));
        params.put("versionName", VersionUtil.getVersionName(mContext));
        params.put("osVersion", Build.VERSION.RELEASE);

        params.put("hardVersion", VersionUtil.getHardwareVersion());

        // Account fields are added only when a login is stored, so before login the lookup carries
        // only device and version data.
        if (response != null) {
            params.put("securityKey", response.getSecurityKey());
            if (response.getUserProfile() != null) {
                params.put("deviceDisplayName", response.getUserProfile().getDisplayName());
                params.put("cellPhone", response.getUserProfile().getCellPhone());
                params.put("userProfileID", "" + response.getUserProfile().getId());
            }
        }
        httpRequest.setBody(JsonUtil.toJson(params));
        // the first of response, error or timeout hands the message to the callback
        final AtomicBoolean done = new AtomicBoolean(false);
        LOGGER.info("LBS: post " + uri);
        HttpClient.send(httpRequest, new HttpClient.HttpCallback() {

            @Override
            public void onDone(HttpResponse result) {
                LOGGER.info("LBS: result " + result.toString());
                ByteBuffer byteBuffer = result.getBody();
                if (result.isSuccess()) {
                    BusinessServer server = JsonUtil.fromJson(byteBuffer, BusinessServer.class);
                    if (server != null) {
                        LOGGER.info("LBS: syncMainServer " + server);
                        // Stamping the receive time before storing gives the later expiry checks
                        // their starting point. A failed or unparseable response leaves
                        // message.obj at the stored server.
                        server.setCachetime(System.currentTimeMillis());
                        DBManager.getSysDbHelper().setMainServer(server);
                        message.obj = server;
                    }
                }
                // The done flag lets whichever of response, exception or timeout comes first
                // deliver the message; the later ones skip the callback.
                if (!done.get()) {
                    done.set(true);
                    callback.handleMessage(message);
                }
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                LOGGER.info("LBS: exception " + e);
                if (!done.get()) {
                    done.set(true);
                    callback.handleMessage(message);
                }
            }
        });

        // After 5 seconds without an HTTP answer the callback gets the message as it stands.
        delayRealNotifHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!done.get()) {
                    done.set(true);
                    LOGGER.info("LBS: get lbs timeout ");
                    callback.handleMessage(message);
                }
            }
        }, 5 * 1000);
    }

    /**
     * Runs when the server DNS changes after startup, and only when a login is stored. It
     * refetches server config, resyncs user data and registers push again, so the push credentials
     * match the new server.
     */
    private void initSwitchServer() {
        LOGGER.info("LBS: initSwitchServer " + AppEnvironment.getServerDns());
        LoginResponse loginResponse = mDatabaseAccessor.getLoginResponse();
        if (loginResponse != null) {
            mRestApiAccessor.getServerConfig();
            syncUserRelatedData();
            registerPushNotification(loginResponse.getUserDevice().getId());
        }
    }

    /**
     * Does nothing without a stored login response. Provision fields are filled first, then
     * readProvFromPref and the stored server config are applied. sendProvision is called only
     * after all of these and the network mode limits are set, so its receiver gets the full
     * configuration.
     */
    private void initLogin() {
        LoginResponse loginResponse = mDatabaseAccessor.getLoginResponse();
        if (loginResponse != null) {
            sendMyInfoToModule();
            LOGGER.info("setNemoDevice userInfo loaded");
            configUri(loginResponse);
            checkCrashLog();
            mRestApiAccessor.getServerConfig();
            mProvision.setMaxResolutionTx(loginResponse.getResolution());
            mProvision.setMaxResolutionRx(loginResponse.getRxResolution());
            mProvision.setMaxFrameRateTx(loginResponse.getFramerate());
            mProvision.setMaxFrameRateRx(loginResponse.getRxFramerate());
            mProvision.setDeviceId(loginResponse.getUserDevice().getId());

            UserProfile userProfile = loginResponse.getUserProfile();
            if (userProfile != null) {
                RemoteUri remoteUri = new RemoteUri(String.valueOf(userProfile.getId()), mProvision.getDeviceType());
                mProvision.setUri(remoteUri.getUri());
                mProvision.setDisplayName(userProfile.getDisplayName());
                localConfigPreference.setUserId(userProfile.getId());
            }
            registerPushNotification(loginResponse.getUserDevice().getId());
            mProvision.setSoftwareVersion(VersionUtil.getVersionName(mContext));
            syncUserRelatedData();
            readProvFromPref();
            ServerConfigResponse serverConfigResponse = mDatabaseAccessor.getServerConfigResp();
            if (serverConfigResponse != null) {
                ServerUris.setServerConfig(serverConfigResponse);
                mProvision.setStunServer(serverConfigResponse.getStunserver());
            }
            // Runs after setServerConfig above, so the push URI it reads from ServerUris is taken
            // once the stored server config is applied.
            startPush();
            // Save-network mode applies only on a mobile network; on other networks, or with none,
            // the high limits are used whatever the preference says.
            if (isMobileNetType()) {
                setSaveNetMode2Provision(localConfigPreference.isNetModeEnabled());
            } else {
                setSaveNetMode2Provision(false);
            }
            sendProvision();

            // These managers are created only here, so they stay null until a login has been
            // loaded.
            mAlbumUploadManager = new AlbumUploadManager(mDatabaseAccessor, mRestApiAccessor, restApiListener);
            welcomeImageManager = new WelcomeImageManager(mContext, mDatabaseAccessor);
            mImFileUploadManager = new ImFileUploadManager(mDatabaseAccessor, mRestApiAccessor, restApiListener);
            asyncLoadPhoneContact();
        }
    }

    /**
     * Created while the object is constructed, so its Runnables run on that thread's Looper; the
     * lookup timeout is posted here.
     */
    private Handler delayRealNotifHandler = new Handler();

    /**
     * Message 5016 to the activity proxy marks that the first lookup callback, login setup
     * included, has finished.
     */
    private void sendInitResult() {
        initDone = true;

        Message msg = Message.obtain();
        msg.what = 5016;
        mContainer.send(ModuleId.BUSINESS_MODULE, ModuleId.ACTIVITY_PROXY_MODULE, msg);
    }

    /**
     * Sends the stored login to the sharing module as message 4524 and posts the same object on
     * RxBus; without a stored login it sends nothing.
     */
    private void sendMyInfoToModule() {
        if (mDatabaseAccessor == null || mDatabaseAccessor.getLoginResponse() == null) return;
        Message msg = Message.obtain();
        msg.what = 4524;
        msg.obj = mDatabaseAccessor.getLoginResponse();
        mContainer.send(ModuleId.BUSINESS_MODULE, ModuleId.SHARING_MODULE, msg);
        RxBus.get().post("BS_UPDATE_LOGIN_RESPONSE", msg.obj);
    }

    private HuaweiApiClient huaweiApiClient;

    /**
     * Picks one push service by manufacturer: the MiPush SDK on Xiaomi devices, HMS push on Huawei
     * devices from API 17, and XG push on all others. Only the XG branch here forwards a token,
     * tagged "xinge", to sendPushNotificationToken.
     */
    private void registerPushNotification(final Long deviceId) {
        BusinessServer businessServer = DBManager.getSysDbHelper().getBusinessServer();
        // isGz is false only when a stored server exists and its DNS contains the given host; a
        // missing server counts as true. It selects which of two credential sets each push SDK
        // receives.
        boolean isGz = businessServer != null && businessServer.getDns().contains("www.mainserver.example") ? false : true;
        LOGGER.info("LBS: registerPushNotification isGz = " + (businessServer == null ? null : businessServer.getDns()) + " = " + isGz);

        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            com.xiaomi.mipush.sdk.c_2.a(mContext);
            try {
                ApplicationInfo appi = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (appi != null) {
                    String id = isGz ? "MIPUSH_APP_ID_PLACEHOLDER_1" : "MIPUSH_APP_ID_PLACEHOLDER_2";
                    String key = isGz ? "MIPUSH_APP_KEY_PLACEHOLDER_1" : "MIPUSH_APP_KEY_PLACEHOLDER_2";
                    LOGGER.info("registerMipush " + id);
                    MiPushClient.g(mContext);
                    MiPushClient.registerPush(mContext, id, key);
                }
            } catch (PackageManager.NameNotFoundException e) {
                L.e("got appinfo error");
            }
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This object is registered for both connection callbacks, so connection results
            // arrive at its own HuaweiApiClient callback methods.
            huaweiApiClient = new HuaweiApiClient.Builder(mContext)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            huaweiApiClient.connect();
        } else {
            XGPushManager.unregisterPush(mContext);
            // The access id and key are set between unregistering and registering, so the new
            // registration follows the isGz choice.
            XGPushConfig.setAccessId(mContext, isGz ? 1000000001L : 1000000002L);
            XGPushConfig.setAccessKey(mContext, isGz ? "XG_ACCESS_KEY_PLACEHOLDER_1" : "XG_ACCESS_KEY_PLACEHOLDER_2");
            XGPushManager.registerPush(mContext, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    // data holds the token on success; a failure is only logged and no token is
                    // sent.
                    sendPushNotificationToken(deviceId, data.toString(), "xinge");
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LOGGER.info("token error");
                }
            });

            // The builder uses the app icon and a sound given as a numeric android.resource URI,
            // and it is installed under builder id 1.
            XGBasicPushNotificationBuilder builder = new XGBasicPushNotificationBuilder();
            builder.setIcon(R.drawable.ic_launcher_app_list);
            builder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/2131099657"));
            builder.setNotificationLargeIcon(R.drawable.ic_launcher_app_list);
            builder.setSmallIcon(R.drawable.ic_launcher_app_list);
            builder.setNotificationLargeIcon(R.drawable.ic_launcher_app_list);
            XGPushManager.setPushNotificationBuilder(mContext.getApplicationContext(), 1, builder);
        }
    }

    /**
     * Logs the token, then only reorders the arguments for the token, device id and type overload.
     */
    private void sendPushNotificationToken(Long deviceId, String token, String type) {
        LOGGER.info("token send = " + token);
        sendPushNotificationToken(token, deviceId, type);
    }

    /**
     * Reads every contact on AsyncTask's shared pool and publishes the list through the static
     * PhoneContactUtil.userPhoneContact field, so readers see the old value until the read
     * finishes.
     */
    private void asyncLoadPhoneContact() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PhoneContactUtil.userPhoneContact = PhoneContactUtil.readAllContacts(mContext);
            }
        });
    }


    /**
     * Save mode sets both link limits to 512000, one twentieth of the normal 10240000.
     */
    private void setSaveNetMode2Provision(boolean enable) {
        if (enable) {
            mProvision.setKEY_DBA_UP_LINK_LIMIT(512000l);
            mProvision.setKEY_DBA_DOWN_LINK_LIMIT(512000l);
        } else {
            mProvision.setKEY_DBA_UP_LINK_LIMIT(10240000l);
            mProvision.setKEY_DBA_DOWN_LINK_LIMIT(10240000l);
        }
    }

    /**
     * 是否移动网络
     */
    private boolean isMobileNetType() {
        // Returns false without a context or an active network, and true only for TYPE_MOBILE.
        boolean isMobileNet = false;
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                isMobileNet = true;
            }
        }
        return isMobileNet;
    }

    /**
     * Keeps the URI it sends to the push module as message 4000 in lastPushUri.
     */
    private void startPush() {
        lastPushUri = ServerUris.getPushUri();
        LOGGER.info("LBS: startPush" + lastPushUri);
        Message msg = Message.obtain();
        msg.what = 4000;
        msg.obj = lastPushUri;
        sendMessage2Push(msg);
    }

    /**
     * Message 4002 carries no payload.
     */
    private void stopPush() {
        Message msg = Message.obtain();
        msg.what = 4002;
        sendMessage2Push(msg);
    }

    /**
     * Each of these helpers sends with BUSINESS_MODULE as sender; only the target module differs.
     */
    private void sendMessage2Push(Message msg) {
        mContainer.send(ModuleId.BUSINESS_MODULE, ModuleId.PUSH_MODULE, msg);
    }

    private void sendMessage2Activity(Message msg) {
        mContainer.send(ModuleId.BUSINESS_MODULE, ModuleId.ACTIVITY_PROXY_MODULE, msg);
    }

    private void sendMessage2Call(Message msg) {
        mContainer.send(ModuleId.BUSINESS_MODULE, ModuleId.CALL_MODULE, msg);
    }

    private void sendMessage2Audio(Message msg) {
        mContainer.send(ModuleId.BUSINESS_MODULE, ModuleId.AUDIO_MODULE, msg);
    }
}
