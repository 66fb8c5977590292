/*
 * Turns a pushed batch of real-time notification events, given as a JSON string, into local
 * database changes, RxBus posts, chat-box notices and status-bar messages. onRealNotification
 * parses the batch and handles each event by its type string. Event handlers that need later work
 * set bits in a local refreshOpts mask; after the loop the mask triggers sync calls, Messager
 * messages or one-second delayed runnables on delayRealNotifHandler. The newest event timestamp is
 * written back to the database after a complete pass, and an ACK plus a notifications message are
 * sent for every call, even when parsing fails.
 */
package com.valvirex.vulture.business;

import android.content.Context;
import android.log.L;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.utils.ObjectUtils;

import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.rest.model.CallMiss;
import com.valvirex.android.rest.model.CallNotificationContent;
import com.valvirex.android.rest.model.CommunityRules;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.NotificationContent;
import com.valvirex.android.rest.model.NotificationRest;
import com.valvirex.android.rest.model.RemoteCameraStatus;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.ToNotificationBar;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.android.utils.NotificationDataBuilder;
import com.valvirex.android.utils.PreferenceHelper;
import com.valvirex.android.utils.TimeFormatter;
import com.valvirex.json.JsonUtil;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.call.CallCameraStatusUpdater;
import com.valvirex.vulture.business.po.NotificationResult;
import com.valvirex.vulture.business.rest.RestApiAccessor;
import com.valvirex.vulture.business.utils.DeskTopNotifyUtil;
import com.valvirex.vulture.rest.model.entity.MessageEntity;
import com.valvirex.vulture.rest.model.entity.UnreadMsg;
import com.valvirex.vulture.rest.model.req.ShoppingNotifyConfigReq;
import com.google.gson.Gson;
import com.huawei.hms.api.HuaweiApiClient;
import com.hwangjr.rxbus.RxBus;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Besides the Handler, Messager and connection callback interfaces it declares, the shown work is
 * notification handling, which reads and writes through mDatabaseAccessor and mRestApiAccessor and
 * formats text with mContext; all three must be set before onRealNotification runs.
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    /**
     * Stores the shopping notify config parsed from CHANGE_NEMO_CONFIG events; it is used there
     * with no null check, so it must be assigned before such an event arrives.
     */
    private LocalConfigPreferences localConfigPreference;

    /**
     * Posted with a one-second delay when refreshOpts bit 8 is set; the instance initializer below
     * creates it so that removeCallbacks can find and cancel the same pending instance.
     */
    private Runnable delayRecordingFile;


    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so construction
     * must happen on a thread with a Looper, and the delayed runnables run on that thread.
     */
    private Handler delayRealNotifHandler = new Handler();

    private static final Logger LOGGER = Logger.getLogger("BusinessModuleProcessor");

    /**
     * Formats only the hour and minute of a missed call; the text is used only when the call is
     * the first of its day, as traced in the missed-call branch.
     */
    private static final DateFormat DF_HH_MM = new SimpleDateFormat("HH:mm");

    private Context mContext;

    private DatabaseAccessor mDatabaseAccessor;
    private RestApiAccessor mRestApiAccessor;

    {
        // The runnable only sends message 4040 through this object's Messager sendMessage, so the
        // real work happens wherever that message is handled.
        delayRecordingFile = new Runnable() {
            @Override
            public void run() {
                sendMessage(4040, null);
            }
        };
    }

    /**
     * Entry point for one pushed batch: parses realNotification, handles events in list order,
     * applies the collected refresh bits, then always calls replyACK and sendNotificationsMessage.
     * A null string or a batch with no events skips straight to those two calls. Any exception
     * thrown inside the try ends the batch early, skipping the timestamp update and the refresh
     * bits, but the ACK is still sent.
     */
    public void onRealNotification(String realNotification) {
        LOGGER.info("Notifications::::" + realNotification);

        // The logged-in user's id is read once for the whole batch and compared with requester and
        // member ids below; -1 stands for no logged-in user, so ownership checks then fail unless
        // an event id is also -1.
        UserProfile u = mDatabaseAccessor.getLoginUser();
        long loginUserId = -1L;
        if (u != null) {
            loginUserId = u.getId();
        }
        try {
            if (realNotification != null) {
                // If the JSON cannot be parsed into a NotificationResult, the exception is caught
                // by the outer catch and the method goes on to the ACK.
                NotificationResult notificationResult = JsonUtil.fromJson(realNotification, NotificationResult.class);

                if (null == notificationResult || notificationResult.getEvents() == null || notificationResult.getEvents().size() <= 0) {
                    // 没有通知
                } else {
                    // Bit mask of follow-up actions collected across all events and applied once
                    // after the loop, so many events of one kind cause one sync. Example: a
                    // FRIEND_REMOVED (4) and a DEVICE_REMOVED (4 and 0x20) give 0x24, which leads
                    // to message 4103, one device sync and message 4120.
                    int refreshOpts = 0b00000000;

                    // Collects notifications that will go to the status bar when bit 0x40 is set.
                    List<Notification> notifications = new ArrayList<Notification>();

                    // Only the latest missed-call notification of the batch is pushed to the chat
                    // box, after the loop; earlier ones are stored but replaced here.
                    Notification lastCallNotification = null;

                    // Starts from the stored timestamp so the value written back never goes below
                    // it. Example: stored 1000, events at 900 and 1200, so 1200 is written; events
                    // at 900 only leave 1000.
                    long lastTimestamp = mDatabaseAccessor.getLastNotificationTimestamp();
                    for (NotificationRest n : notificationResult.getEvents()) {
                        // The timestamp is tracked before any per-event check, so an event later
                        // skipped by continue still advances the stored time.
                        if (n.getTimestamp() > lastTimestamp) {
                            lastTimestamp = n.getTimestamp();
                        }
                        // The next five types pass the raw content string to their handlers or
                        // only trigger a sync; none of them set refresh bits or read the parsed
                        // NotificationContent.
                        if ("ADD_CLOUD_CONFERENCE".equals(n.getType())) {
                            handleAddCmr(n.getContent());
                        } else if ("UPDATE_CLOUD_CONFERENCE".equals(n.getType())) {
                            handleUpdateCmr(n.getContent());
                        } else if ("UPDATE_OBSERVER_PERMISSION".equals(n.getType())) {
                            handleUpdateObserverPermission(n.getContent());
                        } else if ("NEMO_CIRCLE_REFRESH".equals(n.getType())) {
                            mRestApiAccessor.syncDevicesList();
                        } else if ("IM_MESSAGE".equals(n.getType())) {
                            // Builds at most one status-bar line per IM event; message stays
                            // empty, and nothing is sent, when the sender is not stored locally or
                            // the fromEpType and mediaType pair matches no case below.
                            UnreadMsg unreadMsg = handleReceiveImData(n.getContent());
                            List<ToNotificationBar> mNotifications = new ArrayList<ToNotificationBar>();
                            String message = "";
                            // fromEpType 2 looks the sender up among devices and puts the device
                            // name in brackets; only mediaType 3 and 4 give text for a device
                            // sender.
                            if (unreadMsg.fromEpType == 2) {
                                UserDevice device = mDatabaseAccessor.getDeviceById(unreadMsg.fromEpId);
                                if (device != null) {
                                    if (unreadMsg.mediaType == 3) {
                                        message = "【" + device.getDisplayName() + "】" + mContext.getString(R.string.send_voice_message);
                                    } else if (unreadMsg.mediaType == 4) {
                                        message = "【" + device.getDisplayName() + "】" + mContext.getString(R.string.send_video_message);
                                    }
                                }
                            } else if (unreadMsg.fromEpType == 1) {
                                UserProfile userProfile = mDatabaseAccessor.getContactById(unreadMsg.fromEpId);
                                if (userProfile != null) {
                                    if (unreadMsg.mediaType == 3) {
                                        message = userProfile.getDisplayName() + mContext.getString(R.string.send_voice);
                                    } else if (unreadMsg.mediaType == 4) {
                                        message = userProfile.getDisplayName() + mContext.getString(R.string.send_video);
                                    } else if (unreadMsg.mediaType == 2) {
                                        message = userProfile.getDisplayName() + mContext.getString(R.string.send_picture);
                                    } else if (unreadMsg.mediaType == 1) {
                                        MessageEntity mMessage = JsonUtil.fromJson(unreadMsg.msgContent, MessageEntity.class);
                                        if (mMessage != null && mMessage.content != null) {
                                            message = userProfile.getDisplayName() + "：" + mMessage.content;
                                        }

                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(message)) {
                                mNotifications.add(new ToNotificationBar("IM_MESSAGE", message, "intent.nemo.main.activity"));
                                sendNotificationBarMessage(mNotifications);
                            }
                        } else {
                            // Content is parsed once for all remaining types; a parse failure is
                            // ignored and leaves content null, which each branch below checks
                            // before use where it needs it.
                            NotificationContent content = null;
                            try {
                                content = JsonUtil.fromJson(n.getContent(), NotificationContent.class);
                            } catch (Exception e) {
                            }
                            // Set only by the friend and nemo request branches; a non-empty value
                            // is what allows the manufacturer-specific desktop notification at the
                            // end of the event.
                            String requesterName = "";
                            // Events without content or without a msgId are skipped with continue,
                            // which also skips the desktop notification check for that event; the
                            // timestamp has already been counted.
                            if ("FRIEND_REQ".equals(n.getType())) {//你收到好友邀请请求
                                if (content == null) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(content.getMsgId())) {
                                    continue;//如果MsgId 不存在 忽略这条消息
                                }
                                // The notification is saved, the requester profile is stored as a
                                // requested friend, and the same single-item list is posted to two
                                // chat-box topics plus the notification itself on BS_FRIEND_REQ.
                                Notification notification = NotificationDataBuilder.buildFriendRequest(mContext, n.getTimestamp(), content);
                                mDatabaseAccessor.createOrUpdateNotification(notification);

                                UserProfile luser = NotificationDataBuilder.buildRequesterProfile(content);

                                mDatabaseAccessor.saveRequestedFriend(luser);

                                requesterName = notification.getContent();

                                notifications.add(notification);

                                List<Notification> notificationsList = new ArrayList<>();
                                notificationsList.add(notification);
                                RxBus.get().post("CHATBOX_MAIN_NOTICE", notificationsList);
                                RxBus.get().post("main_switch_in_device", notificationsList);
                                RxBus.get().post("BS_FRIEND_REQ", notification);

                                // 0x40 queues this notification for the status bar after the loop.
                                refreshOpts |= 0x40;
                            } else if ("FRIEND_REQ_FINISHED".equals(n.getType())) {//好友回执通知
                                if (content == null) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(content.getMsgId())) {
                                    continue;//如果MsgId 不存在 忽略这条消息
                                }
                                // A missing or non-numeric requester becomes 0 and so falls to the
                                // requestee branch unless the logged-in id is 0.
                                if (ObjectUtils.toLong(content.getRequester(), 0L) == loginUserId) {
                                    boolean isNemoManger = false;
                                    // Manager status is taken from the first source nemo and the
                                    // first circle returned for it; getSourcenemos must be
                                    // non-null here, and any failure inside the try leaves
                                    // isNemoManger false.
                                    if (!content.getSourcenemos().isEmpty()) {
                                        try {
                                            long deviceId = content.getSourcenemos().get(0).getId();
                                            List<NemoCircle> nemoCircles = mDatabaseAccessor.queryNemoCircleByDeviceId(deviceId);
                                            if (nemoCircles != null && !nemoCircles.isEmpty() && nemoCircles.get(0).getManager().getId() == mDatabaseAccessor.getLoginUser().getId()) {
                                                isNemoManger = true;
                                            } else {
                                                isNemoManger = false;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // On the requester side the text shown is the requestee's
                                    // display name followed by the notification content.
                                    Notification notification = NotificationDataBuilder.buildFriendRequestFinishedForRequester(mContext, n.getTimestamp(), content, isNemoManger);
                                    mDatabaseAccessor.createOrUpdateNotification(notification);
                                    requesterName = notification.getRequesteeUserDisplayName() + notification.getContent();

                                    sendChatBoxNotice(notification);

                                    notifications.add(notification);
                                } else {
                                    Notification notification = NotificationDataBuilder.buildFriendRequestFinishedForRequestee(mContext, n.getTimestamp(), content);
                                    // On the requestee side an existing notification with the same
                                    // id is updated in place rather than recreated, so a pending
                                    // request entry becomes its finished form.
                                    if (mDatabaseAccessor.existNotification(notification.getId())) {
                                        mDatabaseAccessor.updateNotificationWhenFriendReqFinish(notification);
                                    } else {
                                        mDatabaseAccessor.createOrUpdateNotification(notification);
                                    }

                                    requesterName = notification.getContent();

                                    //好友回执通知
                                    sendChatBoxNotice(notification);

                                    notifications.add(notification);
                                }
                                // Bit 2 asks for a contact sync because friendship has changed;
                                // 0x40 adds the status-bar entry.
                                refreshOpts |= 2;
                                refreshOpts |= 0x40;
                            } else if ("MEMBER_REQ_FINISHED".equals(n.getType())) {
                                if (content == null) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(content.getMsgId())) {
                                    continue;//如果MsgId 不存在 忽略这条消息
                                }
                                // Unlike the friend request branch, only CHATBOX_MAIN_NOTICE is
                                // posted, not main_switch_in_device.
                                Notification notification = NotificationDataBuilder.buildMemberRequestFinished(mContext, n.getTimestamp(), content);
                                mDatabaseAccessor.createOrUpdateNotification(notification);

                                requesterName = notification.getContent();

                                notifications.add(notification);

                                List<Notification> mNotification = new ArrayList<Notification>();
                                mNotification.add(notification);
                                RxBus.get().post("CHATBOX_MAIN_NOTICE", mNotification);


                                refreshOpts |= 2;
                                refreshOpts |= 0x40;
                            } else if ("DEVICE_REMOVED".equals(n.getType())) {
                                if (content != null) {
                                    // Removing the device also removes its family album, and bits
                                    // 4 and 0x20 ask for the device list refresh and message 4120
                                    // after the loop.
                                    mDatabaseAccessor.removeDevice(content.getNemoid());
                                    //删除nemo 之后其下相册全部删除
                                    mDatabaseAccessor.deleteFamilyAlbumByNemoId(content.getNemoid());

                                    refreshOpts |= 4;
                                    refreshOpts |= 0x20;
                                }
                            } else if ("FRIEND_REMOVED".equals(n.getType())) {//收到删除好友的通知
                                if (content != null) {
                                    // The friend id is parsed with Long.parseLong; a null or
                                    // non-numeric id throws, which the outer catch turns into the
                                    // end of the whole batch.
                                    removeLocalFriend(Long.parseLong(content.getFriendid()));
                                    refreshOpts |= 4;
                                }
                            } else if ("FRIEND_UPDATED".equals(n.getType())) {//好友信息修改
                                if (content != null) {
                                    handleFriendUpdated(content);
                                    RxBus.get().post("UPDATE_CIRCLE_MEMBERS", RxNullArgs.Instance);
                                }
                            } else if ("NEMO_AVATAR_CHANGED".equals(n.getType())) {//NEMO头像修改
                                if (content != null) {
                                    handleNemoAvatarChanged(content);
                                }
                            } else if ("DEVICE_PRESENCE".equals(n.getType())) {
                                // Presence events use the raw content and the event timestamp, and
                                // do not need a parsed NotificationContent.
                                processDevicePresence(n.getContent(), n.getTimestamp());
                            } else if ("METADATA_READY".equals(n.getType())) {
                                // METADATA_READY and MP4_FILE_READY are handled identically by
                                // handleKeyEvent.
                                handleKeyEvent(loginUserId, n.getContent());
                            } else if ("MP4_FILE_READY".equals(n.getType())) {
                                handleKeyEvent(loginUserId, n.getContent());
                            } else if ("ADD_FAVORITE_VOD".equals(n.getType())) {
                                handleAddFavoriteVod(loginUserId, n.getContent());
                            } else if ("FAVORITE_VOD_CHANGED".equals(n.getType())) {
                                handleFavoriteVodChanged(loginUserId, n.getContent());
                            } else if ("REMOVE_FAVORITE_VOD".equals(n.getType())) {
                                handleRemoveFavoriteVod(n.getContent());
                            } else if ("VOD_METADATA_REMOVED".equals(n.getType())) {
                                if (content != null) {
                                    handleRemoveKeyEvent(content.getFileId());
                                }
                            } else if ("YOU_ENTER_A_CIRCLE".equals(n.getType())) {
                                // Joining a circle only triggers device and key-event syncs; no
                                // local rows are changed here.
                                mRestApiAccessor.syncDevicesList();
                                mRestApiAccessor.syncNemoKeyEvents();
                            } else if ("YOU_EXIT_A_CIRCLE".equals(n.getType())) {  //你离开圈子通知.删除妮么.删除相册
                                if (content != null) {
                                    // Leaving a circle deletes its local circle data and the album
                                    // of the nemo, with the same refresh bits as DEVICE_REMOVED.
                                    mDatabaseAccessor.deleteNemoCircleData(content.getCircleid(), true);
                                    mDatabaseAccessor.deleteFamilyAlbumByNemoId(content.getNemoid());
                                    refreshOpts |= 4;
                                    refreshOpts |= 0x20;
                                }
                            } else if ("NEMO_CIRCLE_CHANGE".equals(n.getType())) {
                                if (content != null) {
                                    handleNemoCircleChanged(content);
                                    RxBus.get().post("UPDATE_CIRCLE_MEMBERS", RxNullArgs.Instance);
                                    refreshOpts |= 4;
                                    refreshOpts |= 0x20;
                                }
                            } else if ("NEMO_CHANGED".equals(n.getType())) {//NEMO 名字修改
                                // A null content skips the event, so NEMO_CHANGED and
                                // UPDATE_CIRCLE_MEMBERS are posted only after the local name has
                                // been updated.
                                if (content == null) {
                                    continue;
                                }
                                handleNemoNameChanged(content.getNemoName(), content.getNemoid());
                                RxBus.get().post("NEMO_CHANGED", content);
                                RxBus.get().post("UPDATE_CIRCLE_MEMBERS", RxNullArgs.Instance);
                            } else if ("NEMO_REQ".equals(n.getType())) {
                                //申请nemo
                                if (content == null) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(content.getMsgId())) {
                                    continue;//如果MsgId 不存在 忽略这条消息
                                }
                                // Same shape as FRIEND_REQ, except the builder also receives the
                                // logged-in id and the requester is stored by nemo number;
                                // BS_FRIEND_REQ is not posted.
                                Notification notification = NotificationDataBuilder.buildNemoRequest(mContext, n.getTimestamp(), content, loginUserId);
                                mDatabaseAccessor.createOrUpdateNotification(notification);

                                UserProfile luser = NotificationDataBuilder.buildRequesterProfile(content);

                                mDatabaseAccessor.saveRequestedByNemoNumber(luser);

                                requesterName = notification.getContent();


                                notifications.add(notification);

                                List<Notification> _notifications = new ArrayList<Notification>();
                                _notifications.add(notification);
                                RxBus.get().post("CHATBOX_MAIN_NOTICE", _notifications);
                                RxBus.get().post("main_switch_in_device", _notifications);

                                refreshOpts |= 0x40;
                            } else if ("NEMO_REQ_FINISHED".equals(n.getType())) {
                                if (content == null) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(content.getMsgId())) {
                                    continue;//如果MsgId 不存在 忽略这条消息
                                }
                                // The requester check here reads the logged-in user again instead
                                // of using loginUserId, so it needs a logged-in user to be
                                // present.
                                long mRequesterId = mDatabaseAccessor.getLoginUser().getId();
                                if (ObjectUtils.toLong(content.getRequester(), 0L) == mRequesterId) {
                                    Notification notification = NotificationDataBuilder.buildNemoRequestFinishedForRequester(mContext, n.getTimestamp(), content);
                                    // The requester copy is stored with read status 0 before
                                    // saving, and NEMO_REQ_FINISHED is posted so listeners can
                                    // refresh.
                                    notification.setReadStatus(0);
                                    mDatabaseAccessor.createOrUpdateNotification(notification);
                                    requesterName = notification.getContent();

                                    notifications.add(notification);
                                    RxBus.get().post("NEMO_REQ_FINISHED", RxNullArgs.Instance);

                                    List<Notification> _notification = new ArrayList<Notification>();
                                    _notification.add(notification);
                                    RxBus.get().post("CHATBOX_MAIN_NOTICE", _notification);
                                    RxBus.get().post("main_switch_in_device", _notification);


                                } else {
                                    Notification notification = NotificationDataBuilder.buildNemoRequestFinished(mContext, n.getTimestamp(), content);
                                    mDatabaseAccessor.createOrUpdateNotification(notification);

                                    // On the other side the requester is marked as a friend
                                    // locally after the finished notification is saved.
                                    mDatabaseAccessor.updateToFriend(notification.getRequesterUserId());

                                    requesterName = notification.getContent();
                                    notifications.add(notification);

                                    List<Notification> _notification = new ArrayList<Notification>();
                                    _notification.add(notification);
                                    RxBus.get().post("CHATBOX_MAIN_NOTICE", _notification);
                                    RxBus.get().post("main_switch_in_device", _notification);

                                }

                                refreshOpts |= 0x40;
                            } else if ("AUTHORITY_RULES_CHANGE".equals(n.getType())) {//权限规则修改
                                if (content != null) {
                                    boolean bNeedSendNemo = false;
                                    // Only rules named PRIVACY, compared without case, are
                                    // applied; each one updates the member's privacy in the circle
                                    // of the nemo, for users or for nemo members depending on
                                    // memberType.
                                    ArrayList<CommunityRules> rulesArray = content.getAuthorityRules();
                                    if (content.getMemberType().equalsIgnoreCase("user")) {
                                        for (CommunityRules rules : rulesArray) {
                                            if (rules.getAuthName().equalsIgnoreCase("PRIVACY")) {
                                                mDatabaseAccessor.updateUserNemoCirclePrivacyByDeviceId(content.getCircleofnemo(), content.getMemberId(), rules.getAuthValue());
                                                // A refresh (bit 4) is needed only when a changed
                                                // privacy rule belongs to the logged-in user.
                                                if (content.getMemberId() == loginUserId) {
                                                    bNeedSendNemo = true;
                                                }
                                            }
                                        }

                                    } else if (content.getMemberType().equalsIgnoreCase("nemo")) {
                                        for (CommunityRules rules : rulesArray) {
                                            if (rules.getAuthName().equalsIgnoreCase("PRIVACY")) {
                                                mDatabaseAccessor.updateDeviceNemoCirclePrivacyByDeviceId(content.getCircleofnemo(), content.getMemberId(), rules.getAuthValue());
                                            }
                                        }
                                    }

                                    if (bNeedSendNemo) {
                                        refreshOpts |= 4;
                                    }
                                }
                            } else if ("ADD_RECORD_TO_ALBUM".equals(n.getType())) {
                                if (content != null) {
                                    handleAddAlbumRecord(content);
                                }
                            } else if ("DELETE_RECORD_FROM_ALBUM".equals(n.getType())) {
                                if (content != null) {
                                    handleDeleteAlbumFromNemoByNotification(content);
                                }
                            } else if ("DELETE_ITEM_IN_ALBUM".equals(n.getType())) {
                                handleDeleteAlbumItemFromNotification(n.getContent());
                            } else if ("CHANGE_NEMO_CONFIG".equals(n.getType())) {
                                //设置服务器开关状态
                                if (content != null) {
                                    try {
                                        NotificationDataBuilder.buildActivityMessage(mContext, n.getTimestamp(), content);
                                        // The config is parsed from this event.
                                        // A parse or save failure is only logged and
                                        // does not stop handleChangeNemoConfig below.
                                        NotificationRest rest = n;
                                        ShoppingNotifyConfigReq mConfigReq = JsonUtil.fromJson(rest.getContent(), ShoppingNotifyConfigReq.class);
                                        localConfigPreference.saveShoppingNotifyConfig(mConfigReq);
                                        LOGGER.info("toggle change :" + rest.getContent());
                                    } catch (Exception e) {
                                        LOGGER.info(e.toString());
                                    }
                                    // Runs whether or not the shopping config above was parsed and
                                    // saved.
                                    handleChangeNemoConfig(content);
                                }
                            } else if ("USER_CONFIG_CHANGE".equals(n.getType())) {
                                //本地设置
                                if (content != null) {
                                    handleUserConfigChanged(content);
                                }
                            } else if ("NEMO_NETTOOL_ADVICE".equals(n.getType())) {
                                if (content != null) {
                                    handleNemoNettoolAdvice(content);
                                }
                            } else if ("CAMERA_STATUS_NOTIFY".equals(n.getType())) {
                                if (content != null) {
                                    // A receive statistic is counted for every camera event with
                                    // content, even when the status did not change.
                                    RxBus.get().post(new StatIncrease("chatbot_recevice_message_camera"));
                                    RemoteCameraStatus remoteCameraStatus = handleNemoCameraStatus(n.getContent());
                                    if (remoteCameraStatus != null) {
                                        // isStatusChanged compares against the status recorded by
                                        // the previous updateStatus call for the same device, so
                                        // repeated identical pushes produce one notice.
                                        if (CallCameraStatusUpdater.isStatusChanged(remoteCameraStatus.deviceId, remoteCameraStatus.isCameraDisabled())) {
                                            boolean isBackground = AppUtil.isBackground(mContext);
                                            // A notice is stored and shown only when the app is in
                                            // the background and the event is within 60000 ms of
                                            // the current time in either direction. Example: an
                                            // event 30 s old is shown, one 90 s old is not.
                                            if (isBackground && (Math.abs(System.currentTimeMillis() - n.getTimestamp()) < 60 * 1000)) {
                                                Notification cameraStatus = NotificationDataBuilder.buildCameraStatus(mContext, n.getTimestamp(), content);
                                                mDatabaseAccessor.createOrUpdateNotification(cameraStatus);
                                                sendChatBoxNotice(cameraStatus);
                                            }
                                            // Any camera status other than 1 counts as the
                                            // turn-off statistic.
                                            if (content.getCameraStatus() != 1) {//摄像头关闭
                                                RxBus.get().post(new StatIncrease("chatbot_camera_turn_off"));
                                            } else {//摄像头打开
                                                RxBus.get().post(new StatIncrease("chatbot_camera_turn_on"));
                                            }
                                        }
                                        // Updated after the comparison so the next event for this
                                        // device is compared with this one.
                                        CallCameraStatusUpdater.updateStatus(remoteCameraStatus.deviceId, remoteCameraStatus.isCameraDisabled());
                                    }
                                }
                            } else if ("CONFIG_NOTIFY".equals(n.getType())) {
                                // nemo功能开关变化
                                if (content != null) {
                                    // The config tag and the raw content go to the handler; the
                                    // parsed content is not passed on.
                                    handleUserConfigNotification(content.config_tag, n.getContent());
                                }
                            } else if ("NEMO_SHOPPING_RESULT".equals(n.getType())) {
                                if (content != null) {
                                    Notification notification = NotificationDataBuilder.buildShoppingResult(mContext, n.getTimestamp(), content);
                                    mDatabaseAccessor.createOrUpdateNotification(notification);
                                    sendChatBoxNotice(notification);
                                }
                            } else if ("PHOTO_MESSAGE".equals(n.getType())) {
                                if (content != null) {
                                    Notification notification = NotificationDataBuilder.buildPhotoMessage(mContext, n.getTimestamp(), content);
                                    mDatabaseAccessor.createOrUpdateNotification(notification);
                                    sendChatBoxNotice(notification);
                                }
                            } else if ("MEMBERS_MESSAGE".equals(n.getType())) {
                                if (content != null) {
                                    Notification notification = NotificationDataBuilder.buildMembersMessage(mContext, n.getTimestamp(), content);
                                    mDatabaseAccessor.createOrUpdateNotification(notification);
                                    sendChatBoxNotice(notification);
                                }
                            } else if ("KIDS_GUARD".equals(n.getType())) {
                                if (content != null) {
                                    Notification notification = NotificationDataBuilder.buildKidsGuard(mContext, n.getTimestamp(), content);
                                    // With screen status 0 the existing lock message for the
                                    // device is updated with a single button, serialized as JSON,
                                    // carrying event 9998; otherwise a new notification is stored.
                                    // Both cases post the notification to the chat box.
                                    if (content.getScreenStatus() == 0x00) {
                                        List<Notification.ChatBoxButton> mButtons = new ArrayList<>();
                                        Notification.ChatBoxButton mButton = new Notification.ChatBoxButton();
                                        mButton.setTitle(mContext.getString(R.string.message_know));
                                        mButton.setImageResId(R.drawable.chatbot_know_selector);
                                        mButton.setEvent(9998);
                                        mButtons.add(mButton);
                                        mDatabaseAccessor.updateLockMsgData(notification.getDeviceId(), content.getMsg(), new Gson().toJson(mButtons));
                                    } else {
                                        RxBus.get().post(new StatIncrease("chatbot_child_protection_remind_lock"));
                                        mDatabaseAccessor.createOrUpdateNotification(notification);
                                    }
                                    List<Notification> mNotification = new ArrayList<Notification>();
                                    mNotification.add(notification);
                                    RxBus.get().post("CHATBOX_MAIN_NOTICE", mNotification);
                                    RxBus.get().post(new StatIncrease("chatbot_recevice_message_child_protection"));
                                }
                            } else if ("ACTIVITY_MESSAGE".equals(n.getType())) {
                                if (content != null) {
                                    // ACTIVITY_MESSAGE is built, stored and shown in the chat box,
                                    // as with the shopping, photo and members messages above.
                                    Notification notification = NotificationDataBuilder.buildActivityMessage(mContext, n.getTimestamp(), content);
                                    mDatabaseAccessor.createOrUpdateNotification(notification);
                                    sendChatBoxNotice(notification);
                                }
                            } else if ("NOTIFY_NEMO_INSTALL_RESULT".equals(n.getType())) {
                                if (content != null) {
                                    NotificationDataBuilder.buildActivityMessage(mContext, n.getTimestamp(), content);
                                    // Posts the content of this event.
                                    NotificationRest rest = n;
                                    RxBus.get().post("APP_MANAGER_INSTALL_NOTIFY", rest.getContent());
                                }
                                //呼叫类信息
                            } else if ("NOTIFY_CALLED_MISSED_CALL".equals(n.getType())) {
                                // The missed-call payload is parsed from the raw content; fields
                                // such as callUri are read with no null checks, so a malformed
                                // payload ends the batch through the outer catch.
                                CallMiss callMiss = JsonUtil.fromJson(n.getContent(), CallMiss.class);
                                RxBus.get().post(new StatIncrease("incoming_call_miss"));
                                RxBus.get().post(new StatIncrease("misscall"));
                                long deviceId = -1;
                                if (deviceId != -1) {
                                    List<UserDevice> udevices = mDatabaseAccessor.getDevicesForDeviceList();
                                    boolean isDeviceExist = false;
                                    if (udevices != null && !udevices.isEmpty()) {
                                        for (UserDevice mDevice : udevices) {
                                            if (mDevice.getId() == deviceId) {
                                                isDeviceExist = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isDeviceExist) {
                                        deviceId = -1l;
                                    }
                                }

                                // For a device call, the device is looked up in the local
                                // database; a device not stored locally leaves deviceId at -1.
                                // Calls whose URI ends in "SOFT" skip this lookup.
                                if (!callMiss.callUri.endsWith("SOFT")) {
                                    UserDevice device = mDatabaseAccessor.getDeviceById(Long.valueOf(callMiss.getDeviceId()));
                                    if (device != null) {
                                        deviceId = device.getId();
                                        callMiss.avatar = device.getAvatar();
                                    }
                                }


                                // Merges all missed calls from one device on one day into a single
                                // notification: the counts of the stored ones are summed, they are
                                // deleted, and one new row is saved. Example: stored rows with
                                // call times 1 and 2 give successTime 1 + 3 = 4.
                                int successTime = 1;
                                int totalItems = 0;
                                TimeFormatter timeFormat = new TimeFormatter(mContext);
                                /*获得该条漏接信息的时间段*/
                                long[] range = timeFormat.getDayRange(callMiss.missTime);
                                long start_time = range[0];
                                long end_time = range[1];
                                ArrayList<Notification> notifications1 = mDatabaseAccessor.getNotificationMissCall(deviceId, start_time, end_time);
                                if (notifications1 != null && (notifications1.size() != 0)) {
                                    for (Notification notification : notifications1) {
                                        totalItems += notification.getCallTimes();
                                    }
                                    mDatabaseAccessor.deleteNotificationMissCall(deviceId, start_time, end_time);
                                }
                                successTime += totalItems;
                                // The HH:mm time appears only for the first missed call of the
                                // day; once merged, the count carries the meaning and the time is
                                // left empty.
                                String time = successTime > 1 ? "" : DF_HH_MM.format(callMiss.missTime);
                                String endStr = timeFormat.formatDay(callMiss.missTime);
                                String content11;
                                // Calls whose URI ends in "SOFT" use the app string, others the
                                // nemo string; the day label is put before the formatted text.
                                if (callMiss.callUri.endsWith("SOFT")) {
                                    content11 = endStr + mContext.getResources().getString(R.string.call_miss_from_app, time, callMiss.displayName, String.valueOf(successTime));
                                } else {
                                    content11 = endStr + mContext.getResources().getString(R.string.call_miss_from_nemo, time, callMiss.displayName, String.valueOf(successTime));
                                }
                                // The part of callUri before the first "@" must parse as a long;
                                // otherwise Long.valueOf throws and the rest of the batch is
                                // skipped.
                                lastCallNotification = NotificationDataBuilder.buildMissedCall(deviceId, content11,
                                        Long.valueOf(callMiss.callUri.split("@")[0]),
                                        callMiss.displayName, callMiss.avatar, callMiss.callUri
                                        , successTime, String.valueOf(callMiss.missTime));
                                // Saved with read status 1; after the loop only the latest of
                                // these is pushed to the chat box with read status 0 and show time
                                // 0.
                                lastCallNotification.setReadStatus(1);
                                mDatabaseAccessor.createOrUpdateNotification(lastCallNotification);
                            } else if ("NOTIFY_NEMOCIRCLE_CALL".equals(n.getType())) {
                                L.i("NOTIFY_NEMOCIRCLE_CALL 111::::NOTIFY_NEMOCIRCLE_CALL");
                                if (content != null) {
                                    // The raw content is parsed again as a Callcontent, which
                                    // holds the call time, online users and nemos, and the end
                                    // flag used below.
                                    CallNotificationContent.Callcontent callNotification = JsonUtil.fromJson(n.getContent(), CallNotificationContent.Callcontent.class);
                                    TimeFormatter formater = new TimeFormatter(mContext);
                                    // startTime is the day label and endTime the time label of the
                                    // call; both go into the titles, and startTime is also
                                    // compared with the today string.
                                    String startTime = formater.formatDay(callNotification.getCallTime());
                                    String endTime = formater.formatTime(callNotification.getCallTime());
                                    CallNotificationContent.Onlineusers[] onlineusers = callNotification.getOnlineUsers();
                                    String notifyType = "";
                                    String avatars = "";
                                    String contenTypes = "";
                                    int callType = 0;
                                    // avatars and contenTypes are comma-terminated lists built in
                                    // step: "0" entries for contacts, "1" entries for devices.
                                    // Example: one known contact, then one device without avatar,
                                    // gives contenTypes "0,1," and a "default" second avatar
                                    // entry.
                                    for (CallNotificationContent.Onlineusers user : onlineusers) {
                                        UserProfile mProfile = mDatabaseAccessor.getContactById(user.getId());
                                        if (mProfile != null) {
                                            if (mProfile.getDisplayName() != null) {
                                                if (mProfile.getProfilePicture() != null) {
                                                    avatars += mProfile.getProfilePicture() + ",";
                                                    contenTypes += "0" + ",";
                                                } else {
                                                    avatars += mProfile.getProfilePicture() + ",";
                                                    contenTypes += "0" + ",";
                                                }
                                            }
                                        }
                                        // callType ends up as the call mode of the last online
                                        // user; 0 selects the observer strings and notify types,
                                        // any other value the call ones.
                                        callType = user.getCallMode();
                                    }
                                    long[] nemoIds = callNotification.getOnlineNemos();
                                    // Online nemos are added only when stored locally with a
                                    // display name; a missing avatar becomes "default".
                                    for (long nemoId : nemoIds) {
                                        UserDevice mUserDevice = mDatabaseAccessor.getDeviceById(nemoId);
                                        if (mUserDevice != null) {
                                            if (mUserDevice.getDisplayName() != null) {
                                                if (mUserDevice.getAvatar() != null) {
                                                    avatars += mUserDevice.getAvatar() + ",";
                                                    contenTypes += "1" + ",";
                                                } else {
                                                    avatars += "default" + ",";
                                                    contenTypes += "1" + ",";
                                                }
                                            }
                                        }
                                    }
                                    // The first user id and the call's device are used for the
                                    // names in every title below; getUserIds must contain at least
                                    // one entry.
                                    UserProfile userProfile = mDatabaseAccessor.getContactById(callNotification.getUserIds()[0]);
                                    UserDevice mUserDevice = mDatabaseAccessor.getDeviceById(callNotification.getDeviceId());
                                    if (mUserDevice != null) {
                                        if (mUserDevice.getAvatar() != null) {
                                            avatars += mUserDevice.getAvatar() + ",";
                                            contenTypes += "1" + ",";
                                        } else {
                                            avatars += "default" + ",";
                                            contenTypes += "1" + ",";
                                        }
                                    }

                                    String nemoName;
                                    // Four cases, end or ongoing by observer or call: each picks a
                                    // notifyType and title text, then adds one to a counter kept
                                    // in preferences under the notifyType key and posts it as a
                                    // statistic. Example: a stored count of 4 becomes 5, is saved
                                    // with apply and is reported.
                                    if (callNotification.isEnd()) {// 结束的时候按档处理
                                        if (callType == 0) {
                                            String callTime = startTime + endTime;
                                            notifyType = "NOTIFY_OBSERVER_NEMOCIRCLE_CALL_FINISH";
                                            nemoName = mContext.getResources().getString(R.string.in_observer_notification_finish, callTime, userProfile.getDisplayName(), mUserDevice.getDisplayName(), "1");
                                            PreferenceHelper preferenceHelper = new PreferenceHelper();
                                            preferenceHelper.init(mContext);
                                            int obsCallEnd = preferenceHelper.getInt("NOTIFY_OBSERVER_NEMOCIRCLE_CALL_FINISH", 0) + 1;
                                            preferenceHelper.putInt("NOTIFY_OBSERVER_NEMOCIRCLE_CALL_FINISH", obsCallEnd).apply();
                                            /*采集 被呼叫观察结束次数 */
                                            RxBus.get().post(new StatIncrease("receive_observe_end_count", obsCallEnd));
                                        } else {
                                            String callTime = startTime + endTime;
                                            notifyType = "NOTIFY_NEMOCIRCLE_CALL_FINISH";
                                            nemoName = mContext.getResources().getString(R.string.in_call_notification_finish, callTime, userProfile.getDisplayName(), mUserDevice.getDisplayName(), "1");
                                            PreferenceHelper preferenceHelper = new PreferenceHelper();
                                            preferenceHelper.init(mContext);
                                            int obsCallEnd = preferenceHelper.getInt("NOTIFY_NEMOCIRCLE_CALL_FINISH", 0) + 1;
                                            preferenceHelper.putInt("NOTIFY_NEMOCIRCLE_CALL_FINISH", obsCallEnd).apply();
                                            /*采集 被呼叫结束次数 */
                                            RxBus.get().post(new StatIncrease("receive_call_end_count", obsCallEnd));
                                        }
                                    } else {
                                        if (callType == 0) {
                                            notifyType = "NOTIFY_OBSERVER_NEMOCIRCLE_CALL";
                                            nemoName = mContext.getResources().getString(R.string.in_observer_notification_new, userProfile.getDisplayName(), mUserDevice.getDisplayName());
                                            PreferenceHelper preferenceHelper = new PreferenceHelper();
                                            preferenceHelper.init(mContext);
                                            int observeCall = preferenceHelper.getInt("NOTIFY_OBSERVER_NEMOCIRCLE_CALL", 0) + 1;
                                            preferenceHelper.putInt("NOTIFY_OBSERVER_NEMOCIRCLE_CALL", observeCall).apply();
                                            /*采集 被呼叫观察 */
                                            RxBus.get().post(new StatIncrease("receive_observing", observeCall));
                                        } else {
                                            notifyType = "NOTIFY_NEMOCIRCLE_CALL";
                                            nemoName = mContext.getResources().getString(R.string.in_call_notification_new, userProfile.getDisplayName(), mUserDevice.getDisplayName());
                                            PreferenceHelper preferenceHelper = new PreferenceHelper();
                                            preferenceHelper.init(mContext);
                                            int acceptCall = preferenceHelper.getInt("NOTIFY_NEMOCIRCLE_CALL", 0) + 1;
                                            preferenceHelper.putInt("NOTIFY_NEMOCIRCLE_CALL", acceptCall).apply();
                                            /*采集 被呼叫  */
                                            RxBus.get().post(new StatIncrease("receive_calling", acceptCall));
                                        }
                                    }
                                    String callTip = "";
                                    // For a call on a day other than today the in_call_always
                                    // suffix is added to the new title and kept in callTip for
                                    // updated titles.
                                    if (!mContext.getResources().getString(R.string.vod_list_item_today).equals(startTime)) {
                                        nemoName += mContext.getResources().getString(R.string.in_call_always);
                                        callTip = mContext.getResources().getString(R.string.in_call_always);
                                    }

                                    long[] time = formater.getDayRange(callNotification.getCallTime());
                                    long start = time[0];
                                    long end = time[1];
                                    // Looks for a stored notification of this type, for this nemo
                                    // device and the first online user, within the same day;
                                    // getOnlineUsers must be non-empty.
                                    ArrayList<Notification> notification = mDatabaseAccessor.getNotificationNemoCircle(callNotification.getNemoDeviceId(), start, end, notifyType, callNotification.getOnlineUsers()[0].getId());
                                    if (notification != null) {
                                        // With no match, older unread notifications of the ongoing
                                        // type are removed before a new one is stored and shown,
                                        // so only one pending invite stays per nemo device.
                                        if (notification.size() == 0) {
                                            LOGGER.info("notification size is zero");
                                            //删除原来未读的观察或者云呼邀请，将新的推送过来
                                            if (callType == 0) {
                                                mDatabaseAccessor.delNotificationLookNotRead(callNotification.getNemoDeviceId(), "NOTIFY_OBSERVER_NEMOCIRCLE_CALL");
                                            } else {
                                                mDatabaseAccessor.delNotificationLookNotRead(callNotification.getNemoDeviceId(), "NOTIFY_NEMOCIRCLE_CALL");
                                            }
                                            Notification callMsg = NotificationDataBuilder.buildCircleCall(callNotification.getNemoDeviceId(), nemoName, avatars, contenTypes, callNotification.getCallTime(), notifyType);
                                            // Each loop pass overwrites the requester, so the last
                                            // online user is the one stored.
                                            for (CallNotificationContent.Onlineusers user : callNotification.getOnlineUsers()) {
                                                LOGGER.info("set online user id");
                                                callMsg.setRequesterId(user.getId());
                                            }
                                            mDatabaseAccessor.createOrUpdateNotification(callMsg);
                                            sendChatBoxNotice(callMsg);
                                        } else {
                                            // Only the first stored match is updated, then break
                                            // ends the loop.
                                            for (Notification msg : notification) {
                                                if (callNotification.isEnd()) {//如果结束了的话就把次数+1
                                                    // An ended call adds one to the count; from the
                                                    // second one on endTime is cleared so the title
                                                    // shows only the day. Example: callTimes 1 becomes 2
                                                    // and the title uses startTime alone with count "2".
                                                    msg.setCallTimes(msg.getCallTimes() + 1);

                                                    int times = msg.getCallTimes();
                                                    if (times > 1) {
                                                        endTime = "";
                                                    }
                                                    LOGGER.info("callNotification is end ----");

                                                    if (callType == 0) {
                                                        LOGGER.info("callNotification is end ---- 000");
                                                        msg.setTitle(mContext.getResources().getString(R.string.in_observer_notification_finish,
                                                                startTime + endTime, userProfile.getDisplayName(), mUserDevice.getDisplayName(), String.valueOf(msg.getCallTimes())) + callTip);
                                                        // After an end the pending unread invite of the
                                                        // matching ongoing type is removed.
                                                        mDatabaseAccessor.delNotificationLookNotRead(callNotification.getNemoDeviceId(), "NOTIFY_OBSERVER_NEMOCIRCLE_CALL");
                                                    } else {
                                                        LOGGER.info("callNotification is end ---- 0001111");

                                                        msg.setTitle(mContext.getResources().getString(R.string.in_call_notification_finish,
                                                                startTime + endTime, userProfile.getDisplayName(), mUserDevice.getDisplayName(), String.valueOf(msg.getCallTimes())) + callTip);
                                                        mDatabaseAccessor.delNotificationLookNotRead(callNotification.getNemoDeviceId(), "NOTIFY_NEMOCIRCLE_CALL");
                                                    }

                                                } else {//如果还在呼叫或者观察的话就更换观察或者云呼类型
                                                    // An ongoing call also adds one to the count and
                                                    // uses the new-call title, without the count or
                                                    // callTip.
                                                    msg.setCallTimes(msg.getCallTimes() + 1);
                                                    if (callType == 0) {
                                                        msg.setTitle(mContext.getResources().getString(R.string.in_observer_notification_new,
                                                                userProfile.getDisplayName(), mUserDevice.getDisplayName()));
                                                    } else {
                                                        msg.setTitle(mContext.getResources().getString(R.string.in_call_notification_new,
                                                                userProfile.getDisplayName(), mUserDevice.getDisplayName()));
                                                    }
                                                }

                                                // The stored row takes the current notifyType, is
                                                // marked unread and moves to the call time, so an
                                                // ongoing entry can turn into a finished one.
                                                msg.setType(notifyType);
                                                msg.setReadStatus(0);
                                                msg.setTimestamp(callNotification.getCallTime());
                                                for (CallNotificationContent.Onlineusers user : callNotification.getOnlineUsers()) {
                                                    msg.setRequesterId(user.getId());
                                                }
                                                mDatabaseAccessor.createOrUpdateNotification(msg);
                                                List<Notification> noLists = new ArrayList<>();
                                                noLists.add(msg);
                                                RxBus.get().post("CHATBOX_MAIN_NOTICE", noLists);
                                                RxBus.get().post("main_switch_in_device", noLists);
                                                break;/*只处理第一条*/
                                            }
                                        }
                                    } else {
                                        // When the lookup returns null the notice is shown without
                                        // being stored.
                                        Notification mCallMsg = NotificationDataBuilder.buildCircleCall(callNotification.getNemoDeviceId(), nemoName, avatars, contenTypes, callNotification.getCallTime(), notifyType);
                                        sendChatBoxNotice(mCallMsg);
                                    }
                                }
                            } else if ("NOTIFY_CALLED_MISSED_CALL".equals(n.getType())) {
                                CallMiss callMiss = JsonUtil.fromJson(n.getContent(), CallMiss.class);
                                RxBus.get().post(new StatIncrease("incoming_call_miss"));
                                RxBus.get().post(new StatIncrease("misscall"));
                                long deviceId = -1;
                                // Unlike the earlier branch, this one takes deviceId straight from
                                // the payload and keeps it only when it appears in the device
                                // list, copying that device's avatar.
                                if (!callMiss.callUri.endsWith("SOFT")) {
                                    deviceId = callMiss.getDeviceId();
                                }
                                if (deviceId != -1) {
                                    List<UserDevice> udevices = mDatabaseAccessor.getDevicesForDeviceList();
                                    boolean isDeviceExist = false;
                                    if (udevices != null && !udevices.isEmpty()) {
                                        for (UserDevice mDevice : udevices) {
                                            if (mDevice.getId() == deviceId) {
                                                callMiss.avatar = mDevice.getAvatar();
                                                isDeviceExist = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isDeviceExist) {
                                        deviceId = -1l;
                                    }
                                }

                                // Same merge as in the missed-call branch above: stored same-day
                                // counts are summed, deleted and replaced by one row.
                                int successTime = 1;
                                int totalItems = 0;
                                TimeFormatter timeFormat = new TimeFormatter(mContext);
                                /*获得该条漏接信息的时间段*/
                                long[] range = timeFormat.getDayRange(callMiss.missTime);
                                long start_time = range[0];
                                long end_time = range[1];
                                ArrayList<Notification> notifications1 = mDatabaseAccessor.getNotificationMissCall(deviceId, start_time, end_time);
                                if (notifications1 != null && (notifications1.size() != 0)) {
                                    for (Notification notification : notifications1) {
                                        totalItems += notification.getCallTimes();
                                    }
                                    mDatabaseAccessor.deleteNotificationMissCall(deviceId, start_time, end_time);
                                }
                                successTime += totalItems;
                                String time = successTime > 1 ? "" : DF_HH_MM.format(callMiss.missTime);
                                String endStr = timeFormat.formatDay(callMiss.missTime);
                                String content11;
                                if (callMiss.callUri.endsWith("SOFT")) {
                                    content11 = endStr + mContext.getResources().getString(R.string.call_miss_from_app, time, callMiss.displayName, String.valueOf(successTime));
                                } else {
                                    content11 = endStr + mContext.getResources().getString(R.string.call_miss_from_nemo, time, callMiss.displayName, String.valueOf(successTime));
                                }
                                lastCallNotification = NotificationDataBuilder.buildMissedCall(deviceId, content11,
                                        Long.valueOf(callMiss.callUri.split("@")[0]),
                                        callMiss.displayName, callMiss.avatar, callMiss.callUri
                                        , successTime, String.valueOf(callMiss.missTime));
                                lastCallNotification.setReadStatus(1);
                                mDatabaseAccessor.createOrUpdateNotification(lastCallNotification);
                            }

                            //小米部分机型推送到桌面通知栏
                            if (!TextUtils.isEmpty(requesterName) && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                                    && (Build.MODEL.startsWith("MI 3") || Build.MODEL.startsWith("MI 4")
                                    || Build.MODEL.startsWith("HM NOTE"))) {
                                DeskTopNotifyUtil.sendToXiaomiNotificationBar(mContext, requesterName,
                                        mDatabaseAccessor.getDeskTopBadgeCount());
                            }
                        }
                    }
                    // Pushing once after the loop means a batch with several missed calls shows
                    // one chat-box notice, for the latest one handled.
                    if (lastCallNotification != null) {
                        lastCallNotification.setShowTime(0);
                        lastCallNotification.setReadStatus(0);
                        sendChatBoxNotice(lastCallNotification);
                    }

                    // Reached only when the whole batch was handled without an exception.
                    mDatabaseAccessor.updateLastNotifTime(lastTimestamp);
                    // Each bit below is tested on its own, so several follow-up actions can run
                    // for one batch.
                    if ((refreshOpts & 1) == 1) {
                        mRestApiAccessor.syncDevicesList();
                    }
                    if ((refreshOpts & 2) == 2) {
                        mRestApiAccessor.syncContact();
                    }
                    if ((refreshOpts & 4) == 4) {
                        // Bit 4 sends message 4103 with argument 200 before the device sync.
                        sendMessage(4103, 200, null);
                        mRestApiAccessor.syncDevicesList();
                    }

                    if ((refreshOpts & 8) == 8) {
                        // Removing the pending instance before posting again means several
                        // triggers within one second run the runnable once.
                        delayRealNotifHandler.removeCallbacks(delayRecordingFile);
                        delayRealNotifHandler.postDelayed(delayRecordingFile, 1000);
                    }
                    if ((refreshOpts & 0x10) == 0x10) {
                        delayRealNotifHandler.removeCallbacks(delayKeyEven);
                        delayRealNotifHandler.postDelayed(delayKeyEven, 1000);
                    }

                    // Bit 0x20 sends message 4120, set by device removal and circle exit or
                    // change.
                    if ((refreshOpts & 0x20) == 0x20) {
                        sendMessage(4120, null);
                    }

                    if ((refreshOpts & 0x40) == 0x40) {
                        // Entries whose content is empty are logged and left out; the rest carry
                        // type, content, circle name and device id to the status bar.
                        if (notifications != null && notifications.size() > 0) {
                            List<ToNotificationBar> mNotifications = new ArrayList<ToNotificationBar>();
                            for (Notification n : notifications) {
                                if (n == null || n.getContent().isEmpty()) {
                                    LOGGER.info("Notification is null or n.getContent.isEmpty:" + n);
                                    continue;
                                }
                                mNotifications.add(new ToNotificationBar(n.getType(), n.getContent(), n.getRequesteeNemoCircleName(), n.getRequesteeNemoDeviceId(), "intent.nemo.main.activity"));
                            }
                            sendNotificationBarMessage(mNotifications);
                        }
                        if (notifications != null) {
                            // Cleared after use because the list is not needed after this batch.
                            notifications.clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("sql error", e);
        }

        // Runs for every call, including null input, an empty batch and one that failed part way.
        replyACK();
        sendNotificationsMessage(null);
    }

}
