/*
 * Handles the results of REST requests, which arrive as Android Messages whose arg1 is an
 * HTTP-style status (200 means success) and whose obj or Bundle carries the payload. Most handlers
 * first write the result into the local store through mDatabaseAccessor. They then pass the
 * outcome on through sendMessage2Activity, sendMessage, the module container or RxBus topics. The
 * instant-messaging path chains several of them: a media upload result rewrites the stored message
 * and sends it, the send result sets its sendState, and a pull of unread messages stores,
 * acknowledges and downloads media for each new message. Server configuration responses also
 * update provisioning and can restart push.
 */
package com.valvirex.vulture.business;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import android.utils.image.ImageLoader;
import com.valvirex.android.rest.model.CommunityRules;
import com.valvirex.android.rest.model.MessageItem;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoCircleOptRestData;
import com.valvirex.android.rest.model.ServerConfigResponse;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserNemoCircle;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.rest.model.VodFile;
import com.valvirex.util.JsonUtil;
import com.valvirex.vulture.activity.business.message.model.MessageModel;
import com.valvirex.vulture.business.po.Provision;
import com.valvirex.vulture.business.rest.RestApiAccessor;
import com.valvirex.vulture.business.utils.DeskTopNotifyUtil;
import com.valvirex.vulture.rest.model.entity.ImUnreadItem;
import com.valvirex.vulture.rest.model.entity.MessageEntity;
import com.valvirex.vulture.rest.model.entity.UnreadMsg;
import com.valvirex.vulture.rest.model.req.ImAckMsgReq;
import com.valvirex.vulture.rest.model.req.ImSendMsgReq;
import com.valvirex.vulture.rest.model.resp.ImPullAllUnreadResp;
import com.valvirex.vulture.rest.model.resp.ImSendMsgResp;
import com.valvirex.vulture.rest.model.resp.ImUploadAudioResp;
import com.valvirex.vulture.rest.model.resp.ImUploadPictureResp;
import com.valvirex.vulture.uri.ServerUris;
import com.valvirex.vulture.utils.Md5Utils;
import com.huawei.hms.api.HuaweiApiClient;
import com.hwangjr.rxbus.RxBus;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleId;

/**
 * Acts as the Handler.Callback whose handler messages reach the handlers below, and registers as
 * both the connection and the connection-failure listener of HuaweiApiClient.
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager, HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {

    private static final Logger LOGGER = Logger.getLogger(BusinessModuleProcessor.class.getSimpleName());

    /**
     * Local store that nearly every handler reads or writes before passing a result on.
     */
    private DatabaseAccessor mDatabaseAccessor;

    /**
     * Issues the follow-up requests made here: device list sync, IM send, IM ack and remote URI
     * lookup.
     */
    private RestApiAccessor mRestApiAccessor;

    /**
     * Routes copies of messages to other modules, here the call module and the activity proxy
     * module.
     */
    private ModuleContainer mContainer;

    /**
     * Receives the STUN server from each successful server configuration before sendProvision is
     * called.
     */
    private Provision mProvision;
    
    private EventReportManager eventReportManager;

    private PstnNumberManager pstnNumberManager;

    /**
     * Compared with the push URI after each successful configuration response; while it is null,
     * every successful response restarts push.
     */
    private URI lastPushUri;

    private Context mContext;

    private ImFileUploadManager mImFileUploadManager;

    /**
     * Reads the badge count from the store and pushes it to the launcher badge, except on devices
     * whose manufacturer matches the name in the case-insensitive check, where nothing happens.
     */
    private void updateBadge() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            int notReadCount = mDatabaseAccessor.getDeskTopBadgeCount();
            updateBadge(notReadCount);
        }
    }

    /**
     * Overload for callers that already hold the count, skipping both the database read and the
     * manufacturer check.
     */
    private void updateBadge(int count) {
        int notReadCount = count;
        DeskTopNotifyUtil.updateBadgeCount(mContext, notReadCount);
    }

    /**
     * Passes the message on unchanged with no local state change; the next three handlers do the
     * same.
     */
    private void onAudioDisabled(Message msg) {
        sendMessage2Activity(msg);
    }

    private void handleTmpKey(Message msg) {
        sendMessage2Activity(msg);
    }

    private void handleInstructionVersion(Message msg) {
        sendMessage2Activity(msg);
    }

    private void handleAddCircleMember(Message msg) {
        sendMessage2Activity(msg);
    }

    /**
     * On status 200 with member type "user", builds a new UserNemoCircle from the contact, the
     * matching circle and the privacy rule, then saves it with createOrUpdate. The message is
     * forwarded in every case, including failures and other member types.
     */
    private void handleAlbumUploading(Message msg) {
        if (msg.arg1 == 200) {
            NemoCircleOptRestData restData = (NemoCircleOptRestData) msg.obj;
            if (restData != null) {
                if (restData.getMemberType().equalsIgnoreCase("user")) {
                    UserProfile userProfile = mDatabaseAccessor.getContactById(restData.getMemberId());
                    UserNemoCircle userNemoCircle = new UserNemoCircle();
                    userNemoCircle.setUser(userProfile);
                    List<NemoCircle> nemoCircleList = mDatabaseAccessor.queryNemoCircleByDeviceId(restData.getNemoId());
                    // Takes the first circle whose nemo id equals the request's nemo id; if none
                    // matches, the circle is left unset but the record is still saved.
                    for (NemoCircle circle : nemoCircleList) {
                        if (circle.getNemo().getId() == restData.getNemoId()) {
                            userNemoCircle.setCircle(circle);
                            break;
                        }
                    }

                    CommunityRules[] rules = restData.getRules();
                    // There is no break, so when several rules are named privacy
                    // (case-insensitively), the value of the last one is kept.
                    for (CommunityRules authority: rules) {
                        if (authority.getAuthName().equalsIgnoreCase("privacy")) {
                            userNemoCircle.setPrivacy(authority.getAuthValue());
                        }
                    }
                    mDatabaseAccessor.createOrUpdateUserNemoCircle(userNemoCircle);
                }
            }
        }
        sendMessage2Activity(msg);
    }

    /**
     * Forwards a copy made with Message.obtain(msg), so the call module does not hold the same
     * Message instance this handler was given.
     */
    private void handleCDRResult(Message msg) {
        mContainer.sendMessage(ModuleId.BUSINESS_MODULE, ModuleId.CALL_MODULE, Message.obtain(msg));
    }

    private void sendClassroomList(Message msg) {
        mContainer.sendMessage(ModuleId.BUSINESS_MODULE, ModuleId.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
    }

    private void handleGetRemoteUriInfoResult(Message msg) {

    }

    /**
     * Unlike handleAlbumUploading, only updates the privacy of existing user-circle or
     * device-circle rows. It branches on member type "user" or "nemo"; any other type is only
     * forwarded.
     */
    private void handleOptCircleMemberAuth(Message msg){
        if(msg.arg1 == 200){
            NemoCircleOptRestData restData = (NemoCircleOptRestData) msg.obj;
            if(restData != null){
                if(restData.getMemberType().equalsIgnoreCase("user")){
                    UserProfile userProfile = mDatabaseAccessor.getContactById(restData.getMemberId());
                    List<NemoCircle> nemoCircleList = mDatabaseAccessor.queryNemoCircleByDeviceId(restData.getNemoId());
                    for(NemoCircle circle: nemoCircleList){
                        if(circle.getNemo().getId() == restData.getNemoId()){
                            CommunityRules[] rules = restData.getRules();
                            for(CommunityRules authority: rules){
                                if(authority.getAuthName().equalsIgnoreCase("privacy")){
                                    mDatabaseAccessor.updateUserNemoCirclePrivacy(circle.getId(), userProfile.getId(),
                                            authority.getAuthValue());
                                }
                            }
                            break;
                        }
                    }
                } else if(restData.getMemberType().equalsIgnoreCase("nemo")){
                    UserDevice device = mDatabaseAccessor.getDeviceById(restData.getMemberId());
                    List<NemoCircle> nemoCircleList = mDatabaseAccessor.queryNemoCircleByDeviceId(restData.getNemoId());
                    for(NemoCircle circle: nemoCircleList){
                        if(circle.getNemo().getId() == restData.getNemoId()){
                            CommunityRules[] rules = restData.getRules();
                            for(CommunityRules authority: rules){
                                if(authority.getAuthName().equalsIgnoreCase("privacy")){
                                    mDatabaseAccessor.updateDeviceNemoCirclePrivacy(circle.getId(), device.getId(),
                                            authority.getAuthValue());
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        sendMessage2Activity(msg);
    }

    private void handleGetVirtualNemos(Message msg){
        sendMessage2Activity(msg);
    }

    /**
     * On success, the steps run in this order: save the config, give the STUN server to
     * provisioning, install the config in ServerUris, send the provisioning, save PSTN numbers,
     * then check push. The activity is notified with what 4087. On failure, message 6038 is sent
     * with no payload.
     */
    private void handleSrvConfResponse(Message msg){
        if(msg.arg1 == 200){
            mDatabaseAccessor.getServerConfigResp();

            //commit to db
            ServerConfigResponse serverConfigResponse = (ServerConfigResponse)msg.obj;
            // A fixed id of 1 makes every save target the same row rather than adding one row per
            // response.
            serverConfigResponse.setId(1L);
            mDatabaseAccessor.saveServerConfigResp(serverConfigResponse);

            //commit to provisional
            mProvision.setStunServer(serverConfigResponse.getStunserver());
            // ServerUris is given the new config before getPushUri is read below, so the
            // comparison uses the URI obtained after this update.
            ServerUris.setServerConfig(serverConfigResponse);
            sendProvision();

            // parse PSTN numbers
            pstnNumberManager.savePSTN(serverConfigResponse);

            URI uri = ServerUris.getPushUri();
            LOGGER.info("LBS: handleSrvConfResponse " + lastPushUri + " => " + uri);
            // Push is restarted only on the first response or when the URI changed. For example, a
            // null lastPushUri or a different URI causes stopPush then startPush; an equal URI
            // leaves push running.
            if (lastPushUri == null || !lastPushUri.equals(uri)) {
                stopPush();
                startPush();
            }
            // Message.obtain(null, 4087) yields a message with no target handler and no payload,
            // only the what code.
            sendMessage2Activity(Message.obtain(null, 4087));
        } else{
            sendMessage(6038, null);
        }
    }

    /**
     * Here arg2 names the request the response belongs to and arg1 its status. A few kinds trigger
     * local side effects first; every kind that is not an IM response is then forwarded with the
     * same arg2, arg1 and obj.
     */
    private void handleCommonResponse(Message msg) {
        LOGGER.info("devuser message : " + msg.toString());
        switch (msg.arg2) {
            // These three kinds trigger a device list resync whatever the status in arg1 is.
            case 4101:
            case 4107:
            case 4111:
                mRestApiAccessor.syncDevicesList();
                break;
            case 6021:
            case 6022:
                handleReceiveUserConfig(msg);
                break;
            case 6024:
                handleReceiveFaceMeta(msg);
                break;
            case 6032:
                handleReceiveShoppingConfig(msg);
                break;
            case 6029:
                handleRequestBaiduDuerLoginParams(msg);
                break;
            default:
                break;
        }

        // IM kinds 6000 and 6002 are consumed by handleIMResponse and not forwarded; every other
        // kind, including the cases above, is forwarded.
        if (!handleIMResponse(msg)) {
            sendMessage(msg.arg2, msg.arg1, msg.obj);
        }
    }

    /**
     * Only what 6004 with an UnreadMsg payload is handled. A message whose server id is already
     * stored comes back as null and is neither downloaded nor posted.
     */
    private void handleReceiveMessageResponse(Message msg) {
        if (msg.what == 6004
                && msg.obj instanceof UnreadMsg) {
            UnreadMsg pushMsg = (UnreadMsg) msg.obj;
            MessageItem item = handleReceiveUnreadMessage(pushMsg);
            if (item != null) {
                downloadIMMediaData(item);
                RxBus.get().post("im_receive_unread_message", item);
            }
        }
    }

    public void getRemoteUriInfo(String uri, boolean fromPush, final boolean autoLogin) {
        mRestApiAccessor.getRemoteUriInfo(uri, fromPush, autoLogin);
    }

    /**
     * Type 2 (picture) resolves an image URI with size argument 0 and uses the image loader's
     * cache path as the target. Type 3 (audio) resolves an audio URI and stores the file in the
     * voice directory. Other types, or content that does not parse into a MessageEntity, start no
     * download.
     */
    private void downloadIMMediaData(MessageItem item) {
        String downloadUrl = null;
        String localPath = null;
        // 3: audio, 2: picture
        if (item.type == 3 || item.type == 2) {
            MessageEntity result = JsonUtil.fromJson(item.content, MessageEntity.class);
            if (result != null) {
                switch (item.type) {
                    case 2:
                        downloadUrl = ServerUris.getImageDownloadUri(result.resourceId, 0, result.hexKey).toString();
                        localPath = ImageLoader.getInstance().getCachePath(downloadUrl);
                        break;
                    case 3:
                        downloadUrl = ServerUris.getAudioDownloadUri(result.resourceId, result.hexKey).toString();
                        // Naming the file by the MD5 of the URL maps the same resource to the same
                        // file name on every download.
                        String fileName = Md5Utils.MD5(downloadUrl);
                        localPath = MessageModel.getVoiceDir() + "/" + fileName;
                        break;
                    default:
                        break;
                }
                LOGGER.info("downloadIMMediaData type = " + item.type + " path = " + localPath + " uri = " + downloadUrl);
                mImFileUploadManager.downloadImFile(downloadUrl, localPath, item.msgId);
            }
        }
    }

    /**
     * Here arg1 is the local msgId and obj is the local file path. The path is saved on the stored
     * message and the updated item is posted; if no message has that id, nothing happens.
     */
    private void handleImDownloadAudioResponse(Message msg) {
        int msgId = msg.arg1;
        MessageItem messageItem = mDatabaseAccessor.getMessageForMsgId(msgId);
        if (messageItem != null) {
            String localPath = (String)msg.obj;
            messageItem.localPath = localPath;
            mDatabaseAccessor.operateMessageItem(messageItem, 1);
            RxBus.get().post("im_update_message_localpath", messageItem);
        }
    }

    /**
     * Here what 6005 is a picture upload and 6006 an audio upload, and arg2 is the seq used to
     * find the pending message. On success the content is rewritten with the server resource id
     * and hexKey, saved, and then sent as an IM message. On failure sendState becomes 2 and a
     * failure event is posted. A success whose obj is not the expected response type changes
     * nothing.
     */
    private void handleImUploadMedia(Message msg) {
        if (msg.what == 6005) {
            final MessageItem messageItem = mDatabaseAccessor.getMessageForSeq(msg.arg2);
            if (messageItem != null) {
                if (msg.arg1 == 200) {
                    if (msg.obj instanceof ImUploadPictureResp) {
                        ImUploadPictureResp resp = (ImUploadPictureResp) msg.obj;
                        // For pictures, a fresh entity replaces the stored content completely;
                        // only resourceId, size and hexKey come from the upload response.
                        MessageEntity result = new MessageEntity();
                        result.resourceId = resp.imageId;
                        result.size = resp.size;
                        result.hexKey = resp.hexKey;
                        messageItem.content = JsonUtil.toJson(result);
                        mDatabaseAccessor.operateMessageItem(messageItem, 1);

                        ImSendMsgReq req = new ImSendMsgReq();
                        // The sender endpoint type is always 1, and the recipient type is narrowed
                        // to a byte.
                        req.fromEpType = 1;
                        req.fromEpId = messageItem.fromId;
                        req.toEpType = (byte) messageItem.toType;
                        req.toEpId = messageItem.toId;
                        req.seq = messageItem.seq;
                        req.mediaType = messageItem.type;
                        req.msgContent = messageItem.content;
                        req.pushContent = messageItem.pushContent;

                        // The request carries the message seq, so the later 6000 result can find
                        // this message again through getMessageForSeq.
                        mRestApiAccessor.sendIMDataRequest(JsonUtil.toJson(req), req.seq, 0, messageItem.deviceID);
                    }
                } else {
                    messageItem.sendState = 2;
                    mDatabaseAccessor.operateMessageItem(messageItem, 1);
                    RxBus.get().post("im_send_message_failed", messageItem);
                }
            }
        } else if (msg.what == 6006) {
            final MessageItem messageItem = mDatabaseAccessor.getMessageForSeq(msg.arg2);
            if (messageItem != null) {
                if (msg.arg1 == 200) {
                    if (msg.obj instanceof ImUploadAudioResp) {
                        ImUploadAudioResp resp = (ImUploadAudioResp) msg.obj;
                        // For audio, the stored content is parsed and only resourceId and hexKey
                        // are replaced, so its other fields survive. If the content does not
                        // parse, nothing is saved or sent and the message keeps its current
                        // sendState.
                        MessageEntity result = JsonUtil.fromJson(messageItem.content, MessageEntity.class);
                        if (result != null) {
                            result.resourceId = resp.audioId;
                            result.hexKey = resp.hexKey;
                            messageItem.content = JsonUtil.toJson(result);
                            mDatabaseAccessor.operateMessageItem(messageItem, 1);

                            ImSendMsgReq req = new ImSendMsgReq();
                            req.fromEpType = 1;
                            req.fromEpId = messageItem.fromId;
                            req.toEpType = (byte) messageItem.toType;
                            req.toEpId = messageItem.toId;
                            req.seq = messageItem.seq;
                            req.mediaType = messageItem.type;
                            req.msgContent = messageItem.content;
                            req.pushContent = messageItem.pushContent;

                            mRestApiAccessor.sendIMDataRequest(JsonUtil.toJson(req), req.seq, 0, messageItem.deviceID);
                        }
                    }
                } else {
                    messageItem.sendState = 2;
                    mDatabaseAccessor.operateMessageItem(messageItem, 1);
                    RxBus.get().post("im_send_message_failed", messageItem);
                }
            }
        }
    }

    // Returns true when the response was an IM response handled here.
    private boolean handleIMResponse(Message msg) {
        // The value logged as "what" is arg2, the request kind used by the switch below.
        LOGGER.info("IM handleIMResponse what = " + msg.arg2 + " obj = " + msg.obj);
        switch (msg.arg2) {
            // On success, the message is found by the seq in the response and marked sent
            // (sendState 0), with the server's send time and msgId. On failure, obj is expected to
            // be the seq itself.
            case 6000:
                if (msg.arg1 == 200) {
                    if (msg.obj instanceof ImSendMsgResp) {
                        ImSendMsgResp resp = (ImSendMsgResp) msg.obj;
                        MessageItem messageItem = mDatabaseAccessor.getMessageForSeq(resp.seq);
                        if (messageItem != null) {
                            messageItem.sendState = 0;
                            messageItem.time = resp.sendTime;
                            messageItem.serverMsgId = resp.msgId;
                            mDatabaseAccessor.operateMessageItem(messageItem, 1);
                            RxBus.get().post("im_send_message_success", messageItem);
                        }
                    }
                } else {
                    // Casting the Object to int unboxes an Integer: a non-Integer obj throws
                    // ClassCastException and a null obj throws NullPointerException.
                    int seq = (int) msg.obj;
                    MessageItem messageItem = mDatabaseAccessor.getMessageForSeq(seq);
                    if (messageItem != null) {
                        messageItem.sendState = 2;
                        mDatabaseAccessor.operateMessageItem(messageItem, 1);
                        RxBus.get().post("im_send_message_failed", messageItem);
                    }
                }
                break;
            // The message list is posted only when it holds new items, but the seq from the
            // response is posted on every 6002 pull.
            case 6002:
                if (msg.obj instanceof ImPullAllUnreadResp) {
                    ImPullAllUnreadResp pullAllUnreadResp = (ImPullAllUnreadResp) msg.obj;
                    ArrayList<MessageItem> items = handleReceiveUnreadResponse(pullAllUnreadResp);
                    if (items.size() > 0) {
                        RxBus.get().post("im_receive_unread_message", items);
                    }
                    RxBus.get().post("im_update_seq_id", new Integer(pullAllUnreadResp.seq));
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Builds one ack request per sender entry and returns only the newly stored messages. For
     * example, three parseable strings of which one is already stored give an ack list of three
     * ids and a returned list of two items. A null or empty unreadItems returns an empty list and
     * sends no ack.
     */
    public ArrayList<MessageItem> handleReceiveUnreadResponse(ImPullAllUnreadResp resp) {
        ArrayList<MessageItem> unreadMessages = new ArrayList<>();
        if (resp.unreadItems != null && resp.unreadItems.size() > 0) {
            for (ImUnreadItem item : resp.unreadItems) {
                ImAckMsgReq req = new ImAckMsgReq();
                req.fromEpType = item.fromEpType;
                req.fromEpId = item.fromEpId;
                req.toEpType = resp.toEpType;
                req.toEpId = resp.toEpId;
                req.ackList = new ArrayList<>();
                // Walks each sender's messages from last to first, so ids enter the ack list and
                // new messages enter the result in reverse of the received order.
                for (int index = item.unreadMsgs.size() - 1; index >= 0; index--) {
                    UnreadMsg msg = JsonUtil.fromJson(item.unreadMsgs.get(index), UnreadMsg.class);
                    if (msg != null) {
                        // The id is added before the duplicate check, so messages that are already
                        // stored are still acknowledged. Strings that fail to parse are neither
                        // acknowledged nor stored.
                        req.ackList.add(msg.msgId);
                        MessageItem unreadMessage = handleReceiveUnreadMessage(msg);
                        if (unreadMessage != null) {
                            downloadIMMediaData(unreadMessage);
                            unreadMessages.add(unreadMessage);
                        }
                    }
                }
                //IM ack
                mRestApiAccessor.sendIMAckRequest(JsonUtil.toJson(req));
            }
        }

        return unreadMessages;
    }

    /**
     * Builds an incoming, unread, non-authored item whose session is the sender, with a new local
     * msgId from getMsgId. It returns the item from addMessage, or null when msg is null or its
     * server msgId is already stored.
     */
    public MessageItem handleReceiveUnreadMessage(UnreadMsg msg) {
        MessageItem item = null;
        if (msg != null) {
            item = new MessageItem();
            item.msgId = getMsgId();
            item.serverMsgId = msg.msgId;
            item.type = msg.mediaType;
            item.isAuthor = false;
            item.senderId = BusinessModuleProcessor.getUserId(msg.fromEpId, msg.fromEpType);
            item.sessionId = item.senderId;
            item.time = msg.sendTime;
            item.content = msg.msgContent;
            item.sendState = 0;
            item.isRead = false;
            // Deduplicates on the server msgId, so a message delivered by both push and pull is
            // stored only once.
            if (!mDatabaseAccessor.serverMsgIdExist(msg.msgId)) {
                item = mDatabaseAccessor.addMessage(item);
            } else {
                LOGGER.info("handleReceiveUnreadMessage error msg exist msgid = " + item.serverMsgId);
                item = null;
            }
        }
        return item;
    }



    /**
     * The key event is removed only on success, with obj read as a Long id; message 4052 is sent
     * with the status either way.
     */
    private void handleRemoveMetadataResp(Message msg) {
        if (msg.arg1 == 200) {
            handleRemoveKeyEvent((Long) msg.obj);
        }
        sendMessage(4052, msg.arg1, msg.obj);
    }

    /**
     * The URL, file id and favorite id come from the message Bundle. On success the store is
     * updated, a copy is forwarded and the reloaded VodFile is posted. On failure the raw Message
     * is posted on the same RxBus topic, so subscribers receive either a VodFile or a Message.
     */
    private void handleGenVodPublicUrl(Message msg) {
        if (msg.arg1 == 200) {
            String url = msg.getData().getString("publicUrl");
            long fileId = msg.getData().getLong("vodFileId");
            long favoriteId = msg.getData().getLong("favoriteId");
            mDatabaseAccessor.updateVodPublicUrl(favoriteId,fileId, url);
            sendMessage2Activity(Message.obtain(msg));

            VodFile resp = mDatabaseAccessor.getVodFileByFavoriteId(favoriteId);
            if (resp != null) {
                RxBus.get().post("BS_GEN_VOD_PUBLIC_URL", resp);
            }
        } else {
            sendMessage(4050, msg.arg1, msg.obj);
            RxBus.get().post("BS_GEN_VOD_PUBLIC_URL", msg);

        }
    }

    /**
     * On success, after forwarding, a share event is reported with the logged-in device and user
     * ids; failure sends 4611 with the status and payload.
     */
    private void handleCmrShareUrl(Message msg) {
        if(msg.arg1 == 200){
            String cmrId = msg.getData().getString("cmrId");
            sendMessage2Activity(msg);

            eventReportManager.reportCmrShare(cmrId,"got_sharing_url",mDatabaseAccessor.getLoginDevice().getId(),
                    mDatabaseAccessor.getLoginUser().getId());
        }else{
            sendMessage(4611, msg.arg1, msg.obj);
        }
    }

    /**
     * On success the new display name is written for the file id taken from the Bundle and a copy
     * is forwarded; failure sends 4053.
     */
    private void handleUpdateFavoName(Message msg) {
        if (msg.arg1 == 200) {
            long fileId = msg.getData().getLong("fileId");
            String displayName = msg.getData().getString("displayName");
            mDatabaseAccessor.updateVodDisplayName(fileId, displayName);
            sendMessage2Activity(Message.obtain(msg));
        } else {
            sendMessage(4053, msg.arg1, msg.obj);
        }
    }

    /**
     * Clears the stored public URL by writing null for the favorite and file pair; failure sends
     * 4051.
     */
    private void handleRemoveVodPublicUrl(Message msg) {
        if (msg.arg1 == 200) {
            long vodFileId = msg.getData().getLong("vodFileId");
            long favoriteId = msg.getData().getLong("favoriteId");
            mDatabaseAccessor.updateVodPublicUrl(favoriteId,vodFileId,null);
            sendMessage2Activity(Message.obtain(msg));
        } else {
            sendMessage(4051, msg.arg1, msg.obj);
        }
    }

    /**
     * On success, obj is the device id: the device, its notifications and its family album are
     * deleted. Then 4102 echoes the id and 4103 is sent with status 200 and no payload.
     */
    private void handleUnBindDeviceResp(Message msg) {
        if (msg.arg1 == 200) {
            long nemoId = (Long)msg.obj;
            mDatabaseAccessor.removeDevice(nemoId);
            mDatabaseAccessor.deleteNotificationByNemoId(nemoId);
            mDatabaseAccessor.deleteFamilyAlbumByNemoId(nemoId);
            sendMessage(4102, 200, msg.obj);
            sendMessage(4103, 200, null);
        } else {
            sendMessage(4102, msg.arg1, msg.obj);
        }
    }

    /**
     * Same as the unbind handler except that notifications for the device are not deleted; its own
     * reply code is 4108.
     */
    private void handleExitCircleResp(Message msg){
        if (msg.arg1 == 200) {
            long nemoId = (Long)msg.obj;
            mDatabaseAccessor.removeDevice(nemoId);
            mDatabaseAccessor.deleteFamilyAlbumByNemoId(nemoId);
            sendMessage(4108, 200, msg.obj);
            sendMessage(4103, 200, null);
        } else {
            sendMessage(4108, msg.arg1, msg.obj);
        }
    }

    /**
     * obj is unboxed as a long contact id, so it must be a Long on success. On success 4070 is
     * sent with no payload, followed by 4103; on failure 4070 carries the status and original obj.
     */
    private void handleRemoveFriendResponse(Message msg) {
        if (msg.arg1 == 200) {
            long contactId = (long) msg.obj;
            removeLocalFriend(contactId);
            sendMessage(4070, 200, null);
            sendMessage(4103, 200, null);
        } else {
            sendMessage(4070, msg.arg1, msg.obj);
        }
    }

    private void removeLocalFriend(long contactId) {
        mDatabaseAccessor.deleteContactRelatedData(contactId);
    }
}
