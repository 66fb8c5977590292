/*
 * Runs an automated call test against a bound CallService, driven by broadcasts and by messages
 * the service sends back. A "startup" broadcast binds the service, and start then registers a
 * Messenger-backed handler with it, launches an AutoTestWorker thread and enables the test.
 * Handler messages fill shared static state (call index, a call state string, alarm strings),
 * which the getters expose and the clear methods reset. Push-module messages are forwarded to the
 * worker. Instance methods act on the current call through the service using the stored call index
 * and remote URI. Nearly all state is static, so only one session exists at a time, and start must
 * run before enable or any call action, because service and messageHandler are null until then.
 */
package vulture.autotest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.utils.CpuUtils;
import android.utils.UploadLogUtil;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valvirex.shared.Msg;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vulture.api.CallService;
import vulture.api.config.CallConfig;
import vulture.api.intent.CallIntent;
import vulture.api.intent.IntentActions;
import vulture.api.model.LoginParams;
import vulture.api.types.CallMode;
import vulture.api.types.CallState;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.api.types.ReportEvent;
import vulture.api.types.Uris;
import vulture.module.push.MessageMapping;

public class AutoTest {
    final static private Logger logger = Logger.getLogger(AutoTest.class.getName());

    /**
     * Created eagerly. The handler writes callIndex into this same instance, so call actions
     * reached through getInstance see the index the service reported.
     */
    private static AutoTest instance = new AutoTest();
    private static AutoTestHandler messageHandler;
    static Context context = null;
    static CallService service = null;
    private static String callState = null;
    static String detail = null;
    private static String videoAlarms = null;
    private static String otherAlarms = null;
    private static boolean autoTestEnabled = false;
    static boolean enableTcp = false;
    static CallConfig settings = null;
    private static boolean started = false;
    private static AutoTestWorker worker = null;
    /**
     * One shared connection object, because unbindService must be given the same instance that
     * bindService used.
     */
    private static ServiceConnection serviceConnection = new AutoTestConnection();

    /**
     * Set only by CA_PREPARE_CALL_INDEX messages and read by hangUp, upgrade, answerCall,
     * rejectCall and the recording methods.
     */
    private int callIndex;
    /**
     * Null until call() stores a URI, and answerCall, rejectCall and the recording methods pass
     * whatever value it holds.
     */
    private String remoteUri;

    /**
     * Built in start() with the no-argument Handler constructor, so it runs on the Looper of the
     * thread that called start, and that thread must have one.
     */
    private static class AutoTestHandler extends Handler {

        private AutoTest autoTest;

        public AutoTestHandler(AutoTest autoTest) {
            this.autoTest = autoTest;
        }

        @Override
        public void handleMessage(Message msg) {
            logger.info("AutoTest thread handle message, msg.what:" + msg.what);
            switch (msg.what) {
            // call index update
            case Msg.Call.CA_PREPARE_CALL_INDEX:
                // The service sends the call index in arg1.
                autoTest.callIndex = msg.arg1;
                break;
            // call state change
            case Msg.Call.CA_CALL_STATE_CHANGED:
                Bundle bundle = msg.getData();
                // Maps the bundle's "state" value to a string: CONNECTED gives "connected",
                // DISCONNECTED gives "failed", and any other value, including a missing one, gives
                // "".
                CallState callState = (CallState) bundle.getSerializable("state");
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
            case Msg.Business.BS_LOGIN_RESPONSE:
                if (msg.obj instanceof Exception) {

                } else if (msg.obj instanceof RestMessage) {

                }
                break;

            // resend the start command
            case Msg.Push.WS_ACTIVE:
                // A reconnected push channel reschedules the enable command only while the test is
                // both started and enabled; otherwise the event is ignored.
                if (AutoTest.started && AutoTest.autoTestEnabled) {
                    logger.info("notify AutoTest module to resend start command");
                    AutoTest.scheduleEnable(true);
                }
                break;

            case 4042:
                try {
                    // A RemoteException from the upload is swallowed, so a failed upload leaves no
                    // trace here.
                    autoTest.uploadDebugLog();
                } catch (RemoteException e) {
                }
                break;
                
            // event report
            case Msg.Call.CA_REPORT_CALL_EVENT:
                ReportEvent e = (ReportEvent) msg.obj;
                // Events without a collection or content are logged and dropped rather than
                // appended.
                if (e == null || e.getCollection() == null || e.getContent() == null) {
                    logger.severe("bad Event, event:" + e);
                    break;
                }
                if ("AlarmEvent".equals(e.getCollection())) {
                    // Only "AlarmEvent" events are kept. Remote audio or video alarms go to
                    // videoAlarms and all others go to otherAlarms, each starting from null and
                    // followed by "<br/>". For example, two NO_REMOTE_VIDEO events give
                    // "NO_REMOTE_VIDEO<br/>NO_REMOTE_VIDEO<br/>".
                    if ("NO_REMOTE_VIDEO".equals(e.getContent()) || "NO_REMOTE_AUDIO".equals(e.getContent())) {
                        if (AutoTest.videoAlarms == null) {
                            AutoTest.videoAlarms = "";
                        }
                        AutoTest.videoAlarms += e.getContent();
                        AutoTest.videoAlarms += "<br/>";
                    } else {
                        if (AutoTest.otherAlarms == null) {
                            AutoTest.otherAlarms = "";
                        }
                        AutoTest.otherAlarms += e.getContent();
                        AutoTest.otherAlarms += "<br/>";
                    }
                } 
                break;
        
            // message from the push module, passed on to the worker
            case MessageMapping.CODE_AUTOTEST:
                logger.info("AutoTest get massage from push Mudule");
                // Forwarded only while the worker thread is alive; after shutdown or before start,
                // these messages are logged and lost.
                if (AutoTest.worker != null && AutoTest.worker.isAlive()) {
                    logger.info("AutoTest will handle this msg: " + msg.toString());
                    AutoTest.worker.postMessage(msg);
                } else {
                    logger.info("AutoTest thread handler is null or is not ready.");
                }
                break;

            default:
            }
        }

    }

    public static AutoTest getInstance() {
        return instance;
    }

    public static String getCallState() {
        // Null until the first state change or after clearCallState, so a caller can tell "no news
        // yet" apart from "".
        return callState;
    }

    public static void clearCallState() {
        callState = null;
    }

    public static String getDetail() {
        return detail;
    }

    public static void clearDetail() {
        detail = null;
    }

    public static String getVideoAlarms() {
        return videoAlarms;
    }

    public static void clearVideoAlarms() {
        videoAlarms = null;
    }

    public static String getOtherAlarms() {
        return otherAlarms;
    }

    public static void clearOtherAlarms() {
        otherAlarms = null;
    }

    public boolean isStarted() {
        return started;
    }

    public void postEmptyMessage(int what) {
        // messageHandler is assigned in start, so calling this earlier throws a
        // NullPointerException.
        messageHandler.sendEmptyMessage(what);
    }

    public static class AutoTestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != IntentActions.Receiver.START_AUTOTEST) {
                logger.info("not my action:" + intent.getAction());
                return;
            }

            if (settings == null) {
                settings = new CallConfig(context);
            }

            // Before start, the broadcast is acted on only when the stored config is in TCP mode.
            // Otherwise settings is reset to null, so the next broadcast reads the config again.
            if (settings != null && !started && !settings.isTcpMode()) {
                settings = null;
                return;
            }

            String msg = intent.getStringExtra("msg");
            logger.info("receiver got msg: " + msg);
            if (msg.equals("startup")) {
                // "startup" does not call start itself. It only records the application context
                // and the TCP flag, then binds the service.
                if (!started) {
                    AutoTest.context = context.getApplicationContext();
                    enableTcp = intent.getBooleanExtra("enableTcp", false);
                    bindService();
                }
            } else if (msg.equals("enable")) {
                // An enable request that arrives before start is logged and dropped.
                if (started) {
                    enable(intent.getBooleanExtra("checked", false));
                } else {
                    logger.info("enable not perform.");
                }
            } else if (msg.equals("shutdown")) {
                stop();
            }

        }

    }

    public static void enable(boolean enabled) {
        // Repeating the current state does nothing, so a second enable(true) schedules no extra
        // retry task.
        if (AutoTest.autoTestEnabled == enabled) {
            logger.info("won't perform it: " + enabled);
            return;
        }

        logger.info("enableAutoTest: " + enabled);
        // While not started, neither the worker nor autoTestEnabled changes.
        if (started) {

            scheduleEnable(enabled);
            if (worker != null) {
                worker.setEnabled(enabled);
            }
            AutoTest.autoTestEnabled = enabled;
        }
    }

    private static void scheduleEnable(boolean enabled) {
        if (service != null) {
            // The Handler uses the calling thread's Looper. The task runs 5 s (5 * 1000 ms) later
            // and receives the handler, and nothing is scheduled while service is null.
            final Handler handler = new Handler();
            handler.postDelayed(new EnableRetryTask(enabled, handler), 5 * 1000);
        }
    }

    public static void start(Context context, CallService service, boolean enableTcp) {
        // A second start is ignored until stop resets started.
        if (started) {
            logger.info("AutoTest already started, return");
            return;
        }

        AutoTest.context = context;
        AutoTest.service = service;
        AutoTest.settings = new CallConfig(AutoTest.context);
        AutoTest.settings.setAutoTestEnabled(true);

        logger.info("AutoTest started...");

        try {
            messageHandler = new AutoTestHandler(getInstance());
            service.registerMessenger(new Messenger(messageHandler));

            worker = new AutoTestWorker(AutoTest.context, AutoTest.service, enableTcp);
            worker.start();

            // started becomes true only if registration and the worker start both succeed. If
            // either throws, the error is swallowed and the enable(true) below does nothing,
            // because enable requires started.
            started = true;
        } catch (Exception e) {

        }

        // stop resets autoTestEnabled to false, so after a restart this call passes enable's
        // no-change check and reaches the new worker.
        enable(true);
    }
    
    public static void stop() {
        // The worker is shut down only while started and alive, so stopping twice is harmless.
        if (started && worker != null && worker.isAlive()) {
            worker.shutdown();
        }
        started = false;
        // A later start enables its new worker again.
        autoTestEnabled = false;
        // context stays null if neither start nor a "startup" broadcast ever ran. An unbind
        // without a matching bind throws IllegalArgumentException, which is logged.
        if (context != null) {
            try {
                unbindService();
            } catch (IllegalArgumentException e) {
                logger.info("service not bound: " + e);
            }
        }

    }

    public void login(String serverAddress, String userName, String password) {
        try {
            // Integer division, so a frequency value of 1800000 becomes 18 and anything below
            // 100000 becomes 0.
            int clockFreq = CpuUtils.getCpuFrequency() / 100000;
            int numOfCore = Runtime.getRuntime().availableProcessors();
            String cpuName = CpuUtils.getCpuName();

            // The server address is set globally before logging in, so the login goes to the new
            // address.
            Uris.setServerAddress(serverAddress);
            service.login(new LoginParams(userName, password, clockFreq, numOfCore, cpuName, getDeviceId(), 1));
        } catch (RemoteException e) {

        }
    }

    public void logout() {
        try {
            service.logout();
        } catch (RemoteException e) {
        }
    }

    public void call(String uri) {
        // Stored for later answer, reject and recording calls on this call.
        remoteUri = uri;

        CallIntent intent = new CallIntent("intent.action.call.out_call", null, null, PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo, new RemoteUri(uri), "");
        // Needed because context may be the application context, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void hangUp() {
        try {
            logger.info("AutoTest hangUp method, callIndex is:" + callIndex);
            service.dropCall(callIndex, "");
        } catch (RemoteException e) {
        }
    }

    public void upgrade() {
        try {
            logger.info("AutoTest upgrade method, callIndex is:" + callIndex);
            service.setCallModeById(callIndex, CallMode.CallMode_AudioVideo);
        } catch (RemoteException e) {
        }
    }

    public boolean answerCall() {
        // An answer is attempted only when the last reported state is "connected"; otherwise, or
        // on a RemoteException, the method returns false.
        if (callState == "connected") {
            try {
                service.answerCall(callIndex, new RemoteUri(remoteUri), PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo);
                return true;
            } catch (RemoteException e) {
                
            }
        }
        return false;
    }

    public boolean rejectCall() {
        try {
            // Unlike hangUp, this passes the stored remoteUri, and it returns true unless the
            // service call throws.
            service.dropCall(callIndex, remoteUri);
            return true;
        } catch (RemoteException e) {
            
            
        }
        return false;
   }

    public boolean startRecord() {
        try {
            service.startRecording(callIndex, remoteUri);
            return true;
        } catch (RemoteException e) {
        }
        return false;
    }

    public void stopRecord() {
        try {
            service.stopRecording(callIndex, remoteUri);
        } catch (RemoteException e) {
        }
    }

    public boolean isReady() {
        try {
            // Reports the service's push connection, and false if the remote call fails.
            return service.isPushConnected();
        } catch (RemoteException e) {
        }
        return false;
    }

    public void enableTcpMode() {
        // Persists TCP mode in the call config, which the receiver checks through isTcpMode before
        // start.
        CallConfig settings = new CallConfig(context);
        settings.setTcpMode(true);
    }

    /**
     * For r = true and roomid 5, the result is {"request":[{"roomid":"5","command":"startrun"}]},
     * with roomid written as a string. On a JSONException, or if serialization gives null, the
     * result is "".
     */
    static String buildRunRequest(boolean r, int roomid) {
        JSONObject commandObj;
        String command = "";
        String jsonString = "";
        try {
            JSONArray requestArray = new JSONArray();
            JSONObject runobj;
            runobj = new JSONObject();

            command = r ? "startrun" : "stoprun";
            runobj.put("roomid", String.valueOf(roomid));
            runobj.put("command", command);

            requestArray.put(runobj);

            commandObj = new JSONObject();
            commandObj.put("request", requestArray);

            jsonString = commandObj instanceof JSONObject ? JSONObjectInstrumentation.toString(commandObj) : commandObj.toString();
        } catch (JSONException e) {
            logger.info("fail to create request: " + e);
            e.printStackTrace();
        }
        if (jsonString == null) {
            logger.info("fail to create request by toString exception.");
            jsonString = "";
        }

        return jsonString;
    }
    /**
     * Zips the logs and uploads them to the debug-log upload URI, with an UploadCallback that
     * holds this instance.
     */
    private void uploadDebugLog() throws RemoteException {

        UploadCallback callback = new UploadCallback(this);
        UploadLogUtil logUtil = new UploadLogUtil(null, callback, Uris.getDebugLogUpload().toString(), UploadLogUtil.UploadType.UploadTypeLog);
        logUtil.startZipUploadLogs("Upload by Automation test.");
    }
    private String getDeviceId() {
        // Uses the telephony device id when present, and falls back to Build.SERIAL when the id is
        // empty or no TelephonyManager is available.
        Object telephonyService = context.getSystemService(Context.TELEPHONY_SERVICE);
        String deivceId = "";
        if (telephonyService instanceof TelephonyManager) {
            deivceId = ((TelephonyManager) telephonyService).getDeviceId();
            if (!TextUtils.isEmpty(deivceId)) {
                return deivceId;
            }
        }

        deivceId = android.os.Build.SERIAL;

        return deivceId;
    }

    private static void bindService() {
        // The explicit package keeps the intent inside this app, and BIND_AUTO_CREATE creates the
        // service if it is not already running.
        context.bindService(new Intent("intent.nemo.service.start").setPackage(context.getPackageName()), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private static void unbindService() {
        logger.info("unBind service");
        context.unbindService(serviceConnection);
    }

}
