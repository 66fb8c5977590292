/*
 * Turns each call into one HTTP request to a URI built by Uris, sends it with UrlBuilder.send, and
 * hands the answer to the rest of the app as an android Message passed to
 * CloudCache.notifyDataChange. Most methods obtain a Message, set its what code and send the
 * request with a WebHandler built on that Message. Methods that need more than the default
 * handling override onWebResult to read the parsed result and fill arg2, obj or the data Bundle.
 * Many of those handlers read arg1 as the HTTP status, compare it to 200, and on any other status
 * set arg2 to BizReturnCode.FAILED. Calls that need only a generic reply go through sendRequest,
 * which gives every answer one shared what code and keeps the caller's own code in arg2.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.Packet;
import app.http.UrlBuilder;
import app.http.UrlCallback;
import app.http.request.DeleteRequest;
import app.http.request.GetRequest;
import app.http.request.HttpRequest;
import app.http.request.PostRequest;
import app.http.request.PutRequest;

import com.valvirex.libra.web.api.rest.data.CallUrlInfoRestData;
import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.NemoPrivacy;
import com.valvirex.libra.web.api.rest.data.po.CommunityRules;
import com.valvirex.libra.web.api.rest.data.po.NemoCircleOptRestData;
import com.valvirex.shared.Msg;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpStatus;

import vulture.api.model.LoginParams;
import vulture.api.model.RegisterParams;
import vulture.api.types.ReportEvent;
import vulture.api.types.Uris;

/**
 * 封装平台 REST 接口请求。
 */
public class RestApiAccessor {
    /**
     * 接口回调对象
     */
    RestApiListener mListener;

    /**
     * 构造各接口 URL
     */
    private Uris mUris;

    /**
     * The listener is stored here and is also handed to CloudCache through a static call. The
     * overridden result handlers in this class deliver through CloudCache.notifyDataChange and
     * never call mListener themselves, so CloudCache is where a result meets this listener.
     */
    public RestApiAccessor(
            RestApiListener listener) {
        // mUris serves every instance-level URI getter in the class. getServerConfigUri,
        // getUploadAlbumUrl, setSecureKey and setUserid are called on the Uris class itself, not
        // on this object.
        mUris = new Uris();
        this.mListener = listener;
        CloudCache.setListener(listener);
    }

    /**
     * 其他业务逻辑与rest接口交互的统一回调
     */
    public interface RestApiListener {
        /**
         * Results arrive as Message objects. In this class what names the kind of answer, and the
         * sending method decides what goes into arg1, arg2, obj and the data Bundle.
         */
        void onRestApiResult(Message msg);
    }

    /**
     * nemolog report event
     *
     * @param event
     */
    public void reportEvent(ReportEvent event) {
        // The event is serialized by JsonUtil and sent as a POST body with a null callback. No
        // Message is built, so nothing from this call reaches CloudCache.
        URI uri = mUris.getEvent();
        PostRequest request = new PostRequest(uri);
        request.setBody(JsonUtil.toJson(event));
        UrlBuilder.send(request, null);
    }

    /**
     * nemolog report event
     *
     * @param objStr
     */
    public void reportEvent(String objStr) {
        // Uses the same endpoint as the ReportEvent overload, but the caller's string goes out as
        // the body exactly as given, with no serializing or checking here. As above, there is no
        // callback and no result.
        URI uri = mUris.getEvent();
        PostRequest request = new PostRequest(uri);
        request.setBody(objStr);
        UrlBuilder.send(request, null);
    }

    /**
     * 登陆
     * 
     * @param params
     */
    public void login(final LoginParams params) {
        // msg is final because the anonymous UrlCallback and the WebHandler nested inside it both
        // write to this one Message when the answer arrives.
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_LOGIN_RESPONSE;
        URI uri = mUris.getLogin();
        final String paramsJson = params.toLoginJson();
        // Login is sent as a PUT whose whole body is the JSON from params.toLoginJson.
        PutRequest db = new PutRequest(uri);
        db.setBody(paramsJson);
        // Unlike most methods here, the WebHandler is not handed to send directly. A UrlCallback
        // receives the packet in onAccept, builds a WebHandler on msg there, and calls its
        // processResult with that same packet.
        UrlBuilder.send(db, new UrlCallback() {

            @Override
            public void onAccept(Packet acceptedPacket) {
                new WebHandler(msg) {
                    @Override
                    public void onWebResult(Packet packet) {
                        // The cast happens before the status is known. response is used only on a
                        // 200 or a 302, so other statuses never touch it.
                        LoginResponse response = (LoginResponse) packet.getReturnedContent();
                        // arg2 is set to SUCCESS only for a 200 or a 302, and to FAILED for any
                        // other status.
                        int statusCode = packet.getResponseInfo().getStatusCode();
                        msg.arg2 = (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_MOVED_TEMPORARILY)
                                ? BizReturnCode.SUCCESS : BizReturnCode.FAILED;
                        // The packet's own extras Bundle, not a new one, becomes msg's data once
                        // the automatic flag has been added to it.
                        Bundle bundle = packet.getExtras();
                        // Only a 200 or a 302 fills msg.obj, with the normal or the redirect login
                        // info. Any other status keeps the error WebHandler put in obj (the
                        // RestMessage or the exception), with the status in arg1.
                        if (packet.getResponseInfo().getStatusCode() == HttpStatus.SC_OK) {
                            msg.obj = response.toLooginInfo();
                        } else if (packet.getResponseInfo().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                            msg.obj = response.toRedirectLooginInfo();
                        }
                        // The flag is written on both branches, so receivers always find
                        // isAutomatic in the data. For example, a manual login puts false there.
                        if (params.isAutomatic()) {
                            bundle.putBoolean("isAutomatic", true);
                        } else {
                            bundle.putBoolean("isAutomatic", false);
                        }
                        msg.setData(bundle);
                        // This override delivers the message itself through CloudCache, after obj,
                        // arg2 and the data have all been set.
                        CloudCache.notifyDataChange(msg);
                    }

                    @Override
                    protected boolean setDefaultReturnValue(Packet result) {
                        // Returns false for every packet this login handler processes.
                        return false;
                    }
                }.processResult(acceptedPacket);
            }
        });
    }

    /**
     * 获得服务器端配置
     */
    public void getServerConfig() {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_SERVER_CONFIG_RESPONSE;
        // The URI comes from a static Uris method and not from mUris. The handler overrides
        // nothing, so WebHandler's own onWebResult does all the reply handling.
        URI uri = Uris.getServerConfigUri();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {
});
    }

    /**
     * 同步好友
     */
    public void syncContact() {
        // As in every sync method here with an empty WebHandler body, parsing and delivery of the
        // answer are left to WebHandler's default onWebResult. Only the URI and the what code,
        // here the literal 4062, differ from one such method to the next.
        Message msg = Message.obtain();
        msg.what = 4062;
        URI uri = mUris.getContactList();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * 同步加好友请求
     */
    public void syncContactsRequested() {
        Message msg = Message.obtain();
        msg.what = 4068;
        // Default WebHandler handling again. The answer is told apart only by its literal what
        // code, 4068.
        URI uri = mUris.getContactRequestedList();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * 同步加nemo请求
     */
    public void syncNemosRequested() {
        Message msg = Message.obtain();
        msg.what = 4074;
        // Same pattern as syncContactsRequested, with the literal code 4074 and the request list
        // for devices.
        URI uri = mUris.getNemoRequestedList();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * 同步好友邀请
     */
    public void syncFriendInvitation() {
        Message msg = Message.obtain();
        msg.what = 4071;
        // Same pattern, with the literal code 4071.
        URI uri = mUris.getGetFriendInvitation();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * 查询个人文件保存空间
     */
    public void syncVodStorageSpace() {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_SYNC_VODSTORAGE_SPACE;
        URI uri = mUris.getVodStorageSpace();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * 查询设备信息
     */
    public void syncDevicesList() {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_DEVICE_SEEN_RESPONSE;
        URI uri = mUris.getDevicesList();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * 同步相册内容
     */
    public void syncAlbum(long id) {
        // The id is copied into a final local so that the anonymous handler can tag the result
        // with the device it was asked for.
        final long nemoId = id;
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_NEMO_ALBUM_LOADED;
        URI uri = mUris.getAlbumList(nemoId);
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                // This msg is the one carried by the packet, and it hides the outer msg. The id is
                // written onto the parsed AlbumResult before the default handling runs.
                Message msg = packet.getMessage();
                AlbumResult result = (AlbumResult) packet.getReturnedContent();
                // A failed request carries no result; its message goes on as it is.
                if (msg != null && result != null) {
                    result.setNemoId(nemoId);
                    msg.obj = result;
                }
                // The default WebHandler handling runs after obj is replaced, so it sees the
                // AlbumResult already tagged with nemoId.
                super.onWebResult(packet);
            }
        });
    }

    /**
     * 删除该nemo下相册里相片
     * 
     * @param toId
     * @param recordId
     * @param operatorId
     */
    public void deleteAlbumFromNemo(long toId, final String recordId, long operatorId) {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_DELETE_ALBUM_FROM_NEMO;
        // recordId is part of the URI together with the target and operator ids. On success it is
        // also the value placed in obj.
        URI uri = mUris.getDeleteAlbumFromNemo(toId, recordId, operatorId);
        DeleteRequest dr = new DeleteRequest(uri);
        UrlBuilder.send(dr, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                // This handler fills arg1 from the status itself before comparing. The other
                // overriding handlers read arg1 without setting it, so for them it already holds
                // the status when onWebResult runs.
                msg.arg1 = packet.getResponseInfo().getStatusCode();
                if(msg.arg1 == 200){
                    ResponseResult response = (ResponseResult) packet.getReturnedContent();
                    // On a 200, arg2 takes the server's own business code. A 200 with a code other
                    // than SUCCESS is therefore reported under that code, with obj left as it was.
                    msg.arg2 = response.getCode();
                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // The deleted album is reported by its record id.
                        msg.obj = recordId;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * 获取圈内成员信息
     */
    public void syncNemoCircle(long nemoId) {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_NEMO_CIRCLE_LOADED;
        // updateNemoCircle uses this same URI for a PUT; here it is read with GET.
        URI uri = mUris.getNemoCircle(nemoId);
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * 获取该nemo下面所有的录像
     * 
     * @param nemoId
     */
    public void syncRecordingFiles(long nemoId) {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_RECORDING_FILE_RESPONSE;
        // getFavoritiesUri also serves requestFavorities (POST) and updateFavoriteName (PUT). This
        // call reads it with GET.
        URI uri = mUris.getFavoritiesUri(nemoId);
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * 获取该userid下的全部key events
     */
    public void syncNemoKeyEvents() {
        Message msg = Message.obtain();
        msg.what = Msg.Business.SYNC_NEMO_KEY_EVENTS_RESP;
        // Default WebHandler handling; the answer comes under SYNC_NEMO_KEY_EVENTS_RESP.
        URI uri = mUris.getKeyEvents();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * 获取该userid下的配置信息
     */
    public void syncUserConfig() {
        Message msg = Message.obtain();
        msg.what = 4073;
        // Default WebHandler handling, under the literal code 4073.
        URI uri = mUris.getGetUserConfig();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * send sms for register
     *
     * @param phoneNum
     * @param deviceSN
     * @param platform
     */
    public void sendActivationCode(String phoneNum, String deviceSN, String platform) {
        // Both the phone number and the serial number are written to the debug log.
        LogWriter.debug("RestApiAccessor, sendActivationCode, phoneNumber:" + phoneNum + "deviceSn:" + deviceSN);

        // The body has exactly two keys, phone and deviceSn. The platform goes only into the URI.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phoneNum);
        params.put("deviceSn", deviceSN);

        String jsonStr = JsonUtil.toJson(params);

        URI uri = mUris.getVerificationCodeForRegister(platform);

        PostRequest request = new PostRequest(uri);
        request.setBody(jsonStr);

        // The answer comes under the shared BS_COMMON_RESPONSE code, with
        // BS_SEND_ACTIVATION_CODE_RESPONSE kept in arg2, not under its own what code.
        sendRequest(request, Msg.Business.BS_SEND_ACTIVATION_CODE_RESPONSE, null);
    }

    /**
     * get public url
     *
     * @param vodFileId
     * @param operatorId
     * @param isDelete
     */
    public void requestGenVodPublicUrl(final long vodFileId, long operatorId, final boolean isDelete) {
        LogWriter.debug("RestApiAccessor, requestGenVodPublicUrl, vodFileId:" + vodFileId);
        final Message msg = Message.obtain();
        // One msg and one URI serve both branches. isDelete picks the what code here and the HTTP
        // method below, so creating and removing a link go to the same address.
        if (isDelete) {
            msg.what = Msg.Business.BS_REMOVE_VOD_PUBLIC_URL;
        } else {
            msg.what = Msg.Business.BS_GEN_VOD_PUBLIC_URL;
        }
        // operatorId is passed only in the URI.
        URI uri = mUris.genVodPublicUrl(vodFileId, operatorId);
        HttpRequest req = null;
        if (isDelete) {
            req = new DeleteRequest(uri);
        } else {
            req = new PostRequest(uri);
        }

        // Goes through the same UrlCallback, then WebHandler.processResult path as login.
        UrlBuilder.send(req, new UrlCallback() {
            @Override
            public void onAccept(Packet acceptedPacket) {
                new WebHandler(msg) {
                    @Override
                    public void onWebResult(Packet packet) {
                        // arg1 already holds the HTTP status when this override runs, and this
                        // code never sets it.
                        if(msg.arg1 == 200){
                            PublicUrlRestResult data = (PublicUrlRestResult) packet.getReturnedContent();
                            msg.arg2 = data.getCode();
                            if (msg.arg2 == BizReturnCode.SUCCESS) {
                                // Both keys are added only when the business code is SUCCESS, so a
                                // 200 with any other code carries neither vodFileId nor publicUrl.
                                msg.getData().putLong("vodFileId", vodFileId);
                                // Only a creation carries the link; a removal names just the file.
                                if (!isDelete) {
                                    msg.getData().putString("publicUrl", data.getPublicUrl());
                                }
                            }
                        }else{
                            msg.arg2 = BizReturnCode.FAILED;
                        }
                        CloudCache.notifyDataChange(msg);
                    }
                }.processResult(acceptedPacket);
            }
        });
    }

    /**
     * send sms for reset password
     *
     * @param phoneNum
     * @param deviceSN
     * @param platform
     */
    public void sendActivationCodeForResetPwd(String phoneNum, String deviceSN, String platform) {
        // Same body as sendActivationCode. Only the URI getter and the arg2 code, the literal
        // 4084, differ.
        LogWriter.debug("RestApiAccessor, sendActivationCodeForResetPwd, phoneNumber:" + phoneNum + ", deviceSn:" + deviceSN);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phoneNum);
        params.put("deviceSn", deviceSN);

        String jsonStr = JsonUtil.toJson(params);

        URI uri = mUris.getVerificationCodeForResetPwd(platform);

        PostRequest request = new PostRequest(uri);
        request.setBody(jsonStr);

        sendRequest(request, 4084, null);
    }

    /**
     * check validation code
     *
     * @param phoneNum
     */
    public void checkVerificationCode(String phoneNum, String smsActivationCode) {
        LogWriter.debug("RestApiAccessor, checkVerificationCode, phone:" + phoneNum);

        // Both the phone number and the code travel in the URI of a GET, and there is no body.
        URI uri = mUris.checkVerificationCode(phoneNum, smsActivationCode);
        GetRequest request = new GetRequest(uri);

        sendRequest(request, Msg.Business.BS_CHECK_ACTIVATION_CODE_RESPONSE, null);
    }

    /**
     * register
     *
     * @param aRegParams
     */
    public void register(RegisterParams aRegParams) {
        // The registration body is built entirely by RegisterParams.toRegistrationJson. The answer
        // has the literal 4060 in arg2 of the shared response.
        String jsonStr = aRegParams.toRegistrationJson();
        URI uri = mUris.getRegister();
        PostRequest request = new PostRequest(uri);
        request.setBody(jsonStr);
        sendRequest(request, 4060, null);
    }

    /**
     * inviteFriend
     *
     * @param identifier
     * @param nemoIds
     */
    public void inviteFriend(String identifier, long[] nemoIds, NemoPrivacy privacy) {
        LogWriter.debug("RestApiAccessor, inviteFriend, friendUserId:" + identifier + ", nemoIds:" + nemoIds);

        // The friend is named by identifier in the body. addFriend instead puts a user id in the
        // URI.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("identifier", identifier);
        params.put("nemos", nemoIds);
        // When privacy is null, authorityRules is left out of the body entirely rather than sent
        // with a null value.
        if(privacy != null){
            params.put("authorityRules", privacy);
        }

        String jsonStr = JsonUtil.toJson(params);
        URI uri = mUris.getInviteFriend();

        PostRequest request = new PostRequest(uri);
        request.setBody(jsonStr);

        sendRequest(request, 4070, null);

    }

    /**
     * send a reqquest for adding a new friend
     *
     * @param message
     * @param nemoIds
     */
    public void addFriend(long userId, String message, long[] nemoIds, NemoPrivacy privacy) {
        LogWriter.debug("RestApiAccessor, addFriend, friendUserId:" + userId + ", nemoIds:" + nemoIds);

        // Same body shape as inviteFriend, with message in place of identifier and the user id
        // moved into the URI. The answer has the literal 4064 in arg2.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", message);
        params.put("nemos", nemoIds);
        if(privacy != null){
            params.put("authorityRules", privacy);
        }

        String jsonStr = JsonUtil.toJson(params);
        URI uri = mUris.getAddFriend(userId);

        PostRequest request = new PostRequest(uri);
        request.setBody(jsonStr);

        sendRequest(request, 4064, null);
    }

    /**
     * change password
     *
     * @param currentPassword
     * @param newPassword
     * @param account
     */
    public void changePassword(String currentPassword, String newPassword, String account) {
        // The body pairs account with the current password. changePasswordReset PUTs to the same
        // URI with a verification code instead.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("password", currentPassword);
        params.put("newPassword", newPassword);
        String jsonStr = JsonUtil.toJson(params);
        URI uri = mUris.getSetPassword();

        PutRequest request = new PutRequest(uri);
        request.setBody(jsonStr);

        sendRequest(request, Msg.Business.BS_CHANGE_PWD_RESPONSE, null);
    }

    /**
     * reset password
     *
     * @param identifier
     * @param verifyCode
     * @param pwd
     */
    public void changePasswordReset(String identifier, String verifyCode, String pwd) {
        // This reset form differs from changePassword only in its body keys, verificationCode
        // instead of password, and in the code kept in arg2 of the shared response.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", identifier);
        params.put("verificationCode", verifyCode);
        params.put("newPassword", pwd);
        String jsonStr = JsonUtil.toJson(params);
        URI uri = mUris.getSetPassword();

        PutRequest request = new PutRequest(uri);
        request.setBody(jsonStr);

        sendRequest(request, Msg.Business.BS_RESET_PWD_RESPONSE, null);
    }

    /**
     * save a remote record file
     *
     * @param toId
     * @param fileId
     * @param fileName
     * @param openToCircle
     */
    public void requestFavorities(long toId, long fileId, String fileName, boolean openToCircle) {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_SET_FAVORITY_RESPONSE;
        URI uri = mUris.getFavoritiesUri(toId);
        PostRequest pf = new PostRequest(uri);
        // The body holds the file id, its display name and the openToCircle flag. The target
        // device is in the URI.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fileId", fileId);
        map.put("displayName", fileName);
        map.put("openToCircle", openToCircle);
        pf.setBody(JsonUtil.toJson(map));
        // The same three values are copied into the data Bundle before sending, whatever the
        // outcome turns out to be.
        msg.getData().putLong("fileId", fileId);
        msg.getData().putString("displayName", fileName);
        msg.getData().putBoolean("openToCircle", openToCircle);
        UrlBuilder.send(pf, new WebHandler(msg) {

        });
    }

    /**
     * change record file name
     *
     * @param nemoId
     * @param fileId
     * @param newName
     */
    public void updateFavoriteName(long nemoId, long fileId, String newName) {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_UPDATE_FAVO_NAME;
        // Like requestFavorities but a PUT. nemoId appears both in the URI and in the body, and
        // the request values are copied into the data beforehand.
        URI uri = mUris.getFavoritiesUri(nemoId);
        PutRequest ur = new PutRequest(uri);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fileId", fileId);
        map.put("nemoId", nemoId);
        map.put("displayName", newName);
        ur.setBody(JsonUtil.toJson(map));
        msg.getData().putLong("fileId", fileId);
        msg.getData().putLong("nemoId", nemoId);
        msg.getData().putString("displayName", newName);
        UrlBuilder.send(ur, new WebHandler(msg) {

        });
    }

    /**
     * query user by account
     *
     * @param account
     */
    public void queryUser(String account) {
        final Message msg = Message.obtain();
        msg.what = 4063;
        // The account to look up is placed in the URI of a GET.
        URI uri = mUris.getQueryUser(account);
        GetRequest ur = new GetRequest(uri);
        UrlBuilder.send(ur, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    QueryUserRestResult result = (QueryUserRestResult) packet.getReturnedContent();
                    // arg2 is the business code from the parsed result. obj is set, to the found
                    // user's data, only when that code is SUCCESS.
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        msg.obj = result.getData();
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }

        });
    }

    /**
     * send request to server
     *
     * @param req
     * @param bizWhat
     * @param clazz
     * @return
     */
    public <T extends Object> T sendRequest(HttpRequest req, final int bizWhat, final Class<T> clazz, final Object tag) {
        // Results come back only through CloudCache.notifyDataChange. Every caller in this class
        // ignores the return value.
        final Message msg = Message.obtain();
        // Every request sent through here shares this one what code. bizWhat stays in arg2, so the
        // receivers can pass the result on under the code of the request.
        msg.what = Msg.Business.BS_COMMON_RESPONSE;
        msg.arg2 = bizWhat;
        UrlBuilder.send(req, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                // On a non-200 status nothing is added. arg2 still holds bizWhat whatever the
                // outcome, so a failure is told apart by arg1 and obj, not by arg2.
                if(msg.arg1 == 200){
                    // obj stays empty on success; a failure carries the error there.
                    BaseRestResult result = (BaseRestResult) packet.getReturnedContent();
                    // The packet's tag is stored under "extra" for any 200, whatever the business
                    // code is.
                    msg.getData().putSerializable("extra", packet.getTag());
                    // The caller's tag is added only when it is non-null and the answer is a 200
                    // with code SUCCESS. It must be Serializable, or the cast throws
                    // ClassCastException.
                    if(tag != null && result.getCode() == BizReturnCode.SUCCESS){
                        msg.getData().putSerializable("tag", (Serializable)tag);
                    }
                }
                CloudCache.notifyDataChange(msg);
            }
        });
        return null;
    }

    /**
     * send request to server
     *
     * @param req
     * @param bizWhat
     * @param clazz
     * @return
     */
    public <T extends Object> T sendRequest(HttpRequest req, final int bizWhat, final Class<T> clazz) {
        // This form passes a null tag, so its answers never carry "tag" in the data.
        return sendRequest(req, bizWhat, clazz, null);
    }

    /**
     * bind device
     *
     * @param deviceId
     * @param deviceSN
     */
    public void doBindDevice(long deviceId, String deviceSN) {
        LogWriter.debug("RestApiAccessor, doBindDevice, deviceId:" + deviceId + " ,deviceSn:" + deviceSN);

        // Both the id and the serial number are in the URI of a GET. The answer has
        // BS_BIND_DEVICE_RESPONSE in arg2 of the shared response.
        URI uri = mUris.getBindDevice(deviceId, deviceSN);
        GetRequest request = new GetRequest(uri);

        sendRequest(request, Msg.Business.BS_BIND_DEVICE_RESPONSE, null);
    }

    /**
     * send a request to remove the metadata
     *
     * @param metadataId
     */
    public void removeMetadata(long metadataId) {
        LogWriter.debug("RestApiAccessor, removeMetadata, metadataId:" + metadataId);

        URI uri = mUris.getRemoveMetadata(metadataId);
        DeleteRequest request = new DeleteRequest(uri);

        // metadataId is boxed to a Long and passed as the tag. For example, removing id 7 delivers
        // the Long 7 under "tag" when the removal succeeds.
        sendRequest(request, Msg.Business.BS_REMOVE_METADATA, null, metadataId);
    }

    /**
     * bind device nemo
     *
     * @param bindCode
     * @param deviceSN
     */
    public void doBindDeviceByCode(String bindCode, long deviceId, String deviceSN) {
        LogWriter.debug("RestApiAccessor, doBindDeviceByCode, deviceCode:" + bindCode + "deviceSn:" + deviceSN);

        // Unlike doBindDevice, the code, serial number and id go in the body and the URI carries
        // none of them.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bindCode", bindCode);
        params.put("deviceSn", deviceSN);
        // deviceId is sent as a string; for example, 42 becomes "42".
        params.put("deviceId", deviceId + "");

        String jsonStr = JsonUtil.toJson(params);

        URI uri = mUris.getBindDeviceByCode();

        PostRequest request = new PostRequest(uri);
        request.setBody(jsonStr);

        sendRequest(request, Msg.Business.BS_BIND_DEVICE_BY_CODE_RESPONSE, null);
    }

    /**
     * bind device nemo
     *
     * @param deviceCode
     * @param deviceId
     * @param deviceSN
     */
    public void doAddOrBindNemoByCode(String deviceCode, long deviceId, String deviceSN, final boolean virtual) {
        LogWriter.debug("RestApiAccessor, doAddOrBindNemoByCode, code:" + deviceCode + "deviceId:" + deviceId + "mobileSn:" + deviceSN);

        // Uses its own handler instead of sendRequest, so the answer comes under
        // BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE rather than the shared code.
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", deviceCode);
        params.put("mobileSn", deviceSN);
        // deviceId is sent as a string, in the same way as in doBindDeviceByCode.
        params.put("deviceId", deviceId + "");
        // checkVirtualNemo is sent as the string "true" or "false", not as a boolean value.
        params.put("checkVirtualNemo", virtual ? Boolean.TRUE.toString() : Boolean.FALSE.toString());

        String jsonStr = JsonUtil.toJson(params);

        URI uri = mUris.getAddOrBindNemoByCode();

        PostRequest request = new PostRequest(uri);
        request.setBody(jsonStr);

        UrlBuilder.send(request, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                // No business code is checked here: any 200 sets arg2 to 4111 and obj to whatever
                // getData returns.
                if(msg.arg1 == 200){
                    // The server answers with a list only when virtual devices were asked for.
                    // arg2 names the call, so a bind (obj 0) resyncs the devices like the other
                    // bind calls.
                    AddOrBindNemoRestResult result = (AddOrBindNemoRestResult) packet.getReturnedContent();
                    msg.obj = result.getData();
                    msg.arg2 = 4111;
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }

        });
    }

    /**
     * update nemo name
     *
     * @param newName
     * @param nemoId
     */
    public void updateNemoName(final String newName, final long nemoId) {
        LogWriter.debug("RestApiAccessor, updateNemoName, nemoName:" + newName + ", nemoId:" + nemoId);

        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_UPDATE_NEMO_NAME;

        Map<String, Object> params = new HashMap<String, Object>();
        // The only body key is displayName. The device id is in the URI.
        params.put("displayName", newName);

        String jsonStr = JsonUtil.toJson(params);

        URI uri = mUris.getUpdateNemoName(nemoId);

        PutRequest request = new PutRequest(uri);
        request.setBody(jsonStr);

        UrlBuilder.send(request, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    // On success the data echoes the id and the requested name, not values read
                    // back from the server.
                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        msg.getData().putLong("nemoId", nemoId);
                        msg.getData().putString("nemoName", newName);
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * unbind device from user
     *
     * @param deviceId
     * @param deviceSN
     */
    public void doUnBindDevice(final long deviceId, String deviceSN) {
        LogWriter.debug("RestApiAccessor, doBindDevice, deviceId:" + deviceId + ", deviceSn:" + deviceSN);

        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_UNBIND_DEVICE_RESPONSE;

        // Only deviceSN goes into the URI; deviceId is used just to fill in the result.
        URI uri = mUris.getUnBindDevice(deviceSN);
        GetRequest request = new GetRequest(uri);

        UrlBuilder.send(request, new WebHandler(msg) {
            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // deviceId is boxed to a Long in obj, so receivers get a Long rather than
                        // the device's serial number.
                        msg.obj = deviceId;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * exit nemo circle
     *
     * @param nemoId
     */
    public void doExitCircle(final long nemoId) {
        LogWriter.debug("RestApiAccessor, doExitCircle, deviceId:" + nemoId);

        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_EXIT_CIRCLE_RESPONSE;

        // A DELETE with only the device id in the URI. On success obj is that id, boxed to a Long.
        URI uri = mUris.getExitCircle(nemoId);
        DeleteRequest request = new DeleteRequest(uri);

        UrlBuilder.send(request, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        msg.obj = nemoId;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * remove friend
     *
     * @param friendUserId
     */
    public void doRemoveFriend(final long friendUserId) {
        LogWriter.debug("RestApiAccessor, doRemoveFriend, friendUserId:" + friendUserId);

        final Message msg = Message.obtain();
        msg.what = 4069;

        // The friend's id is in the URI of a DELETE. On success the same id comes back, boxed, in
        // obj under the literal code 4069.
        URI uri = mUris.getRemoveFriend(friendUserId);
        DeleteRequest request = new DeleteRequest(uri);

        UrlBuilder.send(request, new WebHandler(msg) {
            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        msg.obj = friendUserId;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }

        });
    }

    /**
     * update nick name
     *
     * @param newDisplayName
     */
    public void updateDisplayName(final String newDisplayName) {
        LogWriter.debug("RestApiAccessor, updateDisplayName, newDisplayName:" + newDisplayName);

        final Message msg = Message.obtain();
        msg.what = 4066;

        Map<String, Object> params = new HashMap<String, Object>();

        // The body is fields holding a one-element set with one map, whose name is displayName and
        // whose value is the new name. Another profile field would be another map in that set.
        Set<Map<String, String>> profile = new HashSet<Map<String, String>>();
        Map<String, String> name = new HashMap<String, String>();
        name.put("name", "displayName");
        name.put("value", newDisplayName);
        profile.add(name);
        params.put("fields", profile);

        String jsonStr = JsonUtil.toJson(params);

        URI uri = mUris.getSetUserProfile();

        PutRequest request = new PutRequest(uri);
        request.setBody(jsonStr);

        UrlBuilder.send(request, new WebHandler(msg) {
            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // On success obj echoes the requested name under the literal code 4066.
                        msg.obj = newDisplayName;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * update user device config
     *
     * @param config
     */
    public void updateUserDeviceConfig(final Config config) {
        // The log line reads both flags from config, so a null config throws here before any
        // request is built.
        LogWriter.debug("RestApiAccessor, updateUserDeviceConfig, observerNotify:" + config.getReceiveWatchNemoNotification()
                + " callNotify: " + config.getReceiveCallNemoNotification());

        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_UPDATE_USER_DEVICE_CONFIG_RESPONSE;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("receiveCallNemoNotification", config.getReceiveCallNemoNotification());
        params.put("receiveWatchNemoNotification", config.getReceiveWatchNemoNotification());

        String jsonStr = JsonUtil.toJson(params);

        // config's id chooses the URI, and only the two notification flags go in the body.
        URI uri = mUris.getUserDeviceConfig(config.getId());

        PutRequest request = new PutRequest(uri);
        request.setBody(jsonStr);

        UrlBuilder.send(request, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // The config echoed to receivers is the one sent in the request, not
                        // values read back from the server.
                        msg.obj = config;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * upload user profile image
     *
     * @param bytes
     */
    public void uploadProfilePicture(byte[] bytes) {
        final Message msg = Message.obtain();
        msg.what = 4067;

        URI uri = mUris.getProfilePicture();

        PostRequest request = new PostRequest(uri);
        // The raw image bytes are the whole body. The answer comes under the literal code 4067.
        request.setBody(bytes);
        UrlBuilder.send(request, new WebHandler(msg) {
            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // The server answers with the address of the new picture.
                        msg.obj = new String(packet.getResponseInfo().getData().array());
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }

        });
    }

    /**
     * Makes a circle member the manager of the device.
     */
    public void changeNemoManager(long nemoId, long userId) {
        LogWriter.debug("RestApiAccessor, changeNemoManager, nemoId:" + nemoId + ", userId:" + userId);
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_CHANGE_MANAGER_RESULT;
        // The POST has no body, since both ids are in the URI. The plain WebHandler does all the
        // reply handling.
        PostRequest request = new PostRequest(mUris.getNemoAdmin(nemoId, userId));
        UrlBuilder.send(request, new WebHandler(msg));
    }

    /**
     * upload a device's picture; on success the result carries the device id and the picture's
     * address
     */
    public void uploadNemoAvatar(final long nemoId, byte[] bytes) {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_UPLOAD_NEMO_AVATAR_RESPONSE;

        PostRequest request = new PostRequest(mUris.getNemoAvatar(nemoId));
        request.setBody(bytes);
        UrlBuilder.send(request, new WebHandler(msg) {
            @Override
            public void onWebResult(Packet packet) {
                // Only a 200 fills the data. This override never checks a business code and never
                // sets arg2.
                if (msg.arg1 == 200) {
                    msg.getData().putLong("nemoId", nemoId);
                    msg.getData().putString("avatar", new String(packet.getResponseInfo().getData().array()));
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * Reads a device's settings of one group; the result (6032) carries them as JSON text.
     */
    public void queryNemoConfig(long nemoId, String tag) {
        // tag goes only into the URI, choosing the settings group. The literal 6032 becomes the
        // what code inside sendNemoConfig.
        sendNemoConfig(new GetRequest(mUris.getNemoConfig(nemoId, tag)), 6032, nemoId);
    }

    /**
     * Changes device settings, a JSON list of {name, value, reboot}; the result (6034) carries the
     * device's settings as JSON text.
     */
    public void updateNemoConfig(long nemoId, String config) {
        LogWriter.debug("RestApiAccessor, updateNemoConfig, nemoId:" + nemoId + ", config:" + config);
        // The caller's config text is sent as the body exactly as given. The URI getter without a
        // tag is used.
        PostRequest request = new PostRequest(mUris.getNemoConfig(nemoId));
        request.setBody(config);
        sendNemoConfig(request, Msg.Business.BS_UPDATE_NEMO_CONFIG_RESPONSE, nemoId);
    }

    /**
     * Serves both the query and the update: what is the caller's code, and on a 200 the data gets
     * nemoId while obj gets the whole response body as text. Other statuses add nothing here.
     */
    private void sendNemoConfig(HttpRequest request, int what, final long nemoId) {
        final Message msg = Message.obtain();
        msg.what = what;
        UrlBuilder.send(request, new WebHandler(msg) {
            @Override
            public void onWebResult(Packet packet) {
                if (msg.arg1 == 200) {
                    msg.getData().putLong("nemoId", nemoId);
                    msg.obj = new String(packet.getResponseInfo().getData().array());
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * agree friend request
     *
     * @param friendUserId
     * @param nemoIds
     */
    public void agreeFriendReq(String friendUserId, long[] nemoIds) {
        LogWriter.debug("RestApiAccessor, agreeFriendReq, friendUserId:" + friendUserId + ", nemoIds:" + nemoIds);

        Map<String, Object> params = new HashMap<String, Object>();
        // The friend id is in the URI and only the list of device ids is in the body. The answer
        // has the literal 4065 in arg2.
        params.put("nemos", nemoIds);

        String jsonStr = JsonUtil.toJson(params);

        URI uri = mUris.getAgreeFriendReq(friendUserId);

        PostRequest request = new PostRequest(uri);
        request.setBody(jsonStr);

        sendRequest(request, 4065, null);
    }

    /**
     * agree invite request
     *
     * @param friendUserId
     */
    public void agreeInviteReq(String friendUserId) {
        LogWriter.debug("RestApiAccessor, agreeInviteReq, friendUserId:" + friendUserId);

        Map<String, Object> params = new HashMap<String, Object>();
        // nemos is put with a null value, so the key is in the map. How it appears in the JSON
        // depends on JsonUtil.
        long[] nemoids = null;
        params.put("nemos", nemoids);

        String jsonStr = JsonUtil.toJson(params);

        URI uri = mUris.getAgreeInviteReq(friendUserId);

        PostRequest request = new PostRequest(uri);
        request.setBody(jsonStr);

        sendRequest(request, 4072, null);
    }

    /**
     * update nemo circle
     *
     * @param nemoId
     * @param nemoCircleData
     */
    public void updateNemoCircle(long nemoId, String nemoCircleData) {
        LogWriter.debug("RestApiAccessor, updateNemoCircle, nemoId:" + nemoId + ", nemoCircleData:" + nemoCircleData);

        // Uses the same URI that syncNemoCircle reads with GET. Here the caller's text is sent by
        // PUT as the whole body.
        URI uri = mUris.getNemoCircle(nemoId);

        PutRequest request = new PutRequest(uri);
        request.setBody(nemoCircleData);

        sendRequest(request, Msg.Business.BS_NEMO_CIRCLE_SAVE_RESULT, null);
    }

    /**
     * delete remote record file
     *
     * @param toId
     * @param fileId
     * @param operatorId
     */
    public void deleteRecordFile(long toId, final long fileId, long operatorId) {
        LogWriter.debug("RestApiAccessor, deleteRecordFile,nemoId:" + toId + " fileId:" + fileId);

        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_DELETE_RECORD_FILE_RESULT;

        // A DELETE with the target, file and operator ids all in the URI.
        URI uri = mUris.getDeleteFavorite(toId, fileId, operatorId);
        DeleteRequest request = new DeleteRequest(uri);
        UrlBuilder.send(request, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();
                    // obj first holds the code, boxed as an Integer. If the code is not SUCCESS it
                    // stays that way, so a 200 with a business error delivers an Integer in obj. A
                    // non-200 status leaves the error WebHandler put in obj.
                    msg.obj = msg.arg2;

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // On success the deleted fileId is reported.
                        msg.obj = fileId;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }

        });
    }

    /**
     * add nemo circle member
     *
     * @param nemoId
     * @param memberId
     * @param type
     * @param auths
     */
    public void addNemoCircleMember(final long nemoId, final long memberId, final String type, final CommunityRules[] auths) {
        LogWriter.debug("RestApiAccessor, addNemoCircleMember, nemoId:" + nemoId + ", memberId:" + memberId + ", type:" + type);

        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_ADD_CIRCLE_MEMBER_RESULT;

        // The same URI serves this add, a POST whose body is the rules, and
        // deleteNemoCircleMember, a DELETE with no body.
        URI uri = mUris.getChangeNemoCircle(nemoId, memberId, type);
        PostRequest request = new PostRequest(uri);
        // auths is serialized as given, and a null array is handed to JsonUtil unchanged.
        request.setBody(JsonUtil.toJson(auths));

        UrlBuilder.send(request, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();
                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // On success obj is built from the request's own values, not from the
                        // server's answer.
                        NemoCircleOptRestData changed = new NemoCircleOptRestData();

                        changed.setMemberId(memberId);
                        changed.setMemberType(type);
                        changed.setNemoId(nemoId);
                        changed.setRules(auths);

                        msg.obj = changed;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }

        });
    }

    /**
     * delete nemo circle member
     *
     * @param nemoId
     * @param memberId
     * @param type
     */
    public void deleteNemoCircleMember(long nemoId, long memberId, String type) {
        LogWriter.debug("RestApiAccessor, deleteNemoCircleMember, nemoId:" + nemoId + ", memberId:" + memberId + ", type:" + type);

        // Unlike the add, removal goes through sendRequest, so its answer comes under the shared
        // code with BS_DELETE_CIRCLE_MEMBER_RESULT in arg2 and nothing in obj.
        URI uri = mUris.getChangeNemoCircle(nemoId, memberId, type);
        DeleteRequest request = new DeleteRequest(uri);

        sendRequest(request, Msg.Business.BS_DELETE_CIRCLE_MEMBER_RESULT, null);
    }

    /**
     * get remote vod file servers
     */
    public void applyVodServer() {
        final Message msg = Message.obtain();
        msg.what = 4048;
        LogWriter.info("go to applyVodServer");

        // The answer comes under the literal code 4048.
        URI uri = mUris.getVodFileServer();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    // The server list is forwarded in obj and in the data Bundle, where receivers
                    // read it.
                    msg.obj = packet.getReturnedContent();
                    // The cast requires the parsed content to be an ArrayList; any other type
                    // throws ClassCastException here.
                    msg.getData().putStringArrayList(BusinessConst.KEY_LIST_DATA, (ArrayList<String>) msg.obj);
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * get last notify
     */
    public void syncLastNotifyTime() {
        final Message msg = Message.obtain();
        msg.what = 4001;
        LogWriter.info("go to syncLastNotifyTime");

        URI uri = mUris.getLastNotifyTime();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200){
                    LastNotifyRestResult result = (LastNotifyRestResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // On success obj is the server's timestamp from the parsed result.
                        msg.obj = result.getTimestamp();
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                    // Unlike most handlers here, a failure also clears obj, so receivers of the
                    // literal code 4001 never find an error object in it.
                    msg.obj = null;
                }
                CloudCache.notifyDataChange(msg);
            }

        });
    }

    /**
     * query nemo by number
     *
     * @param number
     */
    public void queryNemoByNumber(String number) {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_QUERY_NEMO_BY_NUMBER;

        // The number to look up is placed in the URI of a GET.
        URI uri = mUris.getQueryNemoByNumber(number);
        GetRequest ur = new GetRequest(uri);
        UrlBuilder.send(ur, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200) {
                    ContactResult result = (ContactResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // obj is whatever data the server returned, even if that is empty.
                        msg.obj = result.getData();
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * What the server knows of a dialed number (4600); the number goes with the answer.
     */
    public void getCallUrlInfo(final String number) {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_QUERY_NUMBER_RESPONSE;
        URI uri = mUris.getCallUrlInfo(number);
        UrlBuilder.send(new GetRequest(uri), new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                // On a 200, obj must already hold the parsed CallUrlInfoRestData when this
                // override runs, or the cast fails. The number is stamped on it so receivers know
                // which dial it answers.
                if (msg.arg1 == 200) {
                    ((CallUrlInfoRestData) msg.obj).setDialNumber(number);
                }
                // The number is logged for every status, after the 200 check.
                LogWriter.info("getCallUrlInfo: number = " + number);
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * Checks the password of a dialed room (4601); the isConference flag comes back in the data.
     */
    public void checkConferencePwd(String number, String pwd, boolean isConference) {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_CHECK_NUMBER_PWD_RESPONSE;
        // isConference is stored in the data before sending and is never sent to the server.
        msg.getData().putBoolean("isConference", isConference);
        Map<String, Object> map = new HashMap<String, Object>();
        // The body keys are number and passwd, sent by PUT to a URI that carries neither.
        map.put("number", number);
        map.put("passwd", pwd);
        PutRequest request = new PutRequest(mUris.getCheckConferencePwd());
        request.setBody(JsonUtil.toJson(map));
        UrlBuilder.send(request, new WebHandler(msg));
    }

    /**
     * add a new nemo by number
     *
     * @param requesterId
     * @param message
     * @param deviceSN
     * @param number
     * @param auths
     */
    public void addNemoByNumber(long requesterId, String message, final String deviceSN, String number, CommunityRules[] auths) {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_ADD_NEMO_BY_NUMBER;

        // The serial number and the number both go into the URI. The body holds message,
        // requesterId and, when given, the rules.
        URI uri = mUris.getAddNemoByNumber(deviceSN, number);
        PostRequest ur = new PostRequest(uri);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("message", message);
        map.put("requesterId", requesterId);
        // A null auths leaves authorityRules out of the body.
        if (auths != null) {
            map.put("authorityRules", auths);
        }
        ur.setBody(JsonUtil.toJson(map));
        UrlBuilder.send(ur, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200) {
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        msg.obj = deviceSN;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * accept a friend notification
     *
     * @param requesterId
     * @param deviceSN
     * @param notificationId
     * @param auths
     */
    public void agreeAddNemoReq(long requesterId, final String deviceSN, String notificationId, CommunityRules[] auths) {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_AGREE_ADD_NEMO_REQ;

        // notificationId goes only into the URI, beside the serial number.
        URI uri = mUris.getAgreeAddNemoReq(deviceSN, notificationId);
        PostRequest ur = new PostRequest(uri);
        Map<String, Object> map = new HashMap<String, Object>();
        // message is always sent as the empty string, whatever the request being accepted said.
        map.put("message", "");
        map.put("requesterId", requesterId);
        if (auths != null) {
            map.put("authorityRules", auths);
        }
        ur.setBody(JsonUtil.toJson(map));
        UrlBuilder.send(ur, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200) {
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // Accepting reports the same as addNemoByNumber: only the serial number.
                        msg.obj = deviceSN;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * get virtual nemo
     */
    public void getVirtualNemos() {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE;

        URI uri = mUris.getVirtualNemos();
        GetRequest ur = new GetRequest(uri);
        UrlBuilder.send(ur, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200) {
                    ContactResult result = (ContactResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // On success obj is the list data from the parsed ContactResult.
                        msg.obj = result.getData();
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * request for change a circle member privacy
     *
     * @param nemoId
     * @param memberType
     * @param memberId
     * @param privacy
     */
    public void requestOptPrivacy(final long nemoId, final String memberType, final long memberId, final CommunityRules[] privacy) {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_OPT_CIRCLE_MEMBER_AUTH;

        // memberType is carried in the URI; the request is always a POST whose body is the rules
        // array.
        URI uri = mUris.getOptMemeberAuth(nemoId, memberType, memberId);
        PostRequest pr = new PostRequest(uri);
        pr.setBody(JsonUtil.toJson(privacy));
        UrlBuilder.send(pr, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200) {
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // As in addNemoCircleMember, obj on success is built from the request
                        // values, including the new rules.
                        NemoCircleOptRestData changed = new NemoCircleOptRestData();

                        changed.setMemberId(memberId);
                        changed.setMemberType(memberType);
                        changed.setNemoId(nemoId);
                        changed.setRules(privacy);

                        msg.obj = changed;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * sync login user
     */
    public void synclogin() {
        final Message msg = Message.obtain();
        msg.what = 4089;
        URI uri = mUris.getLoginUser();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

            @Override
            public void onWebResult(Packet packet) {
                // Apart from the status check, nothing is read from the result here. No business
                // code is checked and arg2 stays unset on a 200.
                if(msg.arg1 == 200) {
                    // The login read back from the server is forwarded in obj.
                    msg.obj = packet.getReturnedContent();
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }

        });
    }

    /**
     * config uris
     *
     * @param data
     */
    public void configUri(LoginResponse data) {
        // Sends nothing. It sets the key and user id through static setters on Uris, not on mUris.
        Uris.setSecureKey(data.getSecurityKey());
        // When the profile is missing, the user id is left as it was, while the key is still set.
        if (data.getUserProfile() != null) {
            Uris.setUserid(data.getUserProfile().getId());
        }
    }

    /**
     * get temporary key
     */
    public void getTmpKey(String deviceId) {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_QUERY_TMPKEY_RESPONSE;
        // deviceId is a String here and goes into the URI. The reply is left to the default
        // WebHandler handling.
        URI uri = mUris.getTmpKey(deviceId);
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {});
    }

    /**
     * get homeless vod file list
     */
    public void syncHomelessVod() {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_HOMOLESS_VOD_RESPONSE;
        // Default WebHandler handling, under BS_HOMOLESS_VOD_RESPONSE.
        URI uri = mUris.getHomelessVodUri();
        GetRequest gr = new GetRequest(uri);
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    public URI getUploadAlbumFileUri(long nemoId) {
        // Sends nothing and only returns the URI from a static Uris method.
        return Uris.getUploadAlbumUrl(nemoId);
    }

    /**
     * delete homeless vod by file Id
     * 
     * @param fileId
     */
    public void deleteHomelessVod(final long fileId) {
        LogWriter.debug("RestApiAccessor, deleteHomelessVod, fileId:" + fileId);

        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_DELETE_HOMELESS_FILE_RESULT;

        URI uri = mUris.getDeleteHomelessVodFileUri(fileId);
        DeleteRequest dr = new DeleteRequest(uri);

        UrlBuilder.send(dr, new WebHandler(msg) {
            @Override
            public void onWebResult(Packet packet) {
                if(msg.arg1 == 200) {
                    ResponseResult result = (ResponseResult) packet.getReturnedContent();
                    msg.arg2 = result.getCode();

                    if (msg.arg2 == BizReturnCode.SUCCESS) {
                        // Reported like a deleted record file: by the one deleted id.
                        msg.obj = fileId;
                    }
                }else{
                    msg.arg2 = BizReturnCode.FAILED;
                }
                CloudCache.notifyDataChange(msg);
            }

        });
    }
    
    /**
     * The skill store login of a device (answer 6030).
     */
    public void requestBaiduDuerSkillStoreLoginParams(long deviceId) {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_REPLY_BAIDU_DUER_SKILL_STORE_LOGIN_PARAMS;
        // The token POST below goes to this same URI. This call reads it with GET and leaves the
        // reply to WebHandler.
        GetRequest gr = new GetRequest(mUris.getBaiduAccountUri(deviceId));
        UrlBuilder.send(gr, new WebHandler(msg));
    }

    /**
     * Stores the token the skill store gave the device when it was paired (answer 6028, the
     * device's skill store status).
     */
    public void syncBaiduDuerToken(long deviceId, String token) {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_BAIDU_DUER_SKILL_STORE_STATUS;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        PostRequest request = new PostRequest(mUris.getBaiduAccountUri(deviceId));
        // The token is the only body key. The answer comes under the skill store status code.
        request.setBody(JsonUtil.toJson(params));
        UrlBuilder.send(request, new WebHandler(msg));
    }

    public void syncPromotion() {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_PROMOTION_RESPONSE;
        URI uri = mUris.getPromotionUri();
        GetRequest gr = new GetRequest(uri);
        // Default WebHandler handling, under BS_PROMOTION_RESPONSE.
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }

    /**
     * The version of the instruction pages (message 4907): on success the data Bundle carries
     * "version_code" and "version_code_string".
     */
    public void getInstructionVersion() {
        final Message msg = Message.obtain();
        msg.what = Msg.Business.BS_QUERY_INSTRUCTION_VERSION;
        GetRequest gr = new GetRequest(mUris.getIntroCourseUri());
        UrlBuilder.send(gr, new WebHandler(msg) {
            @Override
            public void onWebResult(Packet packet) {
                if (msg.arg1 == 200) {
                    try {
                        // The response bytes are decoded as UTF-8 and parsed as one JSON object.
                        org.json.JSONObject json = new org.json.JSONObject(
                                new String(packet.getResponseInfo().getData().array(), "UTF-8"));
                        // Missing keys fall back to 0 and the empty string, so a body of {} still
                        // gives both keys.
                        msg.getData().putInt("version_code", json.optInt("version_code", 0));
                        msg.getData().putString("version_code_string", json.optString("version_code_string", ""));
                    } catch (Exception e) {
                        // A body that cannot be decoded or parsed is logged, and the message still
                        // goes out below without the two keys.
                        LogWriter.error("RestApiAccessor, instruction version unreadable", e);
                    }
                }
                CloudCache.notifyDataChange(msg);
            }
        });
    }

    /**
     * 同步用户参加的活动
     */
    public void syncOperationActivity() {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_OPERATION_ACTIVITY_RESPONSE;
        URI uri = mUris.getOperationActivityUri();
        GetRequest gr = new GetRequest(uri);
        // Default WebHandler handling, under BS_OPERATION_ACTIVITY_RESPONSE.
        UrlBuilder.send(gr, new WebHandler(msg) {

        });
    }
}
