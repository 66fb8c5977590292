package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.Packet;
import app.http.UrlCallback;
import app.http.response.HttpResponse;

import com.google.gson.reflect.TypeToken;
import com.valvirex.libra.web.api.rest.data.CallUrlInfoRestData;
import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.Promotion;
import com.valvirex.libra.web.api.rest.data.RemoteBaiduDuerSkillStoreLoginParams;
import com.valvirex.libra.web.api.rest.data.RemoteBaiduDuerSkillStoreStatus;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.ServerConfigResponse;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;
import com.valvirex.libra.web.api.rest.data.UserConfig;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodStorageSpace;
import com.valvirex.libra.web.api.rest.data.po.NemoCircleRestData;
import com.valvirex.shared.Msg;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the packet of a finished REST call into the result message that CloudCache hands to the
 * RestApiListener. processResult fills the message in this order:
 * <ul>
 * <li>arg1: the HTTP status, 200 for any success and 500 when no answer came;</li>
 * <li>obj on failure: the RestMessage the server sent, or the exception;</li>
 * <li>the returned content: the answer read as the call's result type (chosen by msg.what);</li>
 * <li>setDefaultReturnValue: on success, the content goes into obj, or a list into the data
 * Bundle under BusinessConst.KEY_LIST_DATA;</li>
 * <li>onWebResult: by default delivers the message.</li>
 * </ul>
 * Handlers that build their own result override onWebResult (and setDefaultReturnValue when
 * they place the content themselves).
 */
public class WebHandler extends UrlCallback {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The message of the call; null when the caller hands the packet a message of its own.
     */
    private final Message message;

    public WebHandler() {
        this(null);
    }

    public WebHandler(Message message) {
        this.message = message;
    }

    @Override
    public void onAccept(Packet packet) {
        processResult(packet);
    }

    public void processResult(Packet packet) {
        if (message != null) {
            packet.setMessage(message);
        }
        Message msg = packet.getMessage();
        HttpResponse response = packet.getResponseInfo();
        boolean answered = packet.getException() == null && response.getStatusCode() < 400;
        if (answered) {
            packet.setReturnedContent(readContent(msg == null ? 0 : msg.what, response));
        }
        if (msg != null) {
            msg.arg1 = response.isSuccess() ? HttpURLConnection.HTTP_OK : response.getStatusCode();
            if (packet.getException() != null) {
                msg.obj = packet.getException();
            } else if (!answered) {
                msg.obj = readError(response);
            } else if (response.isSuccess()) {
                setDefaultReturnValue(packet);
            }
        }
        onWebResult(packet);
    }

    /**
     * Delivers the message. A list of albums also carries its device id in arg2.
     */
    public void onWebResult(Packet packet) {
        Message msg = packet.getMessage();
        if (msg == null) {
            return;
        }
        if (msg.obj instanceof AlbumResult) {
            msg.arg2 = (int) ((AlbumResult) msg.obj).getNemoId();
        }
        CloudCache.notifyDataChange(msg);
    }

    /**
     * Puts the returned content of a successful call where the receivers of its result read it,
     * and tells whether it did: a list goes into the data Bundle, one promotion (the first of the
     * list, or none) and other results into obj. Calls whose receivers want nothing from the
     * answer get nothing.
     */
    protected boolean setDefaultReturnValue(Packet packet) {
        Message msg = packet.getMessage();
        Object content = packet.getReturnedContent();
        if (msg == null || content == null || content instanceof BaseRestResult) {
            return false;
        }
        if (msg.what == Msg.Business.BS_PROMOTION_RESPONSE) {
            List<?> promotions = (List<?>) content;
            msg.obj = promotions.isEmpty() ? null : promotions.get(0);
        } else if (msg.what == Msg.Business.SYNC_NEMO_KEY_EVENTS_RESP) {
            msg.getData().putStringArrayList(BusinessConst.KEY_LIST_DATA, (ArrayList<String>) content);
        } else if (content instanceof ArrayList && !(content instanceof AlbumResult)) {
            msg.getData().putParcelableArrayList(BusinessConst.KEY_LIST_DATA, (ArrayList) content);
        } else {
            msg.obj = content;
        }
        return true;
    }

    /**
     * The answer of the call with this what code, read as its result type.
     */
    private static Object readContent(int what, HttpResponse response) {
        ByteBuffer body = response.getData();
        switch (what) {
            case Msg.Business.BS_LOGIN_RESPONSE:
            case 4089:
                return read(body, LoginResponse.class);
            case Msg.Business.BS_SERVER_CONFIG_RESPONSE:
                return read(body, ServerConfigResponse.class);
            case 4062:
                return read(body, TypeDefine.TYPE_CONTACT_LIST.getType());
            case 4068:
            case 4071:
                return read(body, TypeDefine.TYPE_FRIENDREQ_LIST.getType());
            case 4074:
                return read(body, TypeDefine.TYPE_NEMO_LIST.getType());
            case Msg.Business.BS_DEVICE_SEEN_RESPONSE:
                return read(body, TypeDefine.TYPE_DEVICE_LIST.getType());
            case Msg.Business.BS_RECORDING_FILE_RESPONSE:
            case Msg.Business.BS_HOMOLESS_VOD_RESPONSE:
                return read(body, TypeDefine.TYPE_VOD_FILE_LIST.getType());
            case Msg.Business.SYNC_NEMO_KEY_EVENTS_RESP:
            case 4048:
                return read(body, TypeDefine.TYPE_STRING_LIST.getType());
            case Msg.Business.BS_PROMOTION_RESPONSE:
                return read(body, TypeDefine.TYPE_PROMOTION_LIST.getType());
            case Msg.Business.BS_OPERATION_ACTIVITY_RESPONSE:
                return read(body, TypeDefine.TYPE_OPERATION_ACTIVITY_LIST.getType());
            case Msg.Business.BS_SYNC_VODSTORAGE_SPACE: {
                // Stored as the single row with id 1.
                VodStorageSpace space = read(body, TypeDefine.TYPE_STORAGE_SPACE.getType());
                if (space != null) {
                    space.setId(1L);
                }
                return space;
            }
            case 4073: {
                UserConfig config = read(body, TypeDefine.TYPE_USER_CONFIG.getType());
                if (config != null) {
                    config.setId(1L);
                }
                return config;
            }
            case Msg.Business.BS_NEMO_CIRCLE_LOADED:
                return read(body, NemoCircleRestData.class);
            case Msg.Business.BS_NEMO_ALBUM_LOADED:
                return read(body, AlbumResult.class);
            case 4063:
                return new QueryUserRestResult(JsonUtil.toObject(body, UserProfile.class));
            case Msg.Business.BS_QUERY_NEMO_BY_NUMBER:
                return new ContactResult(JsonUtil.toObject(body, SimpleNemoInfo.class));
            case Msg.Business.BS_QUERY_NUMBER_RESPONSE:
                return read(body, CallUrlInfoRestData.class);
            case Msg.Business.BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE:
                return new ContactResult(read(body, new TypeToken<List<UserDevice>>() {
                }.getType()));
            case 4001:
                return new LastNotifyRestResult(Long.parseLong(text(body).trim()));
            case Msg.Business.BS_GEN_VOD_PUBLIC_URL:
            case Msg.Business.BS_REMOVE_VOD_PUBLIC_URL:
                return new PublicUrlRestResult(text(body));
            case Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE:
                return readAddOrBind(body);
            case Msg.Business.BS_QUERY_TMPKEY_RESPONSE:
                return text(body);
            case Msg.Business.BS_REPLY_BAIDU_DUER_SKILL_STORE_LOGIN_PARAMS:
                return read(body, RemoteBaiduDuerSkillStoreLoginParams.class);
            case Msg.Business.BS_BAIDU_DUER_SKILL_STORE_STATUS:
                return read(body, RemoteBaiduDuerSkillStoreStatus.class);
            default:
                return readResult(body);
        }
    }

    private static <T> T read(ByteBuffer body, Class<T> clazz) {
        return JsonUtil.toObject(body, clazz);
    }

    private static <T> T read(ByteBuffer body, Type type) {
        return JsonUtil.<T>toObject(body, type);
    }

    private static String text(ByteBuffer body) {
        return new String(body.array(), UTF8);
    }

    /**
     * A call that answers only its outcome: a JSON object may carry a business code, anything
     * else (an empty or plain answer) is a plain success.
     */
    private static ResponseResult readResult(ByteBuffer body) {
        ResponseResult result = null;
        try {
            result = JsonUtil.toObject(body, ResponseResult.class);
        } catch (RuntimeException e) {
            LogWriter.info("WebHandler, answer is not a result object: " + e);
        }
        return result != null ? result : new ResponseResult();
    }

    /**
     * The user's virtual devices when the answer is a list; otherwise the device found when it
     * has an admin, or 0 when the code bound the device to the user.
     */
    private static AddOrBindNemoRestResult readAddOrBind(ByteBuffer body) {
        String json = text(body).trim();
        if (json.startsWith("[")) {
            List<UserDevice> devices = JsonUtil.toObject(json, new TypeToken<List<UserDevice>>() {
            }.getType());
            return new AddOrBindNemoRestResult(devices);
        }
        SimpleNemoInfo info = JsonUtil.toObject(json, SimpleNemoInfo.class);
        if (info != null && info.getAdmin() != null && !info.getAdmin().equals("")) {
            return new AddOrBindNemoRestResult(info);
        }
        return new AddOrBindNemoRestResult(Integer.valueOf(0));
    }

    /**
     * The RestMessage of a failed call, or null when its body is not one.
     */
    private static RestMessage readError(HttpResponse response) {
        if (!response.hasData()) {
            return null;
        }
        try {
            return JsonUtil.toObject(response.getData(), RestMessage.class);
        } catch (RuntimeException e) {
            LogWriter.info("WebHandler, error body is not a RestMessage: " + e);
            return null;
        }
    }
}
