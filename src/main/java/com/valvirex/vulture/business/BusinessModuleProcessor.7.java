/*
 * Decodes JSON push payloads and turns them into local effects. onBusinessNotification reads only
 * the subtype first, then parses the same string again as the class for that subtype, and acts on
 * it: it updates the database, raises a chat-box or system notification, starts a log upload, or
 * forwards a Message to the activity through sendMessage2Activity. onHandlePeerMessage does the
 * same for peer messages, switching on the type and, for type 1, on the kind from getWhat; it
 * either posts to the RxBus event bus or fills one Message whose what code decides whether it is
 * forwarded. The remote-control flag held in RemoteControllingUtil is read and set here, so an
 * accepted request counts as controlling until a cancel or exist message clears it.
 */
package com.valvirex.vulture.business;

import android.app.ActivityManager;
import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.utils.SysNotificationBuilder;
import android.utils.UploadLogUtil;
import android.utils.VersionUtil;
import com.valvirex.android.rest.model.CallDelayMessage;
import com.valvirex.android.rest.model.CallNotificationContent;
import com.valvirex.android.rest.model.CameraStatusMessage;
import com.valvirex.android.rest.model.NemoHomeUpgradeMessage;
import com.valvirex.android.rest.model.NoPersistentNotificationContent;
import com.valvirex.android.rest.model.NonPersistentNotificationContent;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.OperationActivity;
import com.valvirex.android.rest.model.PeerMessage;
import com.valvirex.android.rest.model.PeibanNotificationContent;
import com.valvirex.android.rest.model.Promotion;
import com.valvirex.android.rest.model.PromotionNotificationContent;
import com.valvirex.android.rest.model.RemoteBaiduDuerSkillStoreLoginParams;
import com.valvirex.android.rest.model.RemoteBaiduDuerSkillStoreStatus;
import com.valvirex.android.rest.model.RemoteControlCancel;
import com.valvirex.android.rest.model.RemoteControlExist;
import com.valvirex.android.rest.model.RemoteControlNemoReady;
import com.valvirex.android.rest.model.RemoteControlReply;
import com.valvirex.android.rest.model.RemoteControlRequest;
import com.valvirex.android.rest.model.RemoteVolume;
import com.valvirex.android.rest.model.StrictAppInstallMessage;
import com.valvirex.android.rest.model.UploadLogNotificationContent;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.AppEnvironment;
import com.valvirex.android.utils.NotificationDataBuilder;
import com.valvirex.json.JsonUtil;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.call.CallCameraStatusUpdater;
import com.valvirex.vulture.business.rest.RestApiAccessor;
import com.valvirex.vulture.business.rest.TypeDefine;
import com.valvirex.vulture.uri.ServerUris;
import com.huawei.hms.api.HuaweiApiClient;
import com.hwangjr.rxbus.RxBus;
import com.nemo.libvncclient.RemoteControllingUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * this module will receive businessNotification message
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

 
    /**
     * java.util.logging logger used only inside onHandlePeerMessage. The raw business log line and
     * the peer decode failure go through L instead.
     */
    private static final Logger LOGGER = Logger.getLogger(BusinessModuleProcessor.class.getSimpleName());

    /**
     * Sends refusals for remote-control requests. It must be set before a remote-control request
     * reaches onHandlePeerMessage.
     */
    private RestApiAccessor mRestApiAccessor;
    /**
     * Local store of promotions, devices, contacts and the logged-in user and device. Every branch
     * that reads or changes stored data goes through it.
     */
    private DatabaseAccessor mDatabaseAccessor;
    /**
     * Receives a "received" report for each promotion that is stored.
     */
    private EventReportManager eventReportManager;
    /**
     * Used for resources, system notifications, the wifi check, the app version and the
     * ActivityManager lookup in checkrunning.
     */
    private Context mContext;

    /**
     * Entry point for a business notification string. Subtypes 15, 19, 10, 2 and 1 are handled.
     * Any other subtype, or a payload that fails to parse, does nothing beyond the log line.
     */
    public void onBusinessNotification(String msg) {

        L.i("NoPersistentNotification xxxxx::::"+msg);
        NonPersistentNotificationContent nonPersistentNotificationContent = JsonUtil.fromJson(msg, NonPersistentNotificationContent.class);
        // Subtype 15 carries a JSON list of promotions inside the request content, so the payload
        // is parsed a second time as the promotion wrapper and a third time as the inner list.
        if (nonPersistentNotificationContent != null && nonPersistentNotificationContent.getSubType() == 15) {
            PromotionNotificationContent promotionNotificationContent = JsonUtil.fromJson(msg, PromotionNotificationContent.class);
            if (promotionNotificationContent != null) {
                // The request content is itself a JSON string and is decoded with the generic list
                // type from TypeDefine.
                ArrayList<Promotion> promotions = (ArrayList<Promotion>) JsonUtil.fromJson(promotionNotificationContent.getContent().getRequestContent(),
                        TypeDefine.TYPE_PROMOTION_LIST.getType());
                // Only the first promotion of a non-empty list is used and the rest are ignored. A
                // first entry that is null or has no activity URL leaves the database and UI
                // untouched.
                if (promotions != null && promotions.size() > 0) {
                    Promotion promotion = promotions.get(0);
                    if (promotion != null && !TextUtils.isEmpty(promotion.getActivityUrl())) {
                        //delete other promotions exclude this
                        mDatabaseAccessor.deleteOtherPromotionsExclude(promotion.getStartTime());
                        //update databases
                        mDatabaseAccessor.createOrUpdatePromotion(promotion);
                        // The report reads the logged-in device and user from the database, so
                        // both must exist when a promotion arrives. It runs after the promotion
                        // has been stored.
                        eventReportManager.reportPromotion("received",
                                mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId(),promotion.getId());
                        //send message to update ui
                        Message promotionMsg = Message.obtain();
                        promotionMsg.obj = promotion;
                        // The activity receives what 4212 with the stored promotion as obj.
                        promotionMsg.what = 4212;
                        sendMessage2Activity(promotionMsg);

                        // A single button with id 9998 is attached. The subtype 19 branch builds
                        // the same button.
                        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
                        buttons.add(new Notification.ChatBoxButton(9998));
                        // The chat-box notice passes -1 and 1 as in the subtype 19 branch, here
                        // with the promotion's id, text, thumbnail and URL.
                        sendChatBoxNotice(NotificationDataBuilder.activityNotificationWithUrl(-1L, promotion.getId(), promotion.getText(), promotion.getThumbnail(),
                                promotion.getActivityUrl(), 1, buttons));

                    }
                }else if (promotions != null && promotions.size() == 0) {
                    //an empty list clears all stored promotions
                    mDatabaseAccessor.deleteAllPromotions();
                    // The activity receives what 4214 with a null obj. A null list from a failed
                    // parse matches neither branch and changes nothing.
                    Message promotionMsg = Message.obtain();
                    promotionMsg.obj = null;
                    promotionMsg.what = 4214;
                    sendMessage2Activity(promotionMsg);
                }
            }
        } else if (nonPersistentNotificationContent != null && nonPersistentNotificationContent.getSubType() == 19){
            // Subtype 19 has the same shape, but its request content is a single JSON
            // OperationActivity.
            NoPersistentNotificationContent noPersistentNotificationContent = JsonUtil.fromJson(msg, NoPersistentNotificationContent.class);
            if (noPersistentNotificationContent != null) {
                OperationActivity operationActivity = JsonUtil.fromJson(noPersistentNotificationContent.getContent().getRequestContent(), OperationActivity.class);
                // The list holds at most one entry and stays empty when the inner parse fails.
                // handleOperationActivity is still called with it.
                List<OperationActivity> list = new ArrayList<>();
                if (operationActivity != null) {
                    list.add(operationActivity);
                }
                ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
                buttons.add(new Notification.ChatBoxButton(9998));
                // The chat-box notice is skipped when the inner parse failed. Its text argument is
                // an empty string and its picture is getImage1.
                if (operationActivity != null) {
                    sendChatBoxNotice(NotificationDataBuilder.activityNotificationWithUrl(-1L, operationActivity.getId(), "", operationActivity.getImage1(),
                            operationActivity.getUrl(), 1, buttons));
                }

                // arg1 200 travels with the message into handleOperationActivity. That call
                // happens whenever the outer content decoded.
                Message operationMsg = Message.obtain();
                operationMsg.arg1 = 200;
                handleOperationActivity(true, operationMsg, list);
            }
        }else if (nonPersistentNotificationContent != null && nonPersistentNotificationContent.getSubType() == 10){
            //陪伴模式推送
            PeibanNotificationContent peibanNotificationContent = JsonUtil.fromJson(msg, PeibanNotificationContent.class);
            // Subtype 10 shows a plain system notification with the app name as title and the
            // pushed text as body. Empty or null content shows nothing.
            if (peibanNotificationContent != null) {
                String content = peibanNotificationContent.getContent();
                if (!TextUtils.isEmpty(content)){
                    // Built with the launcher icon and the notification_new sound, on the channel
                    // returned by AppEnvironment.
                    SysNotificationBuilder.build(mContext, mContext.getResources().getString(R.string.app_name), content,
                            0, false,AppEnvironment.getNotificationChannelId(),R.drawable.ic_launcher,
                            R.raw.notification_new,"intent.nemo.main.activity");
                }

            }
        }else if (nonPersistentNotificationContent != null && nonPersistentNotificationContent.getSubType() == 2){
            //日志上传推送
            UploadLogNotificationContent uploadLogNotification = JsonUtil.fromJson(msg, UploadLogNotificationContent.class);
            // Subtype 2 starts a log upload tagged with the server's request id.
            if (uploadLogNotification != null) {
                String requestId = uploadLogNotification.getContent().getRequestId();
                // Uploads go to the debug-log URI from ServerUris. The first two constructor
                // arguments are null.
                String uploadUrl = ServerUris.getDebugLogUploadUri().toString();
                UploadLogUtil uploadUtil =
                        new UploadLogUtil(null, null, uploadUrl, UploadLogUtil.UploadType.UploadTypeLog);
                // Sets a static flag on UploadLogUtil to true before zipping starts. Nothing here
                // resets it.
                UploadLogUtil.SetUploadfromNconsole(true);
                Boolean boolean1 = isWifi(mContext);
                // The zip name joins a prefix, the app version and the request id. For example,
                // version 3.1.0 and request id abc give Android_byrequest_3.1.0_abc. The isWifi
                // result is passed alongside it.
                uploadUtil.startZipLast2Logs("Android_byrequest_"+VersionUtil.getVersionName(mContext)+"_"+requestId,boolean1);
            }
        }else if (nonPersistentNotificationContent != null && nonPersistentNotificationContent.getSubType() == 1){
            // Subtype 1 describes a call on one of the user's devices. Nothing is shown unless
            // that device is stored locally with a display name.
            CallNotificationContent callNotificationContent = JsonUtil.fromJson(msg, CallNotificationContent.class);
            if (callNotificationContent != null && callNotificationContent.getContent()!=null){
                CallNotificationContent.Callcontent callcontent =  callNotificationContent.getContent();
                UserDevice userDevices = mDatabaseAccessor.getDeviceById(callcontent.getNemoDeviceId());
                if (userDevices!=null && userDevices.getDisplayName()!=null) {
                    String nemoName = userDevices.getDisplayName();
                    CallNotificationContent.Onlineusers[] onlineusers = callcontent.getOnlineUsers();
                    long[] nemos = null;
                    nemos = callcontent.getOnlineNemos();
                    // usernamestr collects display names joined by ", ". userinfo collects
                    // avatars, each followed by a comma. nemoinfo is a parallel comma list of 0
                    // for users and 1 for devices.
                    String usernamestr = null;
                    String userinfo = "";
                    String nemoinfo = "";
                    int callMode = -1;
                    // callMode ends as the mode of the last online user, including users not found
                    // in contacts. It stays -1 for an empty list.
                    for (CallNotificationContent.Onlineusers user : onlineusers) {
                        callMode = user.getCallMode();
                        UserProfile device = mDatabaseAccessor
                                .getContactById(user.getId());
                        // Contacts missing from the database or without a display name are skipped
                        // entirely, so the three strings stay aligned.
                        if (device != null && device.getDisplayName() != null) {
                            if (usernamestr == null) {
                                usernamestr = device.getDisplayName();
                            } else {
                                usernamestr += ", " + device.getDisplayName();
                            }
                            // For two known users A and B, the strings end as "A, B", "picA,picB,"
                            // and "0,0".
                            if (TextUtils.isEmpty(nemoinfo)) {
                                userinfo = userinfo + device.getProfilePicture() +",";
                                nemoinfo = "0";
                            } else {
                                userinfo = userinfo + device.getProfilePicture() + ",";
                                nemoinfo += ",0";
                            }
                        }
                    }
                    // In mode 1 the online devices are appended as well. Their names are wrapped
                    // in brackets unless a device name is the first entry.
                    if (callMode == 1) {
                        for (long nemoDeviceId : nemos) {
                            UserDevice userDevice = mDatabaseAccessor.getDeviceById(nemoDeviceId);
                            if (userDevice != null && userDevice.getDisplayName() != null) {
                                if (usernamestr == null) {
                                    usernamestr = userDevice.getDisplayName();
                                } else {
                                    usernamestr += ", " + "[" + userDevice.getDisplayName() + "]";
                                }
                                if (TextUtils.isEmpty(nemoinfo)) {
                                    userinfo = userinfo + userDevice.getAvatar() + ",";
                                    nemoinfo = "1";
                                } else {
                                    userinfo = userinfo + userDevice.getAvatar() + ",";
                                    nemoinfo += ",1";
                                    
                                }
                            }
                        }
                        // The called device itself is appended last, with "default" in place of a
                        // null or empty avatar. Its flag is always appended with a leading comma,
                        // so with no earlier entries nemoinfo becomes ",1".
                        UserDevice Device = mDatabaseAccessor.getDeviceById(callcontent.getNemoDeviceId());
                        if (Device != null) {
                            if (Device.getAvatar() != null) {
                                String avatar = Device.getAvatar();
                                if (avatar.equals("")) {
                                   avatar = "default";
                                }
                                userinfo = userinfo +avatar + ",";
                                nemoinfo += ",1";

                            }else {
                                userinfo = userinfo + "default" + ",";
                                nemoinfo += ",1";
                            }
                        }
                    }
                    // The text quotes the joined names and then adds the localized phrase
                    // formatted with the device name, for example “A, B” followed by the call
                    // string.
                    String message = null;
                    if (nemoName != null && usernamestr != null) {
                        if (callMode == 1) {
                            message = "“" + usernamestr
                                    + "”" +
                                    mContext.getResources().getString(R.string.in_call_notification, nemoName);
                        }else if (callMode == 0){
                            message = "“" + usernamestr
                                    + "”" +
                                    mContext.getResources().getString(R.string.in_observer_notification, nemoName);
                        }

                        // A system notification is raised only when checkrunning says the app is
                        // not on top, so a user already in the app gets none. Mode 1 uses the call
                        // phrase, mode 0 the observer phrase, and any other mode shows nothing.
                        if (!checkrunning()){
                            if (callMode == 1) {
                                message = "“" + usernamestr
                                        + "”" +
                                        mContext.getResources().getString(R.string.in_call_notification, nemoName);
                                SysNotificationBuilder.build(mContext, mContext.getResources().getString(R.string.in_call_notification_title),
                                        "“" + usernamestr
                                                + "”" +
                                                mContext.getResources().getString(R.string.in_call_notification, nemoName),
                                        0,  false,AppEnvironment.getNotificationChannelId(),R.drawable.ic_launcher,
                                        R.raw.notification_new,"intent.nemo.main.activity");

                            }else if (callMode == 0){
                                message = "“" + usernamestr
                                        + "”" +
                                        mContext.getResources().getString(R.string.in_observer_notification, nemoName);
                                SysNotificationBuilder.build(mContext, mContext.getResources().getString(R.string.in_call_notification_title),
                                        "“" + usernamestr
                                                + "”" +
                                                mContext.getResources().getString(R.string.in_observer_notification, nemoName),0,false,
                                        AppEnvironment.getNotificationChannelId(),R.drawable.ic_launcher,
                                        R.raw.notification_new,"intent.nemo.main.activity");
                            }
                        }
                    }

                }

            }
        }
    }

    /**
     * Decodes the payload once as PeerMessage for its type, then again as the concrete class. A
     * decode failure is logged and the message is dropped.
     */
    private void onHandlePeerMessage(String msg) {
        PeerMessage peerMessage = JsonUtil.fromJson(msg, PeerMessage.class);
        if (peerMessage == null) {
            L.e("PeerMessage", "decode peer message failed: " + msg);
            return;
        }
        LOGGER.info("onHandlePeerMessage " + msg);
        LOGGER.info("onHandlePeerMessage is in controling : "
                        + RemoteControllingUtil.isInControlling());
        LOGGER.info("onHandlePeerMessage is in calling : "
                        + RemoteControllingUtil.isInCalling());

        // The switch fills this one Message. Its what stays 0 unless a branch sets it, and only a
        // non-zero what is forwarded at the end.
        Message messageToACT = Message.obtain();
        switch (peerMessage.getType()) {
            case 1:
                // Type 1 covers remote control and is split by getWhat.
                if (peerMessage.getWhat() == PeerMessage.MsgRCRequest) {
                    RemoteControlRequest request = JsonUtil.fromJson(msg,
                            RemoteControlRequest.class);
                    if (request != null) {
                        // A request is refused with code 5 while another control session runs, or
                        // code 4 while in a call, and both cases send an error chat-box notice.
                        // Otherwise the flag is set at once, so a second request that arrives
                        // before the activity reacts is refused.
                        if (RemoteControllingUtil.isInControlling()) {
                            mRestApiAccessor.replyRemoteControl(
                                    request.getLocalID(), false, 5);
                            sendRemoteControlErrorChatBot(request.getLocalID());

                        } else if (RemoteControllingUtil.isInCalling()) {
                            mRestApiAccessor.replyRemoteControl(
                                    request.getLocalID(), false, 4);
                            sendRemoteControlErrorChatBot(request.getLocalID());
                        } else {
                            RemoteControllingUtil.setInControlling(true);
                            messageToACT.obj = request;
                            messageToACT.what = 5011;
                        }
                    }
                } else if (peerMessage.getWhat() == PeerMessage.MsgRCCancel) {
                    RemoteControlCancel cancel = JsonUtil.fromJson(msg,
                            RemoteControlCancel.class);
                    // A cancel clears the controlling flag and sends the error notice for the
                    // peer's id. It is then forwarded as 5012.
                    if (cancel != null) {
                        messageToACT.obj = cancel;
                        messageToACT.what = 5012;
                        RemoteControllingUtil.setInControlling(false);
                        sendRemoteControlErrorChatBot(cancel.getLocalID());
                    }
                } else if (peerMessage.getWhat() == PeerMessage.MsgRCReply) {
                    RemoteControlReply replay = JsonUtil.fromJson(msg,
                            RemoteControlReply.class);
                    // Reply, ready and exist set obj before the null check. With a null payload,
                    // what stays 0 and nothing is sent.
                    messageToACT.obj = replay;
                    if (replay != null) {
                        messageToACT.what = 5013;
                    }
                }else if (peerMessage.getWhat() == PeerMessage.MsgRCNemoReady) {
                    LOGGER.info("StrMsg+"+msg+"------------------------------------------------------------");
                    RemoteControlNemoReady nemo = JsonUtil.fromJson(msg,
                            RemoteControlNemoReady.class);
                    messageToACT.obj = nemo;
                    if (nemo !=null){
                        messageToACT.what = 5014;
                    }
                }else if (peerMessage.getWhat() == PeerMessage.MsgRCExist) {
                    RemoteControlExist exist = JsonUtil.fromJson(msg,
                            RemoteControlExist.class);
                    messageToACT.obj = exist;
                    // Exist, like cancel, ends the controlling state.
                    if (exist !=null){
                        messageToACT.what = 5015;
                        RemoteControllingUtil.setInControlling(false);
                    }
                }
                break;
            // Types 2, 3, 6 and 7 only wrap the decoded object for the activity, with codes 5018,
            // 5019, 6028 and 6030. Type 7 also sets arg1 to 200.
            case 2:
                RemoteVolume volume = JsonUtil.fromJson(msg, RemoteVolume.class);
                messageToACT.obj = volume;
                if (volume != null) {
                    messageToACT.what = 5018;
                }
                break;
            case 3:
                CallDelayMessage callDelayMessage = JsonUtil.fromJson(msg, CallDelayMessage.class);
                messageToACT.obj = callDelayMessage;
                if (callDelayMessage != null) {
                    messageToACT.what = 5019;
                }
                break;
            case 4:
                // Camera status goes to the event bus and to CallCameraStatusUpdater instead of
                // the activity. The method returns here, so the Message is never forwarded.
                CameraStatusMessage cameraStatusMessage = JsonUtil.fromJson(msg, CameraStatusMessage.class);
                if (cameraStatusMessage != null) {
                    RxBus.get().post("RVC_NEMO_CAMERA_STATUS_CHANGE", cameraStatusMessage);
                    CallCameraStatusUpdater.updateCameraStatus(cameraStatusMessage.getLocalID(), cameraStatusMessage.isCameraDisabled());
                }
                return;
            case 6:
                RemoteBaiduDuerSkillStoreStatus storeStatus = JsonUtil.fromJson(msg, RemoteBaiduDuerSkillStoreStatus.class);
                messageToACT.obj = storeStatus;
                if (storeStatus != null) {
                    messageToACT.what = 6028;
                }
                break;
            case 7:
                RemoteBaiduDuerSkillStoreLoginParams loginParams = JsonUtil.fromJson(msg, RemoteBaiduDuerSkillStoreLoginParams.class);
                messageToACT.obj = loginParams;
                if (loginParams != null) {
                    messageToACT.what = 6030;
                    messageToACT.arg1 = 200;
                }
                break;
            case 9:
                NemoHomeUpgradeMessage nemoHomeUpgradeMessage = JsonUtil.fromJson(msg, NemoHomeUpgradeMessage.class);
                if (nemoHomeUpgradeMessage != null) {
                    // The version is stored only for a positive id whose local type equals
                    // PeerMessage.TYPE_NEMO and a non-empty version. The database is updated
                    // before the event is posted.
                    long localID = nemoHomeUpgradeMessage.getLocalID();
                    String localType = nemoHomeUpgradeMessage.getLocalType();
                    if (localID > 0 && PeerMessage.TYPE_NEMO.equals(localType)){
                        String homeVersion = nemoHomeUpgradeMessage.getNemoHomeNewVersion();
                        if (!TextUtils.isEmpty(homeVersion)) {
                            mDatabaseAccessor.updateDeviceNemoVersion(localID,homeVersion);
                            RxBus.get().post("BS_NEMO_HOME_UPGRADE", nemoHomeUpgradeMessage);
                        }
                    }
                }
                break;
            case 10:
                StrictAppInstallMessage strictAppInstallMessage = JsonUtil.fromJson(msg, StrictAppInstallMessage.class);
                // The install notice is posted on the bus only when a package name is present.
                if(strictAppInstallMessage != null && !TextUtils.isEmpty(strictAppInstallMessage.getPackageName())){
                    RxBus.get().post("APP_MANAGER_DOWNLOAD_NOTIFY",strictAppInstallMessage);
                }
                break;
            // Types 5 and 8 and any unknown type leave what at 0 and are dropped.
            default:
                break;
        }
    
        // Type 1 messages with an unrecognised getWhat also arrive here with what 0 and are not
        // sent.
        if (messageToACT.what != 0) {
            sendMessage2Activity(messageToACT);
        }
    }

    


    /**
     * Asks ActivityManager for one running task and compares the package of its top activity with
     * this app's package. A null or empty task list counts as not on top.
     */
    private boolean checkrunning(){
        String packageName = mContext.getPackageName();
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        //获取系统正在运行的栈,取最多1个
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        //这个栈的栈顶activity也就是当前正在显示的activity
        return runningTaskInfos != null && !runningTaskInfos.isEmpty() && runningTaskInfos.get(0).topActivity.getPackageName().equals(packageName);

    }
    
}
