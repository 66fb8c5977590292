/*
 * Turns finished REST responses, which arrive as Android Message objects, into local database
 * writes and follow-up notifications. Each handler reads a status from arg1, where 200 means
 * success, and reads its payload from obj or from the Message Bundle. On success it writes through
 * mDatabaseAccessor, then forwards a numeric result code with sendMessage or sendMessage2Activity,
 * and some handlers also post an RxBus event keyed by a string tag. Most failure paths forward the
 * incoming status and payload under the same result code, so listeners see both outcomes. The
 * handlers share the accessor, the context, a lazily created WelcomeImageManager, an
 * EventReportManager and a DataLoadedRecorder.
 */
package com.valvirex.vulture.business;

import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.valvirex.android.rest.model.Album;
import com.valvirex.android.rest.model.AlbumItem;
import com.valvirex.android.rest.model.AlbumRestData;
import com.valvirex.android.rest.model.CallUrlInfoRestData;
import com.valvirex.android.rest.model.CommunityNemo;
import com.valvirex.android.rest.model.CommunityRules;
import com.valvirex.android.rest.model.CommunityUser;
import com.valvirex.android.rest.model.DataLoadedRecorder;
import com.valvirex.android.rest.model.DeviceNemoCircle;
import com.valvirex.android.rest.model.KeyNemoEvent;
import com.valvirex.android.rest.model.LayerOperation;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoCircleRestData;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.OperationActivity;
import com.valvirex.android.rest.model.Promotion;
import com.valvirex.android.rest.model.SimpleNemoInfo;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserNemoCircle;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.rest.model.VodFile;
import com.valvirex.android.rest.model.WelcomeOperation;
import com.valvirex.android.utils.NotificationDataBuilder;
import com.valvirex.common.JsonUtil;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.rest.model.resp.FriendResp;
import com.huawei.hms.api.HuaweiApiClient;
import com.hwangjr.rxbus.RxBus;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * As a Handler.Callback, its handlers run on the thread of the Handler that dispatches to it. The
 * Huawei client interfaces let it receive that client's connection and connection-failure
 * callbacks.
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager, HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {

    private static final Logger LOGGER = Logger.getLogger(BusinessModuleProcessor.class.getSimpleName());

    private Context mContext;

    /**
     * Persistent store that every success path writes to. No handler here checks it for null, so
     * it must be set before any message is dispatched.
     */
    private DatabaseAccessor mDatabaseAccessor;
    /**
     * Stays null until the first welcome-type operation activity arrives, when
     * handleOperationActivity creates it.
     */
    private WelcomeImageManager welcomeImageManager;
    /**
     * Created eagerly. Here only handleSyncRecordingListResponse updates it, marking slot 3
     * loaded.
     */
    private DataLoadedRecorder dataRecorder = new DataLoadedRecorder();
    /**
     * Used only for operation activities that arrive by push with normal status.
     */
    private EventReportManager eventReportManager;


    /**
     * The prompt text comes from the string resource whose id is carried in arg1. arg1 and arg2
     * are forwarded under 1006, and logout runs only after the prompt and the message have been
     * produced.
     */
    private void handleWebSocketKickedOut(Message message) {
        updateUserKickedOutPrompt(mContext.getResources().getString(message.arg1));
        sendMessage(1006, message.arg1, message.arg2, null);

        logout();

    }

    private void handleMustUpdate(Message message) {
        sendMessage(1007, message.arg1, message.arg2, null);

    }

    /**
     * On success obj must be a list holding at least two Longs: the favorite id at index 0 and the
     * event file id at index 1. The VodFile is looked up before deleteVodFile removes its row,
     * because it becomes the payload of the removal event. On failure the status and payload are
     * copied into a new Message, which keeps the posted event independent of the incoming Message
     * that the Handler may recycle after dispatch.
     */
    public void handleDeleteRecordFileResponse(Message message) {
        if (message.arg1 == 200) {
            @SuppressWarnings("unchecked")
            ArrayList<Long> ids = (ArrayList<Long>) message.obj;
            long favoriteId = ids.get(0);
            long eventFileId = ids.get(1);
            VodFile favoriteFile = mDatabaseAccessor.getVodFileByFavoriteId(favoriteId);
            mDatabaseAccessor.deleteVodFile(favoriteId);
            mDatabaseAccessor.removeAutoRecordEventFavoritieStatus(eventFileId);
            sendMessage(4045, message.arg1, favoriteId);
            // A favorite with no local file still gets the 4045 reply but no removal event.
            if (favoriteFile != null) {
                //noinspection unchecked
                RxBus.get().post("BS_REMOVE_FAVORITE_VOD", favoriteFile);
            }
        } else {
            Message aMessage = Message.obtain();
            aMessage.arg1 = message.arg1;
            aMessage.obj = message.obj;
            sendMessage(4045, message.arg1, message.obj);
            //noinspection unchecked
            RxBus.get().post("BS_REMOVE_FAVORITE_VOD_FAILED", aMessage);
        }
    }

    /**
     * The nemoId read from the Bundle selects the success code: a positive id sends 4048, and zero
     * sends 5005. getLong also returns 0 when the key is absent, so a missing key sends 5005 too.
     */
    public void handleRenameFavoriteResponse(Message message) {
        long recordId = message.getData().getLong("nemoId");
        if (message.arg1 == 200) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> pars = (ArrayList<Object>) message.obj;
            // On success obj is laid out as favorite id, event file id, then display name. The
            // name is stored against the favorite id.
            long favoriteId = (Long) pars.get(0);
            long eventFileId = (Long) pars.get(1);
            String displayName = (String) pars.get(2);
            mDatabaseAccessor.updateFavoriteDisplayName(favoriteId, displayName);
            sendMessage(recordId > 0 ? 4048 : 5005, message.arg1, message.obj);
        } else {
            // On failure the request's own what code is echoed back instead of 4048 or 5005.
            sendMessage(message.what, message.arg1, message.obj);
        }
    }

    /**
     * On success obj is the Long file id, and the local row is deleted by that id before the
     * reply.
     */
    public void handleDeleteHomelessVodFileResponse(Message message) {
        if (message.arg1 == 200) {
            long documentId = (Long) message.obj;
            mDatabaseAccessor.deleteVodFileByFileId(documentId);
            sendMessage(4059, message.arg1, documentId);
        } else {
            sendMessage(4059, message.arg1, message.obj);
        }
    }

    /**
     * Merges the remote profile with any locally stored contact. If a contact exists, the local
     * copy is what gets sent, with state 1 reset to 0. Otherwise the remote profile is sent with
     * its state set to 0. Example: local state 1 is sent as 0, local state 2 is sent as 2, and an
     * unknown user is sent as 0.
     */
    private void handleQueryUserResponse(Message message) {
        if (message.arg1 == 200) {
            UserProfile userProfile = (UserProfile) message.obj;
            UserProfile newProfile = mDatabaseAccessor.getContactById(userProfile.getId());
            if (newProfile != null) {
                if (newProfile.getState() == 1) {
                    newProfile.setState(0);
                    userProfile = newProfile;
                } else {
                    userProfile = newProfile;
                }
            } else {
                userProfile.setState(0);
            }

            sendMessage(4064, 200, userProfile);
        } else {
            sendMessage(4064, message.arg1, message.obj);
        }
    }

    /**
     * Unlike handleQueryUserResponse, the profile embedded in the FriendResp is kept, and the
     * local contact only serves as an existence check. A known contact with remote state 1 becomes
     * 0, and an unknown contact always becomes 0. Both handlers reply with 4064, so a listener may
     * receive either a UserProfile or a FriendResp as obj.
     */
    private void handleQueryUserPhoneResponse(Message message) {
        if (message.arg1 == 200) {
            FriendResp friendProfile = (FriendResp) message.obj;
            UserProfile profile = mDatabaseAccessor.getContactById(friendProfile.userProfile.getId());
            if (profile != null) {
                if (friendProfile.userProfile.getState() == 1) {
                    friendProfile.userProfile.setState(0);
                }
            } else {
                friendProfile.userProfile.setState(0);
            }
            sendMessage(4064, 200, friendProfile);
        } else {
            sendMessage(4064, message.arg1, message.obj);
        }
    }

    private void handleQueryNemoNumberResp(Message message) {
        if (message.arg1 == 200) {
            // The cast only asserts the payload type. A different type throws ClassCastException
            // here instead of reaching listeners. The same holds for the call URL handler below.
            sendMessage(4112, 200, (SimpleNemoInfo) message.obj);
        } else {
            sendMessage(4112, message.arg1, message.obj);
        }

    }

    private void hanleGetCallUrlInfoResp(Message message) {
        if (message.arg1 == 200) {
            sendMessage(4600, 200, (CallUrlInfoRestData) message.obj);
        } else {
            sendMessage(4600, message.arg1, message.obj);
        }
    }

    /**
     * On success the room password from the CallRecord is stored against the dialed number. The
     * message is forwarded to the activity on both paths.
     */
    private void hanleCheckNumberPwd(Message message) {
        if (message.arg1 == 200) {
            CallRecord record = (CallRecord) message.obj;
            mDatabaseAccessor.updateCallRecordPwd(record.getDailNumber(), record.getRoompwd());
        }
        sendMessage2Activity(message);

    }

    /**
     * All inputs come from the Bundle. A null displayName leaves the database untouched, but the
     * response is still forwarded.
     */
    private void handleSetFavorityResponse(Message msg) {
        long favoriteId = msg.getData().getLong("favoriteId");
        long eventFileId = msg.getData().getLong("fileId");
        String filename = msg.getData().getString("displayName");
        boolean openToCircle = msg.getData().getBoolean("openToCircle");
        if (filename != null) {
            mDatabaseAccessor.updateKeyNemoEvent(eventFileId, filename, openToCircle);
            mDatabaseAccessor.updateEventFavorities(favoriteId, eventFileId, true);
        }

        List<Long> result = new ArrayList<>();
        result.add(favoriteId);
        result.add(eventFileId);
        // The event file id is also narrowed to int for arg2, so ids above Integer.MAX_VALUE wrap
        // there while the list keeps the full value. Example: 4294967297 arrives in arg2 as 1.
        sendMessage(4044, msg.arg1, (int) eventFileId, result);
        // The file is read after the favorite update, so the event carries the stored row.
        VodFile vodFile = mDatabaseAccessor.getVodFileByFavoriteId(favoriteId);
        if (vodFile != null) {
            //noinspection unchecked
            RxBus.get().post("BS_SET_FAVORITY_RESPONSE", vodFile);
        }
    }

    /**
     * On success, 4049 is sent only when the list is non-null and non-empty. An empty sync saves
     * nothing and sends nothing.
     */
    private void handleSyncRecordingListResponse(Message message) {
        if (message.arg1 == 200) {
            List<VodFile> favoritFileList = message.getData().getParcelableArrayList("business.response.list.data");
            if (favoritFileList != null && favoritFileList.size() > 0) {
                for (VodFile vodFile : favoritFileList) {
                    // Each synced file is stored with hasRead set to true.
                    vodFile.setHasRead(true);
                }
                mDatabaseAccessor.saveFavoriteFiles(favoritFileList);
                sendMessage(4049, message.arg1, null);
            }
        } else {
            sendMessage(4049, message.arg1, message.obj);
        }
        // Runs on every path, including failure and an empty list, so slot 3 is marked loaded
        // after any response.
        dataRecorder.setLoaded(3);
    }

    /**
     * Unlike the recording list sync, there is no size check, so an empty list is still saved and
     * 4058 is still sent.
     */
    private void handleSyncHomelessVodResponse(Message message) {
        if (message.arg1 == 200) {
            @SuppressWarnings("unchecked")
            List<VodFile> favoritFileList = message.getData().getParcelableArrayList("business.response.list.data");
            for (VodFile vodFile : favoritFileList) {
                vodFile.setHasRead(true);
            }
            mDatabaseAccessor.saveFavoriteFiles(favoritFileList);
            sendMessage(4058, message.arg1, null);
        } else {
            sendMessage(4058, message.arg1, message.obj);
        }

    }

    /**
     * Success has three outcomes. A null promotion clears all promotions and sends 4214 with a
     * null obj straight to the activity. A promotion with an empty activity URL is ignored.
     * Otherwise the promotion replaces the others and is announced.
     */
    private void handleSyncPromotionResponse(Message message) {
        if (message.arg1 == 200) {
            Promotion promotion = (Promotion) message.obj;
            if (promotion == null) {
                mDatabaseAccessor.deleteAllPromotions();
                Message msg = Message.obtain();
                msg.obj = null;
                msg.what = 4214;
                sendMessage2Activity(msg);
            } else if (!TextUtils.isEmpty(promotion.getActivityUrl())) {
                // Deletes every stored promotion except those with this start time, then saves
                // this one.
                mDatabaseAccessor.deleteOtherPromotionsExclude(promotion.getStartTime());
                mDatabaseAccessor.createOrUpdatePromotion(promotion);
                ArrayList<Notification.ChatBoxButton> btns = new ArrayList<>();
                // The chat-box notice carries a single button created with code 9998.
                btns.add(new Notification.ChatBoxButton(9998));
                Notification aNotification = NotificationDataBuilder.activityNotificationWithUrl(-1L, promotion.getId(),
                        promotion.getText(), promotion.getThumbnail(),
                        promotion.getActivityUrl(), 1, btns);
                mDatabaseAccessor.getNotificationByNotificatonId("a_" + promotion.getId(), 1);
                // only announce a promotion that is not already in the chat box
                if (mDatabaseAccessor.getNotificationByNotificatonId("a_" + promotion.getId(), 1) == null || mDatabaseAccessor.getNotificationByNotificatonId("a_" + promotion.getId(), 1).size() == 0) {
                    sendChatBoxNotice(aNotification);
                    sendMessage(4211, message.arg1, promotion);
                }
            }
        } else {
            sendMessage(4211, message.arg1, message.obj);
        }
    }

    /**
     * Only success is handled, and fromPush is false, so REST-sourced activities are never
     * reported as received. Failures send nothing.
     */
    private void handleOperationActivityResponse(Message message) {
        if (message.arg1 == 200) {
            handleOperationActivity(false, message, message.getData().getParcelableArrayList("business.response.list.data"));
        }
    }

    /**
     * Shared by the REST path and the push path, with fromPush set to true for push. Activities of
     * welcome or layer type are handled, and other types and statuses are skipped. A deleted
     * status removes the stored operation, and for welcome also the downloaded file. A normal
     * status stores the activity only when nothing is stored yet or the stored operation id
     * differs, so a repeat with the same id does nothing and does not download again.
     */
    private void handleOperationActivity(boolean fromPush, Message message, List<OperationActivity> activityList) {
        if (activityList == null || activityList.size() == 0) {
            return;
        }
        for (OperationActivity aActivity : activityList) {
            if (aActivity.getType() == OperationActivity.OperationActivityType.WELCOME.getType()) {
                if (welcomeImageManager == null) {
                    welcomeImageManager = new WelcomeImageManager(mContext, mDatabaseAccessor);
                }
                if (aActivity.getStatus() == OperationActivity.OperationActivityStatus.DELETED.getValue()) {
                    mDatabaseAccessor.deleteWelcomeOperation();
                    welcomeImageManager.deleteWelcomeFile();
                } else if (aActivity.getStatus() == OperationActivity.OperationActivityStatus.NORMAL.getValue()) {
                    if (fromPush) {
                        // The receipt is reported with the logged-in device id, the user id and
                        // the activity id.
                        eventReportManager.reportOperationActivity("welcome", "received", mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId(), aActivity.getId());
                    }
                    WelcomeOperation welcomeOp = mDatabaseAccessor.queryWelcomeOperation();
                    WelcomeOperation newOp = new WelcomeOperation(aActivity);
                    if (welcomeOp == null) {
                        mDatabaseAccessor.createOrUpdateWelcomeOperation(newOp);
                        try {
                            // If the image URL is malformed, the operation stays saved, only the
                            // download is skipped, and the stack trace is printed.
                            welcomeImageManager.downloadWelcomeImage(new URL(newOp.getImage1()));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } else if (!welcomeOp.getOperationId().equals(newOp.getOperationId())) {
                        // The old operation is deleted before the new one is created, so only one
                        // welcome operation is stored at a time.
                        mDatabaseAccessor.deleteWelcomeOperation();
                        mDatabaseAccessor.createOrUpdateWelcomeOperation(newOp);
                        try {
                            welcomeImageManager.downloadWelcomeImage(new URL(newOp.getImage1()));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (aActivity.getType() == OperationActivity.OperationActivityType.LAYER.getType()) {
                if (aActivity.getStatus() == OperationActivity.OperationActivityStatus.DELETED.getValue()) {
                    mDatabaseAccessor.deleteLayerOperation();
                } else if (aActivity.getStatus() == OperationActivity.OperationActivityStatus.NORMAL.getValue()) {
                    if (fromPush) {
                        eventReportManager.reportOperationActivity("layer", "received", mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId(), aActivity.getId());
                    }
                    LayerOperation welcomeOp = mDatabaseAccessor.queryLayerOperation();
                    LayerOperation newOp = new LayerOperation(aActivity);
                    if (welcomeOp == null) {
                        mDatabaseAccessor.createOrUpdateLayerOperation(newOp);
                        // Layer operations are not downloaded. Listeners are told through 4221
                        // with the new operation, and only when it was actually stored.
                        sendMessage(4221, message.arg1, newOp);
                    } else if (!welcomeOp.getOperationId().equals(newOp.getOperationId())) {
                        mDatabaseAccessor.deleteLayerOperation();
                        mDatabaseAccessor.createOrUpdateLayerOperation(newOp);
                        sendMessage(4221, message.arg1, newOp);
                    }

                }
            }
        }
    }

    /**
     * Each JSON string is parsed into a KeyNemoEvent, and strings that parse to null are dropped.
     * The played flag is copied from the stored event with the same file id, so a sync does not
     * reset it. The favorite flag is derived from favoriteId, so 0 gives false and 12 gives true.
     * 4041 is sent only for a non-empty successful sync, and failures send nothing.
     */
    private void handleSyncNemoKeyEventsResponse(Message message) {
        if (message.arg1 == 200) {
            ArrayList<String> eventsJson = message.getData().getStringArrayList("business.response.list.data");
            if (eventsJson != null && eventsJson.size() > 0) {
                List<KeyNemoEvent> aList = new ArrayList<>();
                for (String aJson : eventsJson) {
                    KeyNemoEvent event = JsonUtil.fromJson(aJson, KeyNemoEvent.class);
                    if (event != null) {
                        KeyNemoEvent queryEvent = mDatabaseAccessor.queryKeyEventById(event.getFileId());
                        // Keep the locally stored played status.
                        if (queryEvent != null) {
                            event.setPlayed(queryEvent.isPlayed());
                        }
                        event.setFavority(event.getFavoriteId() > 0);
                        aList.add(event);
                    }
                }
                mDatabaseAccessor.updatedAllKeyEvents(aList);
                sendMessage(4041, message.arg1, null);
            }
        }
    }

    /**
     * Rebuilds one device's circle from the response. Other circles stored for the same device
     * whose id differs are deleted. The circle's existing data is cleared before the manager,
     * device, circle, members and member devices are written again, so members missing from the
     * response do not remain.
     */
    private void handleNemoCircleLoaded(Message message) {
        L.i("db", "handleNemoCircleLoaded enter");
        if (message.arg1 == 200) {
            NemoCircleRestData restCircle = (NemoCircleRestData) message.obj;
            List<NemoCircle> oldCircle = mDatabaseAccessor.queryNemoCircleByDeviceId(restCircle.getNemo().getId());
            for (NemoCircle circle : oldCircle) {
                if (circle.getId() != restCircle.getId()) {
                    mDatabaseAccessor.deleteNemoCircle(circle);
                }
            }
            NemoCircle circle = new NemoCircle();
            circle.setId(restCircle.getId());
            circle.setManager(restCircle.getManager());
            circle.setNemo(restCircle.getNemo());
            mDatabaseAccessor.deleteNemoCircleData(circle.getId(), false);
            // The manager is saved only when no local contact exists, so an existing local contact
            // is not overwritten.
            if (mDatabaseAccessor.getContactById(circle.getManager().getId()) == null) {
                UserProfile user = circle.getManager();
                mDatabaseAccessor.createOrUpdateContact(user);
            }
            // An existing local device is reused, which keeps its stored fields. Either way it is
            // saved with type 2 and marked as seen.
            UserDevice device = mDatabaseAccessor.getDeviceById(circle.getNemo().getId());
            if (device == null) {
                device = circle.getNemo();
            }
            device.setType(2);
            device.setSeenDevice(true);
            mDatabaseAccessor.createOrUpdateDevice(device);
            mDatabaseAccessor.createOrUpdateNemoCircle(circle);
            if (restCircle.getUsers() != null) {
                for (CommunityUser restUser : restCircle.getUsers()) {
                    UserProfile user = mDatabaseAccessor.getContactById(restUser.getUser().getId());
                    LOGGER.info("==yy=1=====userProfile=>" + user);
                    // A member's local contact is replaced by the remote user when the contact is
                    // missing or has an empty cell phone.
                    if (user == null || TextUtils.isEmpty(user.getCellPhone())) {
                        user = restUser.getUser();
                        mDatabaseAccessor.createOrUpdateContact(user);
                    }
                    LOGGER.info("==yy=2=====userProfile=>" + user);
                    UserNemoCircle userNemoCircle = new UserNemoCircle();
                    userNemoCircle.setUser(user);
                    userNemoCircle.setCircle(circle);
                    // Privacy comes from a rule named "privacy", matched case-insensitively. If
                    // there are several, the last one wins. If there are none, privacy is left
                    // unset. The device loop below uses the same rule.
                    for (CommunityRules item : restUser.getRules()) {
                        if (item.getAuthName().equalsIgnoreCase("privacy")) {
                            userNemoCircle.setPrivacy(item.getAuthValue());
                        }
                    }
                    mDatabaseAccessor.createOrUpdateUserNemoCircle(userNemoCircle);
                }
            }
            if (restCircle.getNemos() != null) {
                for (CommunityNemo restDevice : restCircle.getNemos()) {

                    // Unlike the circle's own device, a member device that already exists is
                    // reused without being saved again.
                    UserDevice aDevice = mDatabaseAccessor.getDeviceById(restDevice.getNemo().getId());
                    if (aDevice == null) {
                        aDevice = restDevice.getNemo();
                        mDatabaseAccessor.createOrUpdateDevice(aDevice);
                    }
                    DeviceNemoCircle dc = new DeviceNemoCircle();
                    dc.setDevice(aDevice);
                    dc.setCircle(circle);
                    dc.setAdminDisplayName(restDevice.getAdminDisplayName());
                    dc.setNemoNumber(restDevice.getNemoNumber());
                    for (CommunityRules item : restDevice.getRules()) {
                        if (item.getAuthName().equalsIgnoreCase("privacy")) {
                            dc.setPrivacy(item.getAuthValue());
                        }
                    }
                    mDatabaseAccessor.createOrUpdateDeviceNemoCircle(dc);
                }
            }
            // The RxBus event carries the locally built circle, not the response object.
            sendMessage(4120, null);
            RxBus.get().post("BS_NEMO_CIRCLE_LOADED", circle);
        }
        L.i("db", "handleNemoCircleLoaded exit");
    }

    /**
     * On success obj is a list of AlbumRestData and arg2 is the nemo id. Each entry becomes an
     * Album marked read. Its items receive the record id and a back-reference to the new Album
     * before the albums and the raw list are passed to the accessor. An empty list or a failure
     * sends nothing.
     */
    private void handleSyncAlbumResponse(Message message) {
        L.i("db", "handleNemoAlbumLoaded enter");
        if (message.arg1 == 200) {
            List<AlbumRestData> restAlbumList = (ArrayList<AlbumRestData>) message.obj;
            int nemoId = message.arg2;
            if (restAlbumList != null && restAlbumList.size() > 0) {
                List<Album> aList = new ArrayList<>();
                for (AlbumRestData item : restAlbumList) {
                    Album album = new Album();
                    album.setRecordid(item.getRecordid());
                    album.setChannel(item.getChannel());
                    album.setNemoid(nemoId);
                    album.setOperator(item.getOperator());
                    album.setCount(item.getCount());
                    album.setTimestamp(item.getTimestamp());
                    album.setHasRead(true);
                    for (AlbumItem aItem : item.getItems()) {
                        aItem.setRecordid(item.getRecordid());
                        aItem.setAlbum(album);

                    }
                    aList.add(album);
                }
                mDatabaseAccessor.saveAlbumsFromApi(nemoId, aList, restAlbumList);
                sendMessage(4200, null);
                // The nemo id is boxed as a Long, so subscribers to this tag must expect a Long,
                // not an Integer.
                RxBus.get().post("BS_NEMO_ALBUM_LOADED", (long) nemoId);
            }
        }
        L.i("db", "handleNemoAlbumLoaded exit");
    }

    /**
     * On success obj is the album's record id. 4202 is sent on both paths.
     */
    public void handleDeleteAlbumFromNemoResponse(Message message) {
        if (message.arg1 == 200) {
            // delete from database
            String recordId = (String) message.obj;
            mDatabaseAccessor.deleteAlbum(recordId);
        }
        sendMessage(4202, message.arg1, message.obj);
    }

    /**
     * A successful response with a null photo id does nothing. On failure the whole incoming
     * Message is posted on the failure tag.
     */
    public void handleDeleteAlbumItemResponse(Message message) {
        if (message.arg1 == 200) {
            // delete from database
            String photoId = (String) message.obj;
            if (photoId != null) {
                handleDeleteOneAlbumItem(photoId);
            }
        } else {
            RxBus.get().post("delete_album_item_failed", message);
        }
    }

    /**
     * Removes the album item described by a JSON notification payload.
     *
     * @param json
     */
    public void handleDeleteAlbumItemFromNotification(String json) {
        // If the JSON does not parse, data is null and nothing is removed.
        AlbumItem data = JsonUtil.fromJson(json, AlbumItem.class);
        if (data != null) {
            handleDeleteOneAlbumItem(data.getId());
        }
    }

    /**
     * Removes the item from its album's item list, matching by id rather than by reference. The
     * album is deleted once its list becomes empty and saved otherwise. Example: an album with one
     * item is deleted, and an album with three items is saved with two. Nothing is posted when the
     * item is unknown or its album has no items.
     */
    private void handleDeleteOneAlbumItem(String photoId) {
        AlbumItem item = mDatabaseAccessor.queryAlbumItem(photoId);
        if (item != null) {
            Album album = item.getAlbum();
            if (album != null && album.getItems() != null) {
                if (album.getItems().size() > 0) {
                    for (AlbumItem aItem : album.getItems()) {
                        if (aItem.getId().equals(item.getId())) {
                            // The break straight after the removal keeps the for-each from
                            // continuing over a modified list, which would throw
                            // ConcurrentModificationException.
                            album.getItems().remove(aItem);
                            break;
                        }
                    }
                    if (album.getItems().size() == 0) {
                        mDatabaseAccessor.deleteAlbum(album.getRecordid());
                    } else {
                        mDatabaseAccessor.createOrUpdateAlbum(album);
                    }
                    //noinspection unchecked
                    RxBus.get().post("delete_album_item", item);
                }
            }
        }
    }

    /**
     * Only success is forwarded under 4222, and a failed response sends no message.
     */
    public void handleGetAdvertUrl(Message message) {
        if (message.arg1 == 200) {
            // Receive advert url
            sendMessage(4222, message.arg1, message.obj);
        }
    }

}
