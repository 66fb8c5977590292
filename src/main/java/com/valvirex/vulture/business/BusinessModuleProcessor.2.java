/*
 * Routes each Message given to an Android Handler to one action, chosen by the integer in
 * msg.what. Depending on the code, handleMessage starts a server request through mRestApiAccessor,
 * reads or writes local records through mDatabaseAccessor, passes work to the album or IM upload
 * managers or the event report manager, or hands a response message to a matching handle method.
 * Arguments travel in msg.obj, msg.arg1 and msg.arg2, or in the data Bundle under fixed string
 * keys, so a sender must use the exact key spelling each case reads. Several cases first change
 * local state, then send a follow-up code through sendMessage or refresh the badge count.
 * triggleLBSIfNeed runs before every dispatch, and the callback returns false for every code.
 */
package com.valvirex.vulture.business;

import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.utils.ObjectUtils;
import android.utils.UploadLogUtil;

import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.rest.model.CommunityRules;
import com.valvirex.android.rest.model.Config;
import com.valvirex.android.rest.model.LoginParams;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.RegisterParams;
import com.valvirex.android.rest.model.UnicomAuthReq;
import com.valvirex.android.rest.model.UploadFile;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.business.rest.RestApiAccessor;
import com.valvirex.vulture.uri.ServerUris;
import com.huawei.hms.api.HuaweiApiClient;
import com.hwangjr.rxbus.RxBus;
import com.nemo.libvncclient.RemoteControllingUtil;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Each message handed to handleMessage is dispatched on its what code alone. The only state the
 * cases share is the accessors, managers and preference fields below, plus lastLoginTime.
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager,
        HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    /**
     * java.util.logging logger named after the simple class name. In this dispatcher it logs the
     * 4089 case, while other cases log through L.i or printStackTrace.
     */
    private static final Logger LOGGER = Logger.getLogger(BusinessModuleProcessor.class.getSimpleName());

    /**
     * Local store that many cases read and write inline: login state (checkNeedLogin,
     * getLoginDevice, getLoginUser), devices, upload files, notifications, promotions, call
     * records and read flags. Several cases write here and then send a follow-up code.
     */
    private DatabaseAccessor mDatabaseAccessor;

    /**
     * Target of most request cases. Each such case unpacks msg.obj or the Bundle and makes exactly
     * one call on this accessor, with no local change.
     */
    private RestApiAccessor mRestApiAccessor;

    /**
     * Album upload queue. Case 2000 checks it for null before calling reUpload, while cases 10050
     * and 10053 call it directly.
     */
    private AlbumUploadManager mAlbumUploadManager;

    /**
     * IM file transfers. Case 10089 passes a String from msg.obj together with arg1 and arg2 to
     * uploadImFile. Case 10093 passes uri, path and msgId from the Bundle to downloadImFile.
     */
    private ImFileUploadManager mImFileUploadManager;

    /**
     * Local preferences. Case 2000 reads isNetModeEnabled from here to choose the save-net flag,
     * but only on mobile networks.
     */
    private LocalConfigPreferences localConfigPreference;

    /**
     * Receives the report cases 10060 to 10069 and 10077. Most of these also pass the logged-in
     * device and user ids, which are read from mDatabaseAccessor at dispatch time.
     */
    private EventReportManager eventReportManager;

    /**
     * Time in milliseconds on the System.currentTimeMillis scale. Case 1000 compares it with the
     * current time to skip the server config fetch within 60 seconds of it.
     */
    private long lastLoginTime;

    /**
     * Runs on the Handler's Looper thread, one message at a time, so no two cases overlap. It
     * returns false for every code, so Handler.dispatchMessage then also calls the Handler's own
     * handleMessage with the same message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Called before the switch, so it runs for every message, including codes that fall to the
        // default branch.
        triggleLBSIfNeed();
        L.i("BusinessModuleProcessor.handleMessage:" + msg.what);
        // Message.getData creates an empty Bundle when none was attached, so bundle is never null.
        // Absent keys therefore read as 0, null or false instead of throwing.
        Bundle bundle = msg.getData();
        // Codes not listed reach default and do nothing beyond the LBS check and the log line
        // above.
        switch (msg.what) {
            case 1000:
                // The registration message is sent on every 1000; only the config fetch below is
                // conditional.
                sendWSRegMsg();
                // Math.abs also covers a clock set backwards. Example: with lastLoginTime
                // 1,000,000 and now 1,030,000, the gap is 30,000 ms, which is not over 60,000, so
                // there is no fetch. At 1,070,000 the gap is 70,000 and getServerConfig is called.
                // With lastLoginTime at 0, the gap is the whole current time, so the fetch
                // happens.
                if (Math.abs(System.currentTimeMillis() - lastLoginTime) > 60 * 1000) {
                    mRestApiAccessor.getServerConfig();
                }
                break;
            case 1002:
                // msg.obj must be a String or null here and in cases 1003 and 1100. Any other type
                // makes the cast throw ClassCastException out of handleMessage.
                onBusinessNotification((String) msg.obj);
                break;
            case 1003:
                onRealNotification((String) msg.obj);
                // updateBadge runs after the handler returns, as it also does after 1006, 4040,
                // 4069, 4072, 4075 and 4200.
                updateBadge();
                break;
            case 1006:
                handleWebSocketKickedOut(msg);
                updateBadge();
                break;
            case 1007:
                handleMustUpdate(msg);
                break;
            case 1100:
                onHandlePeerMessage((String) msg.obj);
                break;
            case 2000:
                // msg.obj must be a NetworkState. It is used without a null check, so a null obj
                // throws at isActive.
                NetworkState netState = (NetworkState) msg.obj;
                boolean isNeedLogin = mDatabaseAccessor.checkNeedLogin();
                // Nothing happens when the network is inactive or checkNeedLogin reports that a
                // login is needed. Provisioning, the log upload and the album re-upload all need
                // both conditions.
                if (netState.isActive() && !isNeedLogin) {
                    // Only the MOBILE type takes the stored preference. Wi-Fi and every other type
                    // pass false, so the flag is off whenever the connection is not mobile.
                    if (netState.getType() == NetworkState.NetworkType.MOBILE) {
                        setSaveNetMode2Provision(localConfigPreference.isNetModeEnabled());
                    } else {
                        setSaveNetMode2Provision(false);
                    }

                    // Called after setSaveNetMode2Provision, which is the same set-then-send order
                    // used by case 10057.
                    sendProvision();
                    // on Wi-Fi, upload logs if requested from nconsole
                    if (netState.getType() == NetworkState.NetworkType.WIFI) {
                        // The uploader is built on every active Wi-Fi change, with two null
                        // leading arguments and the debug log URI. The static isUploadfromNconsole
                        // check then decides whether startSendCommands runs.
                        UploadLogUtil upLoadLogUtil = new UploadLogUtil(null, null,
                                ServerUris.getDebugLogUploadUri().toString(),
                                UploadLogUtil.UploadType.UploadTypeLog);
                        if (UploadLogUtil.isUploadfromNconsole()) {
                            upLoadLogUtil.startSendCommands("Log From Nconsole", true, true);
                        }
                    }
                    // The null check lets a network change pass even when no album manager is set.
                    // Otherwise pending album uploads are retried once the network is active and
                    // logged in.
                    if (mAlbumUploadManager != null) {
                        mAlbumUploadManager.reUpload();
                    }
                }
                break;
            case 3013:
                reportEvent(msg);
                break;
            case 3029:
                eventReport(msg);
                break;
            case 3032:
                onUploadFile(msg);
                break;
            // Disable audio stream
            case 3034:
                onAudioDisabled(msg);
                break;
            case 3055:
                // Reads from the same Bundle as msg.getData(). Missing keys give remoteId 0,
                // callMode null and delay 0.
                mRestApiAccessor.sendDelayMessage(bundle.getLong("remoteId"),
                        bundle.getString("callMode"), bundle.getInt("delay"));
                break;
            case 3056:
                handleCallErrorChatBot(msg);
                break;
            case 3057:
                // arg1 is forwarded unchanged. deviceId reads as 0 if the Bundle lacks it.
                pushMissCall(msg.arg1, bundle.getLong("deviceId"));
                break;
            case 4021:
                handleCDRResult(msg);
                break;
            case 4022:
                handleGetRemoteUriInfoResult(msg);
                break;
            case 4040:
                handleSyncRecordingListResponse(msg);
                updateBadge();
                break;
            case 4041:
                handleSyncNemoKeyEventsResponse(msg);
                break;
            case 4044:
                handleSetFavorityResponse(msg);
                break;
            case 4045:
                handleDeleteRecordFileResponse(msg);
                break;
            case 4047:
                handleSyncVodStorageSpaceResponse(msg);
                break;
            case 4048:
                handleRenameFavoriteResponse(msg);
                break;
            case 4050:
                handleGenVodPublicUrl(msg);
                break;
            case 4051:
                handleRemoveVodPublicUrl(msg);
                break;
            case 4052:
                handleRemoveMetadataResp(msg);
                break;
            case 4053:
                handleUpdateFavoName(msg);
                break;
            case 4057:
                handleSyncHomelessVodResponse(msg);
                break;
            case 4059:
                handleDeleteHomelessVodFileResponse(msg);
                break;
            case 4063:
                handleSyncContactResponse(msg);
                break;
            case 4064:
                handleQueryUserResponse(msg);
                break;
            case 4067:
                handleUpdateDisplayName(msg);
                break;
            case 4068:
                handleUploadProfilePicture(msg);
                break;
            case 4069:
                handleSyncContactRequestedResponse(msg);
                updateBadge();
                break;
            case 4070:
                handleRemoveFriendResponse(msg);
                break;
            case 4072:
                handleSyncInviteRequestedResponse(msg);
                updateBadge();
                break;
            case 4074:
                handleSyncUserConfigResponse(msg);
                break;
            case 4075:
                handleSyncNemoRequestedResponse(msg);
                updateBadge();
                break;
            case 4076:
                handleUploadNemoAvatar(msg);
                break;
            case 4080:
                handleLoginResponse(msg);
                break;
            case 4087:
                handleSrvConfResponse(msg);
                break;
            case 4089:
                // Logs through LOGGER, then forwards the message unchanged to the activity, as
                // cases 4906 and 6031 do without logging.
                LOGGER.info("alex BS_VERIFY_UNICOM_AUTH_RESPONSE");
                sendMessage2Activity(msg);
                break;
            case 4099:
                handleUpdateBirthday(msg);
                break;
            case 4100:
                handleSyncDeviceListResponse(msg);
                break;
            case 4102:
                handleUnBindDeviceResp(msg);
                break;
            case 4105:
                handleNemoNameChangedResq(msg);
                break;
            case 4106:
                handleUpdateUserDeviceConfig(msg);
                break;
            case 4108:
                handleExitCircleResp(msg);
                break;
            case 4109:
                handleAddNemoByNumberResp(msg);
                break;
            case 4110:
                handleAgreeAddNemoReqResp(msg);
                break;
            case 4111:
                handleAddOrBindNemoByCodeResp(msg);
                break;
            case 4112:
                handleQueryNemoNumberResp(msg);
                break;
            case 4114:
                handleGetVirtualNemos(msg);
                break;
            case 4117:
                sendClassroomList(msg);
                break;
            case 4120:
                handleNemoCircleLoaded(msg);
                break;
            case 4122:
                handleAddCircleMember(msg);
                break;
            case 4124:
                handleOptCircleMemberAuth(msg);
                break;
            case 4126:
                handleDeleteMembers(msg);
                break;
            case 4200:
                handleSyncAlbumResponse(msg);
                updateBadge();
                break;
            case 4202:
                handleDeleteAlbumFromNemoResponse(msg);
                break;
            case 4203:
                handleAlbumUploading(msg);
                break;
            case 4204:
                handleDeleteAlbumItemResponse(msg);
                break;
            case 4211:
                handleSyncPromotionResponse(msg);
                break;
            case 4220:
                handleOperationActivityResponse(msg);
                break;
            case 4222:
                handleGetAdvertUrl(msg);
                break;
            case 4520:
                handleSyncCmrListResponse(msg);
                break;
            case 4600:
                hanleGetCallUrlInfoResp(msg);
                break;
            case 4601:
                hanleCheckNumberPwd(msg);
                break;
            case 4611:
                handleCmrShareUrl(msg);
                break;
            case 4900:
                handleCommonResponse(msg);
                break;
            case 4904:
                handleTmpKey(msg);
                break;
            case 4906:
                sendMessage2Activity(msg);
                break;
            case 4907:
                handleInstructionVersion(msg);
                break;
            case 6001:
                // sendProvision runs only when readProvFromPref returns true; otherwise the code
                // has no effect.
                if (readProvFromPref()) {
                    sendProvision();
                }
                break;
            // 6005 and 6006 fall through to the same handler. It receives the whole message, so
            // msg.what still tells the two apart.
            case 6005:
            case 6006:
                handleImUploadMedia(msg);
                break;
            case 6007:
                handleImDownloadAudioResponse(msg);
                break;
            case 6031:
                sendMessage2Activity(msg);
                break;
            case 6036:
                handleUploadProfilePictureFacade(msg);
                break;
            case 6039:
                handleBaiduDuerSkillStoreAppSwitch(msg);
                break;
            case 6040:
                handleQueryUserPhoneResponse(msg);
                break;
            case 10001:
                // Cases 10001, 10004, 10115 and 10116 cast msg.obj to a parameter object and pass
                // it straight to the REST accessor without any check.
                LoginParams loginParams = (LoginParams) msg.obj;
                mRestApiAccessor.login(loginParams);
                break;
            case 10002:
                logout();
                // logout is followed by updateBadge(0) with an explicit zero, unlike the other
                // cases, which call updateBadge() with no argument.
                updateBadge(0);
                break;
            case 10003:
                sendActivationCode(msg);
                break;
            case 10004:
                RegisterParams params = (RegisterParams) msg.obj;
                mRestApiAccessor.register(params);
                break;
            case 10005:
                mRestApiAccessor.queryUser((String) msg.obj);
                break;
            case 10006:
                addFriend(msg);
                break;
            case 10007:
                Long friendId = (Long) msg.obj;
                mRestApiAccessor.doRemoveFriend(friendId);
                break;
            case 10008:
                agreeFriendReq(msg);
                break;
            case 10009:
                updateNotifsToHasRead();
                updateBadge();
                break;
            case 10010:
                // All three values come from the Bundle. A missing deviceId reads as 0 and missing
                // strings read as null.
                long bindDeviceId = msg.getData().getLong("deviceId");
                String bindDeviceSn = msg.getData().getString("deviceSn");
                String bindDeviceType = msg.getData().getString("deviceType");
                mRestApiAccessor.doBindDevice(bindDeviceId, bindDeviceSn, bindDeviceType);
                break;
            case 10011:
                Long unbindDeviceId = (Long) msg.obj;
                // The id from msg.obj is looked up locally first. The unbind request then uses the
                // stored device's id and SN, and nothing is sent if no such device is stored.
                UserDevice deviceById = mDatabaseAccessor.getDeviceById(unbindDeviceId);
                if (deviceById != null) {
                    mRestApiAccessor.doUnBindDevice(deviceById.getId(), deviceById.getDeviceSN());
                }
                break;
            case 10012:
                mRestApiAccessor.updateDisplayName((String) msg.obj);
                break;
            case 10013:
                changePassword(msg);
                break;
            case 10014:
                mRestApiAccessor.uploadProfilePicture((byte[]) msg.obj);
                break;
            case 10015:
                String promptMessage = (String) msg.obj;
                updateUserKickedOutPrompt(promptMessage);
                break;
            case 10016:
                mRestApiAccessor.syncVodStorageSpace();
                break;
            case 10017:
                checkVerificationCode(msg);
                break;
            case 10018:
                clearNotifications();
                updateBadge();
                break;
            case 10019:
                sendAVCodeRestPWD(msg);
                break;
            case 10020:
                changePasswordReset(msg);
                break;
            case 10021:
                // openToCircle defaults to false when absent. nemoId is read last but passed first
                // to requestFavorities.
                long fileId = msg.getData().getLong("fileId");
                String displayName = msg.getData().getString("displayName");
                boolean openToCircle = msg.getData().getBoolean("openToCircle", false);
                long favoriteNemoId = msg.getData().getLong("nemoId");
                mRestApiAccessor.requestFavorities(favoriteNemoId, fileId, displayName, openToCircle);
                break;
            case 10023:
                Long eventId = (Long) msg.obj;
                markEventPlayed(eventId);
                break;
            case 10024:
                updateNemoCircle(msg);
                break;
            case 10025:
                long nemoId1 = msg.getData().getLong("nemoId");
                long favoriteId = msg.getData().getLong("favoriteId");
                long fileId1 = msg.getData().getLong("fileId");
                final long operatorId = msg.getData().getLong("operatorId");
                // Each id reads as 0 if its key is missing; operatorId goes in the fourth
                // position.
                mRestApiAccessor.deleteRecordFile(nemoId1, favoriteId, fileId1, operatorId);
                break;
            case 10026:
                addNemoCircleMember(msg);
                break;
            case 10027:
                deleteNemoCircleMember(msg);
                break;
            case 10028:
                long vodFileId = msg.getData().getLong("vodFileId");
                long favoriteId4 = msg.getData().getLong("favoriteId");
                final long operatorId4 = msg.getData().getLong("operatorId");
                // Cases 10028 and 10030 read the same three keys and differ only in the final
                // boolean, which is false here and true in 10030.
                mRestApiAccessor.requestGenVodPublicUrl(favoriteId4, vodFileId, operatorId4, false);
                break;
            case 10029:
                long renameNemoId = msg.getData().getLong("nemoId");
                String nemoName = msg.getData().getString("nemoName");
                mRestApiAccessor.updateNemoName(nemoName, renameNemoId);
                break;
            case 10030:
                long vodFileId1 = msg.getData().getLong("vodFileId");
                long favoriteId1 = msg.getData().getLong("favoriteId");
                long operatorId1 = msg.getData().getLong("operatorId");
                mRestApiAccessor.requestGenVodPublicUrl(favoriteId1, vodFileId1, operatorId1, true);
                break;
            case 10031:
                long metadataId = msg.getData().getLong("metadataId");
                mRestApiAccessor.removeMetadata(metadataId);
                break;
            case 10032:
                long fileId3 = msg.getData().getLong("fileId");
                long deviceId3 = msg.getData().getLong("nemoId");
                String updateDisplayName3 = msg.getData().getString("displayName");
                mRestApiAccessor.updateFavoriteName(deviceId3, fileId3, updateDisplayName3);
                break;
            case 10033:
                Config config = (Config) msg.obj;
                mRestApiAccessor.updateUserDeviceConfig(config);
                break;
            case 10034:
                long codeDeviceId = msg.getData().getLong("deviceId");
                String deviceCode = msg.getData().getString("deviceCode");
                String codeDeviceSn = msg.getData().getString("deviceSn");
                mRestApiAccessor.doBindDeviceByCode(deviceCode, codeDeviceId, codeDeviceSn);
                break;
            case 10035:
                inviteFriend(msg);
                break;
            case 10036:
                mRestApiAccessor.syncFriendInvitation();
                break;
            case 10037:
                agreeInviteFriend(msg);
                break;
            case 10039:
                sendFeedback((String) msg.obj);
                break;
            case 10040:
                Long deviceId11 = (Long) msg.obj;
                mRestApiAccessor.doExitCircle(deviceId11);
                break;
            case 10041:
                long agreeRequesterId = msg.getData().getLong("requesterId");
                String agreeNemoNumber = msg.getData().getString("nemoNumber");
                String agreeRequestType = msg.getData().getString("requestType");
                // getParcelableArray returns null when "rules" is absent, so agreeRules may be
                // null. Cases 10044 and 10046 read their rules the same way.
                CommunityRules[] agreeRules = (CommunityRules[])
                        msg.getData().getParcelableArray("rules");
                mRestApiAccessor.agreeAddNemoReq(agreeRequesterId,
                        agreeNemoNumber, agreeRequestType, agreeRules);
                break;
            case 10042:
                String code = msg.getData().getString("code");
                String mobileSN = msg.getData().getString("mobileSn");
                long deviceId10 = msg.getData().getLong("deviceId");
                // isCheckVNemo defaults to false when the key is missing, and deviceId to 0.
                boolean isCheckVNemo = msg.getData().getBoolean("isCheckVNemo", false);
                mRestApiAccessor.doAddOrBindNemoByCode(code, deviceId10, mobileSN, isCheckVNemo);
                break;
            case 10043:
                String nemoNum = msg.getData().getString("nemoNumber");
                boolean isFromDial = msg.getData().getBoolean("isFromDail", false);//是否为拨号盘搜索
                mRestApiAccessor.queryNemoByNumber(nemoNum, isFromDial);
                break;
            case 10044:
                long requesterId = msg.getData().getLong("requesterId");
                String message1 = msg.getData().getString("message");
                String nemoNumber = msg.getData().getString("nemoNumber");
                String requestType = msg.getData().getString("requestType");
                CommunityRules[] cRules = (CommunityRules[])
                        msg.getData().getParcelableArray("rules");
                mRestApiAccessor.addNemoByNumber(requesterId,
                        message1, nemoNumber, requestType, cRules);
                break;
            case 10045:
                mRestApiAccessor.getVirtualNemos();
                break;
            case 10046:
                long modifyNemoId = msg.getData().getLong("nemoId");
                String memberType = msg.getData().getString("memberType");
                long optId = msg.getData().getLong("memberId");
                CommunityRules[] optRules = (CommunityRules[]) msg.getData().getParcelableArray("rules");
                mRestApiAccessor.requestOptPrivacy(modifyNemoId, memberType, optId, optRules);
                break;
            case 10047:
                String notificationId = msg.getData().getString("msgId");
                // Deletes the notification locally by its string id. No follow-up code or badge
                // refresh is sent.
                getDbAccessor().deleteNotificationById(notificationId);
                break;
            case 10048:
                Notification notification = (Notification) msg.getData().getParcelable("Notification");
                updateNotificationToHasFinished(notification);
                break;
            case 10050:
                long nemoId4 = msg.getData().getLong("nemoId");
                String[] albumPaths = msg.getData().getStringArray("files");
                // The String array under "files" goes with the nemoId to addNewUploadFile; a
                // missing key passes null.
                mAlbumUploadManager.addNewUploadFile(nemoId4, albumPaths);
                break;
            case 10051:
                long nemoId6 = msg.getData().getLong("nemoId");
                String recordId6 = msg.getData().getString("recordId");
                long operatorId6 = msg.getData().getLong("operatorId");
                mRestApiAccessor.deleteAlbumFromNemo(nemoId6, recordId6, operatorId6);
                break;
            case 10052:
                long uniqueid = msg.getData().getLong("Id");
                String filepath2 = msg.getData().getString("filePath");
                // The record is fetched before it is deleted, so the same object can still be
                // posted on RxBus afterwards. If no row has the id, nothing is deleted and neither
                // 4060 nor the event is sent.
                UploadFile uploadFile5 = mDatabaseAccessor.queryUploadFile(uniqueid);
                if (uploadFile5 != null) {
                    mDatabaseAccessor.deleteUploadingFile(uniqueid, filepath2);
                    sendMessage(4060, null);
                    RxBus.get().post("BS_DELETE_UPLOAD_FILE", uploadFile5);
                }
                break;
            case 10053:
                mAlbumUploadManager.reUpload();
                break;
            case 10054:
                UserDevice userDevice = mDatabaseAccessor.getLoginDevice();
                // With no login device, the id is 0 and the request carries "0". A device with id
                // 42 gives "42", because the long becomes a String by concatenation.
                long deviceId4 = userDevice == null ? 0 : userDevice.getId();
                mRestApiAccessor.getTmpKey("" + deviceId4);
                break;
            case 10055:
                final long fileId5 = msg.getData().getLong("fileId");
                mRestApiAccessor.deleteHomelessVod(fileId5);
                break;
            case 10056:
                // The promotion read flags are updated first, then code 4213 is sent with no
                // payload.
                mDatabaseAccessor.updatePromotion2HasRead();
                sendMessage(4213, null);
                break;
            case 10057:
                // getBoolean defaults to false, so a message without "isSaveNetModeOpen" turns the
                // flag off before provisioning.
                boolean openState = msg.getData().getBoolean("isSaveNetModeOpen");
                setSaveNetMode2Provision(openState);
                sendProvision();
                break;
            case 10058:
                // The one id from msg.obj is marked read in both the VOD file table and the album
                // table. arg1 is then echoed back in code 4501, before the badge refresh.
                long id = ObjectUtils.asLong(msg.obj, -1L);
                mDatabaseAccessor.updateVodFileReadStatus(id, true);
                mDatabaseAccessor.updateAlbumReadStatus(id, true);
                sendMessage(4501, msg.arg1, null);
                updateBadge();
                break;
            case 10059:
                updateBadge();
                break;
            case 10060:
                // Both ids are read directly here and in 10062, 10069 and 10077. As in 10063 and
                // 10066, the reads are wrapped in a try, so a missing login is printed and dropped.
                try {
                    eventReportManager.reportPromotion(msg.getData().getString("type"),
                            mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId(),
                            msg.getData().getString("msgId"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 10061:
                // deviceId is read first but passed second to sendPushNotificationToken, after the
                // token.
                long deviceId22 = msg.getData().getLong("deviceId");
                String token = msg.getData().getString("token");
                String pushType = msg.getData().getString("pushType");
                sendPushNotificationToken(token, deviceId22, pushType);
                break;
            case 10062:
                try {
                    eventReportManager.reportShareEvent(msg.getData().getString("shareType"),
                            mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId(),
                            msg.getData().getString("shareUrl"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 10063:
                try {
                    String biztype = msg.getData().getString("biztype");
                    eventReportManager.reportOperationActivity(biztype, msg.getData().getString("type"),
                            mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId(),
                            msg.getData().getString("msgId"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 10064:
                String msaagId = msg.getData().getString("UrlId");
                mRestApiAccessor.getAdvertUrl(msaagId);
                break;
            case 10065:
                // Replies at once with code 4401 and the value 200, without making any request.
                // Case 10071 does the same with 4504.
                sendMessage(4401, 200, null);
                break;
            case 10066:
                String upgradeType = msg.getData().getString("upgrade_type");
                try {
                    eventReportManager.reportUpgradeEvent(upgradeType,
                            mDatabaseAccessor.getLoginDevice().getId(),
                            mDatabaseAccessor.getLoginUser().getId());
                } catch (Exception e) {
                    // Unlike the neighbouring cases, it logs a line instead of printing the stack
                    // trace when the login reads fail.
                    L.i("User is not logged when not reporting");
                }
                break;
            case 10067:
                long nemoId = msg.getData().getLong("nemoId");
                mRestApiAccessor.uploadNemoAvatar(nemoId, (byte[]) msg.obj);
                break;
            case 10068:
                String biztype = msg.getData().getString("biztype");
                String promotedway = msg.getData().getString("promotedway");
                String action = msg.getData().getString("action");
                String phoneNumber = msg.getData().getString("phonenumber");
                // Not wrapped in a try and reads no login ids. All four values come straight from
                // the Bundle and may be null.
                eventReportManager.reportVerificationCodeEvent(biztype, promotedway, action, phoneNumber);
                break;
            case 10069:
                try {
                    eventReportManager.reportAppStatus(msg.getData().getString("status"),
                            mDatabaseAccessor.getLoginDevice().getId(), mDatabaseAccessor.getLoginUser().getId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 10070:
                long nemoId3 = msg.getData().getLong("nemoId");
                mDatabaseAccessor.updateNemoNettoolAdvice2HasRead(nemoId3);
                // The advice for that nemo is marked read locally before 4503 is sent with 200.
                sendMessage(4503, 200, null);
                break;
            case 10071:
                sendMessage(4504, 200, null);
                break;
            case 10072:
                sendProvision();
                break;
            case 10073:
                String cmrId = ObjectUtils.asString(msg.obj, "");
                mRestApiAccessor.requestCmrShareUrl(cmrId);
                break;
            case 10074:
                String number = msg.getData().getString("number");
                mRestApiAccessor.getCallUrlInfo(number);
                break;
            case 10075:
                String number2 = msg.getData().getString("number");
                String pwd = msg.getData().getString("pwd");
                boolean isConference = msg.getData().getBoolean("isConference");
                mRestApiAccessor.checkConferencePwd(number2, pwd, isConference);
                break;
            case 10076:
                CallRecord record = (CallRecord) msg.getData().getSerializable("callrecord");
                // The record arrives through getSerializable. After it is stored, 4078 is sent
                // with arg 0, the same follow-up that case 10079 sends.
                mDatabaseAccessor.createOrUpdateCallRecord(record);
                sendMessage(4078, 0, null);
                break;
            case 10077:
                String cmrid = msg.getData().getString("cmrId");
                String status = msg.getData().getString("status");
                try {
                    long deviceId9 = mDatabaseAccessor.getLoginDevice().getId();
                    long userId9 = mDatabaseAccessor.getLoginUser().getId();
                    eventReportManager.reportCmrShare(cmrid, status, deviceId9, userId9);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 10078:
                // The third argument is the logged-in user's id, read through getDbAccessor at
                // dispatch time.
                mRestApiAccessor.changeManager(msg.getData().getLong("nemoId"), msg.getData().getLong("userId"),
                        getDbAccessor().getLoginUser().getId());
                break;
            case 10079:
                mDatabaseAccessor.updateCallRecordHasRead();
                sendMessage(4078, 0, null);
                break;
            //meeting
            case 10080:
                String cmrnumber = msg.getData().getString("cmrNumber");
                mRestApiAccessor.handup(cmrnumber);
                break;
            case 10081:
                String cmrnumberHandDown = msg.getData().getString("cmrNumber");
                mRestApiAccessor.handdown(cmrnumberHandDown);
                break;
            case 10082:
                long nemoId0 = msg.getData().getLong("nemoId");
                long favoriteId0 = msg.getData().getLong("favoriteId");
                long fileId0 = msg.getData().getLong("fileId");
                final long operatorId0 = msg.getData().getLong("operatorId");
                String displayName0 = msg.getData().getString("displayName");
                // Argument order differs from the read order: displayName goes third, ahead of
                // fileId and operatorId.
                mRestApiAccessor.renameFavorite(nemoId0, favoriteId0, displayName0, fileId0, operatorId0);
                break;
            case 10083:
                mRestApiAccessor.requestRemoteControl(msg.getData().getLong("deviceId"));
                break;
            case 10084:
                mRestApiAccessor.cancelRemoteControl(msg.getData().getLong("deviceId"));
                break;
            case 10085:
                mRestApiAccessor.replyRemoteControl(msg.getData().getLong("deviceId"),
                        msg.getData().getBoolean("accept"), msg.getData().getInt("reason"));
                break;
            case 10086:
                // The local controlling flag is cleared before the exit request is made, so it is
                // already false even if that call throws.
                RemoteControllingUtil.setInControlling(false);
                mRestApiAccessor.existRemoteControl(msg.getData().getLong("deviceId"));
                break;
            case 10087:
                String albumItemId = msg.getData().getString("albumItemId");
                long albumOperatorId = msg.getData().getLong("operatorId");
                mRestApiAccessor.deleteAlbumItem(albumItemId, albumOperatorId);
                break;
            case 10088:
                // The device key here is "deviceID", not "deviceId" as elsewhere. A sender using
                // the other spelling gets 0.
                mRestApiAccessor.sendIMDataRequest(msg.getData().getString("content"),
                        msg.getData().getInt("seq"), msg.getData().getInt("type"),
                        msg.getData().getLong("deviceID"));
                break;
            case 10089:
                mImFileUploadManager.uploadImFile((String) msg.obj, msg.arg1, msg.arg2);
                break;
            case 10090:
                // Missing keys give deviceId 0, volume 0.0 and both flags false.
                mRestApiAccessor.adjustedRemoteVolume(bundle.getLong("deviceId"), bundle.getFloat("volume"),
                        bundle.getBoolean("isAdjust"), bundle.getBoolean("isAck"));
                break;
            case 10091:
                long birthdayNemoId = msg.getData().getLong("nemoId");
                long birthday = msg.getData().getLong("birthday");
                mRestApiAccessor.updateBirthday(birthdayNemoId, birthday);
                break;
            case 10092:
                deleteNemoCircleMembers(msg);
                break;
            case 10093:
                mImFileUploadManager.downloadImFile(bundle.getString("uri"), bundle.getString("path"),
                        bundle.getInt("msgId"));
                break;
            case 10094:
                long device_id = msg.getData().getLong("device_id");
                long size = msg.getData().getLong("size");
                long page = msg.getData().getLong("page");
                // The page is loaded only from the local store, for device_id with size and page
                // as given, and is posted on RxBus under "CHATBOX_RECEIVE_MESSAGE". No server
                // request is made.
                ArrayList<Notification> notifications = mDatabaseAccessor.loadNotificationHistory(device_id, size, page);
                RxBus.get().post("CHATBOX_RECEIVE_MESSAGE", notifications);
                break;
            case 10095:
                sendChatBoxNotice((Notification) msg.getData().getSerializable("notice"));
                break;
            case 10096:
                mRestApiAccessor.queryCameraStatus(bundle.getLong("deviceId"), bundle.getString("deviceType"));
                break;
            case 10097:
                long nemoId2 = msg.getData().getLong("nemoId");
                String configTag = msg.getData().getString("configTag");
                mRestApiAccessor.queryUserConfig(nemoId2, configTag);
                break;
            case 10098:
                long nemoIdConfig = msg.getData().getLong("nemoId");
                String configTag3 = msg.getData().getString("configTag");
                String value3 = (String) msg.obj;
                // The tag comes from the Bundle, while the value is a String carried in msg.obj.
                mRestApiAccessor.uploadUserConfig(nemoIdConfig, configTag3, value3);
                break;
            case 10100:
            case 10101:
                long faceNemoId = msg.getData().getLong("nemoId");
                long faceId = msg.getData().getLong("faceId");
                String referer = msg.getData().getString("referer");
                // 10100 and 10101 share the three reads. The break inside the if ends the switch
                // for 10100, so only 10101 reaches unreferenceFace.
                if (10100 == msg.what) {
                    mRestApiAccessor.referenceFace(faceNemoId, referer, faceId);
                    break;
                }
                mRestApiAccessor.unreferenceFace(faceNemoId, referer, faceId);
                break;
            case 10102:
                long metaNemoId = msg.getData().getLong("nemoId");
                String metaReferer = msg.getData().getString("referer");
                mRestApiAccessor.getFaceMeta(metaNemoId, metaReferer);
                break;
            case 10103:
                long duerDeviceId = msg.getData().getLong("deviceId");
                String duerToken = msg.getData().getString("token");
                mRestApiAccessor.syncBaiduDuerToken(duerDeviceId, duerToken);
                break;
            case 10104:
                mRestApiAccessor.getClassroomList();
                break;
            case 10105:
                long skillStoreDeviceId = msg.getData().getLong("deviceId");
                mRestApiAccessor.requestBaiduDuerSkillStoreLoginParams(skillStoreDeviceId);
                break;
            case 10106:
                long unlockDeviceId = bundle.getLong("deviceId");
                int guardStatus = bundle.getInt("status");
                // status reads as 0 when the key is absent.
                mRestApiAccessor.sendUnlockKidsGuard(unlockDeviceId, guardStatus);
                break;
            case 10107:
                long bdussNemoId = msg.getData().getLong("nemoId");
                mRestApiAccessor.getBaiduDuerBdussFromServer(bdussNemoId);
                break;
            case 10108:
                finishGuide();
                break;
            case 10109:
                // msg.obj is turned into a String with toString, so a null obj throws
                // NullPointerException here.
                updateLoginRespExtend(msg.obj.toString());
                break;
            case 10110:
                updateNemoConfig(msg);
                break;
            case 10111:
                mRestApiAccessor.uploadProfilePictureFacade((byte[]) msg.obj);
                break;
            case 10112:
                mRestApiAccessor.getBaiduDuertrSkillStoreAppSwitch();
                break;
            case 10113:
                mRestApiAccessor.queryUserPhone((String) msg.obj);
                break;
            case 10114:
                updateNotifsToHasReadByDeviceId(msg.getData().getLong("deviceId"));
                break;
            case 10115:
                mRestApiAccessor.verifyUnicomAuth((UnicomAuthReq) msg.obj);
                break;
            case 10116:
                mRestApiAccessor.unicomLogin((LoginParams) msg.obj);
                break;
            // This code has six digits and is separate from 10108 above.
            case 100108:
                long nemoId22 = msg.getData().getLong("nemoId");
                String value = (String) msg.obj;
                mRestApiAccessor.upLoadShoppingConfig(nemoId22, value);
                break;
            default:
                break;
        }
        return false;
    }
}
