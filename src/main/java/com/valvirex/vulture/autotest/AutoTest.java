package com.valvirex.vulture.autotest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.utils.CpuInfoUtil;
import android.utils.UploadLogUtil;
import android.utils.VersionUtil;

import api.ServiceInterface;
import api.config.AudioConfig;
import api.business.LoginParams;
import api.intent.CallIntent;
import api.intent.IntentActions;
import api.types.CallMode;
import api.types.CallState;
import api.types.PeerType;
import api.types.RemoteUri;
import api.types.ReportEvent;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rest.data.RestMessage;

/**
 * Coordinator for automation runs. All state is static: the bound service, the worker thread, and
 * the results read through the getters. The single instance only carries the current call index
 * and peer URI.
 */
public class AutoTest {

    private static final Logger logger = Logger.getLogger(AutoTest.class.getName());

    private static AutoTest instance = new AutoTest();
    private static AutoTestMessageHandler messageHandler;

    static Context context = null;
    static ServiceInterface remoteService = null;

    /**
     * Holds "connected", "failed" or "", or null when nothing has been reported since the last
     * clear.
     */
    private static String callState = null;
    static String uploadResult = null;

    /**
     * Each matching event's content is appended with a trailing <br/> until cleared; null until
     * the first such event.
     */
    private static String noMediaHtml = null;
    private static String alarmHtml = null;

    private static boolean autoTestEnabled = false;

    static boolean enableTcp = false;
    static AudioConfig clientHelper = null;

    private static boolean started = false;

    private static AutoTestThread worker = null;
    private static ServiceConnection serviceConnection = new AutoTestServiceConnection();

    private int callIndex;
    private String callPeerUri;

    public static AutoTest getInstance() {
        return instance;
    }

    public static String getCallState() {
        return callState;
    }

    public static void clearCallState() {
        callState = null;
    }

    public static String getUploadResult() {
        return uploadResult;
    }

    public static void clearUploadResult() {
        uploadResult = null;
    }

    public static String getNoMediaHtml() {
        return noMediaHtml;
    }

    public static void clearNoMediaHtml() {
        noMediaHtml = null;
    }

    public static String getAlarmHtml() {
        return alarmHtml;
    }

    public static void clearAlarmHtml() {
        alarmHtml = null;
    }

    /**
     * Returns early once started. started becomes true only after the messenger is registered and
     * the worker thread is running, and setEnabled below acts only in that case.
     */
    public static void start(Context context, ServiceInterface service, boolean enableTcp) {
        if(started) {
            logger.info("AutoTest already started, return");
            return;
        }

        AutoTest.context = context;
        AutoTest.remoteService = service;
        AutoTest.clientHelper = new AudioConfig(context);
        AutoTest.clientHelper.setAutoTestStarted(true);

        logger.info("AutoTest started...");
        try {
            messageHandler = new AutoTestMessageHandler(instance);
            service.registerMessenger(new Messenger(messageHandler));

            AutoTest.worker = new AutoTestThread(context, remoteService, enableTcp);
            worker.start();
            started = true;
        } catch (Exception e) {
        }

        AutoTest.setEnabled(true);
    }

    /**
     * Does nothing when the value is unchanged. autoTestEnabled changes only while started, so a
     * call made before start leaves it false.
     */
    public static void setEnabled(boolean enabled) {
        if(autoTestEnabled == enabled) {
            logger.info("won't perform it: " + enabled);
            return;
        }

        logger.info("enableAutoTest: " + enabled);
        if(started) {
            AutoTest.scheduleCommand(enabled);
            if(worker != null) {
                worker.setMonitoringEnabled(enabled);
            }
            AutoTest.autoTestEnabled = enabled;
        }

    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The first attempt comes after 5000 ms.
     */
    private static void scheduleCommand(boolean enabled) {
        if(remoteService == null) {
            return;
        }

        Handler handler = new Handler();
        handler.postDelayed(new AutoTestCommandRunnable(enabled, handler), 5000);

    }

    /**
     * Stops the worker only if it is alive, then clears started so a later startup broadcast can
     * bind again.
     */
    public static void shutdown() {
        if(started && AutoTest.worker != null && AutoTest.worker.isAlive()) {
            AutoTest.worker.shutdown();
        }

        AutoTest.started = false;
        AutoTest.autoTestEnabled = false;
        AutoTest.unbindService();
    }

    /**
     * Example: enabled true and roomId 42 give {"request":[{"roomid":"42","command":"startrun"}]}.
     * The room id goes out as a string. On JSONException the result is "".
     */
    static String buildCommandRequest(boolean enabled, int roomId) {
        JSONObject request = new JSONObject();
        JSONArray requestArray = new JSONArray();

        JSONObject commandObj = new JSONObject();

        String content = "";
        try {
            String command = enabled ? "startrun" : "stoprun";
            commandObj.put("roomid", String.valueOf(roomId));
            commandObj.put("command", command);

            requestArray.put(commandObj);
            request.put("request", requestArray);

            content = request.toString();
        } catch (JSONException e) {
            logger.info("fail to create request: " + e);
            e.printStackTrace();
        }

        // JSONObject.toString() returns null when serialization fails; callers always get a
        // non-null string.
        if(content == null) {
            content = "";
            logger.info("fail to create request by toString exception.");
        }

        return content;
    }

    /**
     * Uses the static context, so AutoTestReceiver must set it first. The connection callback then
     * calls start.
     */
    private static void bindService() {
        Intent intent = new Intent(IntentActions.Service.getNemoService(context));
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private static void unbindService() {
        logger.info("unBind service");
        if(context == null) {
            return;
        }
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            logger.info("service not bound: " + e);
        }

    }

    public boolean isStarted() {
        return started;
    }

    public void sendMessageWhat(int what) {
        messageHandler.sendEmptyMessage(what);
    }

    public void login(String serverHost, String username, String password) {
        try {
            // Integer division drops the remainder; for example, 1850000 becomes 18.
            int cpuInfo = CpuInfoUtil.readCurFreq() / 100000;
            int core = Runtime.getRuntime().availableProcessors();
            String hardwareInfo = CpuInfoUtil.readCpuHardware();

            com.valvirex.vulture.endpoint.ApiUrls.setServerHost(serverHost);
            this.remoteService.login(new LoginParams(username, password, cpuInfo, core, hardwareInfo, getDeviceIdentifier(), 1));
        } catch (RemoteException e) {

        }
    }

    public void logout() {
        try {
            this.remoteService.clearHistory();
        } catch (RemoteException e) {

        }
    }

    public void placeCall(String phoneNumber) {
        // Kept so acceptCall and rejectCall pass the same peer URI later.
        this.callPeerUri = phoneNumber;
        Intent intent = new CallIntent("intent.action.call.out_call",
                null,
                null,
                PeerType.PeerType_Peer,
                CallMode.CallMode_AudioVideo,
                new RemoteUri(phoneNumber),
                "",
                "automation");
        // context may be the application context set by AutoTestReceiver, which cannot start an
        // activity without NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Acts on the index last reported by message 3020, or 0 if none has arrived yet.
     */
    public void hangUp() {
        try {
            logger.info("AutoTest hangUp method, callIndex is:" + callIndex);
            remoteService.setDisplayName(callIndex, "");
        } catch (RemoteException e) {

        }
    }

    public void upgradeCall() {
        try {
            logger.info("AutoTest upgrade method, callIndex is:" + callIndex);
            remoteService.setCallMode(callIndex, CallMode.CallMode_AudioVideo);
        } catch (RemoteException e) {

        }
    }

    /**
     * Uses callIndex from message 3020 and callPeerUri from placeCall. Returns false when the
     * remote call throws.
     */
    public boolean acceptCall() {
        boolean result = true;
        if (AutoTest.getCallState() == "connected") {
            try {
                remoteService.setOption(callIndex, callPeerUri, true);
            } catch (RemoteException e) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * true only if the remote call returns without RemoteException.
     */
    public boolean rejectCall() {
        boolean result = false;
        try {
            remoteService.setAlias(callIndex, callPeerUri);
            result = true;
        } catch (RemoteException e) {

        }

        return result;
    }

    /**
     * Also false when the remote call throws.
     */
    public boolean isRemoteReady() {
        boolean result = false;
        try {
            if(remoteService.isRecording()) {
                result = true;
            } else {
                result = false;
            }
        } catch (RemoteException e) {

        }

        return result;
    }

    /**
     * Sets the flag AutoTestReceiver checks before acting on any broadcast while not started.
     */
    public void enableDebugLog() {
        AudioConfig clientHelper = new AudioConfig(context);
        clientHelper.setDebugLogEnabled(true);
    }

    private void uploadLogs() throws RemoteException {
        // The result arrives in AutoTestUploadCallback, which stores it for getUploadResult.
        new UploadLogUtil(null, new AutoTestUploadCallback(this),
                com.valvirex.vulture.endpoint.ApiUrls.getDebugLogUploadUri().toString(),
                UploadLogUtil.UploadType.UploadTypeLog).startZipUploadLogs("Android_autotest_" + VersionUtil.getVersionName(context) + "_Upload by Automation test.");
    }

    /**
     * Falls back to Build.SERIAL when there is no TelephonyManager or getDeviceId() returns null
     * or empty.
     */
    private String getDeviceIdentifier() {
        String uid;
        Object telephony = context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephony instanceof TelephonyManager) {
            uid = ((TelephonyManager)telephony).getDeviceId();
            if(!TextUtils.isEmpty(uid)) {
                return uid;
            }
        }

        uid = Build.SERIAL;

        return uid;
    }

    /**
     * While not started, broadcasts are ignored unless debug logging is enabled. "startup" binds
     * the service, "enable" toggles the run, and "shutdown" stops it.
     */
    public static class AutoTestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!IntentActions.Receiver.START_AUTOTEST.equals(intent.getAction())) {
                logger.info("not my action:"+intent.getAction());
                return;
            }

            if(AutoTest.clientHelper == null) {
                AutoTest.clientHelper = new AudioConfig(context);
            }
            if(AutoTest.clientHelper != null && !started) {
                if(!AutoTest.clientHelper.isDebugLogEnabled()) {
                    // Reset so the next broadcast reads the setting again.
                    AutoTest.clientHelper = null;
                    return;
                }
            }

            String message = intent.getStringExtra("msg");
            logger.info("receiver got msg: " + message);
            if (message.equals("startup")) {
                if (!AutoTest.started) {
                    // The receiver's own context cannot bind services and is only valid during
                    // onReceive, so the application context is kept.
                    AutoTest.context = context.getApplicationContext();
                    AutoTest.enableTcp = intent.getBooleanExtra("enableTcp", false);
                    AutoTest.bindService();
                }
            } else if (message.equals("enable")){
                if(started) {
                    AutoTest.setEnabled(intent.getBooleanExtra("checked", false));
                } else {
                    logger.info("enable not perform.");
                }
            } else if(message.equals("shutdown")) {
                AutoTest.shutdown();
            }
        }
    }

    /**
     * Created inside start, so it runs on the Looper of the thread that called start.
     */
    private static class AutoTestMessageHandler extends Handler {
        private AutoTest autoTest;

        public AutoTestMessageHandler(AutoTest autoTest) {
            this.autoTest = autoTest;
        }

        @Override
        public void handleMessage(Message msg) {
            logger.info("AutoTest thread handle message, msg.what:" + msg.what);
            switch (msg.what) {
                case 201: // message from the push module
                    logger.info("AutoTest get massage from push Mudule");
                    if (worker == null || (!worker.isAlive())) {
                        logger.info("AutoTest thread handler is null or is not ready.");
                        return;
                    }
                    logger.info("AutoTest will handle this msg: " + msg.toString());
                    worker.sendToWs(msg);
                    break;
                case 1000: // resend the start command
                    // Resends only while started and enabled, so a stop is not undone by a late
                    // request.
                    if(AutoTest.started && AutoTest.autoTestEnabled) {
                        logger.info("notify AutoTest module to resend start command");
                        AutoTest.scheduleCommand(true);
                    }

                    break;
                case 3003: // call state report
                    CallState callState = (CallState) msg.getData().getSerializable("state");
                    if (callState == CallState.CALL_STATE_CONNECTED) {
                        logger.info("connected, callState == CallState.CALL_STATE_CONNECTED");
                        AutoTest.callState = "connected";
                    } else if (callState == CallState.CALL_STATE_DISCONNECTED) {
                        logger.info("stateResponce = failed, callState == CallState.CALL_STATE_DISCONNECTED");
                        AutoTest.callState = "failed";
                    } else {
                        AutoTest.callState = "";
                    }
                    break;
                case 3013: // event report
                    ReportEvent event = (ReportEvent) msg.obj;
                    // Events missing a collection or content are dropped.
                    if (event == null || event.getCollection() == null || event.getContent() == null) {
                        logger.severe("bad Event, event:" + event);
                        return;
                    }
                    // Only AlarmEvent counts. Two NO_REMOTE_VIDEO events give
                    // "NO_REMOTE_VIDEO<br/>NO_REMOTE_VIDEO<br/>"; other contents go to alarmHtml.
                    if ("AlarmEvent".equals(event.getCollection())) {
                        if ("NO_REMOTE_VIDEO".equals(event.getContent()) || "NO_REMOTE_AUDIO".equals(event.getContent())) {
                            if (AutoTest.noMediaHtml == null) {
                                AutoTest.noMediaHtml = "";
                            }
                            AutoTest.noMediaHtml += event.getContent();
                            AutoTest.noMediaHtml += "<br/>";
                        } else {
                            if (AutoTest.alarmHtml == null) {
                                AutoTest.alarmHtml = "";
                            }
                            AutoTest.alarmHtml += event.getContent();
                            AutoTest.alarmHtml += "<br/>";
                        }
                    }
                    break;
                case 3020: // index of the current call
                    autoTest.callIndex = msg.arg1;
                    break;
                case 4042: // log upload request
                    try {
                        autoTest.uploadLogs();
                    } catch (RemoteException e) {
                    }
                    break;
                case 4080:
                    if (!(msg.obj instanceof Exception) && msg.obj instanceof RestMessage) {
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
