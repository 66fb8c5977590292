/*
 * Defines the binder interface through which a client process drives a calling and account
 * service, and the stub and proxy that carry each call across processes as a numbered transaction.
 * A client gets a CallService from asInterface: in the service's own process that is the local
 * stub object, elsewhere a CallServiceProxy that writes the interface token and the arguments into
 * a Parcel, calls transact with the method's code and reads back the exception header and any
 * result. On the service side CallServiceStub.onTransact checks the token, reads the arguments in
 * the same order, calls the implementation and writes the reply. For every code the proxy's write
 * order and the stub's read order must stay identical, and both sides must use the same code
 * constants. Nullable Parcelables travel behind an int marker, 1 for present and 0 for null, and
 * booleans travel as ints 1 or 0.
 */
package vulture.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.valvirex.libra.web.api.rest.data.Album;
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
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.libra.web.api.rest.data.VodStorageSpace;
import com.valvirex.libra.web.api.rest.data.WelcomeOperation;
import com.valvirex.libra.web.api.rest.data.po.CommunityRules;
import com.valvirex.libra.web.api.rest.media.MediaFile;
import com.valvirex.vulture.api.business.CallRecord;

import java.util.List;
import java.util.Map;

import vulture.api.model.LoginParams;
import vulture.api.model.RegisterParams;
import vulture.api.types.CallMode;
import vulture.api.types.CallSession;
import vulture.api.types.FECCCommand;
import vulture.api.types.MakeCallResult;
import vulture.api.types.NetworkState;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.api.types.VideoStreamRequest;

/**
 * Every method maps to one transaction code in CallServiceStub and declares RemoteException
 * because a proxy call can fail in transport. A service implements the methods by extending
 * CallServiceStub; a client receives either that object or a CallServiceProxy from asInterface and
 * uses both the same way, so callers should not rely on which one they hold.
 */
public interface CallService extends IInterface {

    /**
     * Transaction 1. The messenger travels behind a presence marker, so a null argument reaches
     * the service as null; the proxy sends it two-way and waits for the service to finish before
     * returning.
     */
    void registerMessenger(Messenger messenger) throws RemoteException;

    /**
     * Transaction 2, with the same marker-and-body encoding as registerMessenger and the same
     * two-way wait; only the code differs between the two.
     */
    void unregisterMessenger(Messenger messenger) throws RemoteException;

    /**
     * Transaction 3. Each of the three Parcelable arguments may be null, and the phone string
     * follows them; the MakeCallResult comes back behind its own marker, so callers must handle a
     * null result.
     */
    MakeCallResult makeCall(RemoteUri remoteUri, PeerType peerType, CallMode callMode, String phone) throws RemoteException;

    /**
     * Transaction 4. The call id goes first as a plain int, followed by the same three
     * marker-and-body pairs that makeCall sends; nothing is returned.
     */
    void answerCall(int callId, RemoteUri remoteUri, PeerType peerType, CallMode callMode) throws RemoteException;

    /**
     * Transaction 5 with no arguments; the reply holds only the exception header, so this call
     * returns nothing to the caller.
     */
    void syncFriendInvitation() throws RemoteException;

    /**
     * Transaction 6: no arguments are sent and the reply holds only the exception header, so
     * nothing comes back through this call.
     */
    void getVirtualNemos() throws RemoteException;

    /**
     * Transaction 7: the call id as an int followed by the reason string; a null reason is sent
     * and received as null.
     */
    void dropCall(int callId, String reason) throws RemoteException;

    /**
     * Transaction 8: only the new CallMode is sent, behind a presence marker; unlike
     * setCallModeById no call id travels with it.
     */
    void upgradeCall(CallMode callMode) throws RemoteException;

    /**
     * Transaction 9: one string, with nothing returned in the reply.
     */
    void queryNemoByNumber(String nemoNumber) throws RemoteException;

    /**
     * Transaction 10: the call id int, then the remote address as a plain string rather than the
     * RemoteUri Parcelable that makeCall uses.
     */
    void startRecording(int callId, String remoteUri) throws RemoteException;

    /**
     * Transaction 11, with the same int-then-string layout as startRecording; only the code tells
     * the two apart, so exchanging their constants would exchange start and stop without any
     * error.
     */
    void stopRecording(int callId, String remoteUri) throws RemoteException;

    /**
     * Transaction 12. The list is sent as a typed list, a count followed by each element; a null
     * list is written as count -1 and reaches the service as null, not as an empty list.
     */
    void setVideoStreams(List<VideoStreamRequest> streams) throws RemoteException;

    /**
     * Transaction 13: the call id, then the flag as 1 or 0.
     */
    void setMuted(int callId, boolean mute) throws RemoteException;

    /**
     * Transaction 14; the three strings follow the flag and reach the service in parameter order.
     */
    void clickBuzzer(int callId, boolean isPlay, String remoteUri, String callEventType, String content) throws RemoteException;

    /**
     * Transaction 15, laid out like setMuted: the call id, then the flag as 1 or 0.
     */
    void muteVideo(int callId, boolean mute) throws RemoteException;

    /**
     * Transaction 16. No arguments; the reply carries a presence marker before the session, and
     * the proxy returns null when that marker is 0.
     */
    CallSession getCurrentSession() throws RemoteException;

    /**
     * Transaction 17: the call id, then the CallMode behind a marker, so a null mode reaches the
     * service as null.
     */
    void setCallModeById(int callId, CallMode callMode) throws RemoteException;

    /**
     * Transaction 18: no arguments and no result; no call id is sent.
     */
    void holdCall() throws RemoteException;

    /**
     * Transaction 19: one int, the participant id.
     */
    void setLayoutForceTarget(int participantId) throws RemoteException;

    /**
     * Transaction 20: the participant id, then the command behind a marker, then the angle as the
     * last int.
     */
    void sendFeccCommand(int participantId, FECCCommand command, int angle) throws RemoteException;

    /**
     * Transaction 21: one string, with no result.
     */
    void sendAutotestMessage(String url) throws RemoteException;

    /**
     * Transaction 22. The boolean is read from an int in the reply, where any nonzero value means
     * true.
     */
    boolean toggleMicMute() throws RemoteException;

    /**
     * Transaction 23: no arguments; the answer comes back as an int, nonzero meaning true.
     */
    boolean isCapturingData() throws RemoteException;

    /**
     * Transaction 24: the flag as 1 or 0, with no result.
     */
    void setSpeakerMute(boolean isMute) throws RemoteException;

    /**
     * Transaction 25: the flag as 1 or 0, with no result.
     */
    void setMicMute(boolean isMute) throws RemoteException;

    /**
     * Transaction 26: no arguments or result.
     */
    void resumeAudioState() throws RemoteException;

    /**
     * Transaction 27; nonzero in the reply reads as true.
     */
    boolean isInCall() throws RemoteException;

    /**
     * Transaction 28: only the code and the token are sent.
     */
    void notifyDebugSettingChanged() throws RemoteException;

    /**
     * Transaction 29. It returns null when the service reports none. It shares the LoginResponse
     * type with getLastLoginUser but uses its own code.
     */
    LoginResponse getSessionInfo() throws RemoteException;

    /**
     * Transaction 30: a UserProfile behind a marker, so the result is null when the service writes
     * marker 0.
     */
    UserProfile getCurrentProfile() throws RemoteException;

    /**
     * Transaction 31: a UserDevice behind a marker, null when absent.
     */
    UserDevice getCurrentDevice() throws RemoteException;

    /**
     * Transaction 32: the LoginParams behind a marker; the reply holds only the exception header,
     * so this call does not return the outcome of the login.
     */
    void login(LoginParams param) throws RemoteException;

    /**
     * Transaction 33: no arguments or result.
     */
    void logout() throws RemoteException;

    /**
     * Transaction 34: the message text as one string.
     */
    void sendFeedback(String msgContent) throws RemoteException;

    /**
     * Transaction 35. The profiles come back as a typed list; a null list from the service arrives
     * as null, not as an empty list.
     */
    List<UserProfile> getUserProfiles() throws RemoteException;

    /**
     * Transaction 36: a typed list of NemoCircle, null when the service returns null.
     */
    List<NemoCircle> getCircles() throws RemoteException;

    /**
     * Transaction 37: the count comes back as a 64-bit long.
     */
    long countNemoCircle() throws RemoteException;

    /**
     * Transaction 38, with the same typed-list reply as getCircles.
     */
    List<NemoCircle> getJoinedCircles() throws RemoteException;

    /**
     * Transaction 39: a typed list of UserDevice.
     */
    List<UserDevice> getDevices() throws RemoteException;

    /**
     * Transaction 40: a typed list of NemoCircle.
     */
    List<NemoCircle> getOwnedCircles() throws RemoteException;

    /**
     * Transaction 41: a typed list of UserDevice, decoded the same way as getDevices.
     */
    List<UserDevice> getBoundDevices() throws RemoteException;

    /**
     * Transaction 42: the device id as a long; the Config comes back behind a marker and may be
     * null.
     */
    Config getConfig(long deviceId) throws RemoteException;

    /**
     * Transaction 43: a VodStorageSpace behind a marker, null when absent.
     */
    VodStorageSpace getVodStorage() throws RemoteException;

    /**
     * Transaction 44: only the code is sent and the reply holds only the exception header.
     */
    void syncVodStorageSpace() throws RemoteException;

    /**
     * Transaction 45. The raw Map is written with writeMap and rebuilt with readHashMap, so every
     * key and value must be a type that Parcel.writeValue can write.
     */
    Map getStatistics() throws RemoteException;

    /**
     * Transaction 46: a UserConfig behind a marker, null when absent.
     */
    UserConfig getUserConfig() throws RemoteException;

    /**
     * Transaction 47: no arguments or result.
     */
    void syncUserConfig() throws RemoteException;

    /**
     * Transaction 48: a string reply, which may be null.
     */
    String getIpAddr() throws RemoteException;

    /**
     * Transaction 49: the flag as 1 or 0.
     */
    void enableLipSync(boolean enable) throws RemoteException;

    /**
     * Transaction 50: the flag as 1 or 0.
     */
    void enableDBA(boolean enable) throws RemoteException;

    /**
     * Transaction 51; the reply int is read as a boolean, nonzero meaning true.
     */
    boolean toggleSpeakerMute() throws RemoteException;

    /**
     * Transaction 52: a LoginResponse behind a marker, decoded with the same creator that
     * getSessionInfo uses.
     */
    LoginResponse getLastLoginUser() throws RemoteException;

    /**
     * Transaction 53: three strings in parameter order.
     */
    void sendActivationCode(String phoneNumber, String deviceSn, String purpose) throws RemoteException;

    /**
     * Transaction 54: the old password, then the new one, both strings; because both have the same
     * type, reading them in the wrong order would go unnoticed on the wire.
     */
    void changePassword(String oldPassword, String newPassword) throws RemoteException;

    /**
     * Transaction 55: the RegisterParams behind a marker.
     */
    void register(RegisterParams param) throws RemoteException;

    /**
     * Transaction 56: one string; nothing is returned in the reply.
     */
    void queryUser(String userName) throws RemoteException;

    /**
     * Transaction 57: a typed list of Notification.
     */
    List<Notification> getNewNotifications() throws RemoteException;

    /**
     * Transaction 58: a typed list of Notification, decoded the same way as getNewNotifications.
     */
    List<Notification> getAllNotifications() throws RemoteException;

    /**
     * Transaction 59: the identifier string, then the id array (a null array travels as length -1
     * and arrives as null), then the privacy behind a marker.
     */
    void inviteFriend(String identifier, long[] nemoIds, NemoPrivacy privacy) throws RemoteException;

    /**
     * Transaction 60: no arguments.
     */
    void updatePromotion2HasRead() throws RemoteException;

    /**
     * Transaction 61: one long.
     */
    void removeMetadata(long metadataId) throws RemoteException;

    /**
     * Transaction 62: a long, a string, a long array, then the privacy behind a marker.
     */
    void addFriend(long contactId, String message, long[] nemoIds, NemoPrivacy privacy) throws RemoteException;

    /**
     * Transaction 63. The order is long, string, long and rules array. This differs from
     * addNemoCircleMember.
     */
    void requestOptPrivacy(long nemoId, String who, long objId, CommunityRules[] rules) throws RemoteException;

    /**
     * Transaction 64: one long.
     */
    void markEventFavorities(long eventId) throws RemoteException;

    /**
     * Transaction 65: the string first, then the long array.
     */
    void agreeFriendReq(String friendId, long[] nemoIds) throws RemoteException;

    /**
     * Transaction 66: no arguments.
     */
    void updateNotifsToHasRead() throws RemoteException;

    /**
     * Transaction 67: string, long, string, in parameter order.
     */
    void bindDeviceByCode(String deviceCode, long deviceId, String deviceSn) throws RemoteException;

    /**
     * Transaction 68: the device id, then the serial string.
     */
    void bindDevice(long deviceId, String deviceSn) throws RemoteException;

    /**
     * Transaction 69: one long.
     */
    void unBindDevice(long deviceId) throws RemoteException;

    /**
     * Transaction 70: one long, encoded exactly like unBindDevice, so only the code tells them
     * apart.
     */
    void leaveCircle(long deviceId) throws RemoteException;

    /**
     * Transaction 71; the result is an int read as a boolean.
     */
    boolean moveLoginInfo() throws RemoteException;

    /**
     * Transaction 72; nonzero in the reply reads as true.
     */
    boolean isPushConnected() throws RemoteException;

    /**
     * Transaction 73: one string.
     */
    void updateUserKickedOutPrompt(String content) throws RemoteException;

    /**
     * Transaction 74: the user id as a long; the UserProfile comes back behind a marker.
     */
    UserProfile getUserProfile(long userId) throws RemoteException;

    /**
     * Transaction 75: the device id as a long; the UserDevice comes back behind a marker.
     */
    UserDevice getUserDevice(long deviceId) throws RemoteException;

    /**
     * Transaction 160. Asks the server what it knows of a dialed number; the answer comes to the
     * registered messengers as message 4600 (arg1 200 and a CallUrlInfoRestData, or the error).
     */
    void requestCallUrlInfo(String number) throws RemoteException;

    /**
     * Transaction 161. The stored call record of a dialed number, or null.
     */
    CallRecord getCallRecord(String number) throws RemoteException;

    /**
     * Transaction 162. Stores a call record; it replaces the one with the same remote address.
     */
    void saveCallRecord(CallRecord record) throws RemoteException;

    /**
     * Transaction 76: the phone, then the code, both strings.
     */
    void checkVerificationCode(String phone, String code) throws RemoteException;

    /**
     * Transaction 77: one string.
     */
    void updateDisplayName(String displayName) throws RemoteException;

    /**
     * Transaction 78: the Config behind a marker, so a null config reaches the service as null.
     */
    void saveConfig(Config config) throws RemoteException;

    /**
     * Transaction 79: no arguments.
     */
    void clearNotifications() throws RemoteException;

    /**
     * Transaction 80: the bytes as one length-prefixed array.
     */
    void uploadProfilePicture(byte[] portraitBytes) throws RemoteException;

    /**
     * Transaction 81: three strings in parameter order, the same layout as sendActivationCode
     * under a different code.
     */
    void sendActivationCodeForResetPwd(String phoneNumber, String deviceSn, String channel) throws RemoteException;

    /**
     * Transaction 82: account, code and new password as three strings in that order.
     */
    void changePasswordReset(String account, String verificationCode, String newPassword) throws RemoteException;

    /**
     * Transaction 83: a long, then a string; the reply is a string that may be null.
     */
    String getVodUri(long vodId, String cryptoKey) throws RemoteException;

    /**
     * Transaction 84: a typed list of VodFile.
     */
    List<VodFile> getAllVodFiles() throws RemoteException;

    /**
     * Transaction 85: one long; the VodFile comes back behind a marker.
     */
    VodFile getVodFile(long fileId) throws RemoteException;

    /**
     * Transaction 86: one long; a typed list of KeyNemoEvent comes back.
     */
    List<KeyNemoEvent> getKeyEvents(long nemoId) throws RemoteException;

    /**
     * Transaction 87: one long; the boolean result travels as an int.
     */
    boolean getPrivacyInDevice(long deviceId) throws RemoteException;

    /**
     * Transaction 88: two longs, a string, then the flag as 1 or 0.
     */
    void requestFavorities(long nemoId, long vodId, String name, boolean openToCircle) throws RemoteException;

    /**
     * Transaction 89: one long.
     */
    void acceptInvite(long userId) throws RemoteException;

    /**
     * Transaction 90: one long.
     */
    void removeVodPublicUrl(long vodFileId) throws RemoteException;

    /**
     * Transaction 91: a long, then the JSON text as a plain string; nothing on this path parses
     * it.
     */
    void updateNemoCircle(long nemoId, String circleJsonData) throws RemoteException;

    /**
     * Transaction 92: three longs; a Parcel stores no names, so only their order tells them apart.
     */
    void deleteRecordFile(long nemoId, long fileId, long operatorId) throws RemoteException;

    /**
     * Transaction 93: one long.
     */
    void removeFriend(long friendId) throws RemoteException;

    /**
     * Transaction 94: one long.
     */
    void deleteUploadFile(long uploadId) throws RemoteException;

    /**
     * Transaction 95: long, string, long; unlike deleteRecordFile the middle id is a string.
     */
    void deleteAlbumFile(long nemoId, String recordId, long operatorId) throws RemoteException;

    /**
     * Transaction 96: two longs, a string, then the rules as a typed array.
     */
    void addNemoCircleMember(long nemoId, long memberId, String memberType, CommunityRules[] rules) throws RemoteException;

    /**
     * Transaction 97: two longs, then a string.
     */
    void deleteNemoCircleMember(long nemoId, long userId, String whom) throws RemoteException;

    /**
     * Transaction 98: one long; the NemoCircle comes back behind a marker.
     */
    NemoCircle getCircle(long circleId) throws RemoteException;

    /**
     * Transaction 99: one long; the result is decoded exactly like getCircle.
     */
    NemoCircle findCircle(long deviceId) throws RemoteException;

    /**
     * Transaction 100: one int, not a long; the result is a boolean carried as an int.
     */
    boolean checkDataLoaded(int index) throws RemoteException;

    /**
     * Transaction 101: a NetworkState behind a marker, null when absent.
     */
    NetworkState getNetworkState() throws RemoteException;

    /**
     * Transaction 102: two longs.
     */
    void genVodPublicUrl(long vodFileId, long operatorId) throws RemoteException;

    /**
     * Transaction 103: one long.
     */
    void deleteHomelessVod(long vodId) throws RemoteException;

    /**
     * Transaction 104: the name string is sent before the id, the reverse of updateFavoriteName's
     * long-then-string layout.
     */
    void updateNemoName(String name, long nemoId) throws RemoteException;

    /**
     * Transaction 105: one long.
     */
    void markEventPlayed(long eventId) throws RemoteException;

    /**
     * Transaction 106: one long; the boolean result travels as an int.
     */
    boolean isDeviceBound(long deviceId) throws RemoteException;

    /**
     * Transaction 107: the id as a long, then the name string.
     */
    void updateFavoriteName(long fileId, String fileName) throws RemoteException;

    /**
     * Transaction 108: no arguments; the boolean result travels as an int.
     */
    boolean hasNemo() throws RemoteException;

    /**
     * Transaction 109: no arguments.
     */
    void updateHomeless2HasRead() throws RemoteException;

    /**
     * Transaction 110: the participant id travels as a string, unlike the int that
     * setLayoutForceTarget sends.
     */
    void takeVideoCellScreenShot(String participantId) throws RemoteException;

    /**
     * Transaction 111: one long, three strings, then the rules as a typed array.
     */
    void addNemoByNumber(long requesterId, String message, String nemoNumber, String notificationType, CommunityRules[] rules) throws RemoteException;

    /**
     * Transaction 112: two strings, one long, then the rules.
     */
    void agreeAddNemoReq(String notificationType, String nemoNumber, long requesterId, CommunityRules[] rules) throws RemoteException;

    /**
     * Transaction 113: string, long, string, then the flag as 1 or 0.
     */
    void addOrBindNemoByCode(String nemoCode, long deviceId, String mobileSn, boolean checkVirtualNemo) throws RemoteException;

    /**
     * Transaction 114: one long.
     */
    void deleteUserNotification(long id) throws RemoteException;

    /**
     * Transaction 115: the notification behind a marker.
     */
    void updateNemoNotificationToHasHandled(NemoNotification notification) throws RemoteException;

    /**
     * Transaction 116: no arguments and no result.
     */
    void requestLayoutInfo() throws RemoteException;

    /**
     * Transaction 117: the boolean result travels as an int.
     */
    boolean checkNeedLogin() throws RemoteException;

    /**
     * Transaction 118: no arguments, and the reply carries no result.
     */
    void getTmpKey() throws RemoteException;

    /**
     * Transaction 119: one long; a typed list of MediaFile comes back.
     */
    List<MediaFile> getMediaFiles(long nemoId) throws RemoteException;

    /**
     * Transaction 120: a typed list of VodFile.
     */
    List<VodFile> queryHomelessVod() throws RemoteException;

    /**
     * Transaction 121, one-way: the proxy does not wait for the service, and an exception thrown
     * by the implementation is not returned to the caller.
     */
    void uploadOneImage(long nemoId, String path) throws RemoteException;

    /**
     * Transaction 122, one-way: a long, then an int array, with no reply.
     */
    void uploadImages(long nemoId, int[] imageIds) throws RemoteException;

    /**
     * Transaction 123, one-way: one long, with no reply.
     */
    void reUploadAlbumPicture(long uploadId) throws RemoteException;

    /**
     * Transaction 124: one long; the reply is a string that may be null.
     */
    String getLatestThumbnailUrl(long nemoId) throws RemoteException;

    /**
     * Transaction 125: one long in, one long out.
     */
    long countUnreadShare(long nemoId) throws RemoteException;

    /**
     * Transaction 126: one long.
     */
    void updateShare2HasRead(long nemoId) throws RemoteException;

    /**
     * Transaction 127: no arguments; the count comes back as a long.
     */
    long countUnreadHomeless() throws RemoteException;

    /**
     * Transaction 128: no arguments.
     */
    void resumeCall() throws RemoteException;

    /**
     * Transaction 129: a Promotion behind a marker, null when absent.
     */
    Promotion getPromotion() throws RemoteException;

    /**
     * Transaction 130: no arguments; the reply holds only the exception header.
     */
    void getServerProvision() throws RemoteException;

    /**
     * Transaction 131. The flag is sent as 1 or 0.
     */
    void sendSaveNetModeProvision(boolean isSaveNetModeOpen) throws RemoteException;

    /**
     * Transaction 180: the albums of a device kept in the local database.
     */
    List<Album> getAlbums(long nemoId) throws RemoteException;

    /**
     * Transaction 181: the recordings of a device kept in the local database.
     */
    List<VodFile> getVodFiles(long nemoId) throws RemoteException;

    /**
     * Transaction 182: the album uploads of a device that are waiting, running or failed.
     */
    List<UploadFile> getUploadFiles(long nemoId) throws RemoteException;

    /**
     * Transaction 183: uploads again every album upload that failed.
     */
    void retryFailedUploads() throws RemoteException;

    /**
     * Transaction 184: the call log kept in the local database.
     */
    List<CallRecord> getCallRecords() throws RemoteException;

    /**
     * Transaction 185: marks every call log entry read; message 4078 follows.
     */
    void clearCallRecordUnreadCount() throws RemoteException;

    /**
     * Transaction 186: reports what the user did with a promotion ("consumed" when opened).
     */
    void reportPromotionStatus(String status, long promotionId) throws RemoteException;

    /**
     * Transaction 187: asks the server for the version of the instruction pages; message 4907 answers.
     */
    void queryNewFeature() throws RemoteException;

    /**
     * Transaction 188: registers with the push server again, so it learns the current location.
     */
    void registerPushAgain() throws RemoteException;

    /**
     * Transaction 140. The stored welcome operation, or null when there is none.
     */
    WelcomeOperation getWelcomeOperation() throws RemoteException;

    /**
     * Transaction 141. The operation is nullable and sent with a presence marker.
     */
    void saveWelcomeOperation(WelcomeOperation operation) throws RemoteException;

    /**
     * Transaction 142. Reports what the user did with an operation: its kind, the event and the
     * operation's id, in that order.
     */
    void reportEvent(String biztype, String type, String msgId) throws RemoteException;

    /**
     * Transaction 143. Reports the app's status, such as how it became active.
     */
    void reportAppStatus(String status) throws RemoteException;

    /**
     * Transaction 144. True once the service has finished its start.
     */
    boolean isStartupReady() throws RemoteException;

    /**
     * Transaction 170. The device id is sent before the user id.
     */
    void changeNemoManager(long deviceId, long userId) throws RemoteException;

    /**
     * Transaction 171. The device id is sent before the picture's bytes.
     */
    void uploadAvatar(long nemoId, byte[] picture) throws RemoteException;

    /**
     * Transaction 172. The device id is sent before the config tag.
     */
    void requestNemoConfig(long nemoId, String tag) throws RemoteException;

    /**
     * Transaction 173. The device id is sent before the config JSON.
     */
    void setNemoConfig(long nemoId, String config) throws RemoteException;

    /**
     * Transaction 174. The result may be null.
     */
    NemoNettoolAdvice getUnreadNemoNettoolAdvice(long nemoId) throws RemoteException;

    /**
     * Transaction 175. One long is sent.
     */
    void setCurrentDevice(long deviceId) throws RemoteException;

    /**
     * Transaction 176. It takes no arguments.
     */
    void updateDesktopBadge() throws RemoteException;

    /**
     * Transaction 150. Asks the server for the skill store login of the device; the answer comes
     * back as message 6030.
     */
    void requestSkillStoreLoginParams(long deviceId) throws RemoteException;

    /**
     * Transaction 151. Hands the server the token the skill store gave the device; the device's
     * skill store status comes back as message 6028. The id is sent before the token.
     */
    void syncSkillStoreToken(long deviceId, String token) throws RemoteException;

    /**
     * Transaction 190. The pictures of the stored devices, keyed by their device numbers.
     */
    Map getNemoAvatarMap() throws RemoteException;

    /**
     * Transaction 191. Asks the server whether the password opens the room of the dialed number;
     * the answer comes back as message 4601 (arg1 200 when it does), with isConference in its
     * data. The number is sent before the password.
     */
    void checkNumberPwd(String number, String pwd, boolean isConference) throws RemoteException;

    /**
     * Transaction 220. One page of a device's notifications, newest first (page 1 holds the newest
     * size). The device id is sent before the size and the page.
     */
    List<Notification> loadNotifications(long deviceId, long size, int page) throws RemoteException;

    /**
     * Transaction 221. The device's notifications not read yet, newest first.
     */
    List<Notification> queryNotifications(long deviceId) throws RemoteException;

    /**
     * Transaction 222. Stores this notification as it is now (its read status among the rest).
     */
    void updateNotification(Notification notification) throws RemoteException;

    /**
     * Service-side base. A subclass implements the CallService methods, and this class turns each
     * incoming transaction into a call on them. The constructor attaches the object under the
     * descriptor so that asInterface, in the same process, returns it directly instead of wrapping
     * it in a proxy.
     */
    public static abstract class CallServiceStub extends Binder implements CallService {
        /**
         * The interface token. The proxy writes it at the head of every request and each stub case
         * checks it before reading arguments. Many calls spell out the same string instead of
         * using this constant, and every copy must stay equal to it, or enforceInterface rejects
         * the call.
         */
        private static final String DESCRIPTOR = "vulture.api.IServiceAIDL";
        /**
         * Transaction codes shared by onTransact and the proxy. Only the values matter, not the
         * order of declaration; each must be unique, and stub and proxy must agree on every one,
         * since a different number reaches another case or the default branch. The values fill 1
         * to 131 and then the blocks 140 to 144, 150 to 151, 160 to 162, 170 to 176, 180 to 188,
         * 190 to 191 and 220 to 222, all at or above FIRST_CALL_TRANSACTION and far below
         * LAST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_countUnreadHomeless = 127;
        static final int TRANSACTION_login = 32;
        static final int TRANSACTION_makeCall = 3;
        static final int TRANSACTION_holdCall = 18;
        static final int TRANSACTION_updateNotifsToHasRead = 66;
        static final int TRANSACTION_startRecording = 10;
        static final int TRANSACTION_updateShare2HasRead = 126;
        static final int TRANSACTION_stopRecording = 11;
        static final int TRANSACTION_syncFriendInvitation = 5;
        static final int TRANSACTION_getConfig = 42;
        static final int TRANSACTION_getJoinedCircles = 38;
        static final int TRANSACTION_upgradeCall = 8;
        static final int TRANSACTION_getStatistics = 45;
        static final int TRANSACTION_isCapturingData = 23;
        static final int TRANSACTION_register = 55;
        static final int TRANSACTION_requestFavorities = 88;
        static final int TRANSACTION_toggleMicMute = 22;
        static final int TRANSACTION_requestLayoutInfo = 116;
        static final int TRANSACTION_updatePromotion2HasRead = 60;
        static final int TRANSACTION_setLayoutForceTarget = 19;
        static final int TRANSACTION_reUploadAlbumPicture = 123;
        static final int TRANSACTION_sendFeccCommand = 20;
        static final int TRANSACTION_getUserProfile = 74;
        static final int TRANSACTION_enableLipSync = 49;
        static final int TRANSACTION_getVirtualNemos = 6;
        static final int TRANSACTION_isInCall = 27;
        static final int TRANSACTION_countNemoCircle = 37;
        static final int TRANSACTION_markEventFavorities = 64;
        static final int TRANSACTION_answerCall = 4;
        static final int TRANSACTION_removeVodPublicUrl = 90;
        static final int TRANSACTION_uploadProfilePicture = 80;
        static final int TRANSACTION_getNewNotifications = 57;
        static final int TRANSACTION_agreeFriendReq = 65;
        static final int TRANSACTION_unregisterMessenger = 2;
        static final int TRANSACTION_sendFeedback = 34;
        static final int TRANSACTION_markEventPlayed = 105;
        static final int TRANSACTION_muteVideo = 15;
        static final int TRANSACTION_updateNemoNotificationToHasHandled = 115;
        static final int TRANSACTION_queryUser = 56;
        static final int TRANSACTION_saveConfig = 78;
        static final int TRANSACTION_getIpAddr = 48;
        static final int TRANSACTION_bindDevice = 68;
        static final int TRANSACTION_countUnreadShare = 125;
        static final int TRANSACTION_getOwnedCircles = 40;
        static final int TRANSACTION_changePasswordReset = 82;
        static final int TRANSACTION_uploadImages = 122;
        static final int TRANSACTION_deleteUploadFile = 94;
        static final int TRANSACTION_queryHomelessVod = 120;
        static final int TRANSACTION_sendActivationCodeForResetPwd = 81;
        static final int TRANSACTION_deleteAlbumFile = 95;
        /**
         * 131 closes the unbroken run of codes that starts at 1.
         */
        static final int TRANSACTION_sendSaveNetModeProvision = 131;
        static final int TRANSACTION_getAlbums = 180;
        /**
         * The code that getVodFiles(long) sends and that the stub routes to getVodFiles.
         */
        static final int TRANSACTION_getVodFilesOfDevice = 181;
        static final int TRANSACTION_getUploadFiles = 182;
        static final int TRANSACTION_retryFailedUploads = 183;
        static final int TRANSACTION_getCallRecords = 184;
        static final int TRANSACTION_clearCallRecordUnreadCount = 185;
        static final int TRANSACTION_reportPromotionStatus = 186;
        static final int TRANSACTION_queryNewFeature = 187;
        static final int TRANSACTION_registerPushAgain = 188;
        static final int TRANSACTION_changeNemoManager = 170;
        static final int TRANSACTION_uploadAvatar = 171;
        static final int TRANSACTION_requestNemoConfig = 172;
        static final int TRANSACTION_setNemoConfig = 173;
        static final int TRANSACTION_getUnreadNemoNettoolAdvice = 174;
        static final int TRANSACTION_setCurrentDevice = 175;
        static final int TRANSACTION_updateDesktopBadge = 176;
        static final int TRANSACTION_inviteFriend = 59;
        static final int TRANSACTION_getAllNotifications = 58;
        static final int TRANSACTION_leaveCircle = 70;
        static final int TRANSACTION_setCallModeById = 17;
        static final int TRANSACTION_setMuted = 13;
        static final int TRANSACTION_dropCall = 7;
        static final int TRANSACTION_updateUserKickedOutPrompt = 73;
        static final int TRANSACTION_enableDBA = 50;
        static final int TRANSACTION_requestOptPrivacy = 63;
        static final int TRANSACTION_getLastLoginUser = 52;
        static final int TRANSACTION_sendAutotestMessage = 21;
        static final int TRANSACTION_bindDeviceByCode = 67;
        static final int TRANSACTION_syncUserConfig = 47;
        static final int TRANSACTION_unBindDevice = 69;
        static final int TRANSACTION_moveLoginInfo = 71;
        static final int TRANSACTION_getDevices = 39;
        static final int TRANSACTION_updateDisplayName = 77;
        static final int TRANSACTION_getKeyEvents = 86;
        static final int TRANSACTION_getVodUri = 83;
        static final int TRANSACTION_hasNemo = 108;
        static final int TRANSACTION_sendActivationCode = 53;
        static final int TRANSACTION_getUserProfiles = 35;
        static final int TRANSACTION_getCircles = 36;
        static final int TRANSACTION_removeFriend = 93;
        static final int TRANSACTION_getVodStorage = 43;
        static final int TRANSACTION_getServerProvision = 130;
        static final int TRANSACTION_isPushConnected = 72;
        static final int TRANSACTION_toggleSpeakerMute = 51;
        static final int TRANSACTION_getUserDevice = 75;
        static final int TRANSACTION_requestCallUrlInfo = 160;
        static final int TRANSACTION_getCallRecord = 161;
        static final int TRANSACTION_saveCallRecord = 162;
        static final int TRANSACTION_setSpeakerMute = 24;
        static final int TRANSACTION_getTmpKey = 118;
        static final int TRANSACTION_addNemoCircleMember = 96;
        /**
         * Code 1, the lowest value a user transaction can take (FIRST_CALL_TRANSACTION).
         */
        static final int TRANSACTION_registerMessenger = 1;
        static final int TRANSACTION_resumeCall = 128;
        static final int TRANSACTION_getAllVodFiles = 84;
        static final int TRANSACTION_uploadOneImage = 121;
        static final int TRANSACTION_getBoundDevices = 41;
        static final int TRANSACTION_queryNemoByNumber = 9;
        static final int TRANSACTION_changePassword = 54;
        static final int TRANSACTION_checkNeedLogin = 117;
        static final int TRANSACTION_checkVerificationCode = 76;
        static final int TRANSACTION_updateNemoCircle = 91;
        static final int TRANSACTION_getVodFile = 85;
        static final int TRANSACTION_findCircle = 99;
        static final int TRANSACTION_addNemoByNumber = 111;
        static final int TRANSACTION_takeVideoCellScreenShot = 110;
        static final int TRANSACTION_updateHomeless2HasRead = 109;
        static final int TRANSACTION_getNetworkState = 101;
        static final int TRANSACTION_deleteNemoCircleMember = 97;
        static final int TRANSACTION_getPrivacyInDevice = 87;
        static final int TRANSACTION_getUserConfig = 46;
        static final int TRANSACTION_syncVodStorageSpace = 44;
        static final int TRANSACTION_logout = 33;
        static final int TRANSACTION_deleteUserNotification = 114;
        static final int TRANSACTION_removeMetadata = 61;
        static final int TRANSACTION_addFriend = 62;
        static final int TRANSACTION_getLatestThumbnailUrl = 124;
        static final int TRANSACTION_getCircle = 98;
        static final int TRANSACTION_updateFavoriteName = 107;
        static final int TRANSACTION_updateNemoName = 104;
        static final int TRANSACTION_isDeviceBound = 106;
        static final int TRANSACTION_clearNotifications = 79;
        static final int TRANSACTION_genVodPublicUrl = 102;
        static final int TRANSACTION_checkDataLoaded = 100;
        static final int TRANSACTION_getPromotion = 129;
        static final int TRANSACTION_deleteHomelessVod = 103;
        static final int TRANSACTION_agreeAddNemoReq = 112;
        static final int TRANSACTION_addOrBindNemoByCode = 113;
        static final int TRANSACTION_deleteRecordFile = 92;
        static final int TRANSACTION_getCurrentDevice = 31;
        static final int TRANSACTION_getCurrentProfile = 30;
        static final int TRANSACTION_getSessionInfo = 29;
        static final int TRANSACTION_resumeAudioState = 26;
        static final int TRANSACTION_notifyDebugSettingChanged = 28;
        static final int TRANSACTION_acceptInvite = 89;
        static final int TRANSACTION_setMicMute = 25;
        static final int TRANSACTION_setVideoStreams = 12;
        static final int TRANSACTION_clickBuzzer = 14;
        static final int TRANSACTION_getCurrentSession = 16;
        static final int TRANSACTION_getMediaFiles = 119;
        static final int TRANSACTION_getWelcomeOperation = 140;
        static final int TRANSACTION_saveWelcomeOperation = 141;
        static final int TRANSACTION_reportEvent = 142;
        static final int TRANSACTION_reportAppStatus = 143;
        static final int TRANSACTION_isStartupReady = 144;
        static final int TRANSACTION_requestSkillStoreLoginParams = 150;
        static final int TRANSACTION_syncSkillStoreToken = 151;
        /**
         * Codes 220 to 222 are the highest in use; nothing is defined between 191 and 220.
         */
        static final int TRANSACTION_loadNotifications = 220;
        static final int TRANSACTION_queryNotifications = 221;
        static final int TRANSACTION_updateNotification = 222;
        /**
         * 190 and 191 form a block of their own.
         */
        static final int TRANSACTION_getNemoAvatarMap = 190;
        static final int TRANSACTION_checkNumberPwd = 191;

        /**
         * attachInterface records this object together with the descriptor, which is what lets
         * queryLocalInterface find it for callers in the same process; without it asInterface
         * would wrap even a local stub in a proxy.
         */
        public CallServiceStub() {
            this.attachInterface(this, "vulture.api.IServiceAIDL");
        }

        /**
         * Returns null for a null binder. A binder that lives in this process yields the attached
         * stub itself, so calls go straight to the implementation with no parceling; any other
         * binder yields a new CallServiceProxy on every call.
         */
        public static CallService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface returns non-null only for a local binder that was attached
                // under this same descriptor.
                IInterface iin = obj.queryLocalInterface("vulture.api.IServiceAIDL");
                // The instanceof test means a local object attached under this descriptor that
                // does not implement CallService is wrapped in a proxy instead of being cast.
                return iin != null && iin instanceof CallService ?
                        (CallService) iin : new CallServiceStub.CallServiceProxy(obj);
            }
        }

        /**
         * The stub is itself the Binder, so it returns this.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the service process for each incoming call. Each case first calls
         * enforceInterface, which throws SecurityException when the token at the head of data is
         * not the descriptor, then reads the arguments in exactly the order the proxy wrote them,
         * calls the implementation and writes the reply: the exception header first, then any
         * result. Returning true tells the framework that the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Always false. flag is declared without a value, so each boolean case must assign it
            // before use; several cases assign this and then raise it to true when the marker int
            // is nonzero.
            boolean defaultFlag = false;
            // Shared by every boolean case. Only one case runs per call, so no value carries over
            // from one case to another.
            boolean flag;
            // Shared by the cases whose first argument is an int id.
            int callId;
            // Used only by the makeCall case.
            MakeCallResult callResult;
            switch (code) {
                // The framework's descriptor query. It is answered with the bare descriptor
                // string, with no token check and no exception header, unlike every other case.
                case INTERFACE_TRANSACTION:
                    reply.writeString("vulture.api.IServiceAIDL");
                    return true;
                // A zero marker means the client passed null; Messenger.CREATOR runs only when the
                // marker is nonzero, so createFromParcel never sees a null slot.
                case TRANSACTION_registerMessenger:
                    data.enforceInterface("vulture.api.IServiceAIDL");
                    Messenger messenger;
                    if (data.readInt() != 0) {
                        messenger = Messenger.CREATOR.createFromParcel(data);
                    } else {
                        messenger = null;
                    }

                    // The implementation is called only after every argument has been read. If it
                    // throws, writeNoException is skipped and the Binder framework reports the
                    // exception in the reply instead.
                    this.registerMessenger(messenger);
                    // Puts a zero header at the front of the reply, which readException in the
                    // proxy consumes before reading any result.
                    reply.writeNoException();
                    return true;
                // Decoded exactly like registerMessenger; only the method called differs.
                case TRANSACTION_unregisterMessenger:
                    data.enforceInterface("vulture.api.IServiceAIDL");
                    Messenger messengerToRemove;
                    if (data.readInt() != 0) {
                        messengerToRemove = Messenger.CREATOR.createFromParcel(data);
                    } else {
                        messengerToRemove = null;
                    }

                    this.unregisterMessenger(messengerToRemove);
                    reply.writeNoException();
                    return true;
                // The first case that takes several Parcelables, each behind its own marker.
                case TRANSACTION_makeCall:
                    // From here on the cases pass DESCRIPTOR instead of the literal; both hold the
                    // same string.
                    data.enforceInterface(DESCRIPTOR);
                    RemoteUri remoteUri;
                    // Each object is an int marker followed, only when the marker is nonzero, by
                    // its body. Reading a body for a zero marker would consume the next argument's
                    // bytes and shift every read after it.
                    if (data.readInt() != 0) {
                        remoteUri = RemoteUri.CREATOR.createFromParcel(data);
                    } else {
                        remoteUri = null;
                    }

                    PeerType peerType;
                    if (data.readInt() != 0) {
                        peerType = PeerType.CREATOR.createFromParcel(data);
                    } else {
                        peerType = null;
                    }

                    CallMode callMode;
                    if (data.readInt() != 0) {
                        callMode = CallMode.CREATOR.createFromParcel(data);
                    } else {
                        callMode = null;
                    }

                    // The phone string is read inside the argument list, after the three objects
                    // above are fully decoded, which matches the proxy's write order.
                    callResult = this.makeCall(remoteUri, peerType, callMode, data.readString());
                    reply.writeNoException();
                    // The result goes back behind its own marker. writeToParcel gets flag 1,
                    // PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a return value
                    // rather than an argument.
                    if (callResult != null) {
                        reply.writeInt(1);
                        callResult.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Same objects as makeCall, but preceded by the call id.
                case TRANSACTION_answerCall:
                    data.enforceInterface(DESCRIPTOR);
                    // All four arguments are read inline, and Java evaluates arguments left to
                    // right, so the id comes first, then each marker and, when it is nonzero, its
                    // body. For example, with a null RemoteUri the marker is 0, the conditional
                    // yields null without reading further, and the next readInt is already the
                    // PeerType marker.
                    this.answerCall(data.readInt(), data.readInt() != 0 ? RemoteUri.CREATOR
                            .createFromParcel(data) : null, data.readInt() != 0 ?
                            PeerType.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ?
                            CallMode.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                // Carries no arguments; the case only checks the token and acknowledges.
                case TRANSACTION_syncFriendInvitation:
                    data.enforceInterface(DESCRIPTOR);
                    this.syncFriendInvitation();
                    reply.writeNoException();
                    return true;
                // Same shape as syncFriendInvitation: token check, call, empty acknowledgement.
                case TRANSACTION_getVirtualNemos:
                    data.enforceInterface(DESCRIPTOR);
                    this.getVirtualNemos();
                    reply.writeNoException();
                    return true;
                // Two arguments read inline: the int first, then the reason string.
                case TRANSACTION_dropCall:
                    data.enforceInterface(DESCRIPTOR);
                    // Relies on left-to-right argument evaluation to take the int before the
                    // string.
                    this.dropCall(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // One nullable object and nothing else.
                case TRANSACTION_upgradeCall:
                    data.enforceInterface(DESCRIPTOR);
                    CallMode newCallMode;
                    if (data.readInt() != 0) {
                        newCallMode = CallMode.CREATOR.createFromParcel(data);
                    } else {
                        newCallMode = null;
                    }

                    this.upgradeCall(newCallMode);
                    reply.writeNoException();
                    return true;
                // A single string argument; a null string written by the proxy reads back as null.
                case TRANSACTION_queryNemoByNumber:
                    data.enforceInterface(DESCRIPTOR);
                    this.queryNemoByNumber(data.readString());
                    reply.writeNoException();
                    return true;
                // The int id, then the string, read inline.
                case TRANSACTION_startRecording:
                    data.enforceInterface(DESCRIPTOR);
                    this.startRecording(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // Same decoding as startRecording; only the method called differs.
                case TRANSACTION_stopRecording:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopRecording(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setVideoStreams:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList builds each element with VideoStreamRequest.CREATOR; a
                    // count of -1 yields null instead of an empty list.
                    this.setVideoStreams(data.createTypedArrayList(VideoStreamRequest.CREATOR));
                    reply.writeNoException();
                    return true;
                // The int id comes before the flag.
                case TRANSACTION_setMuted:
                    data.enforceInterface(DESCRIPTOR);
                    // The id is read before the flag marker; reading them the other way round
                    // would pass the flag as the id.
                    callId = data.readInt();
                    // flag starts false and is raised only for a nonzero int, so any nonzero
                    // value, not just 1, means true.
                    flag = defaultFlag;
                    if (data.readInt() != 0) {
                        flag = true;
                    }

                    this.setMuted(callId, flag);
                    reply.writeNoException();
                    return true;
                // An id, a flag, then three strings.
                case TRANSACTION_clickBuzzer:
                    data.enforceInterface(DESCRIPTOR);
                    // The three strings after the flag are read inline in parameter order.
                    callId = data.readInt();
                    if (data.readInt() != 0) {
                        flag = true;
                    } else {
                        flag = false;
                    }

                    this.clickBuzzer(callId, flag, data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // Decoded the same way as setMuted.
                case TRANSACTION_muteVideo:
                    data.enforceInterface(DESCRIPTOR);
                    callId = data.readInt();
                    flag = defaultFlag;
                    if (data.readInt() != 0) {
                        flag = true;
                    }

                    this.muteVideo(callId, flag);
                    reply.writeNoException();
                    return true;
                // Returns one nullable object and takes no arguments.
                case TRANSACTION_getCurrentSession:
                    data.enforceInterface(DESCRIPTOR);
                    // The session is fetched before anything is written, so an exception from the
                    // implementation leaves the reply empty for the framework to fill with the
                    // error.
                    CallSession session = this.getCurrentSession();
                    reply.writeNoException();
                    if (session != null) {
                        reply.writeInt(1);
                        // Flag 1 again marks this as a return value.
                        session.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // An int id, then a nullable CallMode.
                case TRANSACTION_setCallModeById:
                    data.enforceInterface(DESCRIPTOR);
                    callId = data.readInt();
                    CallMode modeForCall;
                    if (data.readInt() != 0) {
                        modeForCall = CallMode.CREATOR.createFromParcel(data);
                    } else {
                        modeForCall = null;
                    }

                    // Called only after both arguments have been decoded.
                    this.setCallModeById(callId, modeForCall);
                    reply.writeNoException();
                    return true;
                // Carries no arguments.
                case TRANSACTION_holdCall:
                    data.enforceInterface(DESCRIPTOR);
                    this.holdCall();
                    reply.writeNoException();
                    return true;
                // One int read inline.
                case TRANSACTION_setLayoutForceTarget:
                    data.enforceInterface(DESCRIPTOR);
                    this.setLayoutForceTarget(data.readInt());
                    reply.writeNoException();
                    return true;
                // An int, a nullable object, then another int.
                case TRANSACTION_sendFeccCommand:
                    data.enforceInterface(DESCRIPTOR);
                    // The first int is the participant id, held in callId only because that local
                    // is shared across cases.
                    callId = data.readInt();

                    FECCCommand feccCommand;
                    if (data.readInt() != 0) {
                        feccCommand = FECCCommand.CREATOR.createFromParcel(data);
                    } else {
                        feccCommand = null;
                    }

                    // The angle is the last int, read only after the command's marker and body
                    // have been consumed.
                    this.sendFeccCommand(callId, feccCommand, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendAutotestMessage:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendAutotestMessage(data.readString());
                    reply.writeNoException();
                    return true;
                // No arguments; a boolean result.
                case TRANSACTION_toggleMicMute:
                    data.enforceInterface(DESCRIPTOR);
                    // The result travels as 1 or 0 after the exception header.
                    flag = this.toggleMicMute();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                case TRANSACTION_isCapturingData:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.isCapturingData();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // The flag is the only argument.
                case TRANSACTION_setSpeakerMute:
                    data.enforceInterface(DESCRIPTOR);
                    // The same nonzero test as the other flags, written as one expression.
                    flag = data.readInt() != 0;
                    this.setSpeakerMute(flag);
                    reply.writeNoException();
                    return true;
                // The flag is the only argument, decoded with the defaultFlag pattern.
                case TRANSACTION_setMicMute:
                    data.enforceInterface(DESCRIPTOR);
                    flag = defaultFlag;
                    if (data.readInt() != 0) {
                        flag = true;
                    }

                    this.setMicMute(flag);
                    reply.writeNoException();
                    return true;
                // No arguments or result.
                case TRANSACTION_resumeAudioState:
                    data.enforceInterface(DESCRIPTOR);
                    this.resumeAudioState();
                    reply.writeNoException();
                    return true;
                // A boolean result written as 1 or 0.
                case TRANSACTION_isInCall:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.isInCall();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // No arguments or result.
                case TRANSACTION_notifyDebugSettingChanged:
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyDebugSettingChanged();
                    reply.writeNoException();
                    return true;
                // A nullable result and no arguments.
                case TRANSACTION_getSessionInfo:
                    data.enforceInterface(DESCRIPTOR);
                    LoginResponse sessionInfo = this.getSessionInfo();
                    reply.writeNoException();
                    if (sessionInfo != null) {
                        reply.writeInt(1);
                        sessionInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // A nullable UserProfile result.
                case TRANSACTION_getCurrentProfile:
                    data.enforceInterface(DESCRIPTOR);
                    UserProfile currentProfile = this.getCurrentProfile();
                    reply.writeNoException();
                    if (currentProfile != null) {
                        reply.writeInt(1);
                        currentProfile.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // A nullable UserDevice result.
                case TRANSACTION_getCurrentDevice:
                    data.enforceInterface(DESCRIPTOR);
                    UserDevice currentDevice = this.getCurrentDevice();
                    reply.writeNoException();
                    if (currentDevice != null) {
                        reply.writeInt(1);
                        currentDevice.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One nullable LoginParams argument.
                case TRANSACTION_login:
                    data.enforceInterface(DESCRIPTOR);
                    LoginParams loginParams;
                    if (data.readInt() != 0) {
                        loginParams = LoginParams.CREATOR.createFromParcel(data);
                    } else {
                        loginParams = null;
                    }

                    // The outcome of the login is not written to the reply; only the exception
                    // header is.
                    this.login(loginParams);
                    reply.writeNoException();
                    return true;
                // No arguments or result.
                case TRANSACTION_logout:
                    data.enforceInterface(DESCRIPTOR);
                    this.logout();
                    reply.writeNoException();
                    return true;
                // One string argument.
                case TRANSACTION_sendFeedback:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendFeedback(data.readString());
                    reply.writeNoException();
                    return true;
                // A list result and no arguments.
                case TRANSACTION_getUserProfiles:
                    data.enforceInterface(DESCRIPTOR);
                    List<UserProfile> userProfiles = this.getUserProfiles();
                    reply.writeNoException();
                    // writeTypedList writes the count and then each element; a null list goes as
                    // -1 and the proxy turns that back into null.
                    reply.writeTypedList(userProfiles);
                    return true;
                case TRANSACTION_getCircles:
                    data.enforceInterface(DESCRIPTOR);
                    List<NemoCircle> circles = this.getCircles();
                    reply.writeNoException();
                    reply.writeTypedList(circles);
                    return true;
                // A long result.
                case TRANSACTION_countNemoCircle:
                    data.enforceInterface(DESCRIPTOR);
                    long nemoCircleCount = this.countNemoCircle();
                    reply.writeNoException();
                    // Written as a long, so the proxy must read it with readLong.
                    reply.writeLong(nemoCircleCount);
                    return true;
                case TRANSACTION_getJoinedCircles:
                    data.enforceInterface(DESCRIPTOR);
                    List<NemoCircle> joinedCircles = this.getJoinedCircles();
                    reply.writeNoException();
                    reply.writeTypedList(joinedCircles);
                    return true;
                // A typed list of UserDevice.
                case TRANSACTION_getDevices:
                    data.enforceInterface(DESCRIPTOR);
                    List<UserDevice> devices = this.getDevices();
                    reply.writeNoException();
                    reply.writeTypedList(devices);
                    return true;
                case TRANSACTION_getOwnedCircles:
                    data.enforceInterface(DESCRIPTOR);
                    List<NemoCircle> ownedCircles = this.getOwnedCircles();
                    reply.writeNoException();
                    reply.writeTypedList(ownedCircles);
                    return true;
                case TRANSACTION_getBoundDevices:
                    data.enforceInterface(DESCRIPTOR);
                    List<UserDevice> boundDevices = this.getBoundDevices();
                    reply.writeNoException();
                    reply.writeTypedList(boundDevices);
                    return true;
                // A long argument and a nullable result.
                case TRANSACTION_getConfig:
                    data.enforceInterface(DESCRIPTOR);
                    // The device id is read inline as the only argument.
                    Config loadedConfig = this.getConfig(data.readLong());
                    reply.writeNoException();
                    if (loadedConfig != null) {
                        reply.writeInt(1);
                        loadedConfig.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // A nullable result and no arguments.
                case TRANSACTION_getVodStorage:
                    data.enforceInterface(DESCRIPTOR);
                    VodStorageSpace vodStorage = this.getVodStorage();
                    reply.writeNoException();
                    if (vodStorage != null) {
                        reply.writeInt(1);
                        vodStorage.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // No arguments or result.
                case TRANSACTION_syncVodStorageSpace:
                    data.enforceInterface(DESCRIPTOR);
                    this.syncVodStorageSpace();
                    reply.writeNoException();
                    return true;
                // A raw Map result.
                case TRANSACTION_getStatistics:
                    data.enforceInterface(DESCRIPTOR);
                    Map statistics = this.getStatistics();
                    reply.writeNoException();
                    // writeMap writes each key and value with writeValue, tagged by type, so the
                    // reader needs no creator but must be able to load any Parcelable classes
                    // inside.
                    reply.writeMap(statistics);
                    return true;
                // A nullable UserConfig result.
                case TRANSACTION_getUserConfig:
                    data.enforceInterface(DESCRIPTOR);
                    UserConfig userConfig = this.getUserConfig();
                    reply.writeNoException();
                    if (userConfig != null) {
                        reply.writeInt(1);
                        userConfig.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // No arguments or result.
                case TRANSACTION_syncUserConfig:
                    data.enforceInterface(DESCRIPTOR);
                    this.syncUserConfig();
                    reply.writeNoException();
                    return true;
                // A string result.
                case TRANSACTION_getIpAddr:
                    data.enforceInterface(DESCRIPTOR);
                    String ipAddr = this.getIpAddr();
                    reply.writeNoException();
                    // A null address is written as a null string and read back as null.
                    reply.writeString(ipAddr);
                    return true;
                // One flag argument.
                case TRANSACTION_enableLipSync:
                    data.enforceInterface(DESCRIPTOR);
                    flag = defaultFlag;
                    if (data.readInt() != 0) {
                        flag = true;
                    }

                    this.enableLipSync(flag);
                    reply.writeNoException();
                    return true;
                // One flag argument, decoded like enableLipSync.
                case TRANSACTION_enableDBA:
                    data.enforceInterface(DESCRIPTOR);
                    flag = defaultFlag;
                    if (data.readInt() != 0) {
                        flag = true;
                    }

                    this.enableDBA(flag);
                    reply.writeNoException();
                    return true;
                // A boolean result.
                case TRANSACTION_toggleSpeakerMute:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.toggleSpeakerMute();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // A nullable LoginResponse, decoded on the proxy side with the same creator as
                // getSessionInfo.
                case TRANSACTION_getLastLoginUser:
                    data.enforceInterface(DESCRIPTOR);
                    LoginResponse loginResponse = this.getLastLoginUser();
                    reply.writeNoException();
                    if (loginResponse != null) {
                        reply.writeInt(1);
                        loginResponse.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Three string arguments.
                case TRANSACTION_sendActivationCode:
                    data.enforceInterface(DESCRIPTOR);
                    // Read inline in the order phoneNumber, deviceSn, purpose.
                    this.sendActivationCode(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // Two string arguments.
                case TRANSACTION_changePassword:
                    data.enforceInterface(DESCRIPTOR);
                    // The old password is read before the new one.
                    this.changePassword(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // One nullable RegisterParams argument.
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    RegisterParams registerParams;
                    if (data.readInt() != 0) {
                        registerParams = RegisterParams.CREATOR.createFromParcel(data);
                    } else {
                        registerParams = null;
                    }

                    this.register(registerParams);
                    reply.writeNoException();
                    return true;
                // One string argument.
                case TRANSACTION_queryUser:
                    data.enforceInterface(DESCRIPTOR);
                    this.queryUser(data.readString());
                    reply.writeNoException();
                    return true;
                // A typed list of Notification.
                case TRANSACTION_getNewNotifications:
                    data.enforceInterface(DESCRIPTOR);
                    List<Notification> newNotifications = this.getNewNotifications();
                    reply.writeNoException();
                    reply.writeTypedList(newNotifications);
                    return true;
                // A typed list of Notification, written exactly like getNewNotifications.
                case TRANSACTION_getAllNotifications:
                    data.enforceInterface(DESCRIPTOR);
                    List<Notification> allNotifications = this.getAllNotifications();
                    reply.writeNoException();
                    reply.writeTypedList(allNotifications);
                    return true;
                // A string, a long array, then a nullable object.
                case TRANSACTION_inviteFriend:
                    data.enforceInterface(DESCRIPTOR);
                    // The name is read first, then the member id array, then the optional privacy.
                    // That is the same order inviteFriend writes them.
                    String groupName = data.readString();
                    // createLongArray returns null when the written length is -1, so a null array
                    // survives the trip.
                    long[] groupMemberIds = data.createLongArray();
                    NemoPrivacy groupPrivacy;
                    if (data.readInt() != 0) {
                        groupPrivacy = NemoPrivacy.CREATOR.createFromParcel(data);
                    } else {
                        groupPrivacy = null;
                    }

                    // Called only once the privacy marker and any body have been consumed.
                    this.inviteFriend(groupName, groupMemberIds, groupPrivacy);
                    reply.writeNoException();
                    return true;
                // No arguments or result.
                case TRANSACTION_updatePromotion2HasRead:
                    data.enforceInterface(DESCRIPTOR);
                    this.updatePromotion2HasRead();
                    reply.writeNoException();
                    return true;
                // One long argument.
                case TRANSACTION_removeMetadata:
                    data.enforceInterface(DESCRIPTOR);
                    this.removeMetadata(data.readLong());
                    reply.writeNoException();
                    return true;
                // A long, a string, a long array, then a nullable object.
                case TRANSACTION_addFriend:
                    data.enforceInterface(DESCRIPTOR);
                    // Field order here is id, name, member array, then privacy marker. It matches
                    // addFriend in the proxy.
                    long circleId = data.readLong();
                    String circleName = data.readString();
                    // A length of -1 yields null here, as it does for inviteFriend.
                    long[] memberIds = data.createLongArray();
                    NemoPrivacy circlePrivacy;
                    if (data.readInt() != 0) {
                        circlePrivacy = NemoPrivacy.CREATOR.createFromParcel(data);
                    } else {
                        circlePrivacy = null;
                    }

                    this.addFriend(circleId, circleName, memberIds, circlePrivacy);
                    reply.writeNoException();
                    return true;
                // Two longs around a string, then a typed array.
                case TRANSACTION_requestOptPrivacy:
                    data.enforceInterface(DESCRIPTOR);
                    // Order is long, string, long, then the typed array. addNemoCircleMember uses a
                    // different order, so the two cases cannot share decoding.
                    this.requestOptPrivacy(data.readLong(), data.readString(), data.readLong(),
                            data.createTypedArray(CommunityRules.CREATOR));
                    reply.writeNoException();
                    return true;
                // One long argument.
                case TRANSACTION_markEventFavorities:
                    data.enforceInterface(DESCRIPTOR);
                    this.markEventFavorities(data.readLong());
                    reply.writeNoException();
                    return true;
                // A string, then a long array.
                case TRANSACTION_agreeFriendReq:
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read first, then the long array, both inline.
                    this.agreeFriendReq(data.readString(), data.createLongArray());
                    reply.writeNoException();
                    return true;
                // No arguments or result.
                case TRANSACTION_updateNotifsToHasRead:
                    data.enforceInterface(DESCRIPTOR);
                    this.updateNotifsToHasRead();
                    reply.writeNoException();
                    return true;
                // Three mixed arguments.
                case TRANSACTION_bindDeviceByCode:
                    data.enforceInterface(DESCRIPTOR);
                    // Read inline as string, long, string.
                    this.bindDeviceByCode(data.readString(), data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                // The long is read before the string.
                case TRANSACTION_bindDevice:
                    data.enforceInterface(DESCRIPTOR);
                    this.bindDevice(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                // One long argument.
                case TRANSACTION_unBindDevice:
                    data.enforceInterface(DESCRIPTOR);
                    this.unBindDevice(data.readLong());
                    reply.writeNoException();
                    return true;
                // One long argument, the same layout as unBindDevice.
                case TRANSACTION_leaveCircle:
                    data.enforceInterface(DESCRIPTOR);
                    this.leaveCircle(data.readLong());
                    reply.writeNoException();
                    return true;
                // A boolean result.
                case TRANSACTION_moveLoginInfo:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.moveLoginInfo();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // A boolean result.
                case TRANSACTION_isPushConnected:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.isPushConnected();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // One string argument.
                case TRANSACTION_updateUserKickedOutPrompt:
                    data.enforceInterface(DESCRIPTOR);
                    this.updateUserKickedOutPrompt(data.readString());
                    reply.writeNoException();
                    return true;
                // A long argument and a nullable result.
                case TRANSACTION_getUserProfile:
                    data.enforceInterface(DESCRIPTOR);
                    UserProfile userProfile = this.getUserProfile(data.readLong());
                    reply.writeNoException();
                    if (userProfile != null) {
                        reply.writeInt(1);
                        userProfile.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // A long argument and a nullable UserDevice result.
                case TRANSACTION_getUserDevice:
                    data.enforceInterface(DESCRIPTOR);
                    UserDevice userDevice = this.getUserDevice(data.readLong());
                    reply.writeNoException();
                    if (userDevice != null) {
                        reply.writeInt(1);
                        userDevice.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One string argument; the reply carries no result.
                case TRANSACTION_requestCallUrlInfo:
                    data.enforceInterface(DESCRIPTOR);
                    this.requestCallUrlInfo(data.readString());
                    reply.writeNoException();
                    return true;
                // A string argument and a nullable result.
                case TRANSACTION_getCallRecord:
                    data.enforceInterface(DESCRIPTOR);
                    // A missing record is written as marker 0, which the proxy turns into null.
                    CallRecord foundRecord = this.getCallRecord(data.readString());
                    reply.writeNoException();
                    if (foundRecord != null) {
                        reply.writeInt(1);
                        foundRecord.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // One nullable CallRecord argument.
                case TRANSACTION_saveCallRecord:
                    data.enforceInterface(DESCRIPTOR);
                    // Starts as null and is replaced only when the marker is nonzero, so a zero
                    // marker passes null to the implementation.
                    CallRecord savedRecord = null;
                    if (data.readInt() != 0) {
                        savedRecord = CallRecord.CREATOR.createFromParcel(data);
                    }
                    this.saveCallRecord(savedRecord);
                    reply.writeNoException();
                    return true;
                // Two string arguments.
                case TRANSACTION_checkVerificationCode:
                    data.enforceInterface(DESCRIPTOR);
                    this.checkVerificationCode(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // One string argument.
                case TRANSACTION_updateDisplayName:
                    data.enforceInterface(DESCRIPTOR);
                    this.updateDisplayName(data.readString());
                    reply.writeNoException();
                    return true;
                // One nullable Config argument.
                case TRANSACTION_saveConfig:
                    data.enforceInterface(DESCRIPTOR);
                    Config config;
                    if (data.readInt() != 0) {
                        config = Config.CREATOR.createFromParcel(data);
                    } else {
                        config = null;
                    }

                    this.saveConfig(config);
                    reply.writeNoException();
                    return true;
                // No arguments or result.
                case TRANSACTION_clearNotifications:
                    data.enforceInterface(DESCRIPTOR);
                    this.clearNotifications();
                    reply.writeNoException();
                    return true;
                // One byte-array argument.
                case TRANSACTION_uploadProfilePicture:
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads the length and then that many bytes; a length of -1
                    // gives null.
                    this.uploadProfilePicture(data.createByteArray());
                    reply.writeNoException();
                    return true;
                // Three strings, the same layout as sendActivationCode.
                case TRANSACTION_sendActivationCodeForResetPwd:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendActivationCodeForResetPwd(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // Three strings in parameter order.
                case TRANSACTION_changePasswordReset:
                    data.enforceInterface(DESCRIPTOR);
                    this.changePasswordReset(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // A long and a string in, a string out.
                case TRANSACTION_getVodUri:
                    data.enforceInterface(DESCRIPTOR);
                    // The long is read before the string, both inline.
                    String vodUri = this.getVodUri(data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeString(vodUri);
                    return true;
                // A typed list of VodFile.
                case TRANSACTION_getAllVodFiles:
                    data.enforceInterface(DESCRIPTOR);
                    List<VodFile> vodFiles = this.getAllVodFiles();
                    reply.writeNoException();
                    reply.writeTypedList(vodFiles);
                    return true;
                // A long argument and a nullable VodFile.
                case TRANSACTION_getVodFile:
                    data.enforceInterface(DESCRIPTOR);
                    VodFile vodFile = this.getVodFile(data.readLong());
                    reply.writeNoException();
                    if (vodFile != null) {
                        reply.writeInt(1);
                        vodFile.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // A long argument and a typed list of KeyNemoEvent.
                case TRANSACTION_getKeyEvents:
                    data.enforceInterface(DESCRIPTOR);
                    List<KeyNemoEvent> keyEvents = this.getKeyEvents(data.readLong());
                    reply.writeNoException();
                    reply.writeTypedList(keyEvents);
                    return true;
                // A long argument and a boolean result.
                case TRANSACTION_getPrivacyInDevice:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.getPrivacyInDevice(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // Two longs, a string, then a flag.
                case TRANSACTION_requestFavorities:
                    data.enforceInterface(DESCRIPTOR);
                    // The two longs are read into locals first, then the string and the flag,
                    // matching the proxy's long, long, string, int order.
                    long visibilityCircleId = data.readLong();
                    long memberId = data.readLong();
                    String visibilityName = data.readString();
                    // Any nonzero marker means true.
                    if (data.readInt() != 0) {
                        flag = true;
                    } else {
                        flag = false;
                    }

                    // Passed in the order they were read.
                    this.requestFavorities(visibilityCircleId, memberId, visibilityName, flag);
                    reply.writeNoException();
                    return true;
                // One long argument.
                case TRANSACTION_acceptInvite:
                    data.enforceInterface(DESCRIPTOR);
                    this.acceptInvite(data.readLong());
                    reply.writeNoException();
                    return true;
                // One long argument.
                case TRANSACTION_removeVodPublicUrl:
                    data.enforceInterface(DESCRIPTOR);
                    this.removeVodPublicUrl(data.readLong());
                    reply.writeNoException();
                    return true;
                // A long, then the JSON text.
                case TRANSACTION_updateNemoCircle:
                    data.enforceInterface(DESCRIPTOR);
                    this.updateNemoCircle(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                // Three longs.
                case TRANSACTION_deleteRecordFile:
                    data.enforceInterface(DESCRIPTOR);
                    // Three longs in argument order; since all have the same type, a change of
                    // order would not be detected on the wire.
                    this.deleteRecordFile(data.readLong(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                // One long argument.
                case TRANSACTION_removeFriend:
                    data.enforceInterface(DESCRIPTOR);
                    this.removeFriend(data.readLong());
                    reply.writeNoException();
                    return true;
                // One long argument.
                case TRANSACTION_deleteUploadFile:
                    data.enforceInterface(DESCRIPTOR);
                    this.deleteUploadFile(data.readLong());
                    reply.writeNoException();
                    return true;
                // A long, a string, a long.
                case TRANSACTION_deleteAlbumFile:
                    data.enforceInterface(DESCRIPTOR);
                    // The string sits between the two longs, so it must be read second.
                    this.deleteAlbumFile(data.readLong(), data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addNemoCircleMember:
                    data.enforceInterface(DESCRIPTOR);
                    // Here both longs precede the string, unlike requestOptPrivacy. Swapping the
                    // reads would turn the second long into a string read.
                    this.addNemoCircleMember(data.readLong(), data.readLong(), data.readString(),
                            data.createTypedArray(CommunityRules.CREATOR));
                    reply.writeNoException();
                    return true;
                // Two longs, then a string.
                case TRANSACTION_deleteNemoCircleMember:
                    data.enforceInterface(DESCRIPTOR);
                    // Two longs and then a string, matching deleteNemoCircleMember in the proxy.
                    this.deleteNemoCircleMember(data.readLong(), data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                // A long argument and a nullable NemoCircle.
                case TRANSACTION_getCircle:
                    data.enforceInterface(DESCRIPTOR);
                    NemoCircle circle = this.getCircle(data.readLong());
                    reply.writeNoException();
                    if (circle != null) {
                        reply.writeInt(1);
                        circle.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Decoded and written like getCircle, under its own code.
                case TRANSACTION_findCircle:
                    data.enforceInterface(DESCRIPTOR);
                    NemoCircle foundCircle = this.findCircle(data.readLong());
                    reply.writeNoException();
                    if (foundCircle != null) {
                        reply.writeInt(1);
                        foundCircle.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // An int argument and a boolean result.
                case TRANSACTION_checkDataLoaded:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.checkDataLoaded(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // A nullable NetworkState result.
                case TRANSACTION_getNetworkState:
                    data.enforceInterface(DESCRIPTOR);
                    NetworkState networkState = this.getNetworkState();
                    reply.writeNoException();
                    if (networkState != null) {
                        reply.writeInt(1);
                        networkState.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Two longs.
                case TRANSACTION_genVodPublicUrl:
                    data.enforceInterface(DESCRIPTOR);
                    this.genVodPublicUrl(data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                // One long argument.
                case TRANSACTION_deleteHomelessVod:
                    data.enforceInterface(DESCRIPTOR);
                    this.deleteHomelessVod(data.readLong());
                    reply.writeNoException();
                    return true;
                // A string, then a long.
                case TRANSACTION_updateNemoName:
                    data.enforceInterface(DESCRIPTOR);
                    // The string comes before the long for this code.
                    this.updateNemoName(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                // One long argument.
                case TRANSACTION_markEventPlayed:
                    data.enforceInterface(DESCRIPTOR);
                    this.markEventPlayed(data.readLong());
                    reply.writeNoException();
                    return true;
                // A long argument and a boolean result.
                case TRANSACTION_isDeviceBound:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.isDeviceBound(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // A long, then a string.
                case TRANSACTION_updateFavoriteName:
                    data.enforceInterface(DESCRIPTOR);
                    this.updateFavoriteName(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                // A boolean result and no arguments.
                case TRANSACTION_hasNemo:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.hasNemo();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // No arguments or result.
                case TRANSACTION_updateHomeless2HasRead:
                    data.enforceInterface(DESCRIPTOR);
                    this.updateHomeless2HasRead();
                    reply.writeNoException();
                    return true;
                // A single string argument, the participant id.
                case TRANSACTION_takeVideoCellScreenShot:
                    data.enforceInterface(DESCRIPTOR);
                    this.takeVideoCellScreenShot(data.readString());
                    reply.writeNoException();
                    return true;
                // A long, three strings, then a typed array.
                case TRANSACTION_addNemoByNumber:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArray reads the count and builds each element with
                    // CommunityRules.CREATOR; a count of -1 gives null.
                    this.addNemoByNumber(data.readLong(), data.readString(), data.readString(),
                            data.readString(), data.createTypedArray(CommunityRules.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_agreeAddNemoReq:
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings before the long here, which is the reverse of addNemoByNumber's
                    // leading long.
                    this.agreeAddNemoReq(data.readString(), data.readString(), data.readLong(),
                            data.createTypedArray(CommunityRules.CREATOR));
                    reply.writeNoException();
                    return true;
                // A string, a long, a string, then a flag.
                case TRANSACTION_addOrBindNemoByCode:
                    data.enforceInterface(DESCRIPTOR);
                    // The flag is the last int, turned into a boolean inline.
                    this.addOrBindNemoByCode(data.readString(), data.readLong(),
                            data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                // One long argument.
                case TRANSACTION_deleteUserNotification:
                    data.enforceInterface(DESCRIPTOR);
                    this.deleteUserNotification(data.readLong());
                    reply.writeNoException();
                    return true;
                // One nullable NemoNotification argument.
                case TRANSACTION_updateNemoNotificationToHasHandled:
                    data.enforceInterface(DESCRIPTOR);
                    NemoNotification notification;
                    if (data.readInt() != 0) {
                        notification = NemoNotification.CREATOR.createFromParcel(data);
                    } else {
                        notification = null;
                    }

                    this.updateNemoNotificationToHasHandled(notification);
                    reply.writeNoException();
                    return true;
                // No arguments or result.
                case TRANSACTION_requestLayoutInfo:
                    data.enforceInterface(DESCRIPTOR);
                    this.requestLayoutInfo();
                    reply.writeNoException();
                    return true;
                // A boolean result.
                case TRANSACTION_checkNeedLogin:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.checkNeedLogin();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // No arguments; the reply holds only the exception header.
                case TRANSACTION_getTmpKey:
                    data.enforceInterface(DESCRIPTOR);
                    this.getTmpKey();
                    reply.writeNoException();
                    return true;
                // A long argument and a typed list of MediaFile.
                case TRANSACTION_getMediaFiles:
                    data.enforceInterface(DESCRIPTOR);
                    List<MediaFile> mediaFiles = this.getMediaFiles(data.readLong());
                    reply.writeNoException();
                    reply.writeTypedList(mediaFiles);
                    return true;
                // A typed list of VodFile and no arguments.
                case TRANSACTION_queryHomelessVod:
                    data.enforceInterface(DESCRIPTOR);
                    List<VodFile> homelessVodFiles = this.queryHomelessVod();
                    reply.writeNoException();
                    reply.writeTypedList(homelessVodFiles);
                    return true;
                // One-way calls: no reply is written.
                case TRANSACTION_uploadOneImage:
                    // The proxy sends this with FLAG_ONEWAY and no reply parcel, so this case
                    // writes nothing back, and the caller does not wait for it to run.
                    data.enforceInterface(DESCRIPTOR);
                    this.uploadOneImage(data.readLong(), data.readString());
                    return true;
                // One-way: a long, then an int array.
                case TRANSACTION_uploadImages:
                    data.enforceInterface(DESCRIPTOR);
                    // createIntArray mirrors writeIntArray; a length of -1 gives null.
                    this.uploadImages(data.readLong(), data.createIntArray());
                    return true;
                // One-way: one long, no reply written.
                case TRANSACTION_reUploadAlbumPicture:
                    data.enforceInterface(DESCRIPTOR);
                    this.reUploadAlbumPicture(data.readLong());
                    return true;
                // Calls are two-way again from here. getLatestThumbnailUrl writes the usual exception
                // header and result.
                case TRANSACTION_getLatestThumbnailUrl:
                    data.enforceInterface(DESCRIPTOR);
                    // The long is read inline as the only argument.
                    String thumbnailUrl = this.getLatestThumbnailUrl(data.readLong());
                    reply.writeNoException();
                    reply.writeString(thumbnailUrl);
                    return true;
                // A long in and a long out.
                case TRANSACTION_countUnreadShare:
                    data.enforceInterface(DESCRIPTOR);
                    long unreadShareCount = this.countUnreadShare(data.readLong());
                    reply.writeNoException();
                    reply.writeLong(unreadShareCount);
                    return true;
                // One long argument.
                case TRANSACTION_updateShare2HasRead:
                    data.enforceInterface(DESCRIPTOR);
                    this.updateShare2HasRead(data.readLong());
                    reply.writeNoException();
                    return true;
                // A long result and no arguments.
                case TRANSACTION_countUnreadHomeless:
                    data.enforceInterface(DESCRIPTOR);
                    long unreadHomelessCount = this.countUnreadHomeless();
                    reply.writeNoException();
                    reply.writeLong(unreadHomelessCount);
                    return true;
                // Two longs.
                case TRANSACTION_changeNemoManager:
                    data.enforceInterface(DESCRIPTOR);
                    // The first long read is the device id, the second the user id.
                    this.changeNemoManager(data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                // A long, then a byte array.
                case TRANSACTION_uploadAvatar:
                    data.enforceInterface(DESCRIPTOR);
                    this.uploadAvatar(data.readLong(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                // A long, then a string.
                case TRANSACTION_requestNemoConfig:
                    data.enforceInterface(DESCRIPTOR);
                    this.requestNemoConfig(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                // A long, then the config string, laid out like requestNemoConfig.
                case TRANSACTION_setNemoConfig:
                    data.enforceInterface(DESCRIPTOR);
                    this.setNemoConfig(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                // A long argument and a nullable result.
                case TRANSACTION_getUnreadNemoNettoolAdvice:
                    data.enforceInterface(DESCRIPTOR);
                    NemoNettoolAdvice advice = this.getUnreadNemoNettoolAdvice(data.readLong());
                    reply.writeNoException();
                    if (advice != null) {
                        reply.writeInt(1);
                        advice.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // One long argument.
                case TRANSACTION_setCurrentDevice:
                    data.enforceInterface(DESCRIPTOR);
                    this.setCurrentDevice(data.readLong());
                    reply.writeNoException();
                    return true;
                // No arguments or result.
                case TRANSACTION_updateDesktopBadge:
                    data.enforceInterface(DESCRIPTOR);
                    this.updateDesktopBadge();
                    reply.writeNoException();
                    return true;

                // No arguments or result.
                case TRANSACTION_resumeCall:
                    data.enforceInterface(DESCRIPTOR);
                    this.resumeCall();
                    reply.writeNoException();
                    return true;

                // A nullable Promotion result.
                case TRANSACTION_getPromotion:
                    data.enforceInterface(DESCRIPTOR);
                    Promotion promotion = this.getPromotion();
                    reply.writeNoException();
                    if (promotion != null) {
                        reply.writeInt(1);
                        promotion.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // No arguments or result.
                case TRANSACTION_getServerProvision:
                    data.enforceInterface(DESCRIPTOR);
                    // Dispatches to the same method as this.getServerProvision would.
                    getServerProvision();
                    reply.writeNoException();
                    return true;
                // One flag argument.
                case TRANSACTION_sendSaveNetModeProvision:
                    data.enforceInterface(DESCRIPTOR);
                    flag = defaultFlag;
                    if (data.readInt() != 0) {
                        flag = true;
                    }
                    this.sendSaveNetModeProvision(flag);
                    reply.writeNoException();
                    return true;
                // A long argument and a list written with writeList.
                case TRANSACTION_getAlbums:
                    data.enforceInterface(DESCRIPTOR);
                    List<Album> getAlbumsResult = this.getAlbums(data.readLong());
                    reply.writeNoException();
                    // writeList tags each element with writeValue, so the proxy must read it back
                    // with readArrayList; an element of a type writeValue cannot write would throw
                    // here.
                    reply.writeList(getAlbumsResult);
                    return true;
                // Same writeList encoding as getAlbums, for VodFile elements.
                case TRANSACTION_getVodFilesOfDevice:
                    data.enforceInterface(DESCRIPTOR);
                    List<VodFile> getVodFilesResult = this.getVodFiles(data.readLong());
                    reply.writeNoException();
                    reply.writeList(getVodFilesResult);
                    return true;
                // Same writeList encoding as getAlbums, for UploadFile elements.
                case TRANSACTION_getUploadFiles:
                    data.enforceInterface(DESCRIPTOR);
                    List<UploadFile> getUploadFilesResult = this.getUploadFiles(data.readLong());
                    reply.writeNoException();
                    reply.writeList(getUploadFilesResult);
                    return true;
                // No arguments or result.
                case TRANSACTION_retryFailedUploads:
                    data.enforceInterface(DESCRIPTOR);
                    this.retryFailedUploads();
                    reply.writeNoException();
                    return true;
                // No arguments; the list is written with writeList, as for getAlbums.
                case TRANSACTION_getCallRecords:
                    data.enforceInterface(DESCRIPTOR);
                    List<CallRecord> getCallRecordsResult = this.getCallRecords();
                    reply.writeNoException();
                    reply.writeList(getCallRecordsResult);
                    return true;
                // No arguments or result.
                case TRANSACTION_clearCallRecordUnreadCount:
                    data.enforceInterface(DESCRIPTOR);
                    this.clearCallRecordUnreadCount();
                    reply.writeNoException();
                    return true;
                // A string, then a long.
                case TRANSACTION_reportPromotionStatus:
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read before the long, the reverse of the long-first layouts
                    // used elsewhere.
                    this.reportPromotionStatus(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                // No arguments or result.
                case TRANSACTION_queryNewFeature:
                    data.enforceInterface(DESCRIPTOR);
                    this.queryNewFeature();
                    reply.writeNoException();
                    return true;
                // No arguments or result.
                case TRANSACTION_registerPushAgain:
                    data.enforceInterface(DESCRIPTOR);
                    this.registerPushAgain();
                    reply.writeNoException();
                    return true;
                // A nullable WelcomeOperation result.
                case TRANSACTION_getWelcomeOperation:
                    data.enforceInterface(DESCRIPTOR);
                    WelcomeOperation welcomeOperation = this.getWelcomeOperation();
                    reply.writeNoException();
                    if (welcomeOperation != null) {
                        reply.writeInt(1);
                        welcomeOperation.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // One nullable argument.
                case TRANSACTION_saveWelcomeOperation:
                    data.enforceInterface(DESCRIPTOR);
                    // The marker is read inline; the creator runs only when it is nonzero.
                    this.saveWelcomeOperation(data.readInt() != 0 ? WelcomeOperation.CREATOR
                            .createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                // Three strings.
                case TRANSACTION_reportEvent:
                    data.enforceInterface(DESCRIPTOR);
                    this.reportEvent(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // One string argument.
                case TRANSACTION_reportAppStatus:
                    data.enforceInterface(DESCRIPTOR);
                    this.reportAppStatus(data.readString());
                    reply.writeNoException();
                    return true;
                // A boolean result.
                case TRANSACTION_isStartupReady:
                    data.enforceInterface(DESCRIPTOR);
                    flag = this.isStartupReady();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                // One long argument.
                case TRANSACTION_requestSkillStoreLoginParams:
                    data.enforceInterface(DESCRIPTOR);
                    this.requestSkillStoreLoginParams(data.readLong());
                    reply.writeNoException();
                    return true;
                // A long, then a string.
                case TRANSACTION_syncSkillStoreToken:
                    data.enforceInterface(DESCRIPTOR);
                    this.syncSkillStoreToken(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                // Two longs and an int in, a typed list out.
                case TRANSACTION_loadNotifications:
                    data.enforceInterface(DESCRIPTOR);
                    // Read inline as long, long, int; the page is read with readInt because the
                    // proxy writes it with writeInt.
                    List<Notification> page = this.loadNotifications(data.readLong(), data.readLong(), data.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(page);
                    return true;
                // A long argument and a typed list.
                case TRANSACTION_queryNotifications:
                    data.enforceInterface(DESCRIPTOR);
                    List<Notification> deviceNotifications = this.queryNotifications(data.readLong());
                    reply.writeNoException();
                    reply.writeTypedList(deviceNotifications);
                    return true;
                // One nullable Notification argument.
                case TRANSACTION_updateNotification:
                    data.enforceInterface(DESCRIPTOR);
                    this.updateNotification(data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                // A raw Map result.
                case TRANSACTION_getNemoAvatarMap:
                    data.enforceInterface(DESCRIPTOR);
                    Map avatars = this.getNemoAvatarMap();
                    reply.writeNoException();
                    reply.writeMap(avatars);
                    return true;
                // Two strings, then a flag.
                case TRANSACTION_checkNumberPwd:
                    data.enforceInterface(DESCRIPTOR);
                    this.checkNumberPwd(data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;

                // Unknown codes go to Binder.onTransact, which handles the framework's own codes
                // and returns false for the rest, so the caller's transact reports the code as not
                // handled.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side CallService for a binder in another process. Each method obtains a data
         * parcel and a reply parcel from the pool, writes the token and arguments, calls transact
         * either two-way (flags 0) or one-way, reads the exception header and any result, and
         * recycles both parcels in finally so they return to the pool even when transact throws.
         */
        private static class CallServiceProxy implements CallService {
            /**
             * The service's binder; every transact goes through it. If the service process has
             * died, transact throws DeadObjectException, a RemoteException.
             */
            private IBinder remote;

            /**
             * Keeps the binder only; the proxy holds no other state.
             */
            CallServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the remote binder rather than this, so passing the proxy on through binder
             * hands over the service's own object.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Not part of CallService; it returns the same token that the methods write.
             */
            public String getDescriptor() {
                return "vulture.api.IServiceAIDL";
            }

            /**
             * Writes the marker, then the Messenger body, with writeToParcel flag 0 because this
             * is an argument and not a return value.
             */
            @Override
            public void registerMessenger(Messenger messenger) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token must come first, because the stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (messenger != null) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // flags 0 makes this a two-way call: the calling thread blocks until the
                    // service has written the reply.
                    this.remote.transact(TRANSACTION_registerMessenger, _data, _reply, 0);
                    // Rethrows an exception that the service reported in the reply header;
                    // otherwise it only consumes the zero header.
                    _reply.readException();
                } finally {
                    // Both parcels return to the pool here, after the reply has been read; they
                    // must not be touched after recycle.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Same encoding as registerMessenger under code 2.
             */
            @Override
            public void unregisterMessenger(Messenger messenger) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (messenger != null) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_unregisterMessenger, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the three nullable objects, each as a marker plus body, then the phone
             * string; after the exception header it reads the result marker and builds a
             * MakeCallResult only when that marker is nonzero.
             */
            @Override
            public MakeCallResult makeCall(RemoteUri remoteUri, PeerType peerType, CallMode callMode,
                                           String phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                // Assigned inside try. If transact or a read throws, the method leaves by that
                // exception and never reaches the return.
                MakeCallResult _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (remoteUri != null) {
                        _data.writeInt(1);
                        remoteUri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (peerType != null) {
                        _data.writeInt(1);
                        peerType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (callMode != null) {
                        _data.writeInt(1);
                        callMode.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // phone goes last, after the three marker and body pairs. The stub reads
                    // it only after decoding all three.
                    _data.writeString(phone);
                    this.remote.transact(TRANSACTION_makeCall, _data, _reply, 0);
                    _reply.readException();
                    // A zero marker means the service returned null, and no body follows it.
                    if (_reply.readInt() != 0) {
                        _result = MakeCallResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The call id goes first, unlike makeCall where nothing precedes the RemoteUri.
             */
            @Override
            public void answerCall(int callId, RemoteUri remoteUri, PeerType peerType, CallMode callMode)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(callId);
                    if (remoteUri != null) {
                        _data.writeInt(1);
                        remoteUri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (peerType != null) {
                        _data.writeInt(1);
                        peerType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (callMode != null) {
                        _data.writeInt(1);
                        callMode.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_answerCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Only the token is written, but the reply is still read so that a service-side
             * exception reaches the caller.
             */
            @Override
            public void syncFriendInvitation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_syncFriendInvitation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only; nothing is read after the exception header.
             */
            @Override
            public void getVirtualNemos() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getVirtualNemos, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The int is written before the string, matching the stub's inline reads.
             */
            @Override
            public void dropCall(int callId, String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(callId);
                    _data.writeString(reason);
                    this.remote.transact(TRANSACTION_dropCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends only the mode, behind its marker.
             */
            @Override
            public void upgradeCall(CallMode callMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (callMode != null) {
                        _data.writeInt(1);
                        callMode.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_upgradeCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One string after the token; a null string is written as null.
             */
            @Override
            public void queryNemoByNumber(String nemoNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(nemoNumber);
                    this.remote.transact(TRANSACTION_queryNemoByNumber, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The int id, then the address string.
             */
            @Override
            public void startRecording(int callId, String remoteUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(callId);
                    _data.writeString(remoteUri);
                    this.remote.transact(TRANSACTION_startRecording, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Identical layout to startRecording; only the code differs.
             */
            @Override
            public void stopRecording(int callId, String remoteUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(callId);
                    _data.writeString(remoteUri);
                    this.remote.transact(TRANSACTION_stopRecording, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * writeTypedList writes the count and then, for each element, a presence int and its
             * body; a null list becomes count -1.
             */
            @Override
            public void setVideoStreams(List<VideoStreamRequest> streams) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeTypedList(streams);
                    this.remote.transact(TRANSACTION_setVideoStreams, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Booleans go as ints, 1 for true and 0 for false, since the stub tests for nonzero.
             */
            @Override
            public void setMuted(int callId, boolean mute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(callId);
                    _data.writeInt(mute ? 1 : 0);
                    this.remote.transact(TRANSACTION_setMuted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The flag travels as 1 or 0 between the id and the strings.
             */
            @Override
            public void clickBuzzer(int callId, boolean isPlay, String remoteUri, String callEventType, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Order is id, isPlay as 1 or 0, then the three strings.
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(callId);
                    _data.writeInt(isPlay ? 1 : 0);
                    _data.writeString(remoteUri);
                    _data.writeString(callEventType);
                    _data.writeString(content);
                    this.remote.transact(TRANSACTION_clickBuzzer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as setMuted under code 15.
             */
            @Override
            public void muteVideo(int callId, boolean mute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(callId);
                    _data.writeInt(mute ? 1 : 0);
                    this.remote.transact(TRANSACTION_muteVideo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Reads the marker after the exception header; createFromParcel runs only when it is
             * nonzero, so the method returns null for 0.
             */
            @Override
            public CallSession getCurrentSession() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                CallSession _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getCurrentSession, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = CallSession.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The id comes before the mode's marker.
             */
            @Override
            public void setCallModeById(int callId, CallMode callMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(callId);
                    if (callMode != null) {
                        _data.writeInt(1);
                        callMode.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_setCallModeById, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only; no call id is sent.
             */
            @Override
            public void holdCall() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_holdCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One int after the token.
             */
            @Override
            public void setLayoutForceTarget(int participantId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(participantId);
                    this.remote.transact(TRANSACTION_setLayoutForceTarget, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The id, the command behind its marker, then the angle.
             */
            @Override
            public void sendFeccCommand(int participantId, FECCCommand command, int angle) throws
                    RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(participantId);
                    if (command != null) {
                        _data.writeInt(1);
                        command.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The angle is written after the command's marker and body, as the stub reads
                    // it.
                    _data.writeInt(angle);
                    this.remote.transact(TRANSACTION_sendFeccCommand, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One string after the token.
             */
            @Override
            public void sendAutotestMessage(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(url);
                    this.remote.transact(TRANSACTION_sendAutotestMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The result is the reply int compared with zero.
             */
            @Override
            public boolean toggleMicMute() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_toggleMicMute, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Same boolean decoding as toggleMicMute.
             */
            @Override
            public boolean isCapturingData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_isCapturingData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The flag is the only argument, written as 1 or 0.
             */
            @Override
            public void setSpeakerMute(boolean isMute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(isMute ? 1 : 0);
                    this.remote.transact(TRANSACTION_setSpeakerMute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as setSpeakerMute under code 25.
             */
            @Override
            public void setMicMute(boolean isMute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(isMute ? 1 : 0);
                    this.remote.transact(TRANSACTION_setMicMute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only; no result is read.
             */
            @Override
            public void resumeAudioState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_resumeAudioState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The boolean is the reply int compared with zero.
             */
            @Override
            public boolean isInCall() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_isInCall, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Token only; no result is read.
             */
            @Override
            public void notifyDebugSettingChanged() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_notifyDebugSettingChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Reads a marker and, when it is nonzero, a LoginResponse body.
             */
            @Override
            public LoginResponse getSessionInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                LoginResponse _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getSessionInfo, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = LoginResponse.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A nullable UserProfile, decoded behind a marker.
             */
            @Override
            public UserProfile getCurrentProfile() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                UserProfile _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getCurrentProfile, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = UserProfile.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A nullable UserDevice, decoded behind a marker.
             */
            @Override
            public UserDevice getCurrentDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                UserDevice _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getCurrentDevice, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = UserDevice.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The params go behind a marker; the reply carries no result beyond the exception
             * header.
             */
            @Override
            public void login(LoginParams param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_login, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only.
             */
            @Override
            public void logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One string after the token.
             */
            @Override
            public void sendFeedback(String msgContent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(msgContent);
                    this.remote.transact(TRANSACTION_sendFeedback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * createTypedArrayList builds a new list from the count in the reply, or returns null
             * when the count is -1.
             */
            @Override
            public List<UserProfile> getUserProfiles() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<UserProfile> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getUserProfiles, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(UserProfile.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Decodes a typed list of NemoCircle the same way.
             */
            @Override
            public List<NemoCircle> getCircles() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<NemoCircle> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getCircles, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NemoCircle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;

            }

            /**
             * The count is read with readLong, matching the stub's writeLong.
             */
            @Override
            public long countNemoCircle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_countNemoCircle, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A typed list of NemoCircle.
             */
            @Override
            public List<NemoCircle> getJoinedCircles() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<NemoCircle> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getJoinedCircles, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NemoCircle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A typed list of UserDevice.
             */
            @Override
            public List<UserDevice> getDevices() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<UserDevice> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getDevices, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(UserDevice.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A typed list of NemoCircle.
             */
            @Override
            public List<NemoCircle> getOwnedCircles() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<NemoCircle> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getOwnedCircles, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NemoCircle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A typed list of UserDevice, decoded like getDevices.
             */
            @Override
            public List<UserDevice> getBoundDevices() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<UserDevice> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getBoundDevices, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(UserDevice.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the device id, then decodes a nullable Config.
             */
            @Override
            public Config getConfig(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Config _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    this.remote.transact(TRANSACTION_getConfig, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = Config.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A nullable VodStorageSpace, decoded behind a marker.
             */
            @Override
            public VodStorageSpace getVodStorage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                VodStorageSpace _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getVodStorage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = VodStorageSpace.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Token only.
             */
            @Override
            public void syncVodStorageSpace() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_syncVodStorageSpace, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * readHashMap needs a class loader to rebuild any Parcelable values; the proxy's own
             * loader is used.
             */
            @Override
            public Map getStatistics() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Map _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getStatistics, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readHashMap(this.getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A nullable UserConfig, decoded behind a marker.
             */
            @Override
            public UserConfig getUserConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                UserConfig _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getUserConfig, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = UserConfig.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Token only.
             */
            @Override
            public void syncUserConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_syncUserConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The reply string is returned as read, null included.
             */
            @Override
            public String getIpAddr() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getIpAddr, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The flag is the only argument, as 1 or 0.
             */
            @Override
            public void enableLipSync(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(enable ? 1 : 0);
                    this.remote.transact(TRANSACTION_enableLipSync, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Same layout as enableLipSync under code 50.
             */
            @Override
            public void enableDBA(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(enable ? 1 : 0);
                    this.remote.transact(TRANSACTION_enableDBA, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The boolean is the reply int compared with zero.
             */
            @Override
            public boolean toggleSpeakerMute() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_toggleSpeakerMute, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A nullable LoginResponse, decoded behind a marker.
             */
            @Override
            public LoginResponse getLastLoginUser() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                LoginResponse _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getLastLoginUser, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = LoginResponse.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Three strings, written in parameter order.
             */
            @Override
            public void sendActivationCode(String phoneNumber, String deviceSn, String purpose) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(phoneNumber);
                    _data.writeString(deviceSn);
                    _data.writeString(purpose);
                    this.remote.transact(TRANSACTION_sendActivationCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The old password is written before the new one.
             */
            @Override
            public void changePassword(String oldPassword, String newPassword) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(oldPassword);
                    _data.writeString(newPassword);
                    this.remote.transact(TRANSACTION_changePassword, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The params go behind a marker.
             */
            @Override
            public void register(RegisterParams param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_register, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One string after the token.
             */
            @Override
            public void queryUser(String userName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(userName);
                    this.remote.transact(TRANSACTION_queryUser, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * A typed list of Notification.
             */
            @Override
            public List<Notification> getNewNotifications() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<Notification> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getNewNotifications, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(Notification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A typed list of Notification, decoded like getNewNotifications.
             */
            @Override
            public List<Notification> getAllNotifications() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<Notification> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getAllNotifications, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(Notification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The string, then the long array (a null array is written as length -1), then the
             * privacy marker and any body.
             */
            @Override
            public void inviteFriend(String identifier, long[] nemoIds, NemoPrivacy privacy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(identifier);
                    _data.writeLongArray(nemoIds);
                    if (privacy != null) {
                        _data.writeInt(1);
                        privacy.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_inviteFriend, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only.
             */
            @Override
            public void updatePromotion2HasRead() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_updatePromotion2HasRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token.
             */
            @Override
            public void removeMetadata(long metadataId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(metadataId);
                    this.remote.transact(TRANSACTION_removeMetadata, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Long, string, long array, then the privacy marker and any body.
             */
            @Override
            public void addFriend(long contactId, String message, long[] nemoIds, NemoPrivacy privacy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(contactId);
                    _data.writeString(message);
                    _data.writeLongArray(nemoIds);
                    if (privacy != null) {
                        _data.writeInt(1);
                        privacy.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_addFriend, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Two longs separated by a string, then the rules written with writeTypedArray, which
             * writes the length followed by a marker and body for each element.
             */
            @Override
            public void requestOptPrivacy(long nemoId, String who, long objId, CommunityRules[] rules) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    // The first long precedes the access number. The second long follows it, then
                    // the rules.
                    _data.writeLong(nemoId);
                    _data.writeString(who);
                    _data.writeLong(objId);
                    _data.writeTypedArray(rules, 0);
                    this.remote.transact(TRANSACTION_requestOptPrivacy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token.
             */
            @Override
            public void markEventFavorities(long eventId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(eventId);
                    this.remote.transact(TRANSACTION_markEventFavorities, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The string is written before the long array.
             */
            @Override
            public void agreeFriendReq(String friendId, long[] nemoIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(friendId);
                    _data.writeLongArray(nemoIds);
                    this.remote.transact(TRANSACTION_agreeFriendReq, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only.
             */
            @Override
            public void updateNotifsToHasRead() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_updateNotifsToHasRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * String, long, string, in parameter order.
             */
            @Override
            public void bindDeviceByCode(String deviceCode, long deviceId, String deviceSn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(deviceCode);
                    _data.writeLong(deviceId);
                    _data.writeString(deviceSn);
                    this.remote.transact(TRANSACTION_bindDeviceByCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The long is written before the string.
             */
            @Override
            public void bindDevice(long deviceId, String deviceSn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    _data.writeString(deviceSn);
                    this.remote.transact(TRANSACTION_bindDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token.
             */
            @Override
            public void unBindDevice(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    this.remote.transact(TRANSACTION_unBindDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token, the same layout as unBindDevice.
             */
            @Override
            public void leaveCircle(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    this.remote.transact(TRANSACTION_leaveCircle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The boolean is the reply int compared with zero.
             */
            @Override
            public boolean moveLoginInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_moveLoginInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The boolean is the reply int compared with zero.
             */
            @Override
            public boolean isPushConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_isPushConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * One string after the token.
             */
            @Override
            public void updateUserKickedOutPrompt(String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(content);
                    this.remote.transact(TRANSACTION_updateUserKickedOutPrompt, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the user id, then decodes a nullable UserProfile.
             */
            @Override
            public UserProfile getUserProfile(long userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                UserProfile _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(userId);
                    this.remote.transact(TRANSACTION_getUserProfile, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = UserProfile.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the device id, then decodes a nullable UserDevice.
             */
            @Override
            public UserDevice getUserDevice(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                UserDevice _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    this.remote.transact(TRANSACTION_getUserDevice, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = UserDevice.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * One string after the token; only the exception header is read back.
             */
            @Override
            public void requestCallUrlInfo(String number) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(number);
                    this.remote.transact(TRANSACTION_requestCallUrlInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the number, then decodes a nullable CallRecord.
             */
            @Override
            public CallRecord getCallRecord(String number) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                CallRecord _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(number);
                    this.remote.transact(TRANSACTION_getCallRecord, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = CallRecord.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The record goes behind a marker, so null is allowed.
             */
            @Override
            public void saveCallRecord(CallRecord record) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (record != null) {
                        _data.writeInt(1);
                        record.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_saveCallRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The phone is written before the code.
             */
            @Override
            public void checkVerificationCode(String phone, String code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(phone);
                    _data.writeString(code);
                    this.remote.transact(TRANSACTION_checkVerificationCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One string after the token.
             */
            @Override
            public void updateDisplayName(String displayName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(displayName);
                    this.remote.transact(TRANSACTION_updateDisplayName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The config goes behind a marker, so null reaches the service as null.
             */
            @Override
            public void saveConfig(Config config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (config != null) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_saveConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only.
             */
            @Override
            public void clearNotifications() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_clearNotifications, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The bytes go as one length-prefixed array.
             */
            @Override
            public void uploadProfilePicture(byte[] portraitBytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    // A null portraitBytes is written as length -1 and arrives at the service as null.
                    _data.writeByteArray(portraitBytes);
                    this.remote.transact(TRANSACTION_uploadProfilePicture, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Three strings in parameter order.
             */
            @Override
            public void sendActivationCodeForResetPwd(String phoneNumber, String deviceSn, String channel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(phoneNumber);
                    _data.writeString(deviceSn);
                    _data.writeString(channel);
                    this.remote.transact(TRANSACTION_sendActivationCodeForResetPwd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Account, code, then new password.
             */
            @Override
            public void changePasswordReset(String account, String verificationCode, String newPassword) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(account);
                    _data.writeString(verificationCode);
                    _data.writeString(newPassword);
                    this.remote.transact(TRANSACTION_changePasswordReset, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The long is written before the string; the reply string is returned as read, null
             * included.
             */
            @Override
            public String getVodUri(long vodId, String cryptoKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(vodId);
                    _data.writeString(cryptoKey);
                    this.remote.transact(TRANSACTION_getVodUri, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A typed list of VodFile.
             */
            @Override
            public List<VodFile> getAllVodFiles() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<VodFile> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getAllVodFiles, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(VodFile.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the file id, then decodes a nullable VodFile.
             */
            @Override
            public VodFile getVodFile(long fileId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                VodFile _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(fileId);
                    this.remote.transact(TRANSACTION_getVodFile, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = VodFile.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the id, then decodes a typed list of KeyNemoEvent.
             */
            @Override
            public List<KeyNemoEvent> getKeyEvents(long nemoId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<KeyNemoEvent> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    this.remote.transact(TRANSACTION_getKeyEvents, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(KeyNemoEvent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the id; the boolean is the reply int compared with zero.
             */
            @Override
            public boolean getPrivacyInDevice(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    this.remote.transact(TRANSACTION_getPrivacyInDevice, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Two longs, the name string, then the flag as 1 or 0.
             */
            @Override
            public void requestFavorities(long nemoId, long vodId, String name, boolean openToCircle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeLong(vodId);
                    _data.writeString(name);
                    _data.writeInt(openToCircle ? 1 : 0);
                    this.remote.transact(TRANSACTION_requestFavorities, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token.
             */
            @Override
            public void acceptInvite(long userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(userId);
                    this.remote.transact(TRANSACTION_acceptInvite, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token.
             */
            @Override
            public void removeVodPublicUrl(long vodFileId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(vodFileId);
                    this.remote.transact(TRANSACTION_removeVodPublicUrl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The id, then the JSON text as a string.
             */
            @Override
            public void updateNemoCircle(long nemoId, String circleJsonData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeString(circleJsonData);
                    this.remote.transact(TRANSACTION_updateNemoCircle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Three longs in parameter order.
             */
            @Override
            public void deleteRecordFile(long nemoId, long fileId, long operatorId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeLong(fileId);
                    _data.writeLong(operatorId);
                    this.remote.transact(TRANSACTION_deleteRecordFile, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token.
             */
            @Override
            public void removeFriend(long friendId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(friendId);
                    this.remote.transact(TRANSACTION_removeFriend, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token.
             */
            @Override
            public void deleteUploadFile(long uploadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(uploadId);
                    this.remote.transact(TRANSACTION_deleteUploadFile, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Long, string, long.
             */
            @Override
            public void deleteAlbumFile(long nemoId, String recordId, long operatorId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeString(recordId);
                    _data.writeLong(operatorId);
                    this.remote.transact(TRANSACTION_deleteAlbumFile, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Two longs, a string, then the rules array.
             */
            @Override
            public void addNemoCircleMember(long nemoId, long memberId, String memberType, CommunityRules[] rules) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeLong(memberId);
                    _data.writeString(memberType);
                    // Written after the access number here, whereas agreeAddNemoReq writes its id
                    // before the array.
                    _data.writeTypedArray(rules, 0);
                    this.remote.transact(TRANSACTION_addNemoCircleMember, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Two longs, then a string.
             */
            @Override
            public void deleteNemoCircleMember(long nemoId, long userId, String whom) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeLong(userId);
                    _data.writeString(whom);
                    this.remote.transact(TRANSACTION_deleteNemoCircleMember, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the id, then decodes a nullable NemoCircle.
             */
            @Override
            public NemoCircle getCircle(long circleId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                NemoCircle _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(circleId);
                    this.remote.transact(TRANSACTION_getCircle, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = NemoCircle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Same decoding as getCircle under code 99.
             */
            @Override
            public NemoCircle findCircle(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                NemoCircle _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    this.remote.transact(TRANSACTION_findCircle, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = NemoCircle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The index goes as an int; the boolean is the reply int compared with zero.
             */
            @Override
            public boolean checkDataLoaded(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(index);
                    this.remote.transact(TRANSACTION_checkDataLoaded, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A nullable NetworkState, decoded behind a marker.
             */
            @Override
            public NetworkState getNetworkState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                NetworkState _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getNetworkState, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = NetworkState.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Two longs in parameter order.
             */
            @Override
            public void genVodPublicUrl(long vodFileId, long operatorId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(vodFileId);
                    _data.writeLong(operatorId);
                    this.remote.transact(TRANSACTION_genVodPublicUrl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token.
             */
            @Override
            public void deleteHomelessVod(long vodId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(vodId);
                    this.remote.transact(TRANSACTION_deleteHomelessVod, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The name string is written before the id.
             */
            @Override
            public void updateNemoName(String name, long nemoId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(name);
                    _data.writeLong(nemoId);
                    this.remote.transact(TRANSACTION_updateNemoName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token.
             */
            @Override
            public void markEventPlayed(long eventId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(eventId);
                    this.remote.transact(TRANSACTION_markEventPlayed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the id; the boolean is the reply int compared with zero.
             */
            @Override
            public boolean isDeviceBound(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    this.remote.transact(TRANSACTION_isDeviceBound, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The id is written before the name.
             */
            @Override
            public void updateFavoriteName(long fileId, String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(fileId);
                    _data.writeString(fileName);
                    this.remote.transact(TRANSACTION_updateFavoriteName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only; the boolean is the reply int compared with zero.
             */
            @Override
            public boolean hasNemo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_hasNemo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Token only.
             */
            @Override
            public void updateHomeless2HasRead() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_updateHomeless2HasRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The participant id goes as a string.
             */
            @Override
            public void takeVideoCellScreenShot(String participantId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(participantId);
                    this.remote.transact(TRANSACTION_takeVideoCellScreenShot, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Long, three strings, then the rules array.
             */
            @Override
            public void addNemoByNumber(long requesterId, String message, String nemoNumber, String notificationType, CommunityRules[] rules) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(requesterId);
                    _data.writeString(message);
                    _data.writeString(nemoNumber);
                    _data.writeString(notificationType);
                    _data.writeTypedArray(rules, 0);
                    this.remote.transact(TRANSACTION_addNemoByNumber, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Two strings, a long, then the rules array.
             */
            @Override
            public void agreeAddNemoReq(String notificationType, String nemoNumber, long requesterId, CommunityRules[] rules) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(notificationType);
                    _data.writeString(nemoNumber);
                    _data.writeLong(requesterId);
                    _data.writeTypedArray(rules, 0);
                    this.remote.transact(TRANSACTION_agreeAddNemoReq, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * String, long, string, then the flag as 1 or 0.
             */
            @Override
            public void addOrBindNemoByCode(String nemoCode, long deviceId, String mobileSn, boolean checkVirtualNemo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(nemoCode);
                    _data.writeLong(deviceId);
                    _data.writeString(mobileSn);
                    _data.writeInt(checkVirtualNemo ? 1 : 0);
                    this.remote.transact(TRANSACTION_addOrBindNemoByCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One long after the token.
             */
            @Override
            public void deleteUserNotification(long id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(id);
                    this.remote.transact(TRANSACTION_deleteUserNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The notification goes behind a marker.
             */
            @Override
            public void updateNemoNotificationToHasHandled(NemoNotification notification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_updateNemoNotificationToHasHandled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only.
             */
            @Override
            public void requestLayoutInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_requestLayoutInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The boolean is the reply int compared with zero.
             */
            @Override
            public boolean checkNeedLogin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_checkNeedLogin, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Token only; nothing is read after the exception header.
             */
            @Override
            public void getTmpKey() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getTmpKey, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the id, then decodes a typed list of MediaFile.
             */
            @Override
            public List<MediaFile> getMediaFiles(long nemoId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<MediaFile> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    this.remote.transact(TRANSACTION_getMediaFiles, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(MediaFile.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A typed list of VodFile.
             */
            @Override
            public List<VodFile> queryHomelessVod() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<VodFile> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_queryHomelessVod, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(VodFile.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * One-way. No reply parcel is obtained because a one-way transact takes none; the
             * method returns without waiting for the service, and exceptions thrown there are not
             * returned, though a transport failure can still throw.
             */
            @Override
            public void uploadOneImage(long nemoId, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeString(path);
                    this.remote.transact(TRANSACTION_uploadOneImage, _data, (Parcel) null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            /**
             * One-way, like uploadOneImage: a long, then an int array written with writeIntArray.
             */
            @Override
            public void uploadImages(long nemoId, int[] imageIds) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeIntArray(imageIds);
                    // One-way like uploadOneImage: the id, then the int array, with no reply to wait
                    // for.
                    this.remote.transact(TRANSACTION_uploadImages, _data, (Parcel) null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            /**
             * One-way: one long, with no reply parcel.
             */
            @Override
            public void reUploadAlbumPicture(long uploadId) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(uploadId);
                    this.remote.transact(TRANSACTION_reUploadAlbumPicture, _data, (Parcel) null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            /**
             * Writes the id; the reply string is returned as read, null included.
             */
            @Override
            public String getLatestThumbnailUrl(long nemoId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    this.remote.transact(TRANSACTION_getLatestThumbnailUrl, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * A long in; the count is read with readLong.
             */
            @Override
            public long countUnreadShare(long nemoId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    this.remote.transact(TRANSACTION_countUnreadShare, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * One long after the token.
             */
            @Override
            public void updateShare2HasRead(long nemoId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    this.remote.transact(TRANSACTION_updateShare2HasRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The device id is written before the user id.
             */
            @Override
            public void changeNemoManager(long deviceId, long userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    _data.writeLong(userId);
                    this.remote.transact(TRANSACTION_changeNemoManager, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The long is written before the byte array.
             */
            @Override
            public void uploadAvatar(long nemoId, byte[] picture) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeByteArray(picture);
                    this.remote.transact(TRANSACTION_uploadAvatar, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The id, then the tag string.
             */
            @Override
            public void requestNemoConfig(long nemoId, String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeString(tag);
                    this.remote.transact(TRANSACTION_requestNemoConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The id, then the config string.
             */
            @Override
            public void setNemoConfig(long nemoId, String config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    _data.writeString(config);
                    this.remote.transact(TRANSACTION_setNemoConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the id, then decodes a nullable NemoNettoolAdvice.
             */
            @Override
            public NemoNettoolAdvice getUnreadNemoNettoolAdvice(long nemoId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                NemoNettoolAdvice _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(nemoId);
                    this.remote.transact(TRANSACTION_getUnreadNemoNettoolAdvice, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = NemoNettoolAdvice.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * One long after the token.
             */
            @Override
            public void setCurrentDevice(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    this.remote.transact(TRANSACTION_setCurrentDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only.
             */
            @Override
            public void updateDesktopBadge() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_updateDesktopBadge, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token only; the count is read with readLong.
             */
            @Override
            public long countUnreadHomeless() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_countUnreadHomeless, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Token only.
             */
            @Override
            public void resumeCall() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_resumeCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * A nullable Promotion, decoded behind a marker.
             */
            @Override
            public Promotion getPromotion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Promotion _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getPromotion, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = Promotion.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the token through DESCRIPTOR, which holds the same string as the literal used
             * elsewhere.
             */
            @Override
            public void getServerProvision() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getServerProvision, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The flag is the only argument.
             */
            @Override
            public void sendSaveNetModeProvision(boolean isSaveNetModeOpen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeInt(isSaveNetModeOpen ? 1 : 0);
                    this.remote.transact(TRANSACTION_sendSaveNetModeProvision, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The unchecked cast covers the raw ArrayList that readArrayList returns; its elements
             * are not checked against Album here.
             */
            @Override
            @SuppressWarnings("unchecked")
            public List<Album> getAlbums(long nemoId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(nemoId);
                    this.remote.transact(TRANSACTION_getAlbums, _data, _reply, 0);
                    _reply.readException();
                    // Returning from inside try still runs finally, but only after readArrayList
                    // has built the list, so recycling the reply cannot cut the read short.
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the code for getVodFilesOfDevice and reads the list back with readArrayList,
             * as getAlbums does.
             */
            @Override
            @SuppressWarnings("unchecked")
            public List<VodFile> getVodFiles(long nemoId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(nemoId);
                    this.remote.transact(TRANSACTION_getVodFilesOfDevice, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same writeList and readArrayList pairing as getAlbums, for UploadFile elements.
             */
            @Override
            @SuppressWarnings("unchecked")
            public List<UploadFile> getUploadFiles(long nemoId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(nemoId);
                    this.remote.transact(TRANSACTION_getUploadFiles, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only.
             */
            @Override
            public void retryFailedUploads() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_retryFailedUploads, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * No arguments; the call log comes back through readArrayList.
             */
            @Override
            @SuppressWarnings("unchecked")
            public List<CallRecord> getCallRecords() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getCallRecords, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only.
             */
            @Override
            public void clearCallRecordUnreadCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_clearCallRecordUnreadCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The string is written before the long, matching the stub's reads.
             */
            @Override
            public void reportPromotionStatus(String status, long promotionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(status);
                    _data.writeLong(promotionId);
                    this.remote.transact(TRANSACTION_reportPromotionStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only.
             */
            @Override
            public void queryNewFeature() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_queryNewFeature, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only.
             */
            @Override
            public void registerPushAgain() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_registerPushAgain, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A nullable WelcomeOperation, decoded behind a marker.
             */
            @Override
            public WelcomeOperation getWelcomeOperation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                WelcomeOperation _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getWelcomeOperation, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = WelcomeOperation.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The operation goes behind a marker, so null is allowed.
             */
            @Override
            public void saveWelcomeOperation(WelcomeOperation operation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (operation != null) {
                        _data.writeInt(1);
                        operation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_saveWelcomeOperation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Three strings in parameter order.
             */
            @Override
            public void reportEvent(String biztype, String type, String msgId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(biztype);
                    _data.writeString(type);
                    _data.writeString(msgId);
                    this.remote.transact(TRANSACTION_reportEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One string after the token.
             */
            @Override
            public void reportAppStatus(String status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(status);
                    this.remote.transact(TRANSACTION_reportAppStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The boolean is the reply int compared with zero.
             */
            @Override
            public boolean isStartupReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_isStartupReady, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * One long after the token.
             */
            @Override
            public void requestSkillStoreLoginParams(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    this.remote.transact(TRANSACTION_requestSkillStoreLoginParams, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The long is written before the token string.
             */
            @Override
            public void syncSkillStoreToken(long deviceId, String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    _data.writeString(token);
                    this.remote.transact(TRANSACTION_syncSkillStoreToken, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Two longs, then the page as an int; the stub reads the page with readInt.
             */
            @Override
            public List<Notification> loadNotifications(long deviceId, long size, int page) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<Notification> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    _data.writeLong(size);
                    _data.writeInt(page);
                    this.remote.transact(TRANSACTION_loadNotifications, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(Notification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the device id, then decodes a typed list of Notification.
             */
            @Override
            public List<Notification> queryNotifications(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<Notification> _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeLong(deviceId);
                    this.remote.transact(TRANSACTION_queryNotifications, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(Notification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The notification goes behind a marker.
             */
            @Override
            public void updateNotification(Notification notification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_updateNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Decoded with readHashMap and the proxy's class loader, as getStatistics is.
             */
            @Override
            public Map getNemoAvatarMap() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Map _result;
                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    this.remote.transact(TRANSACTION_getNemoAvatarMap, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readHashMap(this.getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Two strings, then the flag as 1 or 0.
             */
            @Override
            public void checkNumberPwd(String number, String pwd, boolean isConference) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("vulture.api.IServiceAIDL");
                    _data.writeString(number);
                    _data.writeString(pwd);
                    _data.writeInt(isConference ? 1 : 0);
                    this.remote.transact(TRANSACTION_checkNumberPwd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }


        }
    }
}
