/*
 * Turns server replies and push notifications into local state and app events. Each sync handler
 * reads a Message whose arg1 is the reply status (200 means success) and whose list payload sits
 * in the Bundle under "business.response.list.data". On success it writes the data through
 * mDatabaseAccessor, then reports through numbered sendMessage codes and RxBus topics. The request
 * methods read named Bundle values and pass them to mRestApiAccessor, whose replies come back to
 * these handlers. dataRecorder is the shared progress state: syncUserRelatedData resets it, and
 * the contact and device-list handlers mark steps 1 and 2.
 */
package com.valvirex.vulture.business;
import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.utils.UploadLogUtil;
import android.utils.ValueParser;

import com.valvirex.android.rest.model.Album;
import com.valvirex.android.rest.model.AlbumDataBuilder;
import com.valvirex.android.rest.model.AlbumItem;
import com.valvirex.android.rest.model.ChangeNemoConfigData;
import com.valvirex.android.rest.model.CloudMeetingRoom;
import com.valvirex.android.rest.model.Config;
import com.valvirex.android.rest.model.DataLoadedRecorder;
import com.valvirex.android.rest.model.FriendReqData;
import com.valvirex.android.rest.model.LoginResponse;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoNettoolAdvice;
import com.valvirex.android.rest.model.NemoPrivacy;
import com.valvirex.android.rest.model.NemoReqInfo;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.NotificationContent;
import com.valvirex.android.rest.model.SimpleNemoInfo;
import com.valvirex.android.rest.model.ToNotificationBar;
import com.valvirex.android.rest.model.UploadFile;
import com.valvirex.android.rest.model.UserConfig;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.rest.model.VodStorageSpace;
import com.valvirex.android.utils.NotificationDataBuilder;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.vulture.R;
import com.valvirex.vulture.business.po.Provision;
import com.valvirex.vulture.business.rest.RestApiAccessor;
import com.valvirex.vulture.business.utils.DeskTopNotifyUtil;
import com.valvirex.vulture.uri.ServerUris;
import com.huawei.hms.api.HuaweiApiClient;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import network.http.HttpClient;

/**
 * Acts as a Handler.Callback and as a Huawei API client connection listener, so replies and
 * connection events come in as callbacks rather than through direct calls.
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager, HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener{
    /**
     * Sends the outgoing REST requests; the replies are handled by the handle...Response methods
     * below.
     */
    private RestApiAccessor mRestApiAccessor;

    /**
     * Local store that every handler reads and writes before it tells listeners anything.
     */
    private DatabaseAccessor mDatabaseAccessor;

    private Context mContext;

    /**
     * Holds provisioning flags; handleSyncUserConfigResponse changes the Opus flag here before
     * sendProvision runs.
     */
    private Provision mProvision;

    /**
     * Tracks which sync steps have finished; it is reset per sync round and marked by step number
     * (1 contacts, 2 device list).
     */
    private DataLoadedRecorder dataRecorder = new DataLoadedRecorder();

    private String mVersionName;

    /**
     * Set to the wall-clock millis only after a successful login has been saved and initLogin has
     * run.
     */
    private long lastLoginTime;

    private EventReportManager eventReportManager;

    private void handleDeleteAlbumFromNemoByNotification(NotificationContent notificationContent) {
        // The album is looked up by the notification's record id; an unknown id ends the handler
        // with no message and no event.
        Album album = mDatabaseAccessor.queryAlbumByRecordId(notificationContent.getRecordid());
        if (album == null) {
            return;
        }
        mDatabaseAccessor.deleteAlbum(album.getRecordid());
        // Deletion happens first, so receivers of code 4202 (status 200) and of the RxBus event
        // get the removed album while the store no longer has it.
        sendMessage(4202, 200, album);
        RxBus.get().post("BS_DELETE_ALBUM_FROM_NEMO", album);
    }

    private void handleChangeNemoConfig(NotificationContent notificationContent) {
        List<ChangeNemoConfigData.KVConfig> configs = notificationContent.getConfig();
        String disableRecordWhenMonitor = "";
        String enableAutoRecord = "";
        String nemoType = "";
        String disableReminderIncall = "";
        String contactObserverOnly = "";
        String observerAutoMute = "";
        // Each known key is checked on every entry, so if a key appears twice the later value
        // wins; unknown keys are ignored.
        for (ChangeNemoConfigData.KVConfig kvConfig : configs) {
            if (kvConfig.getName().equals("enableAutoRecord")) {
                enableAutoRecord = kvConfig.getValue();
            }
            if (kvConfig.getName().equals("nemoType")) {
                nemoType = kvConfig.getValue();
            }
            if (kvConfig.getName().equals("disableReminderIncall")) {
                disableReminderIncall = kvConfig.getValue();
            }
            if (kvConfig.getName().equals("contactObserverOnly")) {
                contactObserverOnly = kvConfig.getValue();
            }
            if (kvConfig.getName().equals("observerAutoMute")) {
                observerAutoMute = kvConfig.getValue();
            }
            if (kvConfig.getName().equals("disableRecordWhenMonitor")) {
                disableRecordWhenMonitor = kvConfig.getValue();
            }
        }
        // only touch the stored config when at least one known key was sent
        if (!TextUtils.isEmpty(enableAutoRecord) || !TextUtils.isEmpty(nemoType)
                || !TextUtils.isEmpty(disableReminderIncall) || !TextUtils.isEmpty(contactObserverOnly)
                || !TextUtils.isEmpty(observerAutoMute) || !TextUtils.isEmpty(disableRecordWhenMonitor)) {
            // A missing config for this nemo id means nothing is saved or announced, even when
            // values were sent.
            Config deviceConfig = mDatabaseAccessor.getDeviceConfig(notificationContent.getNemoId());
            if (deviceConfig != null) {
                // Only keys that came with a non-empty value overwrite fields. For example, a list
                // holding just enableAutoRecord="true" changes that one field and keeps all
                // others.
                if (!TextUtils.isEmpty(enableAutoRecord)) {
                    deviceConfig.setEnableAutoRecord(enableAutoRecord);
                }
                if (!TextUtils.isEmpty(nemoType)) {
                    deviceConfig.setNemoType(nemoType);
                }
                if (!TextUtils.isEmpty(disableReminderIncall)) {
                    // The four flag settings go through ValueParser.parseFlag, while
                    // enableAutoRecord and nemoType are stored as the raw strings.
                    deviceConfig.setDisableReminderIncall(ValueParser.parseFlag(disableReminderIncall));
                }
                if (!TextUtils.isEmpty(contactObserverOnly)) {
                    deviceConfig.setContactObserverOnly(ValueParser.parseFlag(contactObserverOnly));
                }
                if (!TextUtils.isEmpty(observerAutoMute)) {
                    deviceConfig.setObserverAutoMute(ValueParser.parseFlag(observerAutoMute));
                }
                if (!TextUtils.isEmpty(disableRecordWhenMonitor)) {
                    deviceConfig.setDisableRecordWhenMonitor(ValueParser.parseFlag(disableRecordWhenMonitor));
                }
                // The config is saved before code 4116 and the RxBus event go out, so both carry
                // the object as stored.
                mDatabaseAccessor.createOrUpdateUserDeviceConfig(deviceConfig);
                Message message = Message.obtain();
                message.obj = deviceConfig;
                message.what = 4116;
                sendMessage2Activity(message);
                RxBus.get().post("BS_CHANE_NEMO_CONFIG", deviceConfig);
            }
        }
    }

    public void handleNemoNettoolAdvice(NotificationContent notificationContent) {
        // Copies the advice id, type and nemo id from the notification into a new record, stores
        // it, then sends code 4502 with no payload.
        NemoNettoolAdvice advice = new NemoNettoolAdvice();
        advice.setId(notificationContent.getAdviceId());
        advice.setAdviceType(notificationContent.getAdviceType());
        advice.setNemoId(notificationContent.getNemoId());
        advice.setCreateTime(advice.getCreateTime());
        mDatabaseAccessor.saveNemoNettoolAdviceWithDeleteOldByNemoId(advice);
        sendMessage(4502, null);
    }

    private void handleAddAlbumRecord(NotificationContent notificationContent) {
        // Album and its items are both built from the same notification and stored together; the
        // false flag is passed as given to createOrUpdateAlbumAndItems.
        Album album = AlbumDataBuilder.buildAlbum(notificationContent);
        List<AlbumItem> items = AlbumDataBuilder.buildAlbumItems(album, notificationContent);
        mDatabaseAccessor.createOrUpdateAlbumAndItems(false, album, items);

        mDatabaseAccessor.getLoginResponse();

        try {
            // Removes the pending upload entry for the same nemo and record id. Any exception here
            // is swallowed, so the album is still announced below.
            UploadFile uploadFile = mDatabaseAccessor.queryUploadFile(album.getNemoid(), album.getRecordid());
            if (uploadFile != null) {//delete the uploadfile data.
                for (String path : uploadFile.getUploadFiles()) {
                    File file = new File(path);
                    file.deleteOnExit();
                }
                mDatabaseAccessor.deleteUploadFile(album.getNemoid(), album.getRecordid());
            }
        } catch (Exception e) {
        }

        // Notices are raised only when someone other than the logged-in user added the record; the
        // RxBus event and code 4054 at the end are sent in both cases.
        if (album.getOperator() != mDatabaseAccessor.getLoginUser().getId()) {
            String name = "";
            UserProfile contact = mDatabaseAccessor.getContactById(album.getOperator());
            if (contact != null) {
                name = contact.getDisplayName();
            }
            // Falls back to R.string.someone when the contact is unknown or has a blank display
            // name.
            if (TextUtils.isEmpty(name)) {
                name = mContext.getResources().getString(R.string.someone);
            }
            // The count comes from the notification's items. Example: contact "Ann" and 3 items
            // give "\"Ann\"" followed by notice_receive_new_album formatted with "3".
            String content = "\"" + name + "\"" + mContext.getResources().getString(R.string.notice_receive_new_album, "" + notificationContent.getItems().size());
            ToNotificationBar toNotificationBar = new ToNotificationBar("ADD_RECORD_TO_ALBUM", content);
            sendNotificationBarMessage(toNotificationBar);
            DeskTopNotifyUtil.sendToXiaomiNotificationBar(mContext, content, mDatabaseAccessor.getDeskTopBadgeCount());
            //发送通知
            String detail = "";
            // Each item URL is resolved against the file base URI and converted by
            // HttpClient.toRequestUrl. The results are joined with a trailing comma, e.g. two
            // items give "u1,u2,".
            for (AlbumItem a : items) {
                String original = ServerUris.resolve(ServerUris.getFileBaseUri(), a.getUrl()).toString();
                detail += HttpClient.toRequestUrl(original, null) + ",";
            }
            ArrayList<Notification.ChatBoxButton> bl = new ArrayList<Notification.ChatBoxButton>();
            // The single chat-box button carries the code 9998.
            bl.add(new Notification.ChatBoxButton(9998));
            Notification notice = NotificationDataBuilder.buildAlbumNotification(album.getNemoid(), album.getRecordid(), content, detail, 1, bl);
            sendChatBoxNotice(notice);
        }

        RxBus.get().post("BS_ADD_RECORD_TO_ALBUM", album);
        sendMessage(4054, null);
    }

    private void handleSyncDeviceListResponse(Message msg) {
        // Only a 200 reply touches the store; any other status sends 6037. dataRecorder step 2 is
        // marked either way.
        if (msg.arg1 == 200) {
            List<UserDevice> nemos = msg.getData().getParcelableArrayList("business.response.list.data");
            List<NemoCircle> oldNemos = mDatabaseAccessor.queryNemoCircle();
            if(oldNemos != null) {
                List<NemoCircle> deleteItems = new ArrayList<NemoCircle>();
                // Finds stored circles whose device id is absent from the new list. Example:
                // stored devices 1, 2, 3 and server devices 2, 3 mark only device 1's circle for
                // deletion.
                for (NemoCircle nemo : oldNemos) {
                    boolean isItemContain = false;
                    for (UserDevice item : nemos) {
                        if (nemo.getNemo().getId() == item.getId()) {
                            isItemContain = true;
                        }
                    }
                    if (!isItemContain) {
                        deleteItems.add(nemo);
                    }
                }
                if (deleteItems.size() > 0) {
                    // The two arrays are parallel: index i holds a removed circle's device id and
                    // its own circle id, in the same order as deleteItems.
                    long[] needDeleteDeviceIds = new long[deleteItems.size()];
                    long[] needDeleteContractIds = new long[deleteItems.size()];
                    for (int i = 0; i < deleteItems.size(); i++) {
                        NemoCircle item = deleteItems.get(i);
                        needDeleteDeviceIds[i] = item.getNemo().getId();
                        needDeleteContractIds[i] = item.getId();
                    }
                    mDatabaseAccessor.deleteNemoCirclesWithDeviceIds(needDeleteDeviceIds, needDeleteContractIds);
                }
            }
            // The new list is saved after stale circles are deleted.
            mDatabaseAccessor.saveSyncDeviceListResponse(nemos);
            if (nemos.size() > 0) {
                // Each device gets five follow-up requests (circle, favorites, album, user config,
                // shopping config), so a list of n devices sends 5n requests.
                for (UserDevice nemo : nemos) {
                    mRestApiAccessor.syncNemoCircle(nemo.getId());
                    mRestApiAccessor.syncFavoriteFiles(nemo.getId());
                    mRestApiAccessor.syncAlbum(nemo.getId());
                    mRestApiAccessor.queryUserConfig(nemo.getId());
                    mRestApiAccessor.queryShoppingConfig(nemo.getId());
                }
            } else {
                // An empty device list clears every stored circle and sends 4120. Code 4100
                // follows in both cases.
                mDatabaseAccessor.deleteAllNemoCircles();
                sendMessage(4120, null);
            }
            sendMessage(4100, null);
        } else {
            sendMessage(6037, null);
        }
        dataRecorder.setLoaded(2);
    }

    /**
     * Rooms are handled only on a 200 reply; any other status changes nothing and sends no
     * message. An empty server list goes to the no-argument deleteCmr. When nothing is stored yet,
     * every server room is inserted. Otherwise stored rooms missing from the server are deleted
     * and every server room is inserted or updated.
     */
    private void handleSyncCmrListResponse(Message msg) {
      if (msg.arg1 == 200) {
            ArrayList<CloudMeetingRoom> cmrLsit = msg.getData().getParcelableArrayList("business.response.list.data");


        if (!cmrLsit.isEmpty()) {
            List<CloudMeetingRoom> dbCmrLs = mDatabaseAccessor.getCmrs();
            if(dbCmrLs.isEmpty()) {
                for(CloudMeetingRoom cmr:cmrLsit) {
                    mDatabaseAccessor.createOrUpdateCmr(cmr);
                }
            }else {
                // update rooms still on the server, delete the others locally
                for (CloudMeetingRoom dbCmr : dbCmrLs)
                {
                    boolean compareflag = false;
                    for (CloudMeetingRoom cmr : cmrLsit)
                    {
                        // Rooms are matched by getId().equals, so the stored id must be non-null.
                        if (dbCmr.getId().equals(cmr.getId())) {
                            mDatabaseAccessor.createOrUpdateCmr(cmr);
                            compareflag = true;
                            break;
                        }
                    }
                    if(!compareflag) {
                        mDatabaseAccessor.deleteCmr(dbCmr.getId());
                    }
                }
                for (CloudMeetingRoom cmr : cmrLsit) {
                    mDatabaseAccessor.createOrUpdateCmr(cmr);
                }
            }

        } else {
            mDatabaseAccessor.deleteCmr();
        }
          sendMessage(4520, 200, null);
      }
    }

    private void handleSyncVodStorageSpaceResponse(Message msg) {
        if (msg.arg1 == 200) {
            // A non-200 reply is ignored; on 200 msg.obj is cast to VodStorageSpace, so any other
            // type there throws.
            VodStorageSpace storageSpace = (VodStorageSpace) msg.obj;
            mDatabaseAccessor.saveVodStorageSpaceResponse(storageSpace);
        }
    }

    private void handleSyncContactResponse(Message msg) {
        if (msg.arg1 == 200) {
            ArrayList<UserProfile> contacts = msg.getData().getParcelableArrayList("business.response.list.data");
            // A null list on a 200 reply saves nothing but still sends 4063 with status 200 and no
            // payload.
            if (contacts != null) {
                mDatabaseAccessor.saveContactList(contacts);
            }
            sendMessage(4063, msg.arg1, null);
        } else {
            // On failure the status and msg.obj are passed on unchanged.
            sendMessage(4063, msg.arg1, msg.obj);
        }
        // Step 1 is marked whatever the status, so a failed contact sync still counts as finished.
        dataRecorder.setLoaded(1);
    }

    private void handleSyncContactRequestedResponse(Message msg) {
        if (msg.arg1 == 200) {
            List<FriendReqData> friendReqDatas = msg.getData().getParcelableArrayList("business.response.list.data");
            if (friendReqDatas != null) {
                List<UserProfile> reqContacts = new ArrayList<UserProfile>();
                for (FriendReqData friendReqData : friendReqDatas) {
                    // Entries with an empty msgId are skipped here and in the notification loop
                    // below, so both passes cover the same entries.
                    if (TextUtils.isEmpty(friendReqData.getMsgId())) {
                        continue;
                    }
                    UserProfile temp = new UserProfile();
                    temp.setProfilePicture(friendReqData.getProfilePicture());
                    temp.setDisplayName(friendReqData.getDisplayName());
                    temp.setId(friendReqData.getId());
                    temp.setCellPhone(friendReqData.getCellPhone());
                    reqContacts.add(temp);
                }
                // All requester profiles are saved in one call before any notification is created.
                mDatabaseAccessor.saveContactsRequested(reqContacts);

                for (FriendReqData friendReqData : friendReqDatas) {
                    if (TextUtils.isEmpty(friendReqData.getMsgId())) {
                        continue;
                    }
                    Notification notification = NotificationDataBuilder.buildFriendRequestNotification(mContext, friendReqData, mDatabaseAccessor
                            .getLoginUser());
                    // Each notification is stored first and then posted on two RxBus topics,
                    // "CHATBOX_MAIN_NOTICE" and "main_switch_in_device".
                    mDatabaseAccessor.createOrUpdateNotification(notification);
                    RxBus.get().post("CHATBOX_MAIN_NOTICE", notification);
                    RxBus.get().post("main_switch_in_device", notification);
                }
            }
            // Runs on every 200 reply, even when the list was null.
            sendNotificationsMessage(null);
        }

    }

    private void handleSyncNemoRequestedResponse(Message msg) {
        if (msg.arg1 == 200) {
            List<NemoReqInfo> nemoReqInfos = msg.getData().getParcelableArrayList("business.response.list.data");
            if (nemoReqInfos != null) {
                for (NemoReqInfo nemoReqInfo : nemoReqInfos) {
                    L.i("hsnrr:" + nemoReqInfo.toString());
                    if (TextUtils.isEmpty(nemoReqInfo.getMsgId())) {
                        continue;
                    }
                    UserProfile friendReq = NotificationDataBuilder.buildRequesterProfile(nemoReqInfo);
                    // Each request with a msgId saves its requester profile, then sends its own
                    // chat-box notice and its own UPDATE_CIRCLE_MEMBERS event, so n requests post
                    // n events.
                    mDatabaseAccessor.saveRequestedByNemoNumber(friendReq);

                    Notification notification = NotificationDataBuilder.buildNemoRequestNotification(mContext, nemoReqInfo);
                    sendChatBoxNotice(notification);

                    RxBus.get().post("UPDATE_CIRCLE_MEMBERS", RxNullArgs.Instance);
                }
            }

            sendNotificationsMessage(null);
        }
    }

    private void handleSyncInviteRequestedResponse(Message msg) {
        if (msg.arg1 == 200) {
            List<FriendReqData> friendReqDatas = msg.getData().getParcelableArrayList("business.response.list.data");
            if (friendReqDatas != null) {
                List<UserProfile> reqContacts = new ArrayList<UserProfile>();
                // Unlike the contact-request handler, no entry is skipped for an empty msgId.
                for (FriendReqData friendReqData : friendReqDatas) {
                    UserProfile temp = new UserProfile();
                    temp.setProfilePicture(friendReqData.getProfilePicture());
                    temp.setDisplayName(friendReqData.getDisplayName());
                    temp.setId(friendReqData.getId());
                    temp.setCellPhone(friendReqData.getCellPhone());
                    reqContacts.add(temp);
                }
                mDatabaseAccessor.saveContactsRequested(reqContacts);
                for (FriendReqData friendReqData : friendReqDatas) {
                    Notification notice = NotificationDataBuilder.buildInviteNotification(mContext, friendReqData, mDatabaseAccessor
                            .getLoginUser());
                    mDatabaseAccessor.createOrUpdateNotificationWithReadStatusCheck(notice);
                    // The stored notification's id is written back into msgId, so the list sent
                    // with code 4072 carries the ids of the saved notices.
                    friendReqData.setMsgId(notice.getId());
                    sendChatBoxNotice(notice);
                }
                // Code 4072 is sent only when the list is non-null; sendNotificationsMessage still
                // runs on any 200 reply.
                sendMessage(4072, msg.arg1, friendReqDatas);
            }
            sendNotificationsMessage(null);
        }

    }

    private void handleSyncUserConfigResponse(Message msg) {
        if (msg.arg1 == 200) {
            UserConfig userConfig = (UserConfig) msg.obj;
            mDatabaseAccessor.saveUserConfigResponse(userConfig);
            // A null flowControl leaves the setting unchanged. Otherwise the value is compared to
            // "true" without case, so "TRUE" gives true and "yes" gives false.
            if (userConfig.getFlowControl() != null) {
                this.saveEnableNewFc(userConfig.getFlowControl().equalsIgnoreCase("true"));
            }
            // The Opus flag is set on mProvision before sendProvision, so the provision that goes
            // out includes it.
            mProvision.setEnableOpus(userConfig.isEnableOpus());
            sendProvision();
            sendAudioConfig(userConfig.getAudioConfig());
        }
    }

    private void handleLoginResponse(Message msg) {
        if (msg.arg1 == 200) {
            LoginResponse loginResponse = (LoginResponse) msg.obj;
            // The database helper is set up for this user's id before the response is saved.
            mDatabaseAccessor.initDbHelper(loginResponse.getUserProfile().getId());
            // Every login response is saved with the fixed id 1.
            loginResponse.setId(1L);
            loginResponse.setServerUrl(ServerUris.getServerUrl());
            // The extended content is encoded before saving, so the stored copy holds the encoded
            // form.
            loginResponse.encodeExtendContent();
            mDatabaseAccessor.saveLoginResponse(loginResponse);
            // Code 4080 goes out with status 200 before initLogin runs; a failed login sends 4080
            // with the server's status and payload.
            sendMessage(4080, msg.arg1, loginResponse);
            this.initLogin();
            try {
                // Reporting needs both a stored login device and a stored user; any exception
                // while reporting is ignored, so lastLoginTime is still set.
                if (mDatabaseAccessor.getLoginDevice() != null && mDatabaseAccessor.getLoginUser() != null) {
                    // reportInfo
                    eventReportManager.reportAppStatus("active_from_new_account", mDatabaseAccessor
                            .getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId());
                }
            } catch (Exception e) {
            }
            lastLoginTime = System.currentTimeMillis();
        } else {
            sendMessage(4080, msg.arg1, msg.obj);
        }
    }

    private void handleAddNemoByNumberResp(Message msg) {
        if (msg.arg1 == 200) {
            // On 200 msg.obj is cast to String, so any other type there throws ClassCastException;
            // failures pass status and payload through.
            sendMessage(4109, 200, (String) msg.obj);
        } else {
            sendMessage(4109, msg.arg1, msg.obj);
        }
    }

    private void handleAgreeAddNemoReqResp(Message msg) {
        if (msg.arg1 == 200) {
            // Same shape as the add-by-number reply, but reported with code 4110.
            sendMessage(4110, 200, (String) msg.obj);
        } else {
            sendMessage(4110, msg.arg1, msg.obj);
        }
    }

    private void handleAddOrBindNemoByCodeResp(Message msg) {
        if (msg.arg1 == 200) {
            // All three success forms are reported with code 4111 and status 200. Only an Integer
            // payload also passes the message on to handleCommonResponse afterwards.
            if (msg.obj instanceof Integer) {
                sendMessage(4111, 200, (Integer) msg.obj);
                handleCommonResponse(msg);
            } else if(msg.obj instanceof SimpleNemoInfo) {
                sendMessage(4111, 200, (SimpleNemoInfo) msg.obj);
            } else {
                sendMessage(4111, 200, msg.obj);
            }
        } else {
            sendMessage(4111, msg.arg1, msg.obj);
        }
    }

    private void syncUserRelatedData() {
        L.i("start sync userRelatedData1");
        // Resetting first means the setLoaded calls from the contact and device-list handlers
        // count toward this round only.
        dataRecorder.reset();
        mRestApiAccessor.syncPromotion();
        mRestApiAccessor.syncOperationActivity();
        mRestApiAccessor.syncContact();
        mRestApiAccessor.syncDevicesList();
        mRestApiAccessor.syncHomelessVod();
        mRestApiAccessor.syncContactsRequested();
        mRestApiAccessor.syncNemosRequested();
        mRestApiAccessor.syncNemoKeyEvents();
        mRestApiAccessor.syncUserConfig();
    }

    public void changePassword(Message msg) {
        // Needs a stored login response; its getIndentity value is sent as the security key
        // together with the Bundle's "oldPwd" and "newPwd".
        String securityKey = mDatabaseAccessor.getLoginResponse().getIndentity();
        String oldPwd = msg.getData().getString("oldPwd");
        String newPwd = msg.getData().getString("newPwd");
        mRestApiAccessor.changePassword(oldPwd, newPwd, securityKey);
    }

    public void inviteFriend(Message msg) {
        String name = msg.getData().getString("identifier");
        // The friend ids and privacy rules come from the Bundle keys "nemos" and "rules"; the name
        // comes from "identifier".
        long[] friendIds = msg.getData().getLongArray("nemos");
        NemoPrivacy nemoPrivacy = msg.getData().getParcelable("rules");
        mRestApiAccessor.inviteFriend(name, friendIds, nemoPrivacy);
    }

    public void agreeInviteFriend(Message msg) {
        long userId = msg.getData().getLong("userId");
        // The user id is sent as its decimal string; a missing "userId" key gives Bundle's default
        // 0, sent as "0".
        mRestApiAccessor.agreeInviteReq(Long.toString(userId));
    }

    public void addFriend(Message msg) {
        long friendUserId = msg.getData().getLong("friendUserId");
        String message = msg.getData().getString("message");
        // The nemo ids and privacy rules come from the Bundle keys "nemoIds" and "rules" and are
        // passed on as read.
        long[] nemoIds = msg.getData().getLongArray("nemoIds");
        NemoPrivacy nemoPrivacy = msg.getData().getParcelable("rules");
        mRestApiAccessor.addFriend(friendUserId, message, nemoIds, nemoPrivacy);
    }

    public void checkVerificationCode(Message msg) {
        // Phone number and code come from the Bundle keys "phone" and "code".
        String mobile = msg.getData().getString("phone");
        String code = msg.getData().getString("code");
        mRestApiAccessor.checkVerificationCode(mobile, code);
    }

    public void changePasswordReset(Message msg) {
        // Reads the Bundle keys "account", "verificationCode" and "newPassword"; "account" is
        // passed as the mobile argument.
        String mobile = msg.getData().getString("account");
        String code = msg.getData().getString("verificationCode");
        String newPwd = msg.getData().getString("newPassword");

        mRestApiAccessor.changePasswordReset(mobile, code, newPwd);
    }

    public void sendAVCodeRestPWD(Message msg) {
        String mobile = msg.getData().getString("phoneNumber");
        // Reads the Bundle keys "phoneNumber", "deviceSn" and "channel"; the device serial is
        // passed as the owner argument.
        String owner = msg.getData().getString("deviceSn");
        String channel = msg.getData().getString("channel");
        mRestApiAccessor.sendActivationCodeForResetPwd(mobile, owner, channel);
    }

    public void configUri(LoginResponse loginResponse) {
        // The security key is always replaced; the user id changes only when a profile is present,
        // otherwise the earlier id stays.
        ServerUris.setSecurityKey(loginResponse.getSecurityKey());
        if (loginResponse.getUserProfile() != null) {
            ServerUris.setUserId(loginResponse.getUserProfile().getId());
        }
    }

    public void checkCrashLog() {
        UploadLogUtil uploadLogUtil = new UploadLogUtil(null, new UploadLogUtil.UploadResultCallback() {
            @Override
            public void onResult(String result) {
                // Crash files are deleted only when the upload callback returns a non-empty
                // result; a null or empty result keeps them for a later try.
                if (result != null && !result.isEmpty()) {
                    UploadLogUtil.deleteCrashFiles();
                }
            }
        }, ServerUris.getCrashLogUploadUri().toString(), UploadLogUtil.UploadType.UploadTypeCrashWithLog);
        // The upload tag is "Android_crash_" + mVersionName + "_crashed".
        uploadLogUtil.checkCrashAndUploadLogs("Android_crash_" + mVersionName + "_crashed");
    }
}
