/*
 * Front door of the business layer, called by other modules and the UI. Reads go straight to the
 * processor's database accessor on the caller's thread. Requests are packed into an
 * android.os.Message and queued on one background thread whose handler is the
 * BusinessModuleProcessor. setContainer() must run first, because it builds both the processor and
 * that thread, and every other method relies on them. destroy() stops the thread, so later queued
 * requests are dropped. REST results come back through the inner listener, which raises app-wide
 * alerts for some statuses and then feeds the result onto the same thread, so requests and replies
 * are handled in one order.
 */
package vulture.business;

import android.content.Context;
import android.database.Cursor;
import android.log.LogWriter;
import android.os.Message;
import android.provider.MediaStore;
import android.utils.ThreadedHandler;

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
import com.valvirex.shared.Msg;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.res.R;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vulture.api.model.LoginParams;
import vulture.api.model.RegisterParams;
import vulture.business.rest.RestApiAccessor;
import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;
import vulture.module.core.ModuleTag;

public class BusinessModule implements Module {

	/**
	 * Name the background thread is created under, so it can be told apart in logs and thread
	 * dumps.
	 */
	private final String THREAD_NAME = "BusinessModuleThread";
	/**
	 * Held weakly so the module does not keep the Context alive; setContainer() and uploadImages()
	 * read it, and uploadImages() gives up once it has been cleared.
	 */
	private WeakReference<Context> mContext;
	/**
	 * Null before setContainer() and after destroy(); sendThreadMessage() tests it under
	 * mModuleLock and drops the message while it is null.
	 */
	private ThreadedHandler mBusinessThread;
	/**
	 * Created once in setContainer() and never cleared; every getter here dereferences it, so none
	 * of them may be called before setContainer() has run.
	 */
	private BusinessModuleProcessor mProcessor;
	/**
	 * Used by the REST listener to post alerts from this module to the activity proxy module.
	 */
	private ModuleContainer mContainer;

	/**
	 * Only stores the Context; the processor and the thread are created later, in setContainer().
	 */
	public BusinessModule(Context context) {
		mContext = new WeakReference<Context>(context);
	}

	@Override
	public ModuleId getModuleTag() {
		return ModuleTag.BUSINESS_MODULE;
	}

	@Override
	public void setContainer(ModuleContainer container) {
		this.mContainer = container;
		// The listener keeps only a weak reference to this module for forwarding results back onto
		// the thread.
		final BMRestApiListener listener = new BMRestApiListener(this);
		// The processor is built before the thread because the thread is created with it; its
		// constructor already sends requests, so their results wait on the lock until the thread
		// exists. The Context passed here is whatever the weak reference still holds at this moment.
		synchronized (mModuleLock) {
			mProcessor = new BusinessModuleProcessor(container,
					mContext.get(), listener);
			mBusinessThread = ThreadedHandler.create(THREAD_NAME,
					android.os.Process.THREAD_PRIORITY_BACKGROUND,
					mProcessor);
		}
	}

	/**
	 * The sender is ignored, and every message from another module is queued unchanged for the
	 * processor.
	 */
	@Override
	public void onMessage(ModuleId fromGroup, Message message) {
		sendThreadMessage(message);
	}
	
	/**
	 * A message sent after destroy() has no thread left to go to and is dropped. A Message may be
	 * queued only once, so build a new one for each call.
	 */
	public void sendThreadMessage(Message message)
	{
		// The check and the send happen under the same lock destroy() takes, so a message is never
		// handed to a thread that is being stopped.
		synchronized (mModuleLock) {
			if (mBusinessThread != null) {
				mBusinessThread.sendMessage(message);
			}
		}
	}
	
	/**
	 * Convenience form for requests whose whole payload fits in obj; primitives passed here are
	 * boxed, so a long id arrives as a Long.
	 */
	public void sendThreadMessage(int what, Object obj)
	{
		// Taken from the global pool rather than built with new, so it is recycled once the
		// handler has dispatched it.
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		sendThreadMessage(message);
	}

	/**
	 * Guards the creation of the thread in setContainer(), its stop in destroy() and every message
	 * handed to it.
	 */
	private final Object mModuleLock = new Object();

	@Override
	public void destroy() {
		// The unlocked check only skips the lock when the thread is already gone; the second check
		// inside the lock makes two concurrent calls stop the thread only once.
		if (mBusinessThread != null) {
			synchronized (mModuleLock) {
				if (mBusinessThread != null) {
					LogWriter.info("Stoping BusinessModuleThread...");
					mBusinessThread.stop();
					mBusinessThread = null;
					LogWriter.info("BusinessModuleThread quitted.");
				}
			}
		}
	}
	
	/**
	 * Reads the stored login response on the caller's thread; getLoginUser() and getLoginDevice()
	 * take their parts from it, so both need a stored response to exist.
	 */
	public LoginResponse getLoginResponse() {
		return mProcessor.getDbAccessor().getLoginResponse();
	}
	
	public UserProfile getLoginUser() {
		return getLoginResponse().getUserProfile();
	}
	
	public UserDevice getLoginDevice() {
		return getLoginResponse().getUserDevice();
	}
	
	/**
	 * The parameters travel in obj, and the login is sent from the business thread, not the
	 * caller's thread.
	 */
	public void login(LoginParams params) {
		sendThreadMessage(BusinessMsg.LOGIN, params);
	}

	public void logout() {
		sendThreadMessage(BusinessMsg.LOGOUT, null);
	}

	public void sendFeedback(String fb) {
		sendThreadMessage(BusinessMsg.SEND_FEEDBACK, fb);
	}

	public void getServerProvision() {
		sendThreadMessage(BusinessMsg.SYNC_SERVER_PROVISION, null);
	}

	/**
	 * 获取联系人列表
	 */
	public List<UserProfile> getContacts() {
		return mProcessor.getDbAccessor().getContacts();
	}

	public boolean checkNeedLogin() {
		return mProcessor.getDbAccessor().checkNeedLogin();
	}

	public LoginResponse getLastLoginUser() {
		return mProcessor.getDbAccessor().getLastLoginUser();
	}

	/**
	 * @param phoneNumber
	 *            the account of the user.
	 * @param deviceSn
	 *            the mobile serial number.
	 * @param purpose
	 *            the channel of the code
	 */
	public void sendActivationCode(String phoneNumber, String deviceSn,
			String purpose) {
		// The Bundle keys are the contract with the processor; note that the purpose argument is
		// stored under "channel", not "purpose".
		Message message = Message.obtain();
		message.what = BusinessMsg.SEND_ACTIVATION_CODE;
		message.getData().putString("phoneNumber", phoneNumber);
		message.getData().putString("deviceSn", deviceSn);
		message.getData().putString("channel", purpose);
		sendThreadMessage(message);
	}

	public void register(RegisterParams request) {
		sendThreadMessage(BusinessMsg.REGISTER, request);
	}

	public void queryUser(String userName) {
		sendThreadMessage(BusinessMsg.QUERY_USER, userName);
	}

	public List<Notification> getNewNotifications() {
		return mProcessor.getNewNotifications();
	}

	/**
	 * These three notification methods synchronize on the module instance, not on mModuleLock, so
	 * they exclude only each other and never the business thread.
	 */
	public synchronized List<Notification> getAllNotifications() {
		return mProcessor.getDbAccessor().getAllNotifications();
	}

	public synchronized List<Notification> getNotificationsOfDevice(long deviceId, long size, int page, boolean unreadOnly) {
		return mProcessor.getDbAccessor().getNotificationsOfDevice(deviceId, size, page, unreadOnly);
	}

	public synchronized void updateNotification(Notification notification) {
		mProcessor.getDbAccessor().updateNotification(notification);
	}

	/**
	 * 同步好友申请的消息列表
	 */
	public void syncFriendInvitation() {
		Message message = Message.obtain();
		message.what = BusinessMsg.SYNC_FRIEND_INVITATION;
		sendThreadMessage(message);
	}

	/**
	 * 同意好友申请
	 */
	public void agreeFriendInvitation(long userId) {
		Message message = Message.obtain();
		message.what = BusinessMsg.AGREE_FRIEND_INVITATION;
		message.getData().putLong("userId", userId);
		sendThreadMessage(message);
	}

	/**
	 * 邀请好友
	 */
	public void inviteFriend(String identifier, long[] nemoID,
			NemoPrivacy rules) {
		// The rules object travels as a Parcelable inside the Bundle, next to the identifier and
		// the device id array.
		Message message = Message.obtain();
		message.what = BusinessMsg.INVITE_FRIEND;
		message.getData().putString("identifier", identifier);
		message.getData().putLongArray("nemos", nemoID);
		message.getData().putParcelable("rules", rules);
		sendThreadMessage(message);
	}

	/**
	 * 申请添加好友。
	 * 
	 * @param contactId
	 *            被添加的好友的帐号ID
	 * @param message
	 *            信息
	 * @param rules
	 *            权限规则
	 */
	public void addFriend(long contactId, String message, long[] nemoIds,
			NemoPrivacy rules) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.ADD_FRIEND;
		// Here "friendUserId" holds a long, while agreeFriendReq() stores a String under the same
		// key, so the value has to be read with the type that matches each message code.
		msg.getData().putLong("friendUserId", contactId);
		msg.getData().putString("message", message);
		msg.getData().putLongArray("nemoIds", nemoIds);
		msg.getData().putParcelable("rules", rules);
		sendThreadMessage(msg);
	}

	public void requestOptPrivacy(long nemoId, String who, long objId,
			CommunityRules[] rules) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.OPT_AUTHORITY;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putString("memberType", who);
		msg.getData().putLong("memberId", objId);
		// The rules are stored as a Parcelable array; on the reading side Bundle returns them
		// typed as Parcelable[].
		msg.getData().putParcelableArray("rules", rules);
		sendThreadMessage(msg);
	}

	/**
	 * 删除一个好友
	 * 
	 * @param contactId
	 *            需要删除的好友帐号ID
	 */
	public void removeFriend(long contactId) {
		sendThreadMessage(BusinessMsg.REMOVE_FRIEND, contactId);
	}

	/**
	 * 同意对方的好友申请
	 * 
	 * @param friendId
	 *            好友帐号ID
	 */
	public void agreeFriendReq(String friendId, long[] nemoIds) {
		Message message = Message.obtain();
		message.what = BusinessMsg.AGREE_FRIEND_REQ;
		message.getData().putString("friendUserId", friendId);
		message.getData().putLongArray("nemoIds", nemoIds);
		sendThreadMessage(message);
	}

	/**
	 * 批量将未读的通知设置成已读。
	 */
	public void updateNotifsToHasRead() {
		// The same code is sent with a null obj here and with a boxed Long device id by the
		// overload below, so obj is the only difference between the two requests.
		sendThreadMessage(BusinessMsg.NOTIFS_HAS_READ, null);
	}

	/**
	 * Marks one device's notifications read.
	 */
	public void updateNotifsToHasRead(long deviceId) {
		sendThreadMessage(BusinessMsg.NOTIFS_HAS_READ, deviceId);
	}

	public void bindDeviceByCode(String deviceCode, long deviceId,
			String deviceSn) {
		Message message = Message.obtain();
		message.what = BusinessMsg.BIND_DEVICE_BY_CODE;
		message.getData().putString("deviceCode", deviceCode);
		message.getData().putString("deviceSn", deviceSn);
		message.getData().putLong("deviceId", deviceId);
		sendThreadMessage(message);
	}

	/**
	 * 添加一台设备
	 * 
	 * @param deviceId
	 *            设备ID
	 * @param deviceSn
	 *            设备序列号
	 */
	public void bindDevice(long deviceId, String deviceSn) {
		Message message = Message.obtain();
		message.what = BusinessMsg.BIND_DEVICE;
		message.getData().putLong("deviceId", deviceId);
		message.getData().putString("deviceSn", deviceSn);
		sendThreadMessage(message);
	}

	/**
	 * 删除一台设备
	 * 
	 * @param deviceId
	 *            设备ID
	 */
	public void unBindDevice(long deviceId) {
		// deviceId is boxed to a Long in obj, as in removeFriend() and exitCircle().
		sendThreadMessage(BusinessMsg.UN_BIND_DEVICE, deviceId);
	}

	public void exitCircle(long nemoId){
		sendThreadMessage(BusinessMsg.EXIT_CIRCLE, nemoId);
	}

	public void updateDisplayName(String displayName) {
		sendThreadMessage(BusinessMsg.UPDATE_DISPLAY_NAME, displayName);
	}

	/**
	 * 更新设置
	 */
	public void updateUserDeviceConfig(Config config) {
		sendThreadMessage(BusinessMsg.UPDATE_USERDEVICE_CONFIG, config);
	}

	/**
	 * 修改当前登录用户的密码。
	 * 
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 */
	public void changePassword(String oldPassword, String newPassword) {
		Message message = Message.obtain();
		message.what = BusinessMsg.CHANGE_PASSWORD;
		message.getData().putString("oldPwd", oldPassword);
		message.getData().putString("newPwd", newPassword);
		sendThreadMessage(message);
	}

	/**
	 * 修改密码功能
	 * 
	 * @param account
	 *            用户账号
	 * @param verificationCode
	 *            验证码
	 * @param newPassword
	 *            密码
	 */
	public void changePasswordReset(String account, String verificationCode,
			String newPassword) {
		Message message = Message.obtain();
		message.what = BusinessMsg.CHANGE_PASSWORD_RESET;
		message.getData().putString("account", account);
		message.getData().putString("verificationCode", verificationCode);
		message.getData().putString("newPassword", newPassword);
		sendThreadMessage(message);
	}

	public void uploadProfilePicture(byte[] bitmap) {
		// The raw image bytes are passed by reference in obj, not copied, so the caller must leave
		// the array unchanged after this call.
		sendThreadMessage(BusinessMsg.UPLOAD_PROFILE_PICTURE, bitmap);
	}

	public void updateUserKickedOutPrompt(String prompt) {
		sendThreadMessage(BusinessMsg.UPDATE_KICKED_OUT_MSG, prompt);
	}

	public UserProfile getContactById(long id) {
		return mProcessor.getDbAccessor().getContactById(id);
	}

	public UserDevice getDeviceById(long id) {
		return mProcessor.getDbAccessor().getDeviceById(id);
	}

	public void getCallUrlInfo(String number) {
		// Like several requests below, among them 10050 to 10057, 10103, 10105 and 10181 to 10183,
		// this one uses a literal message code rather than a BusinessMsg constant, so the number
		// must match the code the processor expects.
		sendThreadMessage(10074, number);
	}

	public CallRecord getCallRecordByNumber(String number) {
		return mProcessor.getDbAccessor().queryCallRecordByNumber(number);
	}

	public void saveCallRecord(CallRecord record) {
		// Queued like the other writes, so this returns before the business thread has handled the
		// record.
		sendThreadMessage(10076, record);
	}

	public Map<String, String> getNemoAvatarMap() {
		return mProcessor.getDbAccessor().queryNemoAvatarsByNemoNumber();
	}

	public void checkNumberPwd(String number, String pwd, boolean isConference) {
		Message msg = Message.obtain();
		msg.what = 10075;
		msg.getData().putString("number", number);
		msg.getData().putString("pwd", pwd);
		msg.getData().putBoolean("isConference", isConference);
		sendThreadMessage(msg);
	}

	public List<UserDevice> getDevicesForDeviceList() {
		return mProcessor.getDbAccessor().getDevicesForDeviceList();
	}

	public Config getUserDeviceConfigById(long id) {
		return mProcessor.getDbAccessor().getUserDeviceConfigById(id);
	}

	public VodStorageSpace getMyStorageSpace() {
		return mProcessor.getDbAccessor().getMyStorageSpace();
	}

	public void syncVodStorageSpace() {
		// Runs on the caller's thread through the processor itself; nothing is queued, unlike most
		// requests here.
		mProcessor.SyncUserSotrage();
	}

	public UserConfig getUserConfig() {
		return mProcessor.getDbAccessor().getUserConfig();
	}

	public void syncUserConfig() {
		// Also called directly on the processor from the caller's thread.
		mProcessor.SyncUserConfig();
	}

	/**
	 * 获取当前用户的设备。
	 * 
	 * @return 当前用户的设备列表
	 */
	public List<UserDevice> getMyDevices() {
		return mProcessor.getDbAccessor().getMyDevices();
	}

	public List<NemoCircle> getMyNemoCircles() {
		return mProcessor.getDbAccessor().getMyNemoCircles();
	}

	/**
	 * @param phone
	 * @param code
	 */
	public void checkVerificationCode(String phone, String code) {
		Message message = Message.obtain();
		message.what = BusinessMsg.CHECK_VERIFY_CODE;
		message.getData().putString("phone", phone);
		message.getData().putString("code", code);
		sendThreadMessage(message);
	}

	/**
	 * 批量清理通知信息。
	 */
	public void clearNotifications() {
		sendThreadMessage(BusinessMsg.CLEAR_NOTIFS, null);
	}

	/**
	 * 发送验证码至手机
	 * 
	 * @param phoneNumber
	 *            手机号码
	 */
	public void sendActivationCodeForResetPwd(String phoneNumber,
			String deviceSn, String channel) {
		Message message = Message.obtain();
		message.what = BusinessMsg.SEND_AV_CODE_RESET_PWD;
		message.getData().putString("phoneNumber", phoneNumber);
		message.getData().putString("deviceSn", deviceSn);
		message.getData().putString("channel", channel);
		sendThreadMessage(message);
	}

	/**
	 * Built by the processor on the caller's thread; no message is sent.
	 */
	public String getVodUri(long vodId, String cryptoKey) {
		return mProcessor.getVodUri(vodId, cryptoKey);
	}

	public List<VodFile> getVodFiles() {
		return mProcessor.getDbAccessor().getVodFiles();
	}

	public VodFile getVodFileByFid(long fid) {
		return mProcessor.getDbAccessor().getVodFileById(fid);
	}

	public List<KeyNemoEvent> getKeyNemoEvents(long nemoId) {
		return mProcessor.getDbAccessor().getKeyNemoEvents(nemoId);
	}

	public boolean getPrivacyInDevice(long nemoId) {
		return mProcessor.getPrivacyInDevice(nemoId);
	}

	public void requestFavorities(long nemoId, long vodId, String name, boolean openToCircle) {
		Message message = Message.obtain();
		message.what = BusinessMsg.REQUEST_FAVORITIES;
		message.getData().putLong("nemoId", nemoId);
		message.getData().putLong("fileId", vodId);
		message.getData().putString("displayName", name);
		message.getData().putBoolean("openToCircle", openToCircle);
		sendThreadMessage(message);
	}

	public void markEventFavorities(long eventId) {
		sendThreadMessage(BusinessMsg.MARK_FAVORITIES, eventId);
	}

	public void markEventPlayed(long eventId) {
		sendThreadMessage(BusinessMsg.MARK_KEY_EVENT_PLAYED, eventId);
	}

	public List<NemoCircle> queryNemoCircle() {
		return mProcessor.getDbAccessor().queryNemoCircle();
	}

	/**
	 * 
	 * @param nemoId
	 * @param circleJsonData
	 *            JSON格式
	 */
	public void updateNemoCircle(long nemoId, String circleJsonData) {
		Message message = Message.obtain();
		message.what = BusinessMsg.UPDATE_NEMO_CIRCLE;
		message.getData().putLong("nemoId", nemoId);
		message.getData().putString("nemoCircleData", circleJsonData);
		sendThreadMessage(message);
	}

	public void deleteRecordFile(long nemoId, long fileId, long operatorId) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.DELETE_RECORD_FILE;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putLong("fileId", fileId);
		msg.getData().putLong("operatorId", operatorId);
		sendThreadMessage(msg);
	}

	public void addNemoCircleMember(long nemo, long member, String memberType,
			CommunityRules[] rules) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.ADD_CIRCLE_MEMBER;
		msg.getData().putLong("nemoId", nemo);
		msg.getData().putLong("memberId", member);
		msg.getData().putString("type", memberType);
		msg.getData().putParcelableArray("rules", rules);
		sendThreadMessage(msg);
	}

	public void deleteNemoCircleMember(long nemo, long user, String whom) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.DELETE_CIRCLE_MEMBER;
		msg.getData()
		.putLong("nemoId", nemo);
		msg.getData().putLong("memberId", user);
		msg.getData().putString("type", whom);
		sendThreadMessage(msg);
	}

	public NemoCircle queryNemoCircleById(long circleId) {
		return mProcessor.getDbAccessor().queryNemoCircleById(circleId);
	}

	public boolean checkDataLoaded(int code) {
		return mProcessor.checkDataLoaded(code);
	}

	public void genVodPublicUrl(long vodFileId, long operatorId) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.GEN_VOD_PUBLIC_URL;
		msg.getData().putLong("vodFileId", vodFileId);
		msg.getData().putLong("operatorId", operatorId);
		sendThreadMessage(msg);
	}

	public void updateNemoName(String name, long nemoId) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.UPDATE_NEMO_NAME;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putString("nemoName", name);
		sendThreadMessage(msg);
	}

	/**
	 * Makes a circle member the manager of the device; the result comes back as 4125.
	 */
	public void changeNemoManager(long nemoId, long userId) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.CHANGE_NEMO_MANAGER;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putLong("userId", userId);
		sendThreadMessage(msg);
	}

	/**
	 * Uploads a device's picture; the result comes back as 4076.
	 */
	public void uploadNemoAvatar(long nemoId, byte[] picture) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.UPLOAD_NEMO_AVATAR;
		// The picture bytes go in obj and the device id in the Bundle, so the request uses both
		// parts of the message.
		msg.obj = picture;
		msg.getData().putLong("nemoId", nemoId);
		sendThreadMessage(msg);
	}

	/**
	 * Asks the server for a device's settings of this group; they are kept in the local config
	 * preferences.
	 */
	public void queryNemoConfig(long nemoId, String tag) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.QUERY_NEMO_CONFIG;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putString("tag", tag);
		sendThreadMessage(msg);
	}

	/**
	 * Saves device settings, a JSON list of {name, value, reboot}; the result comes back as 6034.
	 */
	public void updateNemoConfig(long nemoId, String config) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.UPDATE_NEMO_CONFIG;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putString("nemoConfig", config);
		sendThreadMessage(msg);
	}

	public NemoNettoolAdvice getUnreadNemoNettoolAdvice(long nemoId) {
		return mProcessor.getUnreadNemoNettoolAdvice(nemoId);
	}

	/**
	 * Shows the number of unread notifications on the launcher icon.
	 */
	public void updateBadge() {
		sendThreadMessage(BusinessMsg.UPDATE_BADGE, null);
	}

	public void removeVodPublicUrl(long vodFileId) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.REMOVE_VOD_PUBLIC_URL;
		msg.getData().putLong("vodFileId", vodFileId);
		sendThreadMessage(msg);
	}

	public void removeMetadata(long metadataId) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.REMOVE_METADATA;
		msg.getData().putLong("metadataId", metadataId);
		sendThreadMessage(msg);
	}

	public boolean isMyDevice(long deviceId) {
		return mProcessor.getDbAccessor().isMyDevice(deviceId);
	}

	public void updateFavoriteName(long vodFileId, String name) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.UPDATE_FAVORITIES_NAME;
		msg.getData().putLong("fileId", vodFileId);
		msg.getData().putString("displayName", name);
		sendThreadMessage(msg);
	}
	
	/**
	 * True when the logged-in user manages at least one stored circle. For example, circles
	 * managed by users 7 and 12, with user 12 logged in, give true. An empty circle list gives
	 * false without reading the user's id.
	 */
	public boolean hasNemo(){
		boolean hasNemo=false;
		List<NemoCircle> nemoCircles = mProcessor.getDbAccessor().queryNemoCircle();
		UserProfile loginUser = mProcessor.getDbAccessor().getLoginUser();
		if (!nemoCircles.isEmpty()) {
			for (Iterator<NemoCircle> iterator2 = nemoCircles.iterator(); iterator2
					.hasNext();) {
				NemoCircle nemoCircle = iterator2.next();
				if (loginUser.getId() == nemoCircle.getManager().getId()) {
					hasNemo=true;
					// Stops at the first match, since one managed circle is enough for the answer.
					break;
				}
			}
		}
		return hasNemo;
	}

	public void queryNemoByNumber(String nemoNumber) {
		sendThreadMessage(BusinessMsg.QUERY_NEMO_BY_NUMBER, nemoNumber);
	}

	public void addNemoByNumber(long requesterId, String message, String nemoNumber,
			String notificationType, CommunityRules[] rules) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.ADD_NEMO_BY_NUMBER;
		msg.getData().putLong("requesterId", requesterId);
		msg.getData().putString("message", message);
		msg.getData().putString("nemoNumber", nemoNumber);
		msg.getData().putString("requestType", notificationType);
		msg.getData().putParcelableArray("rules", rules);
		sendThreadMessage(msg);
	}

	public void agreeAddNemoReq(String notificationType, String nemoNumber,
			long requesterId, CommunityRules[] rules) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.AGREE_ADD_NEMO_REQ;
		msg.getData().putString("requestType", notificationType);
		msg.getData().putString("nemoNumber", nemoNumber);
		msg.getData().putLong("requesterId", requesterId);
		msg.getData().putParcelableArray("rules", rules);
		sendThreadMessage(msg);
	}

	public void addOrBindNemoByCode(String nemoCode, long deviceId,
			String mobileSn, boolean checkVirtualNemo) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.ADD_OR_BIND_NEMO_BY_CODE;
		msg.getData().putString("code", nemoCode);
		msg.getData().putString("mobileSn", mobileSn);
		msg.getData().putLong("deviceId", deviceId);
		msg.getData().putBoolean("isCheckVNemo", checkVirtualNemo);
		sendThreadMessage(msg);
	}

	public void getVirtualNemos() {
		sendThreadMessage(BusinessMsg.GET_VIRTUAL_NEMO_BY_USERID, null);
	}

	public void deleteUserNotification(long id) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.DELETE_USER_NOTIFICATION_BY_ID;
		msg.getData().putLong("msgId", id);
		sendThreadMessage(msg);
	}
	
	public void updateNemoNotificationToHasHandled(NemoNotification nemoNotification){
		Message msg = Message.obtain();
		msg.what = BusinessMsg.UPDATE_NEMO_NOTIFICATION_TO_HAS_HANDLED;
		msg.getData().putParcelable("nemoNotification", nemoNotification);
		sendThreadMessage(msg);
	}

	public long countNemoCircle() {
		return mProcessor.getDbAccessor().countNemoCircle();
	}

	/**
	 * The first stored circle of the device, or null when it has none.
	 */
	public NemoCircle queryNemoCircleByDeviceId(long deviceId) {
		List<NemoCircle> circles = mProcessor.getDbAccessor().queryNemoCircleByDeviceId(deviceId);
		return circles == null || circles.isEmpty() ? null : circles.get(0);
	}

	public boolean moveLoginInfo() {
		return mProcessor.moveLoginInfo();
	}

	public void getTmpKey() {
		sendThreadMessage(10054, null);
	}

	public void deleteHomelessVod(long fileId) {
		Message msg = Message.obtain();
		msg.what = 10055;
		msg.getData().putLong("fileId", fileId);
		sendThreadMessage(msg);
	}

	public void deleteUploadFile(long uploadId) {
		Message msg = Message.obtain();
		msg.what = 10052;
		// The key is "Id" with a capital I, unlike the "uploadId" key reUploadAlbumPicture() uses
		// for the same kind of id.
		msg.getData().putLong("Id", uploadId);
		sendThreadMessage(msg);
	}

	public void deleteAlbumFile(long nemoId, String recordId, long operatorId) {
		Message msg = Message.obtain();
		msg.what = 10051;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putString("recordId", recordId);
		msg.getData().putLong("operatorId", operatorId);
		sendThreadMessage(msg);
	}

	public List<UploadFile> queryUploadFiles(long nemoId) {
		return mProcessor.getDbAccessor().queryUploadFiles(nemoId);
	}

	public List<VodFile> getVodFilesByNemoId(long nemoId) {
		return mProcessor.getDbAccessor().queryVodFilesByNemoId(nemoId);
	}

	public List<Album> queryAlbums(long nemoId) {
		return mProcessor.getDbAccessor().queryAlbums(nemoId);
	}

	public List<VodFile> queryHomelessVod() {
		return mProcessor.getDbAccessor().queryHomelessVod();
	}

	/**
	 * The ids are MediaStore image ids, as the image chooser returns them; the upload takes their
	 * file paths.
	 */
	public void uploadImages(long nemoId, int[] imageIds) {
		if (imageIds == null || imageIds.length == 0 || mContext.get() == null) {
			return;
		}
		// Builds one placeholder per id so the ids are passed as arguments rather than pasted into
		// the query; ids {5, 9} give the selection "_id IN (?,?)" with args {"5", "9"}.
		String[] args = new String[imageIds.length];
		StringBuilder selection = new StringBuilder(MediaStore.Images.Media._ID + " IN (");
		for (int i = 0; i < imageIds.length; i++) {
			args[i] = String.valueOf(imageIds[i]);
			selection.append(i == 0 ? "?" : ",?");
		}
		selection.append(")");
		List<String> paths = new ArrayList<String>();
		// Only the DATA column, the file path, is requested; an id with no matching image yields
		// no row and is silently skipped.
		Cursor cursor = mContext.get().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, selection.toString(), args, null);
		if (cursor != null) {
			// The cursor is closed in finally so it is released even if reading a row throws.
			try {
				while (cursor.moveToNext()) {
					paths.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
		}
		// When no id resolved to a path nothing is queued, rather than an upload with an empty
		// file list.
		if (!paths.isEmpty()) {
			sendUploadFiles(nemoId, paths.toArray(new String[paths.size()]));
		}
	}

	/**
	 * Skips the MediaStore lookup and sends the path exactly as given.
	 */
	public void uploadOneImage(long nemoId, String path) {
		sendUploadFiles(nemoId, new String[] { path });
	}

	/**
	 * Shared by both upload entry points: the device id and the path array go into the Bundle
	 * under code 10050.
	 */
	private void sendUploadFiles(long nemoId, String[] files) {
		Message msg = Message.obtain();
		msg.what = 10050;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putStringArray("files", files);
		sendThreadMessage(msg);
	}

	public void reUploadAlbumPicture(long uploadId) {
		Message msg = Message.obtain();
		msg.what = 10053;
		msg.getData().putLong("uploadId", uploadId);
		sendThreadMessage(msg);
	}

	public VodFile getLatestVodFile(long nemoId) {
		return mProcessor.getDbAccessor().getLatestVodFile(nemoId);
	}

	public Album getLatestAlbum(long nemoId) {
		return mProcessor.getDbAccessor().getLatestAlbum(nemoId);
	}

	public UploadFile getLatestUploadFile(long nemoId) {
		return mProcessor.getDbAccessor().getLatestUploadFile(nemoId);
	}

	/**
	 * Unread recordings and albums of the device added by others.
	 */
	public long countUnreadShare(long nemoId) {
		// Adds the two stored counts, so 3 unread recordings and 2 unread albums give 5.
		DatabaseAccessor db = mProcessor.getDbAccessor();
		return db.countUnreadVodFile(nemoId) + db.countUnreadAlbum(nemoId);
	}

	/**
	 * Recordings that belong to no device are stored with device 0.
	 */
	public long countUnreadHomeless() {
		return mProcessor.getDbAccessor().countUnreadVodFile(0);
	}

	/**
	 * Both updates run directly against the database on the caller's thread, unlike
	 * updateNotifsToHasRead(), which queues its request.
	 */
	public void updateShare2HasRead(long nemoId) {
		DatabaseAccessor db = mProcessor.getDbAccessor();
		db.updateVodFileReadStatus(nemoId, true);
		db.updateAlbumReadStatus(nemoId, true);
	}

	public void updateHomeless2HasRead() {
		mProcessor.getDbAccessor().updateVodFileReadStatus(0, true);
	}

	public Promotion getLatestPromotion() {
		return mProcessor.getDbAccessor().getLatestPromotion();
	}

	public void updatePromotion2HasRead() {
		sendThreadMessage(10056, null);
	}

	public void sendSaveNetModeProvision(boolean isSaveNetModeOpen) {
		Message msg = Message.obtain();
		msg.what = 10057;
		msg.getData().putBoolean("isSaveNetModeOpen", isSaveNetModeOpen);
		sendThreadMessage(msg);
	}

	public void requestSkillStoreLoginParams(long deviceId) {
		Message msg = Message.obtain();
		msg.what = 10105;
		msg.getData().putLong("deviceId", deviceId);
		sendThreadMessage(msg);
	}

	public void syncSkillStoreToken(long deviceId, String token) {
		Message msg = Message.obtain();
		msg.what = 10103;
		msg.getData().putLong("deviceId", deviceId);
		msg.getData().putString("token", token);
		sendThreadMessage(msg);
	}

	/**
	 * The processor runs its init when it is built, so the module is ready once it has one.
	 */
	public boolean isInitDone() {
		return mProcessor != null;
	}

	public WelcomeOperation getWelcomeOperation() {
		return mProcessor.getDbAccessor().queryWelcomeOperation();
	}

	/**
	 * Written directly on the caller's thread; no message is queued.
	 */
	public void saveWelcomeOperation(WelcomeOperation operation) {
		mProcessor.getDbAccessor().createOrUpdateWelcomeOperation(operation);
	}

	public void reportOperationActivity(String biztype, String type, String msgId) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.REPORT_OPERATION_ACTIVITY;
		msg.getData().putString("biztype", biztype);
		msg.getData().putString("type", type);
		msg.getData().putString("msgId", msgId);
		sendThreadMessage(msg);
	}

	public void reportAppStatus(String status) {
		Message msg = Message.obtain();
		msg.what = BusinessMsg.REPORT_APP_STATUS;
		msg.getData().putString("status", status);
		sendThreadMessage(msg);
	}

	/**
	 * Receives every REST result. It first maps some arg1 statuses to app-wide alerts for the
	 * activity proxy module, then forwards the same Message onto the business thread for the
	 * processor. As an inner class it reaches mContainer through the enclosing module.
	 */
	private class BMRestApiListener implements RestApiAccessor.RestApiListener {
		/**
		 * Used only for the forward; once the module is collected the result is dropped, though
		 * any alert has already been sent.
		 */
		private final WeakReference<BusinessModule> mRef;

		public BMRestApiListener(BusinessModule module) {
			mRef = new WeakReference<BusinessModule>(module);
		}

		@Override
		public void onRestApiResult(Message result) {
			LogWriter.info("Rest result " + result + ", message.what:"
					+ result.what);

			int msgWhat = result.what;
			// At most one alert per result: 401 asks for the kicked-out dialog with the
			// invalid-key text, 410 asks for a forced update, and 500 means no network only when
			// obj carries an UnknownHostException; any other 500 raises nothing.
			if (result.arg1 == 401) {
				// 如果账号密钥验证失败,强制退出或跳转
				Message msg = Message.obtain();
				msg.what = Msg.Push.WS_KICKED_OUT;
				msg.arg1 = R.string.dialog_kicked_out_security_key_invalid;
				mContainer.sendMessage(getModuleTag(),ModuleTag.ACTIVITY_PROXY_MODULE, msg);
			} else if (result.arg1 == 410) {
				// 如果账号为空，强制跳转
				Message msg = Message.obtain();
				msg.what = Msg.Push.WS_MUST_UPDATE;
				mContainer.sendMessage(getModuleTag(),ModuleTag.ACTIVITY_PROXY_MODULE, msg);
			} else if (result.arg1 == 500 && result.obj instanceof UnknownHostException) {
				// 网络不可用
				Message msg = Message.obtain();
				msg.what = Msg.Network.NW_NO_NETWORK;
				mContainer.sendMessage(ModuleTag.BUSINESS_MODULE,ModuleTag.ACTIVITY_PROXY_MODULE, msg);
			}

			BusinessModule module = mRef.get();
			if (module != null) {
				LogWriter.info("message.what:" + result.what
						+ ",message:" + result);
				if (4001 == msgWhat) {
					result.what = msgWhat;
				}
				// Forwarded whatever its status, so the processor still receives a failed reply
				// after the alert for it has gone out.
				module.sendThreadMessage(result);
			}
		}

	}

	/**
	 * Uploads again, one by one, every album upload whose last try failed.
	 */
	public void retryFailedUploads() {
		// Takes a snapshot of the uploads now marked failed; each one is queued as its own
		// reUploadAlbumPicture() request, so a long list turns into many messages.
		List<UploadFile> failed = mProcessor.getDbAccessor().queryUploadFile(UploadFile.Status.UPLOAD_FAIL.getStatus());
		if (failed != null) {
			for (UploadFile uploadFile : failed) {
				reUploadAlbumPicture(uploadFile.getId());
			}
		}
	}

	public List<CallRecord> getCallRecords() {
		return mProcessor.getDbAccessor().queryCallRecord();
	}

	public void clearCallRecordUnreadCount() {
		sendThreadMessage(10181, null);
	}

	public void reportPromotionStatus(String status, long promotionId) {
		Message msg = Message.obtain();
		// The promotion id is sent as a String under "msgId" and the status under "type", the same
		// keys reportOperationActivity() uses.
		msg.what = 10182;
		msg.getData().putString("type", status);
		msg.getData().putString("msgId", String.valueOf(promotionId));
		sendThreadMessage(msg);
	}

	public void getInstructionVersion() {
		sendThreadMessage(10183, null);
	}

	/**
	 * The registration the processor sends when the push socket connects (1000).
	 */
	public void registerPushAgain() {
		sendThreadMessage(Msg.Push.WS_ACTIVE, null);
	}
}
