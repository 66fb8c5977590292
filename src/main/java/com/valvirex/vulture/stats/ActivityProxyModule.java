package com.valvirex.vulture.stats;

import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.utils.ObjectUtils;
import android.utils.SafeHandler;

import com.valvirex.android.intent.CallIntent;
import com.valvirex.android.rest.model.NotificationBuilder;
import com.valvirex.android.rest.model.RemoteControlRequest;
import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.ToNotificationBar;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.json.JsonUtil;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CallStateNotify;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.call.CallActivity;
import com.valvirex.vulture.activity.control.ReplyingControlActivity;
import com.valvirex.vulture.business.BusinessModule;
import com.valvirex.vulture.utils.IntentBuilder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import vulture.module.base.Module;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleId;
import vulture.module.call.CallModule;

/**
 * Routes module messages to activities, notifications or the message proxy, and turns call-state
 * bus events into stats. It registers with RxBus in setContainer and unregisters in destroy.
 */
public class ActivityProxyModule implements Module {

    private static final Logger logger = Logger.getLogger("ActivityProxyModule");

    private MessageProxy messageProxy;
    private Context context;
    private Handler handler;

    private ModuleContainer container;

    /**
     * Maps an upper-cased disconnect reason to a stat label. A reason not listed here is reported
     * as "default".
     */
    private static final HashMap<String, String> callStatusMessages = new HashMap<String, String>();

    static {
        callStatusMessages.put("ON_STATE_0FFLINE", "offline");
        callStatusMessages.put("PEER_NOT_FOUND", "offline");
        callStatusMessages.put("CONNECT_FAILED", "unable_connect");
        callStatusMessages.put("DONT_DISTURB", "camera_closed");
        callStatusMessages.put("IN_REMOTE_CONTROLLING", "conflict_remote_control");
        callStatusMessages.put("LOCAL_RECORDING", "local_recording");
    }


    public interface  MessageProxy{
        void handle(Message message);
    }

    private boolean isAppForeground() {
        return AppUtil.isAppForeground(context);
    }

    public ActivityProxyModule(MessageProxy messageProxy, Context context) {
        this.messageProxy = messageProxy;
        this.context = context;
        this.handler = new NotificationHandler(this);
    }

    @Override
    public ModuleId getModuleTag() {
        return ModuleId.ACTIVITY_PROXY_MODULE;
    }

    @Override
    public void onMessage(ModuleId sourceModuleID, Message message) {
        L.w("on MessageItem what = " + message.what);
        if (message.what == 3002) {
            handleIncomingCall(message);
        } else if (message.what == 5011) {
            RemoteControlRequest request = (RemoteControlRequest) message.obj;
            Intent nemoControlIntent = new Intent(context, ReplyingControlActivity.class);
            nemoControlIntent.putExtra(ReplyingControlActivity.EXTRA_LOCAL_ID, request.getLocalID());
            nemoControlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(nemoControlIntent);
        } else if (messageProxy != null) {
            // A copy also goes to the local handler, which shows notifications for 4007
            if (message.what == 1000 ||
                    message.what == 1001 ||
                    message.what == 4004 ||
                    message.what == 4007) {
                // A Message can sit in only one queue at a time, so the handler gets its own copy.
                // The copy shares obj with the original.
                Message message2 = Message.obtain(message);
                handler.sendMessage(message2);
            }
            messageProxy.handle(message);
        } else {
            L.w("did not find any message proxy to handle:" + message.what);
        }
    }

    /**
     * When the append JSON has call_type 1, the call is answered audio-only with no UI and the
     * message is forwarded to the proxy. In every other case (null callInfo, empty or unparsable
     * append, any other type) the call activity is shown.
     */
    private void handleIncomingCall(Message message) {
        int callIndex = message.getData().getInt("callIndex");
        CallInfo callInfo = (CallInfo) message.getData().getSerializable("callInfo");
        if (callInfo != null) {
            String append = callInfo.getAppend();
            CallInfo.Append nAppend = null;
            if (!TextUtils.isEmpty(append)) {
                // A parse failure is swallowed and leaves nAppend null, so the call falls through
                // to showCallActivity.
                try {
                    nAppend = JsonUtil.fromJson(append, CallInfo.Append.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (nAppend != null) {
                    switch (nAppend.call_type) {
                        case 1:
                            CallModule  cm = (CallModule) container.get(ModuleId.CALL_MODULE);
                            cm.answerCall(false, callIndex, new RemoteUri(callInfo.getRemoteURI()), callInfo.getPeerType(), CallMode.CallMode_AudioOnly, false);
                            messageProxy.handle(message);
                            return;
                        default:
                            break;
                    }
                }
            }
        }

        showCallActivity(callIndex, callInfo, message.getData().getBoolean("isSvcOrHard", false));

    }

    /**
     * device must be a UserDevice when isNemo is true and a UserProfile otherwise. Only the avatar
     * is copied from the stored contact. Without a business module, not even the number is set.
     */
    private void fillCallerInfo(boolean isNemo, Object device, String callNumber) {
        BusinessModule bm = (BusinessModule) container.get(ModuleId.BUSINESS_MODULE);
        if (bm != null) {
            if (isNemo) {
                UserDevice ud = (UserDevice) device;
                ud.setNemoNumber(callNumber);
                UserDevice contact = bm.getDeviceById(ud.getId());
                if (contact != null) {
                    ud.setAvatar(contact.getAvatar());
                }
            } else {
                UserProfile profile = (UserProfile) device;
                profile.setCellPhone(callNumber);
                UserProfile contact = bm.getContactById(profile.getId());
                if (contact != null) {
                    profile.setProfilePicture(contact.getProfilePicture());
                }
            }
        }
    }

    private void showCallActivity(int index, CallInfo info, boolean svcOrHard ) {

        try {

            // A non-numeric uri value makes the id -1 through toLongOrDefault.
            RemoteUri remoteURI = new RemoteUri(info.getRemoteURI());
            final String openId = remoteURI.getUriValue();

            UserProfile userProfile = null;
            UserDevice device = null;
            // HARD and NEMONO callers become a UserDevice and all others a UserProfile, so exactly
            // one of the two passed to CallIntent is non-null.
            if (remoteURI.getRemoteType() == DeviceType.HARD || remoteURI.getRemoteType() == DeviceType.NEMONO) {
                device = new UserDevice();
                device.setId(ObjectUtils.toLongOrDefault(openId, -1L));
                device.setDisplayName(info.getRemoteName());
                fillCallerInfo(true, device, info.getCallerNumber());
            } else {
                userProfile = new UserProfile();
                userProfile.setId(ObjectUtils.toLongOrDefault(openId, -1L));
                userProfile.setDisplayName(info.getRemoteName());
                fillCallerInfo(false, userProfile, info.getCallerNumber());
            }

            // Read once, before launch, to set callFromBg.
            boolean isForeground = isAppForeground();

            Intent nemoCallIntent = IntentBuilder.build(context,CallActivity.class, "intent.action.call.incoming_call");
            CallIntent.putExtra(nemoCallIntent, "intent.action.call.incoming_call", userProfile, device,info.getPeerType() ,info.getCallMode(), remoteURI, "", "app_contact");
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            nemoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            nemoCallIntent.putExtra("callIndex", index);
            nemoCallIntent.putExtra("callFromBg", !isForeground);
            nemoCallIntent.putExtra("isSvcOrHard", svcOrHard);
            nemoCallIntent.putExtra("remoteName", info.getRemoteName());
            nemoCallIntent.putExtra("caller_number", info.getCallerNumber());
            L.i(String.format("MainTabActivity -> showCallActivity will start activity, intent.action: %s", nemoCallIntent.getAction()));
            context.startActivity(nemoCallIntent);

        } catch (Exception e) {
            L.e("MainTabActivity -> showCallActivity exception", e);
        }

    }

    @Override
    public void setContainer(ModuleContainer moduleContainer) {
        this.container = moduleContainer;
        RxBus.get().register(this);
    }

    @Override
    public void destroy() {
        RxBus.get().unregister(this);
    }

    /**
     * Posts only while the app is in the background, and obj must be a List<ToNotificationBar>. A
     * null or empty list does nothing. For one manufacturer, only models whose name starts with
     * the listed prefixes get notifications, and any exception there is ignored.
     */
    private void sendNotifications(Object notifyBody) {
        if (!isAppForeground()) {
            List<ToNotificationBar> notifications = (List<ToNotificationBar>) notifyBody;
            if (notifications != null && notifications.size() > 0) {
                for (ToNotificationBar notice : notifications) {
                    if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        try {
                            if (Build.MODEL.startsWith("201") || Build.MODEL.startsWith("HM 1")) {
                                sendNotificationBar(notice);
                            }
                        } catch (Exception e) {
                        }
                    } else{
                        sendNotificationBar(notice);
                    }
                }
            }
        }
    }

    private void sendNotificationBar( ToNotificationBar notice){

        if (TextUtils.isEmpty(notice.getContent())) {
            logger.info("send2NotificationBar notice.getContent is empty:" + notice);
        }
        // The id is the current time truncated to int, so notifications posted in different
        // milliseconds do not replace each other. Empty content is logged but still posted.
        NotificationBuilder.build(context, context.getString(R.string.app_name), notice.getContent(), 0L, false, (int) System.currentTimeMillis(), R.drawable.ic_launcher, R.raw.notification_new, notice.getHandlerActivity(),notice.getRequesterNemoCircleName(),notice.getRequesterNemoDeviceId());

    }

    /**
     * Counts every incoming call under the "incoming_call" key.
     */
    @Subscribe(tags = {@Tag("CA_INCOMING_CALL")}, thread = EventThread.EXECUTOR)
    public void incomingCll(RxNullArgs n){
        RxBus.get().post(new StatIncrease("incoming_call"));
    }

    /**
     * Start and end times are recorded for every call mode. Only observer-mode calls also report
     * success or failure.
     */
    @Subscribe(tags = {@Tag("CA_CALL_STATE_CHANGED")}, thread = EventThread.EXECUTOR)
    public void statCallStateChanged(CallStateNotify notify){
        logger.info("statCallStateChanged " + notify.toString());
        CallState state = notify.getCallState();
        CallMode mode = notify.getCallMode();
        if (CallState.CALL_STATE_CONNECTED.equals(state)) {
            CallTimer.markCallStart(notify.getMeetingId());
        } else if (CallState.CALL_STATE_DISCONNECTED.equals(state)) {
            CallTimer.markCallEnd(notify.getMeetingId(), notify.getReason());
        }

        if (CallMode.CallMode_Observer.equals(mode)) {
            CallState callState = notify.getCallState();
            String reason = notify.getReason();
            if (CallState.CALL_STATE_CONNECTED.equals(callState)) {
                RxBus.get().post(new StatIncrease("observe_click_refresh_succ"));
            } else if (CallState.CALL_STATE_DISCONNECTED.equals(callState)) {
                // "STATUS_OK" is a normal end and is not counted as a failure. The lookup is
                // case-insensitive, for example "peer_not_found" gives "offline".
                if (TextUtils.isEmpty(reason)) {
                    reason = "default";
                } else if ("STATUS_OK".equals(reason)) {
                    return;
                }
                String v = callStatusMessages.get(reason.toUpperCase());
                if (TextUtils.isEmpty(v)) {
                    v = "default";
                }
                RxBus.get().post(new StatEvent("observe_click_refresh_fail", new String[]{v}));
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the module. The module is passed back as the
     * first argument of handleMessage.
     */
    static class NotificationHandler extends SafeHandler {

        public NotificationHandler(ActivityProxyModule module) {
            super(module);
        }

        @Override
        public void handleMessage(Object module, Message msg) {
            handle((ActivityProxyModule) module, msg);
        }

        public void handle(ActivityProxyModule module, Message msg) {
            L.w("ActivityProxyModule handleMessage" + msg.what);
            switch (msg.what) {
                // Only 4007 is acted on. The copies of 1000, 1001 and 4004 are just logged.
                case 4007:
                    module.sendNotifications(msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
