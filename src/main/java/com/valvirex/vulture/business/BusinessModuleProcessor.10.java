/*
 * Acts as the message hub between modules: most methods unpack fields from an Android Message
 * bundle and hand them to the REST accessor, or store server replies in local preferences when the
 * reply code is 200. Notification helpers build chat-box entries from database records, save them,
 * then post the device's unread list and a stat event on RxBus. A Huawei API client is kept
 * alongside; its connection callbacks start the push-token request once connected and reconnect
 * after a suspension. Message ids come from a counter that is seeded lazily from the database.
 */
package com.valvirex.vulture.business;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.utils.VersionUtil;

import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.rest.model.CommunityRules;
import com.valvirex.android.rest.model.DataLoadedRecorder;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.RemoteCameraStatus;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.NotificationDataBuilder;
import com.valvirex.json.JsonUtil;
import com.valvirex.vulture.R;
import com.valvirex.vulture.business.rest.RestApiAccessor;
import com.valvirex.vulture.utils.BaiduDuerSkillStoreUtil;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.hwangjr.rxbus.RxBus;
import com.tencent.android.tpush.XGPushConfig;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 *  处理模块间相互调用
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager,
        HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    private static final Logger LOGGER = Logger.getLogger(BusinessModuleProcessor.class.getSimpleName());

    private Context mContext;
    /**
     * Holds -1 until the first getMsgId call loads the stored counter from the database.
     */
    private int mMsgId = -1;

    private RestApiAccessor mRestApiAccessor;
    private DatabaseAccessor mDatabaseAccessor;

    private LocalConfigPreferences localConfigPreference;
    /**
     * Keeps a loaded flag per data type, which checkDataLoaded reads.
     */
    private DataLoadedRecorder dataRecorder = new DataLoadedRecorder();

    /**
     * Must be assigned before onConnectionSuspended or getTokenAsyn run, since both dereference
     * it.
     */
    private HuaweiApiClient huaweiApiClient;

    /**
     * Missing long keys read as 0. The phone number travels under the bundle key "type".
     */
    public void addNemoCircleMember(Message msg) {
        long memberId = msg.getData().getLong("memberId");
        long nemoId = msg.getData().getLong("nemoId");
        String phoneNum = msg.getData().getString("type");
        CommunityRules[] rules = (CommunityRules[]) msg.getData().getParcelableArray("rules");
        mRestApiAccessor.addNemoCircleMember(nemoId, memberId, phoneNum, rules);
    }

    /**
     * The user id string is read from the "type" key, not from a dedicated key.
     */
    public void deleteNemoCircleMember(Message msg) {
        long memberId = msg.getData().getLong("memberId");
        long nemoId = msg.getData().getLong("nemoId");
        String userId = msg.getData().getString("type");
        mRestApiAccessor.deleteNemoCircleMember(nemoId, memberId, userId);
    }

    public void deleteNemoCircleMembers(Message msg) {
        long nemoId = msg.getData().getLong("nemoId");
        // Returns null when no "del" entry was put in the bundle.
        List contacts = (List) msg.getData().getSerializable("del");
        mRestApiAccessor.deleteNemoCircleMembers(nemoId, contacts);
    }

    public void updateBirthday(Message msg) {
        // The user id is taken from the "nemoId" key.
        long userId = msg.getData().getLong("nemoId");
        long birthday = msg.getData().getLong("birthday");
        mRestApiAccessor.updateBirthday(userId, birthday);
    }

    public DatabaseAccessor getDbAccessor(){
        return this.mDatabaseAccessor;
    }

    public boolean checkDataLoaded(int type) {
        return dataRecorder.getLoaded(type);
    }

    /**
     * Returns false on every call.
     */
    public boolean moveLoginInfo() {
        return false;
    }

    /**
     * 获取信鸽token
     */
    private String getXGPushToken(){
        return XGPushConfig.getToken(mContext);
    }

    /**
     * 通知通话模块内容支持开关
     */
    private void setContentSupport(boolean enable){
        // Code 3053 tells the call module to toggle content support, with the flag under
        // "contentSupport".
        Message msg = Message.obtain();
        msg.what = 3053;
        msg.getData().putBoolean("contentSupport", enable);
        sendMessage2Call(msg);
    }

    /**
     * 保存通知并广播该设备的未读通知列表
     */
    public void sendChatBoxNotice(Notification notification) {
        // The notification is written before the query so that the unread list for its device
        // already includes it.
        mDatabaseAccessor.createOrUpdateNotification(notification);
        // Read status 0 selects the unread notifications of the same device.
        List<Notification> getResult = mDatabaseAccessor.getNotificationByReadStatus(notification.getDeviceId(), 0);
        // Copying into a new ArrayList means subscribers on both tags get a list separate from the
        // one the accessor returned.
        List<Notification> result = new ArrayList<>();
        result.addAll(getResult);
        RxBus.get().post("CHATBOX_MAIN_NOTICE", result);
        RxBus.get().post("main_switch_in_device", result);
        RxBus.get().post(new StatIncrease("chatbot_recevice_message"));
        LOGGER.info("sendChatBoxNotice:" + notification.getType() + "  id:" + notification.getId());
    }


    /**
     * The first call loads the stored value, and each call then returns the current value before
     * incrementing. For example, if the database yields 41, calls return 41, then 42, then 43.
     */
    public int getMsgId() {
        if (mMsgId == -1) {
            mMsgId = mDatabaseAccessor.getMsgId();
        }
        return mMsgId++;
    }

    /**
     * Asks the database on every call, with no caching here.
     */
    public int getSeqId() {
        return mDatabaseAccessor.getSeqId();
    }

    /**
     * Type 1 gives "userId:" plus the id, and type 2 gives "deviceId:" plus the id. For example,
     * id 7 with type 2 gives "deviceId:7". Any other type returns an empty string.
     */
    public static String getUserId(long id,int type) {
        String userId = "";
        switch (type) {
            case 1:
                userId = "userId:" + id;
                break;
            case 2:
                userId = "deviceId:" + id;
                break;
        }
        return userId;
    }


    private RemoteCameraStatus handleNemoCameraStatus(String json) {
        LOGGER.info("handleNemoCameraStatus: " + json);
        // The status is posted only when parsing produced an object, and the possibly null result
        // is returned to the caller.
        RemoteCameraStatus cameraStatus = JsonUtil.fromJson(json, RemoteCameraStatus.class);
        if (cameraStatus != null)
            RxBus.get().post("RVC_NEMO_CAMERA_STATUS_CHANGE", cameraStatus);
        return cameraStatus;
    }


    private void handleReceiveUserConfig(Message msg) {
        // Only a 200 reply whose payload is a String is saved. Any other reply leaves the stored
        // config unchanged.
        if (msg.arg1 == 200 && msg.obj instanceof String) {
            localConfigPreference.saveConfigJson((String) msg.obj);
        }
    }

    private void handleReceiveShoppingConfig(Message msg) {
        if (msg.arg1 == 200 && msg.obj instanceof String) {
            // The shopping config is stored per device, keyed by the nemoId from the bundle.
            long id = msg.getData().getLong("nemoId");
            localConfigPreference.saveShoppingConfigJson((String) msg.obj, id);
        }
    }

    private void handleUserConfigNotification(String url, String configJson) {
        // A null config is ignored, so the previously saved JSON stays.
        if (configJson != null) {
            localConfigPreference.saveConfigJson(configJson);
        }
    }

    private void handleReceiveFaceMeta(Message msg) {
        // Any code other than 200 is reported as 500, with the same what and payload.
        if (msg.arg1 == 200)
            sendMessage(msg.what, 200, msg.obj);
        else
            sendMessage(msg.what, 500, msg.obj);
    }

    private void updateNemoConfig(Message msg) {
        String nemoConfig = msg.getData().getString("nemoConfig");
        long nemoId = msg.getData().getLong("nemoId");
        mRestApiAccessor.updateNemoConfig(nemoConfig, nemoId);
    }

    private void finishGuide() {
        // Sends the installed app's version code along with the finished-guide report.
        mRestApiAccessor.finishGuide(VersionUtil.getVersionCode(mContext));
    }

    private void updateLoginRespExtend(String loginRespExtendMap) {
        mDatabaseAccessor.updateLoginRespExtendMap(loginRespExtendMap);
    }

    private void handleRequestBaiduDuerLoginParams(Message msg) {
        // Only failures are forwarded: the same message is relabelled 6030 and sent to the
        // activity.
        if (msg.arg1 != 200) {
            msg.what = 6030;
            sendMessage2Activity(msg);
        }
    }

    private void handleBaiduDuerSkillStoreAppSwitch(Message msg) {
        try {
            // Any parse failure, missing key or null payload lands in the catch, leaving the
            // switch as it was.
            JSONObject json = new JSONObject(msg.obj.toString());
            String configTag = json.getString("config_tag");
            boolean switchStatus = json.getBoolean("switch_status");
            // Other config tags are read but have no effect.
            if ("app_skillstore_switch".equals(configTag)) {
                BaiduDuerSkillStoreUtil.getInstance(mContext).updateBaiduDuerSkillStoreAppSwitch(switchStatus);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 构建远程控制失败的的本地聊天信息
     */
    private void sendRemoteControlErrorChatBot(long deviceId) {
        UserDevice device = mDatabaseAccessor.getDeviceById(deviceId);
        LOGGER.info("sendRemoteControlErrorChatBot deviceId : " + deviceId + " device : " + device);
        // If the device is not in the database, no notification is created.
        if (device != null) {
            // The local time is formatted as hours and minutes, e.g. 14:05. A null device name is
            // replaced by an empty string.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String Time = format.format(new Date());
            String deviceName = device.getDisplayName();
            String text = mContext.getString(R.string.be_requested_control_error, deviceName == null ? "" : deviceName, Time);
            Notification notification = NotificationDataBuilder.textNotification(deviceId, text);
            mDatabaseAccessor.createOrUpdateNotification(notification);
            sendChatBoxNotice(notification);
        }
    }

    private void handleCallErrorChatBot(Message msg) {
        long deviceId = msg.getData().getLong("deviceId");
        String displayName = msg.getData().getString("displayName");
        String uri = msg.getData().getString("remoteUri");
        UserDevice device = mDatabaseAccessor.getDeviceById(deviceId);
        String name = "";
        String avatar = "";

        // A remote URI ending in "SOFT" resolves the name and avatar from contacts by deviceId.
        // Otherwise they come from the stored device. Both fall back to empty strings.
        if (uri.endsWith("SOFT")) {
            UserProfile contact = mDatabaseAccessor.getContactById(deviceId);
            if (contact != null) {
                name = contact.getDisplayName();
                avatar = contact.getProfilePicture();
            }
        } else {
            if (device != null) {
                name = device.getDisplayName();
                avatar = device.getAvatar();
            }
        }

        // The message text uses the displayName passed in the bundle, not the name resolved above.
        String text = mContext.getString(R.string.be_called_error, displayName);

        // When the device is unknown, -1 is used as the notification's device id.
        Notification notification = NotificationDataBuilder.missCallNotification(device == null ? -1L : device.getId(), text, deviceId, uri, name, avatar);
        mDatabaseAccessor.createOrUpdateNotification(notification);
        sendChatBoxNotice(notification);
    }

    /**
     * 通知服务器推送信息
     */
    private void pushMissCall(int type, long toDevice) {
        // The logged-in user's name, picture and phone accompany the push.
        UserProfile userProfile = mDatabaseAccessor.getLoginUser();
        // Type 1 puts the target in the second id argument with 0 in the first, and any other type
        // swaps them.
        if (type == 1) {
            mRestApiAccessor.pushMissCallMessage(0L, toDevice, userProfile.getDisplayName(), userProfile.getProfilePicture(), userProfile.getCellPhone());
        } else {
            mRestApiAccessor.pushMissCallMessage(toDevice, 0L, userProfile.getDisplayName(), userProfile.getProfilePicture(), userProfile.getCellPhone());
        }
    }


    @Override
    public void onConnected() {
        LOGGER.info("HuaweiApiClient 连接成功");
        // The token can only be requested after the connection succeeds, so the request starts
        // here.
        getTokenAsyn();
    }

    @Override
    public void onConnectionSuspended(int errorCode) {
        LOGGER.info("HuaweiApiClient 连接断开");
        // After a suspension it reconnects right away, so onConnected runs again and requests a
        // new token.
        huaweiApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure is only logged, and no retry is made.
        LOGGER.info("HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
    }


    private void getTokenAsyn() {
        // 请确保已连接华为移动服务
        if (!this.huaweiApiClient.isConnected()) {
            LOGGER.info("获取token失败，原因：HuaweiApiClient未连接");
            return;
        }

        LOGGER.info("异步接口获取push token");
        // The token is requested asynchronously, and the outcome arrives through the callback.
        HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient).setResultCallback(new ResultCallback<TokenResult>() {

            @Override
            public void onResult(TokenResult result) {
            }
        });
    }

    public void getInstructionVersion() {
        // Delegates directly to the REST accessor.
        mRestApiAccessor.getInstructionVersion();
    }
}
