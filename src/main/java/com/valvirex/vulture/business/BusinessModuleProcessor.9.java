/*
 * Reacts to server notifications and UI requests by parsing JSON bodies into model objects,
 * writing them to the local store through mDatabaseAccessor, and reporting results as numbered
 * messages (sendMessage, sendMessage2Activity) and RxBus events. Server calls go through
 * mRestApiAccessor. Key-event handlers record each affected device id in cachedKeyEvent and then
 * cancel and re-post a delayed runnable on delayRealNotifHandler, so a quick series of events
 * leads to one delayed run. Logout resets the provision and ServerUris before logging out of the
 * bbs service, marking the user logged out in the database and stopping push.
 */
package com.valvirex.vulture.business;

import android.content.Context;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.utils.ObjectUtils;
import android.utils.UploadLogUtil;

import com.valvirex.android.rest.model.CloudMeetingRoom;
import com.valvirex.android.rest.model.CommunityRules;
import com.valvirex.android.rest.model.DeviceNemoCircle;
import com.valvirex.android.rest.model.KeyNemoEvent;
import com.valvirex.android.rest.model.LoginResponse;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoCircleAuthDevice;
import com.valvirex.android.rest.model.NemoCircleAuthUser;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.NotificationContent;
import com.valvirex.android.rest.model.ToNotificationBar;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserNemoCircle;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.rest.model.VodFile;
import com.valvirex.android.rest.model.json.UpdateObserverPermission;
import com.valvirex.android.utils.AppEnvironment;
import com.valvirex.android.utils.NotificationDataBuilder;
import com.valvirex.json.JsonUtil;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.vulture.R;
import com.valvirex.vulture.business.po.Provision;
import com.valvirex.vulture.business.rest.RestApiAccessor;
import com.valvirex.vulture.business.utils.DeskTopNotifyUtil;
import com.valvirex.vulture.uri.ServerUris;
import com.valvirex.vulture.rest.model.entity.UnreadMsg;
import com.valvirex.vulture.rest.model.req.ImAckMsgReq;
import com.huawei.hms.api.HuaweiApiClient;
import com.hwangjr.rxbus.RxBus;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import http.client.HttpClient;
import http.client.request.HttpRequest;
import http.client.response.HttpResponse;

public class BusinessModuleProcessor implements Handler.Callback, Messager, HuaweiApiClient.ConnectionCallbacks,HuaweiApiClient.OnConnectionFailedListener {

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * object, so every delayed runnable posted here runs on that thread.
     */
    private Handler delayRealNotifHandler = new Handler();

    /**
     * The handlers below use these without null checks, so they must be assigned before any
     * notification or request is processed.
     */
    private RestApiAccessor mRestApiAccessor;
    private DatabaseAccessor mDatabaseAccessor;
    private Provision mProvision;
    private Context mContext;

    /**
     * Kept as one shared instance so that removeCallbacks can cancel a pending post of it; when it
     * runs it only sends message 4040 with no payload.
     */
    private Runnable delayRecordingFile = new Runnable() {
        @Override
        public void run() {
            sendMessage(4040, null);
        }
    };

    /**
     * Device ids touched by key-event changes; a HashSet keeps repeated events from one device as
     * a single entry, and nothing in this class removes entries.
     */
    Set<Long> cachedKeyEvent = new HashSet<Long>();

    /**
     * The opus flag is copied into the provision and the provision is resent before the
     * flow-control and audio settings are handled. The flow-control string is compared with "true"
     * ignoring case, so "TRUE" saves true, any other non-null value such as "yes" saves false, and
     * null leaves the saved value unchanged.
     */
    private void handleUserConfigChanged(NotificationContent content) {
        mProvision.setEnableOpus(content.isEnableOpus());
        sendProvision();
        if (content.getFlowControl() != null) {
            saveEnableNewFc(content.getFlowControl().equalsIgnoreCase("true") ? true : false);
        }
        sendAudioConfig(content.getAudioConfig());
    }

    private void handleAddCmr(String body) {
        try {
            // Inserts or updates without checking whether the room exists, unlike handleUpdateCmr,
            // then sends 4522 with status 200 and the room. A parse or database exception is
            // printed and swallowed, so no message is sent on failure.
            CloudMeetingRoom cloudMeetingRoom = JsonUtil.toEntity(body,CloudMeetingRoom.class);

            mDatabaseAccessor.createOrUpdateCmr(cloudMeetingRoom);
            sendMessage(4522,
                    200,
                    cloudMeetingRoom);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handleUpdateCmr(String body) {
        try {
            CloudMeetingRoom cloudMeetingRoom = JsonUtil.toEntity(body,CloudMeetingRoom.class);
            // Only rooms already stored are updated; an unknown id or an unparsable body is
            // silently ignored, so this path never creates a room.
            if (cloudMeetingRoom != null && mDatabaseAccessor.existCmr(cloudMeetingRoom.getId())){
                mDatabaseAccessor.createOrUpdateCmr(cloudMeetingRoom);
                sendMessage(4521,
                        200,
                        cloudMeetingRoom);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void handleUpdateObserverPermission(String body) {
        try{
            UpdateObserverPermission upadeDev = JsonUtil.toEntity(body,UpdateObserverPermission.class);
            // The change applies only to devices that have a local config; for any other device
            // the method returns without sending a message.
            if (upadeDev == null || mDatabaseAccessor.getDeviceConfig(upadeDev.getNemoId()) == null) return;

            mDatabaseAccessor.updateObserverPermission(upadeDev.getNemoId(), upadeDev.isHasObserverPermission());

            // The result goes out with arg1 200, arg2 0 and a null obj, and the device id and new
            // flag are carried in the Bundle extras nemoId and hasObserverPermission.
            Bundle bundle = new Bundle();
            bundle.putLong("nemoId", upadeDev.getNemoId());
            bundle.putBoolean("hasObserverPermission", upadeDev.isHasObserverPermission());
            sendMessage(4610,
                    200, 0, null,bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The stored event is read before it is deleted because its device id is needed for
     * cachedKeyEvent; the event id is therefore expected to exist locally.
     */
    private void handleRemoveKeyEvent(long eventId){
        KeyNemoEvent existedKeyEvent = mDatabaseAccessor.getKeyNemoEvent(eventId);
        cachedKeyEvent.add(existedKeyEvent.getDevice());
        mDatabaseAccessor.removeKeyNemoEvent(eventId);
        delayRealNotifHandler.removeCallbacks(delayRecordingFile);
        delayRealNotifHandler.postDelayed(delayKeyEven,500);
    }

    /**
     * The incoming body only supplies identifiers: the copy found by favorite id is what gets
     * deleted and reported, so listeners receive the full local record. If there is no local copy,
     * only an error is logged.
     */
    private void handleRemoveFavoriteVod(String body) {
        VodFile vod = JsonUtil.toEntity(body,VodFile.class);
        if (vod == null) return;
        VodFile existedVod = mDatabaseAccessor.getVodFileByFavoriteId(vod.getFavoriteId());
        if (existedVod == null) {
            L.e("Can not find the favorite vod in local db,vod:" + vod);
            return;
        }
        mDatabaseAccessor.deleteVodFile(existedVod.getFavoriteId());
        // The vod's file id is also the key-event id here, so the matching key event, if stored,
        // loses its favorite mark.
        KeyNemoEvent keyEvent = mDatabaseAccessor.getKeyNemoEvent(vod.getFileId());
        if (keyEvent != null) {
            keyEvent.setFavority(false);
            mDatabaseAccessor.updateKeyNemoEvent(keyEvent);
        }
        // The removal is announced twice, as message 4056 and on the RxBus topic
        // BS_REMOVE_FAVORITE_VOD, both carrying the local copy.
        sendMessage(4056, existedVod);
        RxBus.get().post("BS_REMOVE_FAVORITE_VOD", existedVod);

    }

    /**
     * A database error while saving is logged but does not stop the scheduling step below. Only
     * type 1 events schedule delayKeyEven; because any pending post is removed first, type 1
     * events arriving at 0, 400 and 900 ms give one run at 1900 ms.
     */
    private void handleKeyEvent(long ownerId,String body) {
        KeyNemoEvent keyEvent = JsonUtil.toEntity(body,KeyNemoEvent.class);
        if (keyEvent != null) {
            keyEvent.setFavority(isKeyEventFavorite(ownerId, keyEvent));
            try {
                cachedKeyEvent.add(keyEvent.getDevice());
                mDatabaseAccessor.saveTopKeyEvent(keyEvent);
            } catch (Exception e) {
                L.e("sql error", e);
            }

            if (keyEvent.getType() == 1) {
                delayRealNotifHandler.removeCallbacks(delayKeyEven);
                delayRealNotifHandler.postDelayed(delayKeyEven, 1000);
            }
        }
    }

    /**
     * Favorite only when the owner authored the event and its type is 0 or 2; for example owner 7,
     * author 7 and type 2 gives true, while type 1 or author 8 gives false.
     */
    private boolean isKeyEventFavorite(long ownerId, KeyNemoEvent event) {
        return ownerId == event.getAuthor()
                && (event.getType() == 0 || event.getType() == 2);
    }

    /**
     * The friend id arrives as text, and Long.parseLong throws NumberFormatException on null or
     * non-numeric input, which this method does not catch. Friends not stored as contacts are
     * ignored.
     */
    private void handleFriendUpdated(NotificationContent content) {
        long userId = Long.parseLong(content.getFriendid());
        UserProfile profile = mDatabaseAccessor.getContactById(userId);
        if (profile != null) {
            profile.setDisplayName(content.getDisplayname());
            profile.setProfilePicture(content.getProfilepicture());
            mDatabaseAccessor.createOrUpdateContact(profile);
            sendMessage(4062, profile);
        }
    }

    /**
     * Only devices already stored get the new avatar. The activity receives 4077 with arg1 200 and
     * the nemoId and avatar extras, while RxBus subscribers receive the whole updated device.
     */
    private void handleNemoAvatarChanged(NotificationContent content) {
        long nemoId = content.getNemoid();
        String nemoAvatar = content.getAvatar();
        UserDevice device = mDatabaseAccessor.getDeviceById(nemoId);
        if (device != null) {
            device.setAvatar(nemoAvatar);
            mDatabaseAccessor.updateDevice(device);
            Message message = Message.obtain();
            message.what = 4077;
            message.arg1 = 200;
            message.getData().putLong("nemoId", nemoId);
            message.getData().putString("avatar", nemoAvatar);
            sendMessage2Activity(message);
            RxBus.get().post("BS_NEMO_AVATAR_CHANGED_RESPONSE", device);
        }
    }

    /**
     * Stores the vod, builds one notice text and sends it to three places: the notification bar
     * list, the Xiaomi desktop notification with the current badge count, and a chat box photo
     * notification. Any exception along the way is caught and logged with the owner id, and the
     * final 4055 message and RxBus post are then skipped.
     */
    private void handleAddFavoriteVod(long ownerId, String body) {
        try {
            VodFile vod = JsonUtil.toEntity(body,VodFile.class);
            mDatabaseAccessor.saveVodFile(vod);

            if (vod != null) {
                UserProfile operator = mDatabaseAccessor.getContactById(vod.getOperator());
                String notice;
                // Type 2 notices name the device (empty name if null); other types name the
                // operator in quotes, falling back to the "someone" string when the operator is
                // unknown or has an empty display name.
                if (vod.getType() == 2) {
                    notice = mContext.getString(R.string.notice_someone_record_new_vod,
                            ObjectUtils.valueOrDefault((Object) vod.getDeviceName(), ""));

                } else {
                    String senderName = operator == null ? "" : operator.getDisplayName();
                    notice = "“"
                            + (TextUtils.isEmpty(senderName) ? mContext.getResources().getString(
                            R.string.someone) : senderName) + "”"
                            + mContext.getResources().getString(R.string.notice_receive_new_vod);
                }
                sendNotificationBarMessage(new ToNotificationBar(
                        "ADD_FAVORITE_VOD", notice));

                DeskTopNotifyUtil.sendToXiaomiNotificationBar(mContext,notice, mDatabaseAccessor.getDeskTopBadgeCount());
                // The thumbnail URL gets a trailing comma before being passed to
                // photoNotification, together with a count of 1 and one button with id 9998.
                String imgThumbUrl = HttpClient.formatUrl(ServerUris.getThumbnailUri(
                        vod.getThumbnail(),vod.getFileId()).toString(), null)+",";
                ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
                buttons.add(new Notification.ChatBoxButton(9998));
                sendChatBoxNotice(NotificationDataBuilder.photoNotification(
                        vod.getDevice(), vod.getPublicID(), notice, imgThumbUrl, 1, buttons));
            }
            sendMessage(4055, vod.getDevice());
            RxBus.get().post("BS_ADD_FAVORITE_VOD_RESPONSE", vod);
        } catch (Exception ex) {
            L.e("handle add favorite vod error, userId=" + ownerId + ",error msg is"
                    + ex.getMessage());
        }
    }

    /**
     * Changes are only saved locally; unlike add and remove, no message or RxBus event is sent,
     * and errors are just logged with the owner id.
     */
    private void handleFavoriteVodChanged(long ownerId, String body) {
        try {
            VodFile vod = JsonUtil.toEntity(body,VodFile.class);
            mDatabaseAccessor.saveVodFile(vod);
        } catch (Exception ex) {
            L.e("handle favorite vod changed error, userId=" + ownerId + ",error msg is"
                    + ex.getMessage());
        }
    }

    /**
     * Presence is written only for devices already stored, and message 4104 carries the whole
     * updated device rather than just the new presence.
     */
    private void processDevicePresence(String body,long userId) {

        NotificationContent netInfo = JsonUtil.toEntity(body,NotificationContent.class);
        if (netInfo == null) return;

        UserDevice device = mDatabaseAccessor.getDeviceById(netInfo.getDeviceId());
        if (device != null) {
            device.setPresence(netInfo.getPresence());
            mDatabaseAccessor.createOrUpdateDevice(device);
            sendMessage(4104, device);
        }
    }

    /**
     * On status 200 the new name is saved and 4103 is sent by handleNemoNameChanged before 4105
     * goes out with the name. Any other status forwards the status and the original obj without
     * touching the database.
     */
    private void handleNemoNameChangedResq(Message message) {
        if (message.arg1 == 200) {
            long nemoId = message.getData().getLong("nemoId");
            String nemoName = message.getData().getString("nemoName");
            handleNemoNameChanged(nemoName,nemoId);
            sendMessage(4105, message.arg1, nemoName);
        }else{
            sendMessage(4105, message.arg1, message.obj);
        }
    }

    private void handleNemoNameChanged(String deviceName,long deviceId){
        mDatabaseAccessor.updateNemoName(deviceName, deviceId);
        sendMessage(4103, null);
    }

    /**
     * Returns null for empty input or a body that does not parse. Otherwise the message id is
     * acknowledged to the server in a one-element ackList before the message is handed on as 6004,
     * so the ack goes out even if local handling later fails.
     */
    private UnreadMsg handleReceiveImData(String data) {
        if (TextUtils.isEmpty(data)){
            return null;
        }
        L.i("IM handleReceiveImData data =  " + data);
        // Declared final because the list initializer below is an anonymous subclass that reads
        // content.msgId.
        final UnreadMsg content = JsonUtil.toEntity(data,UnreadMsg.class);
        L.i("IM handleReceiveImData content =" + content);
        if (content != null) {
            Message msg = Message.obtain();
            msg.what = 6004;
            msg.obj = content;

            ImAckMsgReq imAckMsgReq = new ImAckMsgReq();
            imAckMsgReq.fromEpType = content.fromEpType;
            imAckMsgReq.fromEpId = content.fromEpId;
            imAckMsgReq.toEpType = content.toEpType;
            imAckMsgReq.toEpId = content.toEpId;

            imAckMsgReq.ackList = new ArrayList<Long>()
            {
                {
                    add(content.msgId);
                }
            };
            mRestApiAccessor.sendIMAckRequest(JsonUtil.toJson(imAckMsgReq));
            handleReceiveMessageResponse(msg);
            return content;
        }

        return null;

    }

    /**
     * Applies a membership change to a circle stored locally; if the circle is not stored, nothing
     * is changed but circle_change_circle is still posted.
     */
    private void handleNemoCircleChanged(NotificationContent content) {
        NemoCircle circle = mDatabaseAccessor.queryNemoCircleById(content.getCircleid());
        if (circle != null) {//update
            // Current memberships are indexed by user id and by device id so that removals and
            // additions can be matched by id; entries with a null user or device are left out.
            Map<Long, UserNemoCircle> users = new HashMap<Long, UserNemoCircle>();

            if (circle.getUsers() != null) {
                for (UserNemoCircle uc : circle.getUsers()) {
                    if (uc != null && uc.getUser() != null) {
                        users.put(uc.getUser().getId(), uc);
                    }
                }
            }

            Map<Long, DeviceNemoCircle> dns = new HashMap<Long, DeviceNemoCircle>();

            if (circle.getNemos() != null) {
                for (DeviceNemoCircle dn : circle.getNemos()) {
                    if (dn != null && dn.getDevice() != null) {
                        dns.put(dn.getDevice().getId(), dn);
                    }
                }
            }
            // Only memberships that exist locally are deleted: with stored users 1 and 2, removing
            // users 2 and 3 deletes only user 2's membership and ignores 3.
            if (content.getRemovedUsers() != null && content.getRemovedUsers().size() > 0) {
                List<UserNemoCircle> delUsers = new ArrayList<UserNemoCircle>();
                for (NemoCircleAuthUser user : content.getRemovedUsers()) {
                    if (users.containsKey(user.getId())) {
                        delUsers.add(users.get(user.getId()));
                    }
                }
                if (delUsers.size() > 0) {
                    mDatabaseAccessor.deleteUserNemoCircle(delUsers);
                }
            }
            if (content.getRemovedNemos() != null && content.getRemovedNemos().size() > 0) {
                List<DeviceNemoCircle> delNemos = new ArrayList<DeviceNemoCircle>();
                for (NemoCircleAuthDevice device : content.getRemovedNemos()) {
                    if (dns.containsKey(device.getId())) {
                        delNemos.add(dns.get(device.getId()));
                    }
                }
                if (delNemos.size() > 0) {
                    mDatabaseAccessor.deleteDeviceNemoCircle(delNemos);
                }
            }
            // Devices already in the circle are skipped. Unknown devices are first created from
            // the notification's id, name and avatar so the new membership can point to a stored
            // device. Each added device is expected to carry a non-null rules list.
            if (content.getAddedNemos() != null && content.getAddedNemos().size() > 0) {
                for (NemoCircleAuthDevice device : content.getAddedNemos()) {
                    if (!dns.containsKey(device.getId())) {
                        UserDevice oldDevice = mDatabaseAccessor.getDeviceById(device.getId());
                        if (oldDevice == null) {
                            oldDevice = new UserDevice();
                            oldDevice.setId(device.getId());
                            oldDevice.setDisplayName(device.getDisplayName());
                            oldDevice.setAvatar(device.getAvatar());
                            mDatabaseAccessor.createOrUpdateDevice(oldDevice);
                        }
                        DeviceNemoCircle dn = new DeviceNemoCircle();
                        dn.setDevice(oldDevice);
                        dn.setCircle(circle);
                        dn.setAdminDisplayName(device.getAdminDisplayName());
                        dn.setNemoNumber(device.getNemoNumber());
                        // Privacy comes from the rule named "privacy", matched ignoring case; if
                        // several match, the last one wins, and with none the privacy stays unset.
                        for (CommunityRules rules : device.getAuthorityRules()) {
                            if (rules.getAuthName().equalsIgnoreCase("privacy")) {
                                dn.setPrivacy(rules.getAuthValue());
                            }
                        }
                        mDatabaseAccessor.createOrUpdateDeviceNemoCircle(dn);
                    }
                }
            }
            if (content.getAddedUsers() != null && content.getAddedUsers().size() > 0) {
                for (NemoCircleAuthUser user : content.getAddedUsers()) {
                    // Same pattern as devices: existing members are skipped and unknown users
                    // become contacts built from the id, display name and picture in the
                    // notification.
                    if (!users.containsKey(user.getId())) {
                        UserProfile oldUser = mDatabaseAccessor.getContactById(user.getId());
                        if (oldUser == null) {
                            oldUser = new UserProfile();
                            oldUser.setId(user.getId());
                            oldUser.setDisplayName(user.getDisplayName());
                            oldUser.setProfilePicture(user.getPicture());
                            mDatabaseAccessor.createOrUpdateContact(oldUser);
                        }
                        UserNemoCircle uc = new UserNemoCircle();
                        uc.setUser(oldUser);
                        uc.setCircle(circle);
                        for (CommunityRules rules : user.getAuthorityRules()) {
                            if (rules.getAuthName().equalsIgnoreCase("privacy")) {
                                uc.setPrivacy(rules.getAuthValue());
                            }
                        }
                        mDatabaseAccessor.createOrUpdateUserNemoCircle(uc);
                    }
                }
            }

        }
        RxBus.get().post("circle_change_circle", RxNullArgs.Instance);
    }

    private void sendNotificationsMessage(List<Notification> notifications) {
        L.d("BusinessModuleProcessor, sendNotificationsMessage: " + notifications);
        Message msg = Message.obtain();
        msg.obj = notifications;
        msg.what = 4004;
        sendMessage2Activity(msg);
    }

    /**
     * Wraps one entry in a list so that both overloads reach the activity the same way, as message
     * 4007 whose obj is a list.
     */
    private void sendNotificationBarMessage(ToNotificationBar notifications) {
        List<ToNotificationBar> notificationList = new ArrayList<ToNotificationBar>();
        notificationList.add(notifications);
        sendNotificationBarMessage(notificationList);
    }

    private void sendNotificationBarMessage(List<ToNotificationBar> notifications) {
        L.d("BusinessModuleProcessor, sendNotificationBarMessage: " + notifications);
        Message msg = Message.obtain();
        msg.obj = notifications;
        msg.what = 4007;
        sendMessage2Activity(msg);
    }

    /**
     * Reads the long "nemoId" and the string "nemoCircleData" from the message data; by Bundle
     * defaults a missing key gives 0 or null, which is passed on unchanged.
     */
    public void updateNemoCircle(Message msg) {
        long pageToken = msg.getData().getLong("nemoId");
        String deviceId = msg.getData().getString("nemoCircleData");
        mRestApiAccessor.updateNemoCircle(pageToken, deviceId);
    }

    public List<Notification> getNewNotificationsByDeviceId(long deviceId) {
        // Read status 0 is the value getNewNotifications also uses to select new notifications.
        return mDatabaseAccessor.getNotificationByReadStatus(deviceId,0);
    }

    public List<Notification> getNewNotifications() {
        return getNotificationsByStatus(0);
    }

    public List<Notification> getNotificationsByStatus(int readStatus) {
        return mDatabaseAccessor.getNotificationByReadStatus(readStatus);
    }

    public List<Notification> getAllNotifications() {
        return mDatabaseAccessor.getAllNotifications();
    }

    public long countNewNotification(long deviceId) {
        return mDatabaseAccessor.countNewNotification(deviceId);
    }

    /**
     * The request result is only logged: a 200 status logs success, any other status is ignored
     * and a transport error is logged.
     */
    private void logoutBBS(){
        URI bbsLogout = ServerUris.getBbsLogoutUri();
        HttpClient.execute(new HttpRequest(bbsLogout),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onDone(HttpResponse httpResp) {
                        if(httpResp.getStatusCode() == 200){
                            L.i("bbs logout success!");
                        }
                    }
                    @Override
                    public void onException(Exception e) {
                        L.e("logout http error." , e.getMessage());
                    }
                });

    }

    /**
     * The server logout with the push token is issued first, before the provision identity, the
     * security key, the user id (set to -1) and the server address are reset. logoutBBS then
     * builds its URI after the address has been reset to the default. Stopping push and sending
     * 4086 come last.
     */
    public void logout(){
        mRestApiAccessor.logout(getXGPushToken());
        mProvision.setUri(null);
        mProvision.setDisplayName(null);
        ServerUris.setSecurityKey((String) null);
        ServerUris.setUserId(-1L);
        ServerUris.setServerAddress(AppEnvironment.getDefaultServerAddress());

        logoutBBS();
        mDatabaseAccessor.saveUserLogout();

        stopPush();
        sendMessage(4086, null);
    }


    private void sendPushNotificationToken(String phoneType, Long userId,String token){
        mRestApiAccessor.sendPushNotificationToken(phoneType,userId,token);
    }

    /**
     * Hands the email to UploadLogUtil configured with the debug-log upload URI and the log upload
     * type; the two null arguments and the true flag are passed through as they are.
     */
    private void sendFeedback(String email){
        UploadLogUtil deb = new UploadLogUtil(
            null,
                null,
                ServerUris.getDebugLogUploadUri().toString(),
                UploadLogUtil.UploadType.UploadTypeLog
        );
        deb.startZipLast2Logs(email,true);

    }

    public void sendActivationCode(Message msg){
        String phoneNumber = msg.getData().getString("phoneNumber");
        String deviceSn = msg.getData().getString("deviceSn");
        // The value stored under the "channel" key is what is sent as the app key.
        String appKey = msg.getData().getString("channel");
        mRestApiAccessor.sendActivationCode(phoneNumber, deviceSn, appKey);
    }

    public void SyncUserSotrage() {
        mRestApiAccessor.syncVodStorageSpace();
    }

    public void SyncUserConfig() {
        mRestApiAccessor.syncUserConfig();
    }

    /**
     * Builds the play URI for the public id and device, then formats it with no extra parameters.
     */
    public String getVodUri(long nemoId, String pubId) {
        return HttpClient.formatUrl(ServerUris.getVodPlayUri(pubId, nemoId), null).toString();
    }

    /**
     * Devices owned by the user are always private. Otherwise the circles holding the device are
     * scanned, and the first membership of the logged-in user whose privacy is set decides the
     * result; if none is found the answer is false, for example when the user's membership has a
     * null privacy. This path reads the stored login response's user profile, so the login
     * response is expected to be stored.
     */
    public boolean getPrivacyInDevice(long toId){

        boolean privacy = false;
        if (getDbAccessor().isMyDevice(toId)){
            privacy = true;
        }else {
            LoginResponse profile = mDatabaseAccessor.getLoginResponse();
            List<NemoCircle> list = mDatabaseAccessor.queryNemoCircleByDeviceId(toId);
            if (list != null){
                for (NemoCircle nc : list){
                    if (nc.getNemo().getId() == toId){
                        for (UserNemoCircle unc : nc.getUsers()){
                            if (unc.getUser() != null && unc.getUser().getId() == profile.getUserProfile().getId()){
                                if (unc.getPrivacy() != null){
                                    return unc.getPrivacy();
                                }
                            }
                        }
                    }
                }
            }

        }
        return privacy;
    }

    /**
     * Marks the event played, records its device and restarts the 500 ms delayKeyEven timer. Any
     * exception is logged as an sql error and nothing is scheduled.
     */
    public void markEventPlayed(long id) {
        try {
            KeyNemoEvent keyEvent = mDatabaseAccessor.setKeyNemoEventPlayed(id);
            cachedKeyEvent.add(keyEvent.getDevice());
            delayRealNotifHandler.removeCallbacks(delayKeyEven);
            delayRealNotifHandler.postDelayed(delayKeyEven,500);
        } catch (Exception e) {
            L.e("sql error", e);
        }
    }
}
