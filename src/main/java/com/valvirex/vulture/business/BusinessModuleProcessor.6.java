/*
 * Connects the app's REST layer, local database and the other modules through Android Message
 * objects. Incoming results carry a status in arg1, where 200 means success. On success the
 * processor updates local storage through mDatabaseAccessor and then sends a reply code to the
 * activity side. On failure it forwards the code and payload unchanged. Outgoing payloads are
 * serialized to JSON and handed to the sendMessage2Activity, Audio, Call or Push routes; these
 * include the provision settings, push registration and ACKs. State shared across methods is the
 * two accessors, the cached mProvision and the location preference.
 */
package com.valvirex.vulture.business;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.log.L;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.utils.ObjectUtils;
import android.utils.image.ImageLoadListener;
import android.utils.image.ImageLoader;
import android.view.View;

import com.valvirex.android.prefs.location.LocationPreference;
import com.valvirex.android.rest.model.Config;
import com.valvirex.android.rest.model.DeviceNemoCircle;
import com.valvirex.android.rest.model.LoginResponse;
import com.valvirex.android.rest.model.NemoCircleCollModel;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.UploadProfilePictureFacadeResponse;
import com.valvirex.android.rest.model.UserNemoCircle;
import com.valvirex.json.JsonUtil;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.shared.call.RegisterVersionInfo;
import com.valvirex.shared.call.ReportEvent;
import com.valvirex.vulture.business.po.Provision;
import com.valvirex.vulture.business.rest.RestApiAccessor;
import com.valvirex.vulture.utils.ContextUtil;
import com.huawei.hms.api.HuaweiApiClient;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import vulture.helper.CallStateHelper;

/**
 * Serves as the Messager for the components that report results. Each of the four sendMessage
 * overloads builds a Message and passes it to sendMessage2Activity.
 */
public class BusinessModuleProcessor implements Handler.Callback, Messager, HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {

    private static final Logger LOGGER = Logger.getLogger("BusinessModuleProcessor");

    /**
     * Issues outgoing calls such as event reports and friend-request acceptance.
     */
    private RestApiAccessor mRestApiAccessor;

    /**
     * Local store that handlers update before they confirm a success to the activity side.
     */
    private DatabaseAccessor mDatabaseAccessor;

    private CallStateHelper mDebugPref;
    /**
     * Cached provision settings: readProvFromPref brings them in line with the fixed getters, and
     * sendProvision serializes them for the call side.
     */
    private Provision mProvision;

    /**
     * Compared with the literal "debug" to pick a reportEvent branch, and appended to the device
     * string of reported events.
     */
    private String mVersionName;

    private LocationPreference appLocationPreference;

    private ImageLoader imageLoader;

    @Override
    public void sendMessage(int what, Object obj) {
        // Delegates with arg1 and arg2 set to 0.
        sendMessage(what, 0, 0, obj);
    }

    @Override
    public void sendMessage(int what, int arg1, Object obj) {
        sendMessage(what, arg1, 0, obj);
    }

    @Override
    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        // Message.obtain reuses a pooled Message rather than allocating a new one each time.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        sendMessage2Activity(msg);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj, Bundle bundle) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        // A null bundle leaves the message's data untouched.
        if (bundle != null) {
            msg.setData(bundle);
        }
        sendMessage2Activity(msg);
    }

    private void reportEvent(Message msg) {
        // When the == check against "debug" holds, no network call is made. A result message 4021
        // is made up instead, with arg1 4321 and arg2 the event id, and handed straight to
        // handleCDRResult.
        if (mVersionName == "debug") {
            ReportEvent ev = (ReportEvent) msg.obj;
            if (ev != null) {
                Message retMsg = Message.obtain();
                retMsg.what = 4021;
                retMsg.arg2 = ev.getId();
                retMsg.arg1 = 4321;
                L.i("reportEvent fake result, id=" + retMsg.arg2);
                handleCDRResult(retMsg);
            }
        } else {
            if (msg.obj != null) {
                // If no login response is stored, the defaults stay in place and the device string
                // becomes "0:Android:null:<version>". Java string concatenation renders the null
                // as "null".
                long userId = 0;
                String nickName = null;
                LoginResponse rsp = mDatabaseAccessor.getLoginResponse();
                if (rsp != null) {
                    // Assumes a stored login response always has a user device and a user profile.
                    userId = rsp.getUserDevice().getId();
                    nickName = rsp.getUserProfile().getDisplayName();
                }
                ReportEvent ev = (ReportEvent) msg.obj;
                if (ev != null) {
                    // Example: user id 42, display name "Ann" and version "1.2" give
                    // "42:Android:Ann:1.2".
                    ev.setDevice(userId + ":Android:" + nickName + ":" + mVersionName);
                    mRestApiAccessor.reportEvent(ev);
                }
            }
        }
    }

    private void eventReport(Message msg) {
        // Sends the payload's toString form, and only when the version check is false and obj is
        // present.
        if (mVersionName != "debug" && msg.obj != null) {
            mRestApiAccessor.reportEvent(msg.obj.toString());
        }
    }

    private void onUploadFile(Message msg) {

    }

    /**
     * Returns true if at least one field differed and was overwritten. Example: a cached call rate
     * of 256 is replaced with 512, so the method returns true.
     */
    private boolean readProvFromPref() {
        boolean result = false;
        boolean enableDba = getEnableDba();
        if (enableDba != mProvision.isEnableDba()) {
            mProvision.setEnableDba(enableDba);
            result = true;
        }
        int mCallRate = getCallRate();
        if (mCallRate != mProvision.getCallRate()) {
            mProvision.setCallRate(mCallRate);
            result = true;
        }
        boolean enableIce = getEnableIce();
        if (enableIce != mProvision.isEnableIce()) {
            mProvision.setEnableIce(enableIce);
            result = true;
        }
        String iceStun = getIceStunServer();
        // equals is called on the cached value, so mProvision must already hold a non-null STUN
        // server.
        if (!mProvision.getStunServer().equals(iceStun)) {
            mProvision.setStunServer(iceStun);
            result = true;
        }
        int iceRto = getIceRto();
        if (mProvision.getIceRto() != iceRto) {
            mProvision.setIceRto(iceRto);
            result = true;
        }
        int iceRc = getIceRc();
        if (mProvision.getIceRc() != iceRc) {
            mProvision.setIceRc(iceRc);
            result = true;
        }
        int iceRm = getIceRm();
        if (mProvision.getIceRm() != iceRm) {
            mProvision.setIceRm(iceRm);
            result = true;
        }
        return result;
    }

    /**
     * Each of the getters below returns a fixed constant instead of reading a stored preference.
     */
    private int getCallRate() {
        return 512;
    }

    private boolean getEnableIce() {
        return true;
    }

    private boolean getEnableDba() {
        return true;
    }

    private String getIceStunServer() {
        return "";
    }

    private int getIceRto() {
        return 500;
    }

    private int getIceRc() {
        return 5;
    }

    private int getIceRm() {
        return 16;
    }

    private void sendAudioConfig(Map<String, String> params) {
        Message msg = Message.obtain();
        msg.what = 4030;

        // Message.getData creates an empty Bundle on first use. Each map entry is copied in as a
        // string, so an empty map yields message 4030 with empty data.
        for (String key : params.keySet()) {
            msg.getData().putString(key, params.get(key));
        }
        sendMessage2Audio(msg);
    }

    private void sendProvision() {
        // The location is refreshed first, so the serialized JSON carries the current location.
        mProvision.setLocation(appLocationPreference.getLocation());
        Message msg = Message.obtain();
        msg.what = 4020;
        msg.obj = JsonUtil.toJson(mProvision);
        sendMessage2Call(msg);
    }

    private void saveEnableNewFc(boolean enableNewFc) {
        mDebugPref.setEnableNewFc(enableNewFc);
    }

    public void updateUserKickedOutPrompt(String userKickedOutPrompt) {
        mDatabaseAccessor.updateUserKickedOutPrompt(userKickedOutPrompt);
    }

    private void handleUpdateDisplayName(Message msg) {
        // On success the name is stored and the reply 4067 carries 200 with a null obj. Any other
        // code is forwarded together with the original payload.
        if (msg.arg1 == 200) {
            String displayName = (String) msg.obj;
            mDatabaseAccessor.updateCurrentUserDisplayName(displayName);
            sendMessage(4067, 200, null);
        } else {
            sendMessage(4067, msg.arg1, msg.obj);
        }
    }

    private void handleUpdateUserDeviceConfig(Message msg) {
        if (msg.arg1 == 200) {
            Config config = (Config) msg.obj;
            mDatabaseAccessor.createOrUpdateUserDeviceConfig(config);
            // arg1 is 200 in this branch, so the reply has both arg1 and arg2 set to 200 and
            // carries the Config as obj.
            sendMessage(4106, 200, msg.arg1, msg.obj);
        } else {
            sendMessage(4106, msg.arg1, msg.obj);
        }
    }

    public void agreeFriendReq(Message msg) {
        // Only the friend user id and message id are passed to the REST call.
        String id = msg.getData().getString("friendUserId");
        msg.getData().getLongArray("nemoIds");
        String msgId = msg.getData().getString("msgId");
        mRestApiAccessor.agreeFriendReq(id, msgId);
    }

    public void handleUploadProfilePicture(Message msg) {
        if (msg.arg1 == 200) {
            final String pictureUrl = (String) msg.obj;
            // The URL is stored with the face flag set to false.
            mDatabaseAccessor.updateCurrentUserProfilePicture(pictureUrl, false);
            imageLoader.load(pictureUrl, new ImageLoadListener<View>() {
                @Override
                public void onLoaded(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoaded(imageUri, view, loadedImage);
                    // Reply 4068 is sent from the loader's onLoaded callback, so it follows the
                    // image load rather than the database write.
                    BusinessModuleProcessor.this.sendMessage(4068, 200, pictureUrl);
                }
            });
        } else {
            sendMessage(4068, msg.arg1, msg.obj);
        }
    }

    public void handleUploadProfilePictureFacade(Message msg) {
        LOGGER.info("handleUploadProfilePictureFacade message : " + msg);

        if (msg.arg1 == 200) {
            // The JSON text in obj is parsed. If the result is null, no reply is sent and no event
            // is posted.
            final UploadProfilePictureFacadeResponse resp = JsonUtil.fromJson(msg.obj.toString(),
                    UploadProfilePictureFacadeResponse.class);
            if (resp != null) {
                LOGGER.info("handleUploadProfilePictureFacade respresp : " + resp);

                // Unlike the plain upload, the face flag here comes from the response.
                mDatabaseAccessor.updateCurrentUserProfilePicture(resp.ossUrl, resp.isFace);
                imageLoader.load(resp.ossUrl, new ImageLoadListener<View>() {
                    @Override
                    public void onLoaded(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoaded(imageUri, view, loadedImage);
                        BusinessModuleProcessor.this.sendMessage(6036, 200, resp);
                    }
                });
                // Posted right after the load is started, without waiting for onLoaded.
                RxBus.get().post("UPDATE_USER_AVATAR", RxNullArgs.Instance);
            }
        } else {
            sendMessage(6036, msg.arg1, msg.obj);
        }
    }

    public void handleUploadNemoAvatar(Message msg) {
        if (msg.arg1 == 200) {
            String avatar = msg.getData().getString("avatar");
            long id = msg.getData().getLong("nemoId");
            mDatabaseAccessor.updateNemoAvatar(id, avatar);
            // The reply is built by hand so that nemoId and avatar travel in the data bundle
            // instead of obj.
            Message returnMsg = Message.obtain();
            returnMsg.what = 4076;
            returnMsg.arg1 = 200;
            returnMsg.getData().putLong("nemoId", id);
            returnMsg.getData().putString("avatar", avatar);
            sendMessage2Activity(returnMsg);
        } else {
            sendMessage(4076, msg.arg1, msg.obj);
        }
    }

    public void handleUpdateBirthday(Message msg) {
        if (msg.arg1 == 200) {
            long birthday = msg.getData().getLong("birthday");
            long userId = msg.getData().getLong("nemoId");
            // Only the birthday is written; the nemoId is just echoed back in reply 4099.
            mDatabaseAccessor.updateBirthday(birthday);
            Message returnMsg = Message.obtain();
            returnMsg.what = 4099;
            returnMsg.arg1 = 200;
            returnMsg.getData().putLong("nemoId", userId);
            returnMsg.getData().putLong("birthday", birthday);
            sendMessage2Activity(returnMsg);
        } else {
            sendMessage(4099, msg.arg1, msg.obj);
        }
    }

    public void handleDeleteMembers(Message msg) {
        if (msg.arg1 == 200) {
            // 要删除的成员
            List<NemoCircleCollModel> innerDels = (List<NemoCircleCollModel>) msg.getData().getSerializable("del");
            if (innerDels != null) {
                List<UserNemoCircle> userNemoCircles = new ArrayList<UserNemoCircle>();
                List<DeviceNemoCircle> deviceNemoCircles = new ArrayList<DeviceNemoCircle>();
                // Entries are split by type. Types other than USER and NEMO are ignored, and each
                // delete runs only if its list is non-empty.
                for (NemoCircleCollModel op : innerDels) {
                    if (op.getType() == NemoCircleCollModel.Type.USER) {
                        UserNemoCircle unc = new UserNemoCircle();
                        unc.setUser(op.getUserProfile());
                        userNemoCircles.add(unc);
                    } else if (op.getType() == NemoCircleCollModel.Type.NEMO) {
                        DeviceNemoCircle dnc = new DeviceNemoCircle();
                        dnc.setDevice(op.getUserDevice());
                        deviceNemoCircles.add(dnc);
                    }
                }
                if (userNemoCircles.size() > 0) {
                    mDatabaseAccessor.deleteUserNemoCircle(userNemoCircles);
                }
                if (deviceNemoCircles.size() > 0) {
                    mDatabaseAccessor.deleteDeviceNemoCircle(deviceNemoCircles);
                }
            }

            Message returnMsg = Message.obtain();
            returnMsg.what = 4126;
            returnMsg.arg1 = 200;
            // The original "del" value is echoed back, even when it was null.
            returnMsg.getData().putSerializable("del", msg.getData().getSerializable("del"));
            sendMessage2Activity(returnMsg);
        } else {
            // Any failure code is replaced with 500 before the reply 4126.
            msg.arg1 = 500;
            sendMessage(4126, msg.arg1, msg.obj);
        }
    }

    public void updateNotifsToHasRead() {
        mDatabaseAccessor.updateNotifsToHasRead();
        // Passing null to sendNotificationsMessage follows the database update so that listeners
        // refresh.
        sendNotificationsMessage(null);
    }

    public void updateNotifsToHasReadByDeviceId(long nemoId) {
        mDatabaseAccessor.updateNotifsToHasReadByDeviceId(nemoId);
        sendNotificationsMessage(null);
    }

    public void updateNotificationToHasFinished(Notification notification) {
        // Goes through getDbAccessor rather than the field. Reply 4004 carries no payload.
        getDbAccessor().createOrUpdateNotification(notification);
        Message msg = Message.obtain();
        msg.obj = null;
        msg.what = 4004;
        sendMessage2Activity(msg);
    }

    /**
     * 向push发送注册消息
     */
    private void sendWSRegMsg() {
        RegisterVersionInfo info = new RegisterVersionInfo();
        PackageInfo pkinfo = ContextUtil.getPackageInfo();
        // The version is set only when package info is available.
        if (pkinfo != null) {
            info.setVersion(pkinfo.versionCode);
        }

        // The floor is the timestamp of the last stored notification. Manufacturer and model are
        // joined with no separator.
        info.setFloor(mDatabaseAccessor.getLastNotificationTimestamp());
        info.setHwVersion(Build.MANUFACTURER + Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setSysType("android");
        info.setAppType("home");
        info.setLocation(appLocationPreference.getLocation());
        // Missing coordinates default to 0.0.
        info.setLongitude(ObjectUtils.valueOrDefault(appLocationPreference.getLongitude(), 0.0));
        info.setLatitude(ObjectUtils.valueOrDefault(appLocationPreference.getLatitude(), 0.0));
        // Example: a default locale of "en_US" is sent as "en-US".
        info.setLocale(Locale.getDefault().toString().replace("_", "-"));
        String registerContent = JsonUtil.toJson(info);
        L.i("WSRegMsg", registerContent);
        Message msg = Message.obtain();
        msg.what = 4003;
        // The JSON is stored under the shared bundle key and sent to the push side as 4003.
        msg.getData().putString("common.def.unique.key", registerContent);
        sendMessage2Push(msg);
    }

    private void replyACK() {
        // %d requires the timestamp to be an integer type. A floor of 1700 yields
        // {"subtype":"ACK", "floor": 1700}.
        String ackMsg = String.format("{\"subtype\":\"ACK\", \"floor\": %d}",
                mDatabaseAccessor.getLastNotificationTimestamp());
        Message msg = Message.obtain();
        msg.what = 4008;
        msg.getData().putString("common.def.unique.key", ackMsg);
        sendMessage2Push(msg);
    }

    public void clearNotifications() {
        List<Notification> notifications = mDatabaseAccessor.getAllNotifications();
        // With a null or empty list nothing is deleted and no refresh message is sent.
        if (notifications != null && notifications.size() > 0) {
            mDatabaseAccessor.deleteNotifications(notifications);
            sendNotificationsMessage(null);
        }
    }

    private boolean isWifi(Context context) {
        if (context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

            }
        }

        return true;
    }

}
