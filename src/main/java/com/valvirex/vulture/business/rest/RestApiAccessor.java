/*
 * Turns each server operation into one HTTP call and reports its outcome as an Android Message to
 * the RestApiListener given to the constructor. Each request method builds its URI through the
 * ApiUrls instance, picks a GET, POST, PUT or DELETE request, optionally sets a JSON body made by
 * JsonUtil, and hands the request to HttpClient2.execute with an anonymous HttpResponse callback.
 * That callback fills the message: what names the operation, and obj holds the raw body, a parsed
 * object or an echo of the inputs. Simpler calls go through sendRequest instead, which reports
 * under what 4900 with the operation code in arg2. No method returns the server reply; callers
 * read results only in the listener.
 */
package com.valvirex.vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;

import api.business.LoginParams;
import api.business.RegisterParams;
import api.types.ReportEvent;

import app.io.JsonUtil;

import com.valvirex.vulture.endpoint.ApiUrls;

import http.client.HttpClient2;
import http.client.HttpResponse;
import http.client.request.BaseHttpRequest;
import http.client.request.HttpDeleteRequest;
import http.client.request.HttpPostRequest;
import http.client.request.HttpPutRequest;
import http.client.request.HttpRequest;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rest.data.Config;
import rest.data.LoginResponse;
import rest.data.NemoPrivacy;
import rest.data.po.CommunityRules;

/**
 * 相当于RestApi的入口，把相关操作都放在这里执行
 */
public class RestApiAccessor {

    /**
     * Receives every result message. Only reportEvent and login check it for null; every other
     * callback calls it directly, so those need a non-null listener.
     */
    RestApiListener mListener;
    /**
     * Builds every request URI. The security key and user id set in configUri go through static
     * ApiUrls setters, so they are not stored in this instance.
     */
    private ApiUrls mUris = new ApiUrls();
    /**
     * Only stores the listener; no request is sent until one of the methods below is called.
     */
    public RestApiAccessor(RestApiListener listener) {
        mListener = listener;
    }

    /**
     * POSTs the event as JSON and always notifies the listener, under what 4021: obj is true when
     * a response arrives and false on error.
     */
    public void reportEvent(ReportEvent event) {

        // Message.obtain takes a message from Android's shared pool. The callback captures this
        // one instance and fills it in only when the reply arrives.
        final Message message = Message.obtain();
        message.what = 4021;
        // The event id goes into arg2 before sending, so the listener can match the later true or
        // false result to the event that produced it.
        message.arg2 = event.getId();
        LogWriter.info("RestApiAccessor.CDRReport, id=" + message.arg2);
        URI url = mUris.getReportEventUri();

        HttpPostRequest request = new HttpPostRequest(url);
        request.setBody(JsonUtil.toJson(event));

        HttpClient2.execute(request, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor.reportEvent, onResponse, response = " + response + ", message id=" + message.arg2);
                // This null check lets a listener-less accessor still send events; the response is
                // then only logged.
                if (mListener != null) {
                    message.obj = true;
                    mListener.onRestApiResult(message);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogWriter.info("RestApiAccessor.reportEvent, ERROR onResponse, data=" + e.getMessage());
                if (mListener != null) {
                    message.obj = false;
                    mListener.onRestApiResult(message);
                }
            }
        });
    }


    /**
     * 上报
     */
    public void reportEvent(String data) {
        // Fire-and-forget variant. The caller supplies the already-serialized body, and null is
        // passed as the callback, so no result ever reaches the listener.
        URI url = mUris.getReportEventUri();
        HttpPostRequest request = new HttpPostRequest(url);
        request.setBody(data);

        HttpClient2.execute(request, null);
    }

    /**
     * Logs in with a PUT whose body is the JSON from loginParams. Both outcomes use what 4080, so
     * the listener tells them apart by the type of obj: a map on success, a Throwable on error.
     */
    public void login(final LoginParams loginParams) {
        final Message message = Message.obtain();
        message.what = 4080;
        URI url = mUris.getLoginUri();
        String data = loginParams.getLoginRequestJson();

        HttpPutRequest req = new HttpPutRequest(url);
        req.setBody(data);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String responseBody) {
                LogWriter.info("RestApiAccessor.login, onResponse");
                if (mListener != null) {
                    // JsonUtil.toObject returns a plain Object, hence the cast. A body of another
                    // shape would produce whatever JsonUtil yields for it, not an exception from
                    // this line.
                    LoginResponse loginResponse = (LoginResponse) JsonUtil.toObject(LoginResponse.class, responseBody);
                    // The original params travel back with the parsed reply under the keys
                    // "loginResponse" and "loginParams", so the listener needs no stored copy of
                    // what was sent.
                    HashMap<Object, Object> map = new HashMap<Object, Object>();
                    map.put("loginResponse", loginResponse);
                    map.put("loginParams", loginParams);
                    message.obj = map;
                    mListener.onRestApiResult(message);
                }
            }


            @Override
            public void onError(Throwable e) {
                LogWriter.info("RestApiAccessor.login, ERROR onResponse, data=" + e.getMessage());
                if (mListener != null) {
                    // The exception itself is the payload; the listener can read it instead of a
                    // map.
                    message.obj = e;
                    mListener.onRestApiResult(message);
                }
            }
        });
    }

    /**
     * GETs the server config. On success GlobalCfg.init receives the raw body before the listener
     * is called, so listener code runs after that call returns. obj stays null.
     */
    public void getServerConfig() {
        Message msg = Message.obtain();
        msg.what = 4087;
        URI url = mUris.getServerConfigUri();
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor.getServerConfig, onResponse, response = " + response);
                GlobalCfg.init(response);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                // On error the failure is only logged and no message reaches the listener, so a
                // caller waiting for 4087 gets nothing.
                LogWriter.info("RestApiAccessor.getServerConfig ERROR onResponse response = " + e.getMessage());
            }
        });
    }


    /**
     * Every sync method down to syncHomelessVod follows this shape: a GET to a fixed URI, obj set
     * to the unparsed body, and a code in what that tells the operation apart. This one uses 4063.
     */
    public void syncContact() {
        Message msg = Message.obtain();
        msg.what = 4063;
        URI url = mUris.getContactsUri();
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor.syncContact, onResponse called, msg sent, response = " + response);
                // The body is passed unparsed; decoding it is left to the listener.
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                LogWriter.info("RestApiAccessor.syncContact ERROR onResponse response = " + e.getMessage());
            }
        });

    }

    /**
     * Same GET pattern as syncContact, reported under what 4069.
     */
    public void syncContactsRequested() {
        Message msg = Message.obtain();
        msg.what = 4069;
        URI url = mUris.getContactsRequestedUri();
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor.syncContactsRequested, onResponse called, msg sent, response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                LogWriter.info("RestApiAccessor.syncContactsRequested ERROR onResponse response = " + e.getMessage());
            }
        });
    }

    /**
     * Same GET pattern, reported under what 4075.
     */
    public void syncNemosRequested() {
        final Message msg = Message.obtain();
        msg.what = 4075;
        URI url = mUris.getNemosRequestedUri();
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor.syncNemosRequested, onResponse called, msg sent, response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                LogWriter.info("RestApiAccessor.syncNemosRequested ERROR onResponse response = " + e.getMessage());
            }
        });

    }

    /**
     * Same GET pattern, reported under what 4072.
     */
    public void syncFriendInvitation() {
        final Message msg = Message.obtain();
        msg.what = 4072;
        URI url = mUris.getFriendInvitationUri();
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor.syncFriendInvitation, onResponse called, msg sent, response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                LogWriter.info("RestApiAccessor.syncFriendInvitation ERROR onResponse response = " + e.getMessage());
            }
        });

    }


    /**
     * Same GET pattern, reported under what 4047.
     */
    public void syncVodStorageSpace() {
        final Message msg = Message.obtain();
        msg.what = 4047;
        URI url = mUris.getVodStorageSpaceUri();
        HttpRequest req = new HttpRequest(url);

        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor.syncVodStorageSpace, onResponse called, msg sent, response = " + response);
                msg.obj = response;

                mListener.onRestApiResult(msg);

            }

            @Override
            public void onError(Throwable e) {
                LogWriter.info("RestApiAccessor.syncVodStorageSpace ERROR onResponse response = " + e.getMessage());
            }


        });

    }


    /**
     * Same GET pattern, reported under what 4100.
     */
    public void syncDevicesList() {
        final Message msg = Message.obtain();
        msg.what = 4100;
        URI url = mUris.getDevicesListUri();
        HttpRequest req = new HttpRequest(url);

        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {

                LogWriter.info("RestApiAccessor.syncDevicesList, onResponse called, msg sent, response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                LogWriter.info("RestApiAccessor.syncDevicesList ERROR onResponse response = " + e.getMessage());
            }


        });

    }


    /**
     * Same GET pattern, reported under what 4520.
     */
    public void syncCmrList() {
        final Message msg = Message.obtain();
        msg.what = 4520;
        URI url = mUris.getCmrListUri();
        HttpRequest req = new HttpRequest(url);

        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {

                LogWriter.info("RestApiAccessor.syncCmrList, onResponse called, msg sent, response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                LogWriter.info("RestApiAccessor.syncCmrList ERROR onResponse response = " + e.getMessage());
            }


        });

    }

    /**
     * Per-device GET: nemoId goes only into the URI, and the reply carries the raw body under what
     * 4200.
     */
    public void syncAlbum(long nemoId) {
        final Message msg = Message.obtain();
        msg.what = 4200;
        URI url = mUris.getAlbumUri(nemoId);
        HttpRequest req = new HttpRequest(url);

        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor.syncAlbum, onResponse called, msg sent, response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                // nemoId is joined straight onto the error text with no separator, so id 12 and
                // message "timeout" log as "12timeout".
                LogWriter.info("RestApiAccessor.syncAlbum ERROR onResponse response = " + nemoId + e.getMessage());
            }

        });

    }


    /**
     * Sends a DELETE whose URI is built from all three arguments. On success obj is true and the
     * body is only logged; on error the listener is not called.
     */
    public void deleteAlbumFromNemo(long nemoId, String fileName, long fileId) {
        final Message msg = Message.obtain();
        msg.what = 4202;
        URI url = mUris.getDeleteAlbumFileUri(nemoId, fileName, fileId);
        HttpDeleteRequest deleteRequest = new HttpDeleteRequest(url);

        HttpClient2.execute(deleteRequest, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor.deleteAlbumFromNemo, onResponse called, msg sent, fileName = " + fileName + ", response = " + response);
                msg.obj = true;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                LogWriter.error("RestApiAccessor.deleteAlbumFromNemo ERROR onResponse response = " + e.getMessage());
            }

        });
    }

    /**
     * GETs with searchKey in the URI. Only the success path sends a message, so arg1 is 1 whenever
     * the listener sees what 4222.
     */
    public void getAdvertUrl(String searchKey) {
        final Message msg = Message.obtain();
        msg.what = 4222;
        URI url = mUris.getAdvertUrlUri(searchKey);
        HttpRequest req = new HttpRequest(url);

        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String data) {
                LogWriter.info("RestApiAccessor.requestAdvertUrl, onResponse, data = " + data);
                msg.obj = data;
                msg.arg1 = 1;
                mListener.onRestApiResult(msg);

            }

            @Override
            public void onError(Throwable error) {
                LogWriter.info("RestApiAccessor.requestAdvertUrl, onError , data = " + error.getMessage());

            }

        });
    }

    /**
     * Here nemoId is a String and goes only into the URI and the log lines. The reply under what
     * 4600 is the raw body.
     */
    public void getCallUrlInfo(String nemoId) {
        final Message msg = Message.obtain();
        msg.what = 4600;
        URI url = mUris.getCallUrlInfoUri(nemoId);
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String data) {
                LogWriter.info("RestApiAccessor.getCallUrlInfo, onResponse, nemoId = " + nemoId + ", data = " + data);
                msg.obj = data;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable error) {
                LogWriter.info("RestApiAccessor.getCallUrlInfo, onError , nemoId = " + nemoId + ", data = " + error.getMessage());
            }

        });
    }

    /**
     * Checks a conference password with a PUT. The id and password are sent twice: in the URI and
     * in a JSON body with keys "number" and "passwd".
     */
    public void checkConferencePwd(String conferenceId, String pwd, boolean conferenceSharePwd) {
        final Message msg = Message.obtain();
        msg.what = 4601;
        // getData creates the message's Bundle on first use. The flag is stored before sending, so
        // the listener gets it back alongside the parsed result.
        msg.getData().putBoolean("isConference", conferenceSharePwd);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("number", conferenceId);
        map.put("passwd", pwd);
        String data = JsonUtil.toJson(map);
        URI url = mUris.getCheckConferencePwdUri(conferenceId, pwd);
        HttpPutRequest req = new HttpPutRequest(url);
        req.setBody(data);
        HttpClient2.execute(req, new HttpResponse<String>() {

            // Inside the callback, data is the response body; this parameter shadows the outer
            // request-JSON local of the same name.
            @Override
            public void onResponse(String data) {
                LogWriter.info("RestApiAccessor.checkConferencePwd, onResponse, number = " + conferenceId + ", data = " + data);
                // The reply is parsed into JoinConferenceResult before dispatch, so obj is that
                // object rather than a string.
                msg.obj = JsonUtil.toObject(JoinConferenceResult.class, data);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable error) {
                LogWriter.info("RestApiAccessor.checkConferencePwd, onError , number = " + conferenceId + ", data = " + error.getMessage());
            }

        });
    }

    /**
     * GETs the circle for requesterId under what 4120. updateNemoCircle PUTs to the same URI
     * builder.
     */
    public void syncNemoCircle(long requesterId) {
        final Message msg = Message.obtain();
        msg.what = 4120;
        URI url = mUris.getNemoCircleUri(requesterId);
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String data) {
                LogWriter.info("RestApiAccessor.syncNemoCircle, onResponse, nemoId = " + requesterId);
                msg.obj = data;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable error) {
                // This logger call takes the throwable as a second argument rather than only its
                // message text.
                LogWriter.info("RestApiAccessor.syncNemoCircle, onError , nemoId = " + requesterId, error);
            }

        });
    }

    /**
     * Decodes every remaining byte of the buffer as UTF-8 and returns "" if decoding throws.
     * Example: bytes 0x68 0x69 give "hi". A malformed sequence makes the strict decoder from
     * newDecoder throw CharacterCodingException, which ends in the "" path.
     */
    public String decode(ByteBuffer buffer) {
        try {
            Charset charset = null;
            CharsetDecoder decoder = null;
            CharBuffer charBuffer = null;
            try {
                charset = Charset.forName("UTF-8");
                decoder = charset.newDecoder();
                // CharsetDecoder.decode consumes the buffer, advancing its position to the limit,
                // so a second call on the same buffer decodes nothing.
                charBuffer = decoder.decode(buffer);
                return charBuffer.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        } finally {
        }
    }

    /**
     * GETs the favorite files for nemoId under what 4040. requestFavorities and updateFavoriteName
     * write to the same URI with POST and PUT.
     */
    public void syncFavoriteFiles(long nemoId) {
        final Message msg = Message.obtain();
        msg.what = 4040;
        URI url = mUris.getFavoriteFilesUri(nemoId);
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String data) {
                LogWriter.info("RestApiAccessor.syncFavoriteFiles, onResponse, nemoId = " + nemoId);
                msg.obj = data;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable error) {
                LogWriter.info("RestApiAccessor.syncFavoriteFiles, ERROR onResponse response = " + nemoId + error.getMessage());
            }

        });
    }

    /**
     * Same GET pattern, reported under what 4041.
     */
    public void syncNemoKeyEvents() {
        final Message msg = Message.obtain();
        msg.what = 4041;
        URI url = mUris.getNemoKeyEventsUri();
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor.syncNemoKeyEvents, onResponse , response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onError(Throwable error) {
                LogWriter.info("RestApiAccessor.syncNemoKeyEvents ERROR onResponse response = " + error.getMessage());
            }
        });
    }

    /**
     * Same GET pattern, reported under what 4074.
     */
    public void syncUserConfig() {
        final Message msg = Message.obtain();
        msg.what = 4074;
        URI url = mUris.getUserConfigUri();
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, syncUserConfig, response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);

            }

            @Override
            public void onError(Throwable error) {
                LogWriter.info("RestApiAccessor, syncUserConfig, error=" + error.getMessage());
            }
        });


    }

    /**
     * POSTs with no body; the token and userId are carried only in the URI.
     */
    public void sendPushNotificationToken(String token, long userId) {
        LogWriter.debug("RestApiAccessor, sendPushNotificationToken, token:" + token);
        URI url = mUris.getPushNotificationTokenUri(token, userId);
        HttpPostRequest postRequest = new HttpPostRequest(url);
        // With three arguments this is the overload whose third argument is the class; passing
        // null there means obj will be the raw body string, tagged by arg2 4088 under what 4900.
        sendRequest(postRequest, 4088, null);
    }

    /**
     * POSTs {"phone","deviceSn"} with macAddr in the URI, and reports through sendRequest with
     * code 4081.
     */
    public void sendActivationCode(String phoneNumber, String deviceSn, String macAddr) {

        LogWriter.debug("RestApiAccessor, sendActivationCode, phoneNumber:" + phoneNumber + "deviceSn:" + deviceSn);
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("phone", phoneNumber);
        map.put("deviceSn", deviceSn);
        String requestBody = JsonUtil.toJson(map);
        URI url = mUris.getActivationCodeUri(macAddr);

        HttpPostRequest postRequest = new HttpPostRequest(url);
        postRequest.setBody(requestBody);

        sendRequest(postRequest, 4081, null);
    }

    /**
     * One flag picks both the request method and the code: true sends a DELETE reported as 4051,
     * false sends a POST reported as 4050. Both go to the same URI.
     */
    public void requestGenVodPublicUrl(long nemoId, long vodFileId, long deviceId, boolean autoGenVodUri) {
        LogWriter.debug("RestApiAccessor, requestGenVodPublicUrl, vodFileId:" + vodFileId);
        Message msg = Message.obtain();
        if (autoGenVodUri) {
            msg.what = 4051;
        } else {
            msg.what = 4050;
        }

        URI url = mUris.getVodPublicUrlUri(vodFileId, deviceId);
        BaseHttpRequest req;
        if (autoGenVodUri) {
            req = new HttpDeleteRequest(url);
        } else {
            req = new HttpPostRequest(url);
        }
        HttpClient2.execute(req, new HttpResponse<String>() {
            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, ERROR onResponse, data = " + error.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, onResponse, vodFileId = " + vodFileId + ", data = " + response);
                msg.obj = response;
                // arg1 echoes the flag so the listener knows which branch produced the reply, even
                // though what already differs.
                msg.arg1 = autoGenVodUri ? 1 : 0;
                // The cast keeps only the low 32 bits of nemoId: 5 stays 5, but 4294967297L
                // becomes 1. Ids above the int range therefore arrive changed.
                msg.arg2 = (int) nemoId;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * Same body as sendActivationCode but a different URI builder, and it reports with code 4084
     * so the two flows can be told apart.
     */
    public void sendActivationCodeForResetPwd(String phoneNumber, String deviceSn, String macAddr) {
        LogWriter.debug("RestApiAccessor, sendActivationCodeForResetPwd, phoneNumber:" + phoneNumber + ", deviceSn:" + deviceSn);

        Map<String, Object> devMap = new HashMap<String, Object>();

        devMap.put("phone", phoneNumber);
        devMap.put("deviceSn", deviceSn);
        String data = JsonUtil.toJson(devMap);
        URI url = mUris.getResetPwdActivationCodeUri(macAddr);


        HttpPostRequest postRequest = new HttpPostRequest(url);
        postRequest.setBody(data);
        sendRequest(postRequest, 4084, null);
    }


    /**
     * GETs with both the phone number and the code in the URI, reporting with code 4082.
     */
    public void checkVerificationCode(String phoneNumber, String verificationCode) {
        LogWriter.debug("RestApiAccessor, checkVerificationCode, phone:" + phoneNumber);
        URI url = mUris.getCheckVerificationCodeUri(phoneNumber, verificationCode);

        HttpRequest req = new HttpRequest(url);
        sendRequest(req, 4082, null);

    }

    /**
     * POSTs the JSON from params and reports the raw body with code 4061.
     */
    public void register(RegisterParams params) {
        String data = params.toRegisterParamsJson();
        URI url = mUris.getRegisterUri();
        HttpPostRequest req = new HttpPostRequest(url);
        req.setBody(data);
        sendRequest(req, 4061, null);

    }

    /**
     * The key "authorityRules" is added only when privacy is given, so a null nemoPrivacy leaves
     * that key out of the map instead of mapping it to null.
     */
    public void inviteFriend(String account, long[] nemoIds, NemoPrivacy nemoPrivacy) {
        LogWriter.debug("RestApiAccessor, inviteFriend, friendUserId:" + account + ", nemoIds:" + nemoIds);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("identifier", account);
        map.put("nemos", nemoIds);
        if (nemoPrivacy != null) {
            map.put("authorityRules", nemoPrivacy);
        }

        String data = JsonUtil.toJson(map);
        URI url = mUris.getInviteFriendUri();
        HttpPostRequest req = new HttpPostRequest(url);
        req.setBody(data);
        sendRequest(req, 4071, null);
    }

    /**
     * toUserId goes into the URI and the welcome text into the body under "message". Reported with
     * code 4065.
     */
    public void addFriend(long toUserId, String welcome, long[] nemoIds, NemoPrivacy nemoPrivacy) {
        LogWriter.debug("RestApiAccessor, addFriend, friendUserId:" + toUserId + ", nemoIds:" + nemoIds);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("message", welcome);
        map.put("nemos", nemoIds);
        if (nemoPrivacy != null) {
            map.put("authorityRules", nemoPrivacy);
        }

        String data = JsonUtil.toJson(map);

        URI url = mUris.getAddFriendUri(toUserId);
        HttpPostRequest req = new HttpPostRequest(url);
        req.setBody(data);

        sendRequest(req, 4065, null);
    }

    /**
     * PUT to the password URI carrying the old password, reported with code 4083.
     */
    public void changePassword(String oldPassWord, String newPassWord, String account) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("account", account);
        paraMap.put("password", oldPassWord);
        paraMap.put("newPassword", newPassWord);
        String params = JsonUtil.toJson(paraMap);
        URI url = mUris.getPasswordUri();
        HttpPutRequest req = new HttpPutRequest(url);
        req.setBody(params);

        sendRequest(req, 4083, null);
    }

    /**
     * Same URI and method as changePassword, but a verification code takes the place of the old
     * password. Code 4085 keeps the two replies apart.
     */
    public void changePasswordReset(String account, String verifyCode, String newPassWord) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("account", account);
        paraMap.put("verificationCode", verifyCode);
        paraMap.put("newPassword", newPassWord);
        String params = JsonUtil.toJson(paraMap);
        URI url = mUris.getPasswordUri();
        HttpPutRequest req = new HttpPutRequest(url);
        req.setBody(params);

        sendRequest(req, 4085, null);

    }

    /**
     * POSTs {"fileId","displayName","openToCircle"} to the favorites URI of nemoId. The listener
     * treats a null obj as failure and a FavoriteFileAndNemo as success.
     */
    public void requestFavorities(final long nemoId, long vodFileId, final String vodFaveName, final boolean autoShareToCircle) {
        final Message msg = Message.obtain();
        msg.what = 4044;
        URI url = mUris.getFavoriteFilesUri(nemoId);
        HttpPostRequest postRequest = new HttpPostRequest(url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fileId", vodFileId);
        map.put("displayName", vodFaveName);
        map.put("openToCircle", autoShareToCircle);
        postRequest.setBody(JsonUtil.toJson(map));

        HttpClient2.execute(postRequest, new HttpResponse<String>() {

            @Override
            public void onError(Throwable arg0) {
                LogWriter.error(">> 收藏点播失败", arg0);
                msg.obj = null;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String data) {
                // The result bundles the caller's inputs with the raw response, so the listener
                // gets the name and flag it asked for, not only what the server echoed.
                msg.obj = new FavoriteFileAndNemo(autoShareToCircle, vodFileId, data, vodFaveName);
                LogWriter.info(">> 收藏点播成功");
                mListener.onRestApiResult(msg);
            }

        });
    }

    /**
     * PUTs the new display name. On failure obj is Boolean false, on success a
     * FavoriteFileAndNemo, so the listener must check the type before casting.
     */
    public void updateFavoriteName(final long nemoId, final long vodFaveId, final String faveName) {
        final Message msg = Message.obtain();
        msg.what = 4053;
        URI url = mUris.getFavoriteFilesUri(nemoId);
        HttpPutRequest postRequest = new HttpPutRequest(url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fileId", vodFaveId);
        map.put("nemoId", nemoId);
        map.put("displayName", faveName);
        postRequest.setBody(JsonUtil.toJson(map));

        HttpClient2.execute(postRequest, new HttpResponse<String>() {

            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor, updateFavoriteName, ERROR onResponse, data=" + arg0.getMessage());
                msg.obj = false;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String data) {
                LogWriter.info("RestApiAccessor, updateFavoriteName, onResponse, data = " + data);
                msg.obj = new FavoriteFileAndNemo(vodFaveId, nemoId, faveName);
                mListener.onRestApiResult(msg);
            }

        });

    }

    /**
     * GETs by account and parses the reply into QueryUserRes. On error only a log line is written
     * and no message is sent.
     */
    public void queryUser(String account) {
        final Message msg = Message.obtain();
        msg.what = 4064;
        URI url = mUris.getQueryUserUri(account);
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor.queryUser, onError  response = " + arg0.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, queryUser, onResponse called, response = " + response);
                msg.obj = JsonUtil.toObject(QueryUserRes.class, response);
                mListener.onRestApiResult(msg);
            }

        });

    }


    /**
     * Sends the request and reports the result with what 4900 and the given id in arg2.
     */
    public <T> T sendRequest(BaseHttpRequest req, final int succMsgId, final Class<T> clazz, final Object param) {
        // All replies from this helper share what 4900. The per-operation code rides in arg2, so a
        // listener must switch on arg2 for these.
        final Message msg = Message.obtain();
        msg.what = 4900;
        msg.arg2 = succMsgId;

        HttpClient2.execute(req, new HttpResponse<String>() {
            @Override
            public void onError(Throwable error) {
                // Errors are logged only; no 4900 message goes out, so success is the only outcome
                // the listener sees.
                LogWriter.error("RestApiAccessor, ERROR onResponse, data = " + error.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, onResponse, data = " + response);
                // A null clazz keeps the raw string; otherwise JsonUtil parses into that type.
                Object result = clazz == null ? response : JsonUtil.toObject(clazz, response);
                // When param is given, obj becomes the two-element array {result, param}. Example:
                // removeMetadata with vodFileId 42 yields {body, 42L}. Without param obj is the
                // result itself.
                msg.obj = param == null ? result : new Object[]{result, param};

                mListener.onRestApiResult(msg);
            }

        });
        // The generic return is not used to carry data; it is null in every case, and the result
        // arrives only through the listener.
        return null;
    }


    /**
     * Passes a null param, so obj is never the two-element array.
     */
    public <T> T sendRequest(BaseHttpRequest req, final int succMsgId, final Class<T> clazz) {
        return sendRequest(req, succMsgId, clazz, null);
    }


    /**
     * GET with both the id and the serial in the URI, reported with code 4101.
     */
    public void doBindDevice(long deviceId, String deviceSn) {
        LogWriter.debug("RestApiAccessor, doBindDevice, deviceId:" + deviceId + " ,deviceSn:" + deviceSn);
        URI url = mUris.getBindDeviceUri(deviceId, deviceSn);
        HttpRequest req = new HttpRequest(url);

        sendRequest(req, 4101, null);
    }

    public void removeMetadata(long vodFileId) {
        LogWriter.debug("RestApiAccessor, removeMetadata, metadataId:" + vodFileId);
        URI url = mUris.getRemoveMetadataUri(vodFileId);
        HttpDeleteRequest req = new HttpDeleteRequest(url);

        // vodFileId is passed as param, so obj comes back as {body, vodFileId}, letting the
        // listener know which metadata was removed.
        sendRequest(req, 4052, null, vodFileId);
    }

    /**
     * Every value is a String; userId is turned into text and sent under the key "deviceId". For
     * example, 7 becomes "7".
     */
    public void doBindDeviceByCode(String deviceCode, long userId, String deviceSn) {
        LogWriter.debug("RestApiAccessor, doBindDeviceByCode, deviceCode:" + deviceCode + "deviceSn:" + deviceSn);

        Map<String, String> map = new HashMap<String, String>();
        map.put("bindCode", deviceCode);
        map.put("deviceSn", deviceSn);
        map.put("deviceId", "" + userId);
        String requestBody = JsonUtil.toJson(map);
        URI url = mUris.getBindDeviceByCodeUri();

        HttpPostRequest postRequest = new HttpPostRequest(url);
        postRequest.setBody(requestBody);
        sendRequest(postRequest, 4107, null);

    }

    /**
     * The nemoId argument is sent under the key "code". The virtual flag is sent as the text
     * "true" or "false" and echoed back in arg1.
     */
    public void doAddOrBindNemoByCode(final String nemoId, final long deviceId, String deviceSN, boolean isAddVirtualNemo) {

        LogWriter.debug("RestApiAccessor, doAddOrBindNemoByCode, code:" + nemoId + "deviceId:" + deviceId + "mobileSn:" + deviceSN);

        final Message msg = Message.obtain();
        msg.what = 4111;
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", nemoId);
        map.put("mobileSn", deviceSN);
        map.put("deviceId", "" + deviceId);
        map.put("checkVirtualNemo", isAddVirtualNemo ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        String requestBody = JsonUtil.toJson(map);

        URI url = mUris.getAddOrBindNemoByCodeUri();
        HttpPostRequest postRequest = new HttpPostRequest(url);
        postRequest.setBody(requestBody);

        HttpClient2.execute(postRequest, new HttpResponse<String>() {

            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor.doAddOrBindNemoByCode, ERROR onResponse, error=" + arg0.getMessage());
            }

            @Override
            public void onResponse(String responseBody) {
                LogWriter.info("RestApiAccessor.doAddOrBindNemoByCode, onResponse, data = " + responseBody);
                // The body is parsed into BindNemoRes before dispatch. On error no message is
                // sent.
                msg.obj = JsonUtil.toObject(BindNemoRes.class, responseBody);
                msg.arg1 = isAddVirtualNemo ? 1 : 0;
                mListener.onRestApiResult(msg);
            }

        });

    }


    /**
     * PUTs {"displayName"} to the nemo's URI. On success obj is {nemoId as Long, newName}; on
     * error obj is null.
     */
    public void updateNemoName(final String newName, long nemoId) {
        LogWriter.debug("RestApiAccessor, updateNemoName, nemoName:" + newName + ", nemoId:" + nemoId);

        final Message msg = Message.obtain();
        msg.what = 4105;
        Map<String, String> map = new HashMap<String, String>();
        map.put("displayName", newName);
        String data = JsonUtil.toJson(map);
        URI url = mUris.getNemoUri(nemoId);
        HttpPutRequest req = new HttpPutRequest(url);
        req.setBody(data);

        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor, updateNemoName, ERROR onResponse, data=" + arg0.getMessage());
                msg.obj = null;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String responseBody) {
                LogWriter.info("RestApiAccessor, updateNemoName, onResponse done, response = " + responseBody);
                msg.obj = new Object[]{nemoId, newName};
                mListener.onRestApiResult(msg);
            }

        });


    }

    /**
     * The unbind URI is built from deviceSn alone; deviceId is used only as the success payload.
     * On error no message is sent.
     */
    public void doUnBindDevice(long deviceId, final String deviceSn) {
        LogWriter.debug("RestApiAccessor, doBindDevice, deviceId:" + deviceId + ", deviceSn:" + deviceSn);
        final Message msg = Message.obtain();
        msg.what = 4102;
        URI url = mUris.getUnbindDeviceUri(deviceSn);
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor, doUnBindDevice, ERROR onResponse, error=" + arg0.getMessage());
            }

            @Override
            public void onResponse(String arg0) {
                msg.obj = deviceId;
                mListener.onRestApiResult(msg);
            }

        });

    }

    /**
     * DELETEs the membership. On success obj is true; on error obj is never set and stays null,
     * because a pooled message comes back cleared.
     */
    public void doExitCircle(long deviceId) {
        LogWriter.debug("RestApiAccessor, doExitCircle, deviceId:" + deviceId);
        final Message msg = Message.obtain();
        msg.what = 4108;
        URI url = mUris.getExitCircleUri(deviceId);
        HttpDeleteRequest req = new HttpDeleteRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor, doExitCircle, ERROR onResponse, deviceId=" + deviceId + ", error=" + arg0.getMessage());
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String arg0) {
                msg.obj = true;
                mListener.onRestApiResult(msg);
            }

        });
    }


    /**
     * Same shape as doExitCircle: obj is true on success and null on error, under what 4070.
     */
    public void doRemoveFriend(long friendId) {
        LogWriter.debug("RestApiAccessor, doRemoveFriend, friendUserId:" + friendId);
        final Message msg = Message.obtain();
        msg.what = 4070;

        URI url = mUris.getRemoveFriendUri(friendId);
        HttpDeleteRequest req = new HttpDeleteRequest(url);

        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor, doRemoveFriend, ERROR onResponse, friendUserId=" + friendId);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String arg0) {
                msg.obj = true;
                mListener.onRestApiResult(msg);
            }

        });

    }

    /**
     * Wraps the new name as one {"name":"displayName","value":...} entry in a set under "fields".
     * On success obj echoes the name, on error it is null.
     */
    public void updateDisplayName(final String newDisplayName) {
        LogWriter.debug("RestApiAccessor, updateDisplayName, newDisplayName:" + newDisplayName);
        final Message msg = Message.obtain();
        msg.what = 4067;

        Map<String, Object> map = new HashMap<String, Object>();
        Set<Map<String, String>> fields = new HashSet<Map<String, String>>();
        Map<String, String> infoField2 = new HashMap<String, String>();
        infoField2.put("name", "displayName");
        infoField2.put("value", newDisplayName);
        fields.add(infoField2);
        map.put("fields", fields);

        URI url = mUris.getUserProfileUri();
        HttpPutRequest req = new HttpPutRequest(url);
        req.setBody(JsonUtil.toJson(map));
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor, updateDisplayName, ERROR onResponse");
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String arg0) {
                msg.obj = newDisplayName;
                mListener.onRestApiResult(msg);
            }

        });
    }

    /**
     * userConfig must be non-null, because the log line reads it first. Only the two notification
     * flags are sent, to a URI keyed by its id.
     */
    public void updateUserDeviceConfig(final Config userConfig) {


        LogWriter.debug("RestApiAccessor, updateUserDeviceConfig, observerNotify:" + userConfig.getReceiveWatchNemoNotification()+ " callNotify: " +userConfig.getReceiveCallNemoNotification());
        final Message msg = Message.obtain();
        msg.what = 4106;
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("receiveCallNemoNotification", userConfig.getReceiveCallNemoNotification());
        map.put("receiveWatchNemoNotification", userConfig.getReceiveWatchNemoNotification());

        String data = JsonUtil.toJson(map);
        URI url = mUris.getUserDeviceConfigUri(userConfig.getId());
        HttpPutRequest req = new HttpPutRequest(url);
        req.setBody(data);

        HttpClient2.execute(req, new HttpResponse<String>() {
            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor, updateUserDeviceConfig, ERROR onResponse");
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String response) {
                // obj is the same Config instance the caller passed in, not a parsed server copy.
                msg.obj = userConfig;
                mListener.onRestApiResult(msg);
            }

        });

    }

    /**
     * Sends the raw bytes with a Content-Type of image/png whatever the bytes actually are. On
     * success obj is true; on error obj stays null.
     */
    public void uploadProfilePicture(byte[] byteArray) {
        final Message msg = Message.obtain();
        msg.what = 4068;
        URI url = mUris.getProfilePictureUri();
        HttpPostRequest post = new HttpPostRequest(url);
        post.getHeaders().put("Content-Type", "image/png");
        post.setBodyBytes(byteArray);

        HttpClient2.execute(post, new HttpResponse<String>() {
            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor, uploadProfilePicture onFailure, error=" + arg0.getMessage());
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String arg0) {
                LogWriter.info("RestApiAccessor, uploadProfilePicture, onResponse done, response = " + arg0);
                msg.obj = true;
                mListener.onRestApiResult(msg);
            }

        });

    }

    /**
     * Same upload as uploadProfilePicture but for a nemo. Here failure sets obj to false
     * explicitly.
     */
    public void uploadNemoAvatar(long nemoId, byte[] byteArray) {
        final Message msg = Message.obtain();
        msg.what = 4076;
        URI url = mUris.getNemoAvatarUri(nemoId);
        HttpPostRequest post = new HttpPostRequest(url);
        post.getHeaders().put("Content-Type", "image/png");
        post.setBodyBytes(byteArray);

        HttpClient2.execute(post, new HttpResponse<String>() {
            @Override
            public void onError(Throwable arg0) {
                LogWriter.error("RestApiAccessor, uploadNemoAvatar onFailure, nemoId=" + nemoId + ", error=" + arg0.getMessage());
                msg.obj = false;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String arg0) {
                msg.obj = true;
                mListener.onRestApiResult(msg);
            }

        });

    }


    /**
     * userId is a String and goes into the URI; the body holds only the nemo id array. Reported
     * with code 4066.
     */
    public void agreeFriendReq(String userId, long[] nemoIds) {

        LogWriter.debug("RestApiAccessor, agreeFriendReq, friendUserId:" + userId + ", nemoIds:" + nemoIds);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("nemos", nemoIds);

        String data = JsonUtil.toJson(map);
        URI url = mUris.getAgreeFriendUri(userId);
        HttpPostRequest req = new HttpPostRequest(url);
        req.setBody(data);

        sendRequest(req, 4066, null);
    }

    public void agreeInviteReq(String invitorId) {

        LogWriter.debug("RestApiAccessor, agreeInviteReq, friendUserId:" + invitorId);
        Map<String, Object> map = new HashMap<String, Object>();
        // The key is put with a null value; how that serializes is left to JsonUtil.
        map.put("nemos", null);

        String data = JsonUtil.toJson(map);
        URI url = mUris.getAgreeInviteUri(invitorId);
        HttpPostRequest req = new HttpPostRequest(url);
        req.setBody(data);
        sendRequest(req, 4073, null);
    }

    /**
     * data is sent as the body exactly as given, so it must already be serialized. Reported with
     * code 4121.
     */
    public void updateNemoCircle(long nemoId, String data) {
        LogWriter.debug("RestApiAccessor, updateNemoCircle, nemoId:" + nemoId + ", nemoCircleData:" + data);
        URI url = mUris.getNemoCircleUri(nemoId);
        HttpPutRequest req = new HttpPutRequest(url);
        req.setBody(data);

        sendRequest(req, 4121, null);
    }


    /**
     * favoriteId is not sent to the server; it is only echoed back with remoteId in DeleteFileRes.
     * The URI uses nemoId, remoteId and nemoId2.
     */
    public void deleteRecordFile(long nemoId, long favoriteId, long remoteId, long nemoId2) {
        LogWriter.debug("RestApiAccessor, deleteRecordFile,nemoId:" + nemoId + " fileId:" + remoteId + ",favoriteId:" + favoriteId);

        final Message msg = Message.obtain();
        msg.what = 4045;

        URI url = mUris.getDeleteRecordFileUri(nemoId, remoteId, nemoId2);
        HttpDeleteRequest req = new HttpDeleteRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, deleteRecordFile ,onResponse, data = " + error.getMessage());
                msg.obj = null;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String data) {
                LogWriter.info("RestApiAccessor, deleteRecordFile, onResponse, data = " + data);
                msg.obj = new DeleteFileRes(favoriteId, remoteId);
                mListener.onRestApiResult(msg);
            }

        });

    }


    /**
     * The body is the JSON of the rules array alone; the ids and type go into the URI.
     */
    public void addNemoCircleMember(final long nemoId, final long userNemoId, final String communityType, final CommunityRules[] rules) {
        LogWriter.debug("RestApiAccessor, addNemoCircleMember, nemoId:" + nemoId + ", memberId:" + userNemoId + ", type:" + communityType);

        final Message msg = Message.obtain();
        msg.what = 4122;

        URI url = mUris.getNemoCircleMemberUri(nemoId, userNemoId, communityType);
        HttpPostRequest req = new HttpPostRequest(url);
        req.setBody(JsonUtil.toJson(rules));

        HttpClient2.execute(req, new HttpResponse<String>() {
            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, addNemoCircleMember ,onResponse, data = " + error.getMessage());
                msg.obj = null;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String data) {
                LogWriter.info("RestApiAccessor, addNemoCircleMember, onResponse, data = " + data);
                // The argument order here is member id first, then nemoId; requestOptPrivacy
                // builds the same type with the owner first.
                msg.obj = new NemoCircleUpdateRes(userNemoId, nemoId, communityType, rules);
                mListener.onRestApiResult(msg);
            }

        });
    }


    /**
     * Uses the same URI builder as addNemoCircleMember but sends a DELETE, reporting with code
     * 4123.
     */
    public void deleteNemoCircleMember(long nemoId, long memberId, String type) {
        LogWriter.debug("RestApiAccessor, deleteNemoCircleMember, nemoId:" + nemoId + ", memberId:" + memberId + ", type:" + type);

        URI url = mUris.getNemoCircleMemberUri(nemoId, memberId, type);
        HttpDeleteRequest req = new HttpDeleteRequest(url);

        sendRequest(req, 4123, null);
    }


    public void queryNemoByNumber(String number, boolean isAdd) {
        final Message msg = Message.obtain();
        msg.what = 4112;
        URI url = mUris.getQueryNemoByNumberUri(number);
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

                    @Override
                    public void onError(Throwable error) {
                        LogWriter.error("RestApiAccessor, queryNemoByNumber onFailure, error=" + error.getMessage());
                        mListener.onRestApiResult(msg);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogWriter.info("RestApiAccessor, queryNemoByNumber, onResponse called, msg sent, response = " + response);
                        // obj pairs the caller's isAdd flag with the parsed reply as {Boolean,
                        // QueryNemoByNumberRes}. On error obj stays null.
                        msg.obj = new Object[]{isAdd, JsonUtil.toObject(QueryNemoByNumberRes.class, response)};
                        mListener.onRestApiResult(msg);
                    }
                }
        );
    }


    /**
     * The number and securityKey go into the URI. The body carries the message, the requester and,
     * only when non-null, the rules.
     */
    public void addNemoByNumber(long requesterId, String requestMessage, String nemoNumber, String securityKey, final CommunityRules[] rules) {
        final Message msg = Message.obtain();
        msg.what = 4109;
        URI url = mUris.getAddNemoByNumberUri(nemoNumber, securityKey);
        HttpPostRequest post = new HttpPostRequest(url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("message", requestMessage);
        map.put("requesterId", requesterId);
        if (rules != null) {
            map.put("authorityRules", rules);
        }
        post.setBody(JsonUtil.toJson(map));

        HttpClient2.execute(post, new HttpResponse<String>() {
            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, addNemoByNumber onFailure, error=" + error.getMessage());
                msg.obj = null;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, addNemoByNumber, onResponse called, response = " + response);
                // The result keeps the number the caller sent together with the raw body.
                msg.obj = new NemoByNumberRes(nemoNumber, response);
                mListener.onRestApiResult(msg);
            }
        });

    }


    /**
     * Same body shape as addNemoByNumber, but with an empty message and nemoId as requester,
     * reported under what 4110.
     */
    public void agreeAddNemoReq(final long nemoId, final String number, String securityKey, final CommunityRules[] rules) {

        final Message msg = Message.obtain();
        msg.what = 4110;
        URI url = mUris.getAgreeAddNemoUri(number, securityKey);
        HttpPostRequest post = new HttpPostRequest(url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("message", "");
        map.put("requesterId", nemoId);
        if (rules != null) {
            map.put("authorityRules", rules);
        }
        post.setBody(JsonUtil.toJson(map));
        HttpClient2.execute(post, new HttpResponse<String>() {
            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, agreeAddNemoReq onFailure, error: " + error.getMessage());
                msg.obj = null;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, agreeAddNemoReq, onResponse called, msg sent, response = " + response);
                msg.obj = new NemoByNumberRes(number, response);
                mListener.onRestApiResult(msg);
            }

        });
    }

    public void getVirtualNemos() {
        final Message msg = Message.obtain();
        msg.what = 4114;
        URI url = mUris.getVirtualNemosUri();
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, getVirtualNemos onFailure, error=" + error.getMessage());
                msg.obj = null;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, getVirtualNemos, onResponse called, msg sent, response = " + response);
                // The body is parsed with String as the target type. On error obj is null.
                msg.obj = JsonUtil.toObject(String.class, response);
                mListener.onRestApiResult(msg);

            }
        });


    }


    /**
     * POSTs the rules array to a URI built from the owner, the operation text and the target. On
     * error obj stays null.
     */
    public void requestOptPrivacy(long circleOwnerNemoId, String opt, long targetNemoId, CommunityRules[] rules) {
        final Message msg = Message.obtain();
        msg.what = 4124;
        URI url = mUris.getOptPrivacyUri(circleOwnerNemoId, opt, targetNemoId);
        HttpPostRequest req = new HttpPostRequest(url);
        req.setBody(JsonUtil.toJson(rules));
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, requestOptPrivacy onFailure, error=" + error.getMessage());
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(final String response) {
                LogWriter.info("RestApiAccessor, requestOptPrivacy, onResponse called, msg sent, response = " + response);
                // Echoes the inputs with the owner first and the target second; the response is
                // only logged.
                msg.obj = new NemoCircleUpdateRes(circleOwnerNemoId, targetNemoId, opt, rules);
                mListener.onRestApiResult(msg);

            }
        });
    }

    /**
     * item must be non-null. The user id is set only when a profile is present; otherwise the
     * earlier static value stays.
     */
    public void configUri(LoginResponse item) {

        ApiUrls.setSecurityKey(item.getSecurityKey());
        if (item.getUserProfile() != null) {
            ApiUrls.setUserId(item.getUserProfile().getId());
        }
    }

    /**
     * 获取直播屏幕KEY
     */
    public void getTmpKey(String screenCode) {
        // Fetches a key for the given screen code under what 4904. Unlike the other calls, the
        // body is passed on but never logged.
        Message msg = Message.obtain();
        msg.what = 4904;
        URI url = mUris.getTmpKeyUri(screenCode);
        HttpRequest httpRequest = new HttpRequest(url);
        HttpClient2.execute(httpRequest, new HttpResponse<String>() {

            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, getTmpKey onFailure, error=" + error.getMessage());
                msg.obj = null;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, getTmpKey, onResponse called");
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }
        });


    }


    public void syncHomelessVod() {
        // Same GET pattern, but an error also notifies the listener, with a null obj.
        final Message msg = Message.obtain();
        msg.what = 4057;

        URI url = mUris.getHomelessVodUri();
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, syncHomelessVod onFailure, error=" + error.getMessage());
                msg.obj = null;
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, syncHomelessVod, onResponse called, response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * Only builds and returns the URI; no request is sent here.
     */
    public URI getUploadAlbumFileUri(long vodId) {
        return mUris.getUploadAlbumFileUri(vodId);
    }

    /**
     * DELETEs by vodId. On success obj is the id as a Long; on error it is an empty String, so the
     * listener checks the type.
     */
    public void deleteHomelessVod(final long vodId) {
        LogWriter.debug("RestApiAccessor, deleteHomelessVod, fileId:" + vodId);
        final Message msg = Message.obtain();
        msg.what = 4059;
        URI url = mUris.getDeleteHomelessVodUri(vodId);
        HttpDeleteRequest req = new HttpDeleteRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, deleteHomelessVod onResponse error " + vodId);
                msg.obj = "";
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, deleteHomelessVod onResponse done, response = " + response);
                msg.obj = vodId;
                mListener.onRestApiResult(msg);
            }
        });
    }

    public void syncPromotion() {
        Message msg = Message.obtain();
        msg.what = 4211;

        URI uri = mUris.getPromotionUri();
        HttpRequest req = new HttpRequest(uri);
        // A final alias of msg for the callback to capture; both names refer to the same pooled
        // Message.
        final Message tempMsg = msg;
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, syncPromotion onFailure, error=" + error.getMessage());
                tempMsg.obj = null;
                mListener.onRestApiResult(tempMsg);
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, syncPromotion, onResponse called, msg sent, response = " + response);
                tempMsg.obj = response;
                mListener.onRestApiResult(tempMsg);
            }

        });
    }

    /**
     * On success obj is the body; on error the message goes out with obj left null.
     */
    public void syncOperationActivity() {
        Message msg = Message.obtain();
        msg.what = 4220;

        URI url = mUris.getOperationActivityUri();
        HttpRequest req = new HttpRequest(url);

        final Message tempMsg = msg;
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable error) {
                LogWriter.error("RestApiAccessor, syncOperationActivity onFailure, error=" + error.getMessage());
                mListener.onRestApiResult(tempMsg);

            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, syncOperationActivity, onResponse called, msg sent, response = " + response);
                tempMsg.obj = response;
                mListener.onRestApiResult(tempMsg);
            }
        });
    }

    /**
     * PUTs {"deviceToken"}. Both outcomes are only logged, and the listener is never called.
     */
    public void logout(String tokenCode) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deviceToken", tokenCode);
        String strJson = JsonUtil.toJson(map);
        URI uri = mUris.getLogoutUri();
        HttpPutRequest httpPut = new HttpPutRequest(uri);
        httpPut.setBody(strJson);
        HttpClient2.execute(httpPut, new HttpResponse<String>() {
            @Override
            public void onError(Throwable e) {
                LogWriter.error("RestApiAccessor, safe logout failed ", e);
            }

            @Override
            public void onResponse(String arg0) {
                LogWriter.debug(" logout OK");
            }
        });
    }

    /**
     * On success obj is the body, on error an empty String; both outcomes go out under what 4611.
     */
    public void requestCmrShareUrl(final String userName) {
        final Message msg = Message.obtain();
        msg.what = 4611;
        URI url = mUris.getCmrShareUrlUri(userName);
        HttpRequest req = new HttpRequest(url);
        HttpClient2.execute(req, new HttpResponse<String>() {

            @Override
            public void onError(Throwable error) {
                LogWriter.error("requestCmrShareUrl, onError, userId=" + userName + ", error=" + error.getMessage());
                msg.obj = "";
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("requestCmrShareUrl, onResponse, data = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }
        });
    }

	/**
	 * owningNemo is sent as "requesterId", and the two ids form the URI. Reported with code 4125.
	 */
	public void changeManager(long nemoId, long memberId, long owningNemo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("requesterId", owningNemo);
        String params = JsonUtil.toJson(map);
        URI url = mUris.getChangeManagerUri(nemoId, memberId);
        HttpPostRequest post = new HttpPostRequest(url);
        post.setBody(params);
        sendRequest(post, 4125, null);
	}

    /**
     * POSTs with no body, with macAddr only in the URI. The raw reply goes out under what 4905;
     * errors are only logged.
     */
    public void handup(String macAddr) {
        final Message msg = Message.obtain();
        msg.what = 4905;
        URI uri = mUris.getHandUpUri(macAddr);
        BaseHttpRequest request = new HttpPostRequest(uri);
        HttpClient2.execute(request, new HttpResponse<String>() {
            @Override
            public void onError(Throwable throwable) {
                LogWriter.error("RestApiAccessor, hand up, onError ", throwable);
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, hand up, onResponse called, response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Mirror of handup, to its own URI, reported under what 4906.
     */
    public void handdown(String macAddr) {
        final Message msg = Message.obtain();
        msg.what = 4906;
        URI uri = mUris.getHandDownUri(macAddr);
        BaseHttpRequest request = new HttpPostRequest(uri);
        HttpClient2.execute(request, new HttpResponse<String>() {
            @Override
            public void onError(Throwable throwable) {
                LogWriter.error("RestApiAccessor, hand down, onError ", throwable);
            }

            @Override
            public void onResponse(String response) {
                LogWriter.info("RestApiAccessor, hand down, onResponse called, response = " + response);
                msg.obj = response;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * One callback serves every operation. Implementations switch on what, and for 4900 on arg2,
     * then read obj, arg1 or the data Bundle as each method above fills them.
     */
    public interface RestApiListener {

        void onRestApiResult(Message message);

    }

}
