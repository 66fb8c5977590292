/*
 * Implements the CallService binder stub, mostly by forwarding each remote call to the business,
 * call, audio, network or push module looked up in the shared ModuleContainer. One call instead
 * sends a message to the activity proxy module. Clients register Messengers, and broadcast sends a
 * copy of a Message to each of them and drops any whose send fails. A few calls do work before
 * returning: VOD results get HTTP thumbnail URLs, joined circles are reordered with
 * CircleManagerComparator, getMediaFiles merges uploads, recordings and albums into one sorted
 * list, and getLatestThumbnailUrl picks the newest item's thumbnail. The client list and the
 * module container are the only state kept here.
 */
package vulture.service;

import android.log.LogWriter;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.NullSafeStrings;

import com.valvirex.libra.web.api.rest.data.Album;
import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoNettoolAdvice;
import com.valvirex.libra.web.api.rest.data.NemoNotification;
import com.valvirex.libra.web.api.rest.data.NemoPrivacy;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.Promotion;
import com.valvirex.libra.web.api.rest.data.UploadFile;
import com.valvirex.libra.web.api.rest.data.UserConfig;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.libra.web.api.rest.data.VodStorageSpace;
import com.valvirex.libra.web.api.rest.data.WelcomeOperation;
import com.valvirex.libra.web.api.rest.data.po.CommunityRules;
import com.valvirex.libra.web.api.rest.media.MediaFile;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.api.business.CallRecord;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.http.UrlBuilder;
import vulture.api.CallService;
import vulture.api.model.LoginParams;
import vulture.api.model.RegisterParams;
import vulture.api.types.CallMode;
import vulture.api.types.CallSession;
import vulture.api.types.FECCCommand;
import vulture.api.types.MakeCallResult;
import vulture.api.types.NetworkState;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.api.types.Uris;
import vulture.api.types.VideoStreamRequest;
import vulture.business.BusinessModule;
import vulture.module.audio.AudioModule;
import vulture.module.call.CallModule;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;
import vulture.module.network.NetworkModule;
import vulture.module.push.PushModule;

public class VultureServiceStub extends CallService.CallServiceStub {

    /**
     * A copy-on-write list lets broadcast iterate over a snapshot while binder threads register or
     * unregister, with no ConcurrentModificationException. Duplicates are kept, so a Messenger
     * registered twice receives every broadcast twice.
     */
    private List<Messenger> clients = new CopyOnWriteArrayList<Messenger>();
    /**
     * Every module this stub delegates to comes from this container. It is looked up again on each
     * call, and no module reference is stored in a field.
     */
    private ModuleContainer modules;

    public VultureServiceStub(ModuleContainer modules) {
        this.modules = modules;
    }

    @Override
    public void registerMessenger(Messenger messenger) throws RemoteException {
        // Appends with no duplicate check, even if the Messenger is already in the list.
        clients.add(messenger);
    }

    @Override
    public void unregisterMessenger(Messenger messenger) throws RemoteException {
        // Removes only the first matching entry, so a Messenger added twice is still registered
        // once afterwards. Removing an absent Messenger changes nothing.
        clients.remove(messenger);
    }

    /**
     * Sends the message to every registered client and drops each client whose send throws
     * RemoteException, so one failing client does not stop delivery to the rest. Only copies are
     * sent, and the caller keeps its own Message instance.
     */
    public void broadcast(Message message) {
        List<Messenger> dead = null;
        for (Messenger client : clients) {
            try {
                // Message.obtain(message) makes a fresh copy for each send, so no single Message
                // instance is handed to more than one client.
                client.send(Message.obtain(message));
            } catch (RemoteException e) {
                LogWriter.info("client is dead, remove it: "+client);
                // The dead list is created only on the first failure, so when every send succeeds
                // nothing extra is allocated.
                if (dead == null) {
                    dead = new ArrayList<Messenger>();
                }
                dead.add(client);
            }
        }
        if (dead != null) {
            // Removal waits until the loop ends. With three clients where the second throws, the
            // first and third still receive the message and only the second is removed.
            clients.removeAll(dead);
        }
    }

    @Override
    public LoginResponse getSessionInfo() throws RemoteException {
        // Session info, current profile and current device are all read from the business module's
        // login state on each call; this stub keeps no copy.
        return getBusinessModule().getLoginResponse();
    }

    @Override
    public UserProfile getCurrentProfile() throws RemoteException {
        return getBusinessModule().getLoginUser();
    }


    @Override
    public UserDevice getCurrentDevice() throws RemoteException {
        return getBusinessModule().getLoginDevice();
    }


    @Override
    public void notifyDebugSettingChanged() throws RemoteException {
        // Sent as a message through the container rather than as a direct method call; msg.what is
        // the only field set.
        Message msg = Message.obtain();
        msg.what = Msg.Service.SV_DEBUG_SETTING_CHANGED;
        modules.sendMessage(ModuleId.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void dropCall(int callId, String reason) throws RemoteException {
        getCallModule().dropCall(callId, reason);
    }

    @Override
    public void holdCall() throws RemoteException {
        getCallModule().holdCall();
    }

    @Override
    public MakeCallResult makeCall(RemoteUri remoteUri, PeerType peerType, CallMode callMode, String phone) throws RemoteException {
        // makeCall reaches the call module's prepareCall and returns its MakeCallResult to the
        // client unchanged.
        return getCallModule().prepareCall(remoteUri, peerType, callMode, phone);
    }

    @Override
    public void resumeCall() throws RemoteException {
        getCallModule().resumeCall();
    }

    @Override
    public void upgradeCall(CallMode callMode) throws RemoteException {
        getCallModule().upgradeCall(callMode);
    }

    @Override
    public void sendAutotestMessage(String url) {
        getPushModule().sendAutotestMessage(url);
    }


    @Override
    public void login(LoginParams param) throws RemoteException {
        getBusinessModule().login(param);
    }


    @Override
    public void logout() throws RemoteException {
        getBusinessModule().logout();
    }

    @Override
    public void sendFeedback(String msgContent) throws RemoteException {
        getBusinessModule().sendFeedback(msgContent);
    }

    @Override
    public List<UserProfile> getUserProfiles() throws RemoteException {
        return getBusinessModule().getContacts();
    }

    @Override
    public void startRecording(int callId, String remoteUri) throws RemoteException {
        // Recording start and stop pass the call id and remote URI through to the call module
        // unchanged.
        getCallModule().startRecording(callId, remoteUri);
    }

    @Override
    public void stopRecording(int callId, String remoteUri) throws RemoteException {
        getCallModule().stopRecording(callId, remoteUri);
    }

    @Override
    public Map<String, Object> getStatistics() throws RemoteException {
        return getCallModule().getStatistics();
    }

    @Override
    public String getIpAddr() {
        // Reads the IP address from the network module's getCurrentState, the same source
        // getNetworkState returns.
        return getNetworkModule().getCurrentState().getIpAddr();
    }

    @Override
    public void enableLipSync(boolean enable) throws RemoteException {
        getCallModule().enableLipSync(enable);
    }

    @Override
    public void enableDBA(boolean enable) throws RemoteException {
        getCallModule().enableDBA(enable);
    }

    /**
     * Each module getter looks the module up by ModuleId and casts it to the concrete type. A
     * module of another type registered under that id makes the cast throw ClassCastException.
     */
    private BusinessModule getBusinessModule() {
        return (BusinessModule) modules.getModule(ModuleId.BUSINESS_MODULE);
    }

    private CallModule getCallModule() {
        return (CallModule) modules.getModule(ModuleId.CALL_MODULE);
    }

    private AudioModule getAudioModule() {
        return (AudioModule) modules.getModule(ModuleId.AUDIO_MODULE);
    }

    private NetworkModule getNetworkModule() {
        return (NetworkModule) modules.getModule(ModuleId.NETWORK_MODULE);
    }


    private PushModule getPushModule() {
        return (PushModule) modules.getModule(ModuleId.PUSH_MODULE);
    }


    @Override
    public boolean checkNeedLogin() throws RemoteException {
        return getBusinessModule().checkNeedLogin();
    }

    @Override
    public LoginResponse getLastLoginUser() throws RemoteException {
        return getBusinessModule().getLastLoginUser();
    }

    @Override
    public void sendActivationCode(String phoneNumber, String deviceSn, String purpose) throws RemoteException {
        getBusinessModule().sendActivationCode(phoneNumber,deviceSn,purpose);
    }

    @Override
    public void register(RegisterParams param) throws RemoteException {
        getBusinessModule().register(param);
    }

    @Override
    public void queryUser(String userName) throws RemoteException {
        getBusinessModule().queryUser(userName);
    }

    @Override
    public List<Notification> getNewNotifications() throws RemoteException {
        return getBusinessModule().getNewNotifications();
    }

    @Override
    public List<Notification> getAllNotifications() throws RemoteException {
        return getBusinessModule().getAllNotifications();
    }

    @Override
    public void syncFriendInvitation() throws RemoteException {
        getBusinessModule().syncFriendInvitation();
    }

    @Override
    public void acceptInvite(long userId) throws RemoteException {
        // acceptInvite maps to agreeFriendInvitation with just a user id, whereas agreeFriendReq
        // below also passes circle ids.
        getBusinessModule().agreeFriendInvitation(userId);
    }

    @Override
    public void inviteFriend(String identifier, long[] nemoIds, NemoPrivacy privacy) throws RemoteException {
        // inviteFriend identifies the person by an identifier string and addFriend by a contact
        // id; both pass circle ids and privacy through unchanged.
        getBusinessModule().inviteFriend(identifier, nemoIds, privacy);
    }

    @Override
    public void addFriend(long contactId, String message, long[] nemoIds, NemoPrivacy privacy) throws RemoteException {
        getBusinessModule().addFriend(contactId, message, nemoIds, privacy);
    }

    @Override
    public void requestOptPrivacy(long nemoId, String who, long objId, CommunityRules[] rules) throws RemoteException {
        getBusinessModule().requestOptPrivacy(nemoId, who, objId, rules);
    }

    @Override
    public void removeFriend(long friendId) throws RemoteException {
        getBusinessModule().removeFriend(friendId);
    }

    @Override
    public void agreeFriendReq(String friendId, long[] nemoIds) throws RemoteException {
        getBusinessModule().agreeFriendReq(friendId, nemoIds);
    }

    @Override
    public void updateNotifsToHasRead() throws RemoteException {
        getBusinessModule().updateNotifsToHasRead();
    }

    @Override
    public void bindDeviceByCode(String deviceCode, long deviceId, String deviceSn) throws RemoteException {
        getBusinessModule().bindDeviceByCode(deviceCode, deviceId, deviceSn);
    }

    @Override
    public void bindDevice(long deviceId, String deviceSn) throws RemoteException {
        getBusinessModule().bindDevice(deviceId, deviceSn);
    }

    @Override
    public boolean isInCall() throws RemoteException {
        return getCallModule().isInCall();
    }

    @Override
    public void updateUserKickedOutPrompt(String content) throws RemoteException {
        getBusinessModule().updateUserKickedOutPrompt(content);
    }

    @Override
    public UserProfile getUserProfile(long userId) throws RemoteException {
        // Looks a contact up by id. resolveOperator relies on this for every operator other than
        // the current user.
        return getBusinessModule().getContactById(userId);
    }

    @Override
    public UserDevice getUserDevice(long deviceId) throws RemoteException {
        return getBusinessModule().getDeviceById(deviceId);
    }

    @Override
    public void requestCallUrlInfo(String number) throws RemoteException {
        // Whatever getCallUrlInfo yields is not passed back to the client, since this method
        // returns nothing.
        getBusinessModule().getCallUrlInfo(number);
    }

    @Override
    public CallRecord getCallRecord(String number) throws RemoteException {
        return getBusinessModule().getCallRecordByNumber(number);
    }

    @Override
    public void saveCallRecord(CallRecord record) throws RemoteException {
        getBusinessModule().saveCallRecord(record);
    }

    @Override
    public void unBindDevice(long deviceId) throws RemoteException {
        getBusinessModule().unBindDevice(deviceId);
    }

    @Override
    public void leaveCircle(long deviceId) throws RemoteException {
        // leaveCircle takes a device id and forwards it to exitCircle.
        getBusinessModule().exitCircle(deviceId);
    }

    @Override
    public void answerCall(int callId, RemoteUri remoteUri, PeerType peerType, CallMode callMode) throws RemoteException {
        getCallModule().answerCall(callId, remoteUri, peerType, callMode);
    }

    @Override
    public List<UserDevice> getBoundDevices() throws RemoteException {
        // getBoundDevices uses the device-list query, while getDevices below uses getMyDevices.
        return getBusinessModule().getDevicesForDeviceList();
    }

    @Override
    public Config getConfig(long deviceId) throws RemoteException {
        // getConfig and saveConfig form a pair: this one reads by device id, and saveConfig writes
        // a whole Config through updateUserDeviceConfig.
        return getBusinessModule().getUserDeviceConfigById(deviceId);
    }

    @Override
    public VodStorageSpace getVodStorage() throws RemoteException {
        return getBusinessModule().getMyStorageSpace();
    }

    @Override
    public void syncVodStorageSpace() throws RemoteException {
        getBusinessModule().syncVodStorageSpace();
    }

    @Override
    public UserConfig getUserConfig() throws RemoteException {
        return getBusinessModule().getUserConfig();
    }

    @Override
    public void syncUserConfig() throws RemoteException {
        getBusinessModule().syncUserConfig();
    }

    @Override
    public void setVideoStreams(List<VideoStreamRequest> streams) throws RemoteException {
        // The list must be an ArrayList at runtime. The cast throws ClassCastException for any
        // other List implementation and passes null through.
        getCallModule().requestVideoStreams((ArrayList<VideoStreamRequest>) streams);
    }

    @Override
    public void muteVideo(int callId, boolean mute) throws RemoteException {
        getCallModule().muteVideo(callId, mute);
    }

    @Override
    public void clickBuzzer(int callId, boolean isPlay, String remoteUri, String callEventType, String content) throws RemoteException {
        getCallModule().clickBuzzer(callId, isPlay, remoteUri, callEventType, content);
    }

    @Override
    public List<UserDevice> getDevices() throws RemoteException {
        return getBusinessModule().getMyDevices();
    }

    @Override
    public List<NemoCircle> getOwnedCircles() throws RemoteException {
        return getBusinessModule().getMyNemoCircles();
    }

    @Override
    public void checkVerificationCode(String phone, String code) throws RemoteException {
        getBusinessModule().checkVerificationCode(phone, code);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) throws RemoteException {
        getBusinessModule().changePassword(oldPassword, newPassword);
    }

    @Override
    public void updateDisplayName(String displayName) throws RemoteException {
        getBusinessModule().updateDisplayName(displayName);
    }

    @Override
    public void saveConfig(Config config) throws RemoteException {
        getBusinessModule().updateUserDeviceConfig(config);
    }

    @Override
    public void clearNotifications() throws RemoteException {
        getBusinessModule().clearNotifications();
    }

    @Override
    public void uploadProfilePicture(byte[] portraitBytes) throws RemoteException {
        getBusinessModule().uploadProfilePicture(portraitBytes);
    }

    @Override
    public void sendActivationCodeForResetPwd(String phoneNumber, String deviceSn, String channel) throws RemoteException {
        getBusinessModule().sendActivationCodeForResetPwd(phoneNumber, deviceSn, channel);
    }

    @Override
    public void changePasswordReset(String account, String verificationCode, String newPassword) throws RemoteException {
        getBusinessModule().changePasswordReset(account, verificationCode, newPassword);
    }

    @Override
    public String getVodUri(long vodId, String cryptoKey) throws RemoteException {
        return getBusinessModule().getVodUri(vodId, cryptoKey);
    }

    @Override
    public List<VodFile> getAllVodFiles() throws RemoteException {
        // Updates the business module's list in place: each VodFile gets its HTTP thumbnail URL
        // set, and then the same list is returned.
        List<VodFile> vodFiles = getBusinessModule().getVodFiles();
        for (VodFile vodFile : vodFiles) {
            vodFile.setHttpThumbnail(getVodThumbnailUrl(vodFile));
        }
        return vodFiles;
    }

    @Override
    public VodFile getVodFile(long fileId) throws RemoteException {
        VodFile vodFile = getBusinessModule().getVodFileByFid(fileId);
        // Fills in the thumbnail the same way as getAllVodFiles, but for a single file looked up
        // by file id.
        vodFile.setHttpThumbnail(getVodThumbnailUrl(vodFile));
        return vodFile;
    }

    @Override
    public List<KeyNemoEvent> getKeyEvents(long nemoId) throws RemoteException {
        return getBusinessModule().getKeyNemoEvents(nemoId);
    }

    @Override
    public boolean getPrivacyInDevice(long deviceId) throws RemoteException {
        return getBusinessModule().getPrivacyInDevice(deviceId);
    }

    @Override
    public void requestFavorities(long nemoId, long vodId, String name, boolean openToCircle) throws RemoteException {
        getBusinessModule().requestFavorities(nemoId, vodId, name, openToCircle);
    }

    @Override
    public void markEventFavorities(long eventId) throws RemoteException {
        getBusinessModule().markEventFavorities(eventId);
    }

    @Override
    public void markEventPlayed(long eventId) throws RemoteException {
        getBusinessModule().markEventPlayed(eventId);
    }

    @Override
    public void setMuted(int callId, boolean mute) throws RemoteException {
        // setMuted mutes the audio of one call through the call module, while setMicMute below
        // goes to the audio module and takes no call id.
        getCallModule().muteAudio(callId, mute);
    }

    @Override
    public CallSession getCurrentSession() throws RemoteException {
        return getCallModule().getOngoingSession();
    }

    @Override
    public boolean isPushConnected() throws RemoteException {
        return getPushModule().isConnected();
    }

    @Override
    public void setCallModeById(int callId, CallMode callMode) throws RemoteException {
        // changeCallMode works on a given call id, whereas upgradeCall above passes only the mode.
        getCallModule().changeCallMode(callId, callMode);
    }

    @Override
    public void setMicMute(boolean isMute) throws RemoteException {
        getAudioModule().setMicMute(isMute);
    }

    @Override
    public void setSpeakerMute(boolean isMute) throws RemoteException {
        getAudioModule().setSpeakerMute(isMute);
    }

    @Override
    public boolean toggleMicMute() throws RemoteException {
        return getAudioModule().toggleMicMute();
    }

    @Override
    public boolean toggleSpeakerMute() throws RemoteException {
        return getAudioModule().toggleSpeakerMute();
    }

    @Override
    public void resumeAudioState() throws RemoteException {
        getAudioModule().resumeAudioState();
    }

    @Override
    public boolean isCapturingData() throws RemoteException {
        return getAudioModule().isCapturingData();
    }

    @Override
    public List<NemoCircle> getCircles() throws RemoteException {
        // getJoinedCircles sorts the list returned here in place.
        return getBusinessModule().queryNemoCircle();
    }

    @Override
    public long countNemoCircle() throws RemoteException {
        return getBusinessModule().countNemoCircle();
    }

    @Override
    public List<NemoCircle> getJoinedCircles() throws RemoteException {
        // Joined circles are the full list from getCircles, reordered, not a filtered subset.
        List<NemoCircle> retVal = getCircles();
        if (retVal == null || retVal.size() == 0) { //null or empty result
            // Returning here also skips getCurrentProfile, so an empty list needs no loaded
            // profile.
            return retVal;
        }
        UserProfile userProfile = getCurrentProfile();
        // Sorts in place. Collections.sort is stable, so for circles A (manager 2), B (manager 1)
        // and C (manager 1) with current user 1, the result is B, C, A.
        Collections.sort(retVal, new CircleManagerComparator(this, userProfile.getId()));
        return retVal;
    }

    @Override
    public void updateNemoCircle(long nemoId, String circleJsonData) throws RemoteException {
        getBusinessModule().updateNemoCircle(nemoId, circleJsonData);
    }

    @Override
    public void deleteRecordFile(long nemoId, long fileId, long operatorId) throws RemoteException {
        getBusinessModule().deleteRecordFile(nemoId, fileId, operatorId);
    }

    @Override
    public void deleteHomelessVod(long vodId) throws RemoteException {
        getBusinessModule().deleteHomelessVod(vodId);
    }

    @Override
    public void deleteUploadFile(long uploadId) throws RemoteException {
        getBusinessModule().deleteUploadFile(uploadId);
    }

    @Override
    public void deleteAlbumFile(long nemoId, String recordId, long operatorId) throws RemoteException {
        getBusinessModule().deleteAlbumFile(nemoId, recordId, operatorId);
    }

    @Override
    public void addNemoCircleMember(long nemoId, long memberId, String memberType, CommunityRules[] rules) throws RemoteException {
        getBusinessModule().addNemoCircleMember(nemoId, memberId, memberType, rules);
    }

    @Override
    public void deleteNemoCircleMember(long nemoId, long userId, String whom) throws RemoteException {
        getBusinessModule().deleteNemoCircleMember(nemoId, userId, whom);
    }

    @Override
    public NemoCircle getCircle(long circleId) throws RemoteException {
        // getCircle queries by circle id, while findCircle below queries by device id.
        return getBusinessModule().queryNemoCircleById(circleId);
    }

    @Override
    public NemoCircle findCircle(long deviceId) throws RemoteException {
        return getBusinessModule().queryNemoCircleByDeviceId(deviceId);
    }

    @Override
    public boolean checkDataLoaded(int index) throws RemoteException {
        return getBusinessModule().checkDataLoaded(index);
    }

    @Override
    public void requestLayoutInfo() throws RemoteException {
        getCallModule().requestLayoutInfo();
    }

    @Override
    public void setLayoutForceTarget(int participantId) throws RemoteException {
        getCallModule().setLayoutForceTarget(participantId);
    }

    @Override
    public void sendFeccCommand(int participantId, FECCCommand command, int angle) throws RemoteException {
        // Forwards to farEndHardwareControl with participant, command and angle unchanged.
        getCallModule().farEndHardwareControl(participantId, command, angle);
    }

    @Override
    public NetworkState getNetworkState() throws RemoteException {
        return getNetworkModule().getCurrentState();
    }

    @Override
    public void genVodPublicUrl(long vodFileId, long operatorId) throws RemoteException {
        getBusinessModule().genVodPublicUrl(vodFileId, operatorId);
    }

    @Override
    public void updateNemoName(String name, long nemoId) throws RemoteException {
        getBusinessModule().updateNemoName(name, nemoId);
    }

    @Override
    public void takeVideoCellScreenShot(String participantId) throws RemoteException {
        getCallModule().takeVideoCellScreenShot(participantId);
    }

    @Override
    public void removeVodPublicUrl(long vodFileId) throws RemoteException {
        getBusinessModule().removeVodPublicUrl(vodFileId);
    }

    @Override
    public void removeMetadata(long metadataId) throws RemoteException {
        getBusinessModule().removeMetadata(metadataId);
    }

    @Override
    public boolean isDeviceBound(long deviceId) throws RemoteException {
        // isDeviceBound gets its answer from isMyDevice.
        return getBusinessModule().isMyDevice(deviceId);
    }

    @Override
    public void updateFavoriteName(long fileId, String fileName) throws RemoteException {
        getBusinessModule().updateFavoriteName(fileId, fileName);
    }

    @Override
    public boolean hasNemo() throws RemoteException {
        return getBusinessModule().hasNemo();
    }

    @Override
    public void getServerProvision() throws RemoteException {
        LogWriter.info("getServerProvision()");
        // The request is logged before the business call runs.
        getBusinessModule().getServerProvision();
    }

    @Override
    public void queryNemoByNumber(String nemoNumber) throws RemoteException {
        getBusinessModule().queryNemoByNumber(nemoNumber);
    }

    @Override
    public void addNemoByNumber(long requesterId, String message, String nemoNumber, String notificationType, CommunityRules[] rules) throws RemoteException {
        getBusinessModule().addNemoByNumber(requesterId, message, nemoNumber, notificationType, rules);
    }

    @Override
    public void agreeAddNemoReq(String notificationType, String nemoNumber, long requesterId, CommunityRules[] rules) throws RemoteException {
        getBusinessModule().agreeAddNemoReq(notificationType, nemoNumber, requesterId, rules);
    }

    @Override
    public void addOrBindNemoByCode(String nemoCode, long deviceId, String mobileSn, boolean checkVirtualNemo) throws RemoteException {
        getBusinessModule().addOrBindNemoByCode(nemoCode, deviceId, mobileSn, checkVirtualNemo);
    }

    @Override
    public void getVirtualNemos() {
        getBusinessModule().getVirtualNemos();
    }

    @Override
    public void deleteUserNotification(long id) {
        getBusinessModule().deleteUserNotification(id);
    }

    @Override
    public void updateNemoNotificationToHasHandled(NemoNotification notification) {
        getBusinessModule().updateNemoNotificationToHasHandled(notification);
    }


    @Override
    public boolean moveLoginInfo() {
        return getBusinessModule().moveLoginInfo();
    }

    @Override
    public void getTmpKey() {
        getBusinessModule().getTmpKey();
    }

    /**
     * Merges uploads, VOD recordings and albums for the given id into one list. MediaFile fields
     * are reused by kind: for every kind, duration holds the owner's user id, coverUrl the display
     * name, owner the profile picture and modifiedTime the device id. Height, width, userId and the rest differ by kind, as
     * noted below.
     */
    @Override
    public List<MediaFile> getMediaFiles(long nemoId) throws RemoteException {
        // The nemoId is passed to findCircle, which queries by device id. A null circle makes
        // resolveOperator skip the membership check for VOD and album operators.
        NemoCircle circle = findCircle(nemoId);
        LogWriter.info("CircleAlbumFragment queryShares called.nemoCircle"+ "------");


        List<MediaFile> shares = new ArrayList<MediaFile>();
        // Uploads are added first. Each UploadFile becomes one UPLOADFILE entry: its name is the
        // upload id as text, its height is the number of file paths, and its userId is the upload
        // id.
        List<UploadFile> uploadFiles = getBusinessModule().queryUploadFiles(nemoId);
        if (uploadFiles != null && uploadFiles.size() > 0) {
            for (UploadFile uploadFile : uploadFiles) {
                MediaFile file = new MediaFile();
                file.setType(MediaFile.MediaType.UPLOADFILE);
                file.setName(Long.toString(uploadFile.getId()));
                file.setHeight(uploadFile.getUploadFiles().size());

                // Width encodes the upload status, matched ignoring case: UPLOAD gives 0,
                // UPLOAD_FAIL gives 1 and UPLOAD_SUCCED gives 2. Any other status leaves width at
                // MediaFile's default.
                if (uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD.getStatus())) {
                    file.setWidth(0);
                } else if (uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD_FAIL.getStatus())) {
                    file.setWidth(1);
                } else if (uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD_SUCCED.getStatus())) {
                    file.setWidth(2);
                }

                // Uploads are credited to the current user whenever a profile is available, with
                // no circle membership check.
                UserProfile userProfile = getCurrentProfile();
                if (userProfile != null) {
                    file.setDuration(userProfile.getId());
                    file.setCoverUrl(userProfile.getDisplayName());
                    file.setOwner(userProfile.getProfilePicture());
                }

                // modifiedTime holds the upload's nemo id. The description is the record id
                // converted by NullSafeStrings with an empty-string default, and tags receive the
                // list of upload file paths.
                file.setModifiedTime(uploadFile.getNemoId());
                file.setUserId(uploadFile.getId());
                file.setDescription(NullSafeStrings.toStringOrDefault((Object) uploadFile.getRecordid(), ""));
                file.setTags(uploadFile.getUploadFiles());
                shares.add(file);
            }
        }

        // For VOD recordings, path gets the thumbnail, url the crypto key, size the duration,
        // height the type, width the state and userId the timestamp. shared records whether the
        // file is open to the circle.
        List<VodFile> vodFiles = getBusinessModule().getVodFilesByNemoId(nemoId);
        if (vodFiles != null && vodFiles.size() > 0) {
            for (VodFile vodFile : vodFiles) {
                MediaFile file = new MediaFile();
                file.setType(MediaFile.MediaType.VODFILE);
                file.setName(Long.toString(vodFile.getId()));
                file.setPath(vodFile.getThumbnail());
                file.setUrl(vodFile.getCryptoKey());
                file.setSize(vodFile.getDuration());
                file.setHeight((int) vodFile.getType());
                file.setWidth(vodFile.getState());
                file.setShared(vodFile.isOpenToCircle());
                // private recordings are only listed for the user who made them
                if (vodFile.isOpenToCircle() || vodFile.getOperator() == getCurrentProfile().getId()) {
                    // The current user resolves to their own profile, and others resolve only if
                    // resolveOperator finds them. A recording whose operator stays unresolved is
                    // still listed, just without owner fields.
                    UserProfile userProfile = resolveOperator(circle, vodFile.getOperator());
                    if (userProfile != null) {
                        file.setDuration(userProfile.getId());
                        file.setCoverUrl(userProfile.getDisplayName());
                        file.setOwner(userProfile.getProfilePicture());
                    }
                    // modifiedTime takes the recording's device, so the device-id slot means the
                    // same thing for all three kinds.
                    file.setModifiedTime(vodFile.getDevice());
                    file.setUserId(vodFile.getTimestamp());
                    shares.add(file);
                }
            }
        }

        // For albums, name is the record id, height the item count and userId the timestamp.
        // Unlike VOD files, albums are not filtered by visibility.
        List<Album> albums = getBusinessModule().queryAlbums(nemoId);
        if (albums != null && albums.size() > 0) {
            for (Album album : albums) {
                MediaFile file = new MediaFile();
                file.setType(MediaFile.MediaType.ALBUM);
                file.setName(album.getRecordid());
                file.setHeight((int) album.getCount());
                UserProfile userProfile = resolveOperator(circle, album.getOperator());
                if (userProfile != null) {
                    file.setDuration(userProfile.getId());
                    file.setCoverUrl(userProfile.getDisplayName());
                    file.setOwner(userProfile.getProfilePicture());
                }
                file.setModifiedTime(album.getNemoid());
                file.setUserId(album.getTimestamp());
                ForeignCollection<AlbumItem> items = album.getItems();
                // Each album item's thumbnail is replaced by the value from getAlbumThumbnailUrl,
                // which is an empty string when no album server URL is set. The items are then
                // attached to the MediaFile.
                for (AlbumItem item : items) {
                    item.setThumbnail(getAlbumThumbnailUrl(item));
                    item.setUrl(item.getUrl());
                }
                file.setAlbumItems(items);
                shares.add(file);
            }
        }


        // The merged list is ordered by DescendingOrderComparator after all three kinds are added,
        // so the final order does not follow the order in which they were appended.
        Collections.sort(shares, new DescendingOrderComparator(this));
        return shares;
    }

    private String getVodThumbnailUrl(VodFile vodFile) {
        // Builds the HTTP thumbnail URL from the file's thumbnail value and id via Uris, then
        // through UrlBuilder with null as the second argument.
        return UrlBuilder.build(Uris.getVodThumbnail(vodFile.getThumbnail(), vodFile.getId()), null).toString();
    }

    private String getAlbumThumbnailUrl(AlbumItem file) {
        // Gives an empty string instead of a URL when Uris has no album server URL.
        return Uris.getAlbumServerUrl() != null ? UrlBuilder.build(Uris.getAlbumUri(Uris.getAlbumServerUrl(), file.getThumbnail()).toString(), null).toString() : "";
    }

    private String getAlbumUrl(AlbumItem file) {
        // Works like getAlbumThumbnailUrl but builds from the item's url instead of its thumbnail.
        return Uris.getAlbumServerUrl() != null ? UrlBuilder.build(Uris.getAlbumUri(Uris.getAlbumServerUrl(), file.getUrl()).toString(), null).toString() : "";
    }

    // Without a circle the contact is looked up directly; with one, only its members and manager are resolved.
    private UserProfile resolveOperator(NemoCircle circle, long userId) throws RemoteException {
        // Stays null when the operator is neither a member nor the manager of the circle;
        // getUserProfile is reached only when found is true.
        UserProfile userProfile = null;
        // The current user always resolves to their own profile, even when not listed as a circle
        // member.
        if (userId == getCurrentProfile().getId()) {
            userProfile = getCurrentProfile();
        } else {
            // found starts as true so that a null circle means no membership filter and a direct
            // contact lookup.
            boolean found = true;
            if (circle != null) {
                found = false;
                for (UserNemoCircle circleUser : circle.getUsers()) {
                    UserProfile memberUser = circleUser.getUser();
                    if (memberUser != null && memberUser.getId() == userId) {
                        found = true;
                        break;
                    }
                }
                // The manager counts even when missing from the user list. With members 5 and 7
                // and manager 9, userId 9 or 7 resolves, while userId 3 yields null.
                found = circle.getManager().getId() == userId || found;
            }
            if (found) {
                userProfile = getUserProfile(userId);
            }
        }
        return userProfile;
    }

    @Override
    public List<VodFile> queryHomelessVod() throws RemoteException {
        return getBusinessModule().queryHomelessVod();
    }

    @Override
    public void uploadImages(long nemoId, int[] imageIds) throws RemoteException {
        getBusinessModule().uploadImages(nemoId, imageIds);
    }

    @Override
    public void uploadOneImage(long nemoId, String path) throws RemoteException {
        getBusinessModule().uploadOneImage(nemoId, path);
    }

    @Override
    public void reUploadAlbumPicture(long uploadId) throws RemoteException {
        getBusinessModule().reUploadAlbumPicture(uploadId);
    }

    @Override
    public String getLatestThumbnailUrl(long nemoId) {
        // Gathers the newest VOD file, album and upload for the nemo, each only if present, so the
        // list holds zero to three items of mixed types.
        List<Object> items = new ArrayList<Object>();
        VodFile latestVod = getBusinessModule().getLatestVodFile(nemoId);
        if (latestVod != null) {
            items.add(latestVod);
        }
        Album latestAlbum = getBusinessModule().getLatestAlbum(nemoId);
        if (latestAlbum != null) {
            items.add(latestAlbum);
        }
        UploadFile latestUpload = getBusinessModule().getLatestUploadFile(nemoId);
        if (latestUpload != null) {
            items.add(latestUpload);
        }
        // TimestampComparator decides which item sorts first, and only items.get(0) is used
        // afterwards.
        Collections.sort(items, (new TimestampComparator(this)));
        // Stays empty when no item was found, or when the chosen album has no items.
        String httpThumbnail = "";
        if (items.size() > 0) {
            Object object = items.get(0);
            if (object instanceof VodFile) {
                VodFile vodFile = (VodFile) object;
                httpThumbnail = getVodThumbnailUrl(vodFile);
            } else if (object instanceof Album) {
                Album album = (Album) object;
                ForeignCollection<AlbumItem> albumItems = album.getItems();
                // Only the first album item's thumbnail is taken; the loop breaks right after it.
                for (AlbumItem albumItem : albumItems) {
                    httpThumbnail = getAlbumThumbnailUrl(albumItem);
                    break;
                }
            } else if (object instanceof UploadFile) {
                UploadFile uploadFile = (UploadFile) object;
                // For an upload, the first stored file path is returned as it is, not built into
                // an HTTP URL; get(0) needs at least one path.
                httpThumbnail = uploadFile.getUploadFiles().get(0);
            }
        }
        return httpThumbnail;
    }

    @Override
    public long countUnreadShare(long nemoId) {
        return getBusinessModule().countUnreadShare(nemoId);
    }

    @Override
    public long countUnreadHomeless() {
        return getBusinessModule().countUnreadHomeless();
    }

    @Override
    public void updateShare2HasRead(long nemoId) {
        getBusinessModule().updateShare2HasRead(nemoId);
    }

    @Override
    public void updateHomeless2HasRead() {
        getBusinessModule().updateHomeless2HasRead();
    }

    @Override
    public Promotion getPromotion() throws RemoteException {
        return getBusinessModule().getLatestPromotion();
    }

    @Override
    public void updatePromotion2HasRead() throws RemoteException {
        getBusinessModule().updatePromotion2HasRead();
    }

    @Override
    public void sendSaveNetModeProvision(boolean isSaveNetModeOpen) {
        getBusinessModule().sendSaveNetModeProvision(isSaveNetModeOpen);
    }

    @Override
    public void changeNemoManager(long deviceId, long userId) throws RemoteException {
        getBusinessModule().changeNemoManager(deviceId, userId);
    }

    @Override
    public void uploadAvatar(long nemoId, byte[] picture) throws RemoteException {
        getBusinessModule().uploadNemoAvatar(nemoId, picture);
    }

    @Override
    public void requestNemoConfig(long nemoId, String tag) throws RemoteException {
        getBusinessModule().queryNemoConfig(nemoId, tag);
    }

    @Override
    public void setNemoConfig(long nemoId, String config) throws RemoteException {
        getBusinessModule().updateNemoConfig(nemoId, config);
    }

    @Override
    public NemoNettoolAdvice getUnreadNemoNettoolAdvice(long nemoId) throws RemoteException {
        return getBusinessModule().getUnreadNemoNettoolAdvice(nemoId);
    }

    @Override
    public void setCurrentDevice(long deviceId) throws RemoteException {
        // The user looks at this device's notifications, so they count as read.
        getBusinessModule().updateNotifsToHasRead(deviceId);
    }

    @Override
    public List<Notification> loadNotifications(long deviceId, long size, int page) throws RemoteException {
        // Passes the caller's size and page with false as the last flag. queryNotifications below
        // instead passes size 0, page 1 and true.
        return getBusinessModule().getNotificationsOfDevice(deviceId, size, page, false);
    }

    @Override
    public List<Notification> queryNotifications(long deviceId) throws RemoteException {
        return getBusinessModule().getNotificationsOfDevice(deviceId, 0, 1, true);
    }

    @Override
    public void updateNotification(Notification notification) throws RemoteException {
        getBusinessModule().updateNotification(notification);
    }

    @Override
    public void updateDesktopBadge() throws RemoteException {
        getBusinessModule().updateBadge();
    }

    @Override
    public List<Album> getAlbums(long nemoId) throws RemoteException {
        // Unlike getMediaFiles, these three return the business module's lists with no visibility
        // filter and no URL filling.
        return getBusinessModule().queryAlbums(nemoId);
    }

    @Override
    public List<VodFile> getVodFiles(long nemoId) throws RemoteException {
        return getBusinessModule().getVodFilesByNemoId(nemoId);
    }

    @Override
    public List<UploadFile> getUploadFiles(long nemoId) throws RemoteException {
        return getBusinessModule().queryUploadFiles(nemoId);
    }

    @Override
    public void retryFailedUploads() throws RemoteException {
        getBusinessModule().retryFailedUploads();
    }

    @Override
    public List<CallRecord> getCallRecords() throws RemoteException {
        return getBusinessModule().getCallRecords();
    }

    @Override
    public void clearCallRecordUnreadCount() throws RemoteException {
        getBusinessModule().clearCallRecordUnreadCount();
    }

    @Override
    public void reportPromotionStatus(String status, long promotionId) throws RemoteException {
        getBusinessModule().reportPromotionStatus(status, promotionId);
    }

    @Override
    public void queryNewFeature() throws RemoteException {
        // queryNewFeature triggers getInstructionVersion in the business module and returns
        // nothing to the client.
        getBusinessModule().getInstructionVersion();
    }

    @Override
    public void registerPushAgain() throws RemoteException {
        getBusinessModule().registerPushAgain();
    }

    @Override
    public WelcomeOperation getWelcomeOperation() throws RemoteException {
        return getBusinessModule().getWelcomeOperation();
    }

    @Override
    public void saveWelcomeOperation(WelcomeOperation operation) throws RemoteException {
        getBusinessModule().saveWelcomeOperation(operation);
    }

    @Override
    public void reportEvent(String biztype, String type, String msgId) throws RemoteException {
        getBusinessModule().reportOperationActivity(biztype, type, msgId);
    }

    @Override
    public void reportAppStatus(String status) throws RemoteException {
        getBusinessModule().reportAppStatus(status);
    }

    @Override
    public boolean isStartupReady() throws RemoteException {
        // isStartupReady reports the business module's isInitDone flag.
        return getBusinessModule().isInitDone();
    }

    @Override
    public void requestSkillStoreLoginParams(long deviceId) {
        getBusinessModule().requestSkillStoreLoginParams(deviceId);
    }

    @Override
    public void syncSkillStoreToken(long deviceId, String token) {
        getBusinessModule().syncSkillStoreToken(deviceId, token);
    }

    @Override
    public Map getNemoAvatarMap() throws RemoteException {
        // Returns the business module's raw Map; no key or value types are declared here.
        return getBusinessModule().getNemoAvatarMap();
    }

    @Override
    public void checkNumberPwd(String number, String pwd, boolean isConference) throws RemoteException {
        getBusinessModule().checkNumberPwd(number, pwd, isConference);
    }

}
