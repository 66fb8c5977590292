/*
 * Builds every URI the client uses to reach its services from a few pieces of shared static state:
 * the REST host in server, the session key in secureKey, the logged-in user's id and an optional
 * ServerConfigResponse. Most builders fill a path template and a query template with String.format
 * and pass both to httpUri, which adds the configured scheme, host and port. Once setServerConfig
 * has supplied a config, many builders instead take a base address from it and fall back to the
 * REST host or a fixed default when that string does not parse. Every builder reads the shared
 * fields at call time, so the key, user id and config should be set before URIs are built.
 */
package vulture.api.types;

import com.valvirex.libra.web.api.rest.data.ServerConfigResponse;

import config.DebugConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Instances hold no state of their own. Instance methods read only the static fields, just as the
 * static ones do, so any two instances give the same URI at the same moment.
 */
public class Uris {
    /**
     * These constants are read from DebugConfig once, when the class initializes. Later changes
     * there never reach these fields.
     */
    public static final String DEFAULT_SERVER_ADDR = DebugConfig.getDefaultServerAddr();
    public static final String SCHEMA_HTTP = DebugConfig.getSchemaHttp();
    public static final String SCHEMA_FORUM_HTTP = DebugConfig.getSchemaForumHttp();
    public static final String SCHEMA_VOD_PUB_HTTP = DebugConfig.getSchemaVodPubHttp();
    public static final String SCHEMA_VOD_PUB_SERVER = DebugConfig.getSchemaVodPubServer();
    public static final int SCHEMA_VOD_PUB_PORT = DebugConfig.getSchemaVodPubPort();

    public static final String SCHEMA_WS = DebugConfig.getSchemaWs();

    public static final int HTTP_PORT = DebugConfig.getHttpPort();
    public static final int WS_PORT = DebugConfig.getWsPort();
    /**
     * The host that httpUri puts into every REST URI. It starts as DEFAULT_SERVER_ADDR and is
     * replaced by setServerAddress.
     */
    private static AtomicReference<String> server = new AtomicReference<>(DEFAULT_SERVER_ADDR);
    /**
     * Starts as null. The builders pass this reference itself to String.format, and
     * AtomicReference.toString gives String.valueOf of the current value. So each URI carries the
     * key set at that moment, and before setSecureKey is first called it carries the text null.
     */
    private static AtomicReference<String> secureKey = new AtomicReference<>(null);
    /**
     * A plain field that stays 0 until setUserid runs. A template such as PATH_CONTACT_LIST built
     * before then gives /api/rest/v3/users/0/buddyList.
     */
    private static long userid;
    
    public static final String REST_VERSION = "v3/";

    private static final String PATH_PREFIX = "/api/rest/v3/";
    private static final String PATH_VOD_PREFIX = "/vod/v3/";

    /**
     * Full paths from the server root. A %d placeholder takes a long and a %s placeholder takes
     * text. Every fill goes through String.format with Locale.US, so %d writes ASCII digits
     * whatever the device locale is.
     */
    private static final String PATH_LOGIN = "/api/rest/v3/login";
    private static final String PATH_REGISTER = "/api/rest/v3/register";
    private static final String PATH_VERIFICATION_CODE = "/api/rest/v3/verificationCode";
    private static final String PATH_UPLOAD_LOG = "/api/rest/v3/debugLogUpload";
    private static final String PATH_CRASH = "/api/rest/v3/crashLogUpload";
    private static final String PATH_EVENT = "/api/rest/v3/eventReport";
    private static final String PATH_PUSH = "/websocket/message";
    private static final String PATH_PASSWORD = "/api/rest/v3/password/";
    private static final String PATH_USERPROFILE = "/api/rest/v3/userprofile/";
    private static final String PATH_PROFILE_PICTURE = "/api/rest/v3/profilePicture/%d";
    private static final String PATH_USERCONFIG = "/api/rest/v3/user/%d/config";
    private static final String PATH_UPDATE_USER_DEVICE_CONFIG = "/api/rest/v3/nemo/%d/config";
    private static final String PATH_FAVORITIES = "/api/rest/v3/favorites";
    private static final String PATH_CONTACT_LIST = "/api/rest/v3/users/%d/buddyList";
    private static final String PATH_NEMO_LIST = "/api/rest/v3/nemoreq/%d";
    private static final String PATH_NOTIFY_TIME = "/api/rest/v3/latest_notification_timestamp/%d";
    private static final String PATH_GEN_VOD_PUBLIC_URL = "/api/rest/v3/vod_generate_public_link/%d/%d"; 
    private static final String PATH_UPDATE_NEMO_NAME = "/api/rest/v3/nemo/%d/displayName"; 
    private static final String PATH_REMOVE_METADATA = "/api/rest/v3/remove_metadata/%d/%d"; 
    private static final String PATH_QUERY_NEMO_URL = "/api/rest/v3/nemo_number/%s";
    private static final String PATH_CALLURL_INFO = "/api/rest/v3/callUrlInfo";
    private static final String PATH_CHECK_CONFERENCE_PWD = "/api/rest/v3/cloudmeeting/validation";
    private static final String PATH_ADD_NEMO_URL = "/api/rest/v3/nemoreq/%s/nemo_number/%s";
    private static final String PATH_AGREE_ADD_NEMO_REQ_URL = "/api/rest/v3/nemo/%s/nemo_number/%s";
    private static final String PATH_GETVIRTUAL_NEMOS_URL = "/api/rest/v3/vnemolist/%s";
    private static final String PATH_NEMO_ADMIN = "/api/rest/v3/nemo/%d/admin/%d";
    private static final String PATH_NEMO_AVATAR = "/api/rest/v3/nemo/%d/avatar";
    private static final String PATH_NEMO_NEMO_CONFIG = "/api/rest/v3/nemo/%d/nemoconfig";
    

    /**
     * Resolves to /vod/v3/play.link, which getVodUri uses on both of its routes.
     */
    private static final String PATH_VOD = PATH_VOD_PREFIX + "play.link";
    private static final String PATH_VOD_PUB = "/vodpub";

    private static final String PATH_QUERY_USER_URL = "/api/rest/v3/users/query";
    private static final String PATH_INVITE_FRIEND = "/api/rest/v3/friendInvite/%d";
    private static final String PATH_ADD_FRIEND = "/api/rest/v3/friendreq/%d/contacts/%d";
    private static final String PATH_REMOVE_FRIEND = "/api/rest/v3/friend/%d/contacts/%d";
    /**
     * This is the same path as PATH_AGREE_INVITE_REQ. The two requests differ only in their query:
     * accept=yes versus methodBy=invitation.
     */
    private static final String PATH_AGREE_FRIEND_REQ = "/api/rest/v3/friend/%d/contacts/%s";
    private static final String PATH_AGREE_INVITE_REQ = "/api/rest/v3/friend/%d/contacts/%s";
    private static final String PATH_DEVICE_LIST = "/api/rest/v3/user/%d/nemos";
    private static final String PATH_VOD_STORAGE_SPACE = "/api/rest/v3/user_vod_duration";
    private static final String PATH_VOD_SERVER_ADDR = "/api/rest/v3/vodfileserver";

    private static final String PATH_BIND_DEVICE = "/api/rest/v3/users/%d/bindDevice";
    private static final String PATH_UNBIND_DEVICE = "/api/rest/v3/users/%d/unbindDevice";
    private static final String PATH_BIND_DEVICE_BY_CODE = "/api/rest/v3/users/%d/bindDeviceByCode";
    private static final String PATH_ADD_OR_BIND_NEMO_BY_CODE = "/api/rest/v3/users/%d/addOrBindNemoByCode";
    private static final String PATH_EXIT_CIRCLE = "/api/rest/v3/circleofnemo/%d/member/%d";
    /**
     * This is the same path as PATH_EXIT_CIRCLE. getChangeNemoCircle says what should change
     * through the type query parameter.
     */
    private static final String PATH_CHANGE_NEMO_CIRCLE = "/api/rest/v3/circleofnemo/%d/member/%d";
    private static final String PATH_NEMO_GROUP = "/api/rest/v3/circleofnemo/%d";
    private static final String PATH_KEY_EVENTS = "/api/rest/v3/record_list";
    private static final String PATH_VOD_THRB = "/api/rest/v3/thumbnail";
    private static final String PATH_OPT_MEMEBER_AUTH = "/api/rest/v3/authority/%d/memberType/%s/memberId/%d";
    
    private static final String PATH_RECORDING_FILE_LIST = "/api/rest/v3/vodfiles/%d";
    private static final String PATH_SERVER_CONFIG = "/api/rest/v3/getServerConfig";
    private static final String PATH_MYSELF = "/api/rest/v3/myself";
    private static final String PATH_QUERY_TEMPKEY = "/api/rest/v3/device/%s/tmpkey";
    private static final String PATH_HOMELESS_VOD = "/api/rest/v3/unboundnemo/favorites";
    private static final String PATH_PROMOTION = "/api/rest/v3/systemtouser";
    private static final String PATH_FEATURE_NEMO = "/opennemos/featurenemo/";
    private static final String PATH_INSTRUCTION_PAGE = "/page/instruction/app";
    /**
     * The four placeholders are filled in this order: longitude, latitude, app version, then the
     * security key.
     */
    private static final String QUERY_LOCATION = "platform=android&longitude=%s&latitude=%s&appVersion=%s&securityKey=%s";
    private static final String PATH_INTRO_COURSE = "/api/rest/v3/configsvr/getSysConfig/intro_course";
    private static final String PATH_OPERATION_ACTIVITY = "/api/rest/v3/operation_activity";
    private static final String PATH_ALBUM_LIST = "/api/rest/v3/album/records/%d";
    private static final String PATH_ALBUM_DELETE = "/api/rest/v3/album/%d/%s";
    private static final String PATH_UPLOAD_ALBUM = "/api/rest/v3/album/%d/items";
    private static final String PATH_NEMO_CONFIG_PAGE = "/nemoconfig";
    private static final String PATH_NEMO_CONFIG_HELP_PAGE = "/page/nemoconfig/configHelpRecord";
    private static final String PATH_BBS_MEMBER = "/member.php";
    private static final String PATH_BAIDU_ACCOUNT = "/api/rest/v3/baiduinfo/account";
    private static final String PATH_SKILL_STORE = "/saiya/botstore/%s";

    /**
     * Each query template holds only the part after the ?, and most end with securityKey filled
     * from secureKey. The ? itself is added by httpUri's URI constructor or by the caller's
     * concatenation.
     */
    private static final String QUERY_SECURITY = "securityKey=%s";
    private static final String QUERY_VERIFY_CODE_FOR_REGISTER = "action=register&channel=%s&securityKey=%s";
    private static final String QUERY_VERIFY_CODE_FOR_RESET_PWD = "action=resetpwd&channel=%s&securityKey=%s";
    private static final String QUERY_VERIFY_VERI_CODE= "phone=%s&verificationCode=%s&securityKey=%s";
    private static final String QUERY_CONTACTS_FRIEND = "state=friend&securityKey=%s";
    private static final String QUERY_CONTACTS_REQUESTED = "state=requested&securityKey=%s";
    private static final String QUERY_QUERY_USER = "phone=%s&securityKey=%s"; //phone
    private static final String QUERY_NUMBER = "number=%s&securityKey=%s"; //dialed number
    private static final String QUERY_AGREE_FRIEND_REQ = "accept=yes&securityKey=%s";
    private static final String QUERY_AGREE_INVITE_REQ = "methodBy=invitation&securityKey=%s";
    private static final String QUERY_SECURITY_PRIVILEGE = "privilege=%d&securityKey=%s"; //privilege
    private static final String QUERY_VOD = "fid=%d&cryptoKey=%s&securityKey=%s"; //fid, crytoKey
    private static final String QUERY_FAQ_URI = "v=%s&phone_v=%s&system_v=%s&username=%s"; //version, phone_version, sys_version, securityKey
    private static final String QUERY_VOD_PUB = "public_id=%s"; //id
    private static final String QUERY_VOD_THRB = "fileName=%s&fileId=%d&securityKey=%s"; //fileName,fileId 
    private static final String QUERY_BIND_DEVICE = "deviceId=%s&deviceSn=%s&securityKey=%s";//deviceId, deviceSn
    private static final String QUERY_UNBIND_DEVICE = "deviceSn=%s&securityKey=%s";//deviceSn
    private static final String QUERY_FAVORITE_DELETE = "fileId=%d&operatorId=%d&securityKey=%s";//fileId, operatorId
    private static final String QUERY_OPERATORID = "operatorId=%d&securityKey=%s";//operatorId
    /**
     * Unlike the other templates, this one forms a whole URI string: album server, item path, then
     * the key. The server and path are joined with no separator, so the slash between them must
     * come from one of the two values.
     */
    private static final String QUERY_ALBUM_THRB = "%s%s?securityKey=%s";//album server, item path
    private static final String QUERY_NEMO_CONFIG_PAGE = "nemoId=%d&securityKey=%s";//nemoId
    private static final String QUERY_NEMO_CONFIG_DOLPHIN_PAGE = "platform=android&nemoId=%d&appVersion=%s&dolphin=%d&securityKey=%s";//nemoId, appVersion, dolphin
    private static final String QUERY_NEMO_CONFIG_TAG = "tag=%s&securityKey=%s";//tag
    private static final String QUERY_BBS_BROWSER_URI = "mod=logging&action=login&loginsubmit=yes&device=mobile&v=%s&phone_v=%s&system_v=%s&tkey=%s";//version, phone_version,system_version, session
    private static final String QUERY_IPEIBAN = "appVersion=%s&securityKey=%s";//appVerison, securityKey
    private static final String QUERY_BBS_LOGIN_URI = "mod=logging&action=login&loginsubmit=yes&device=mobile&v=%s&phone_v=%s&system_v=%s";//version, phone_version,system_version
    private static final String QUERY_CHANGE_NEMO_CIRCLE = "type=%s&securityKey=%s"; //type,securityKey

    /**
     * Null until setServerConfig supplies a config. While it is null, every builder uses the REST
     * host or its fixed default, and setting it back to null restores that behaviour.
     */
    private static ServerConfigResponse serverConfig;

    public static void setUserid(long userid) {
        // Affects only URIs built after this call. URIs already returned keep the id they were
        // built with.
        Uris.userid = userid;
    }
    
    public static void setServerConfig(ServerConfigResponse serverConfig) {
        Uris.serverConfig = serverConfig;
    }

    /**
     * Returns the raw key, which is null before setSecureKey has been called.
     */
    public static String getSecurityKey() {
        return secureKey.get();
    }
    
    public static void setSecureKey(String securityKey) {
        secureKey.set(securityKey);
    }
    
    public static URI getServerConfigUri() {
        // Always built on the REST host, whatever serverConfig holds.
        return httpUri(PATH_SERVER_CONFIG, String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * Every later httpUri call uses this host. URI objects already returned keep the host they
     * were built with.
     */
    public static void setServerAddress(String host) {
        server.set(host);
    }

    public static String getServerAddress() {
        return server.get();
    }
    

    /**
     * There are two routes. With a config, its access server string is joined with PATH_PUSH and
     * the key query, so that string must already carry its scheme and host. Without a config, the
     * seven-argument URI constructor combines SCHEMA_WS, the current REST host and WS_PORT. A
     * string that fails to parse is not retried on the other route; it surfaces as
     * IllegalArgumentException.
     */
    public static URI getPush() {
        try {
            String securityKey = String.format(Locale.US, QUERY_SECURITY, secureKey);
            URI uri;
            if (serverConfig != null) {
                String wssurl=String.format("%s%s?%s",serverConfig.getAccessServer(),PATH_PUSH,securityKey);
                // The single-string URI constructor rejects characters such as spaces rather than
                // quoting them, which is why the parse can fail here.
                uri = new URI(wssurl);
            } else {
                uri = new URI(SCHEMA_WS, null, server.get(), WS_PORT, PATH_PUSH, securityKey, null);
            }
            return uri;
            
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public URI getLogin() {
        return httpUri(PATH_LOGIN, null);
    }

    /**
     * Both verification-code requests hit the same path. Only the action value differs: register
     * here, resetpwd in the next method.
     */
    public URI getVerificationCodeForRegister(String channel) {
        return httpUri(PATH_VERIFICATION_CODE,
                String.format(Locale.US, QUERY_VERIFY_CODE_FOR_REGISTER, channel, secureKey));
    }

    public URI getVerificationCodeForResetPwd(String channel) {
        return httpUri(PATH_VERIFICATION_CODE,
                String.format(Locale.US, QUERY_VERIFY_CODE_FOR_RESET_PWD, channel, secureKey));
    }

    /**
     * The phone and code are placed in the query as given, ahead of the key.
     */
    public URI checkVerificationCode(String phone, String veriCode) {
        return httpUri(PATH_VERIFICATION_CODE,
                String.format(Locale.US, QUERY_VERIFY_VERI_CODE, phone, veriCode, secureKey));
    }

    public URI getRegister() {
        return httpUri(PATH_REGISTER, null);
    }

    /**
     * Shares its path with getContactRequestedList. state=friend selects accepted friends, while
     * state=requested selects pending requests.
     */
    public URI getContactList() {
        String path = String.format(Locale.US, PATH_CONTACT_LIST, userid);
        String query = String.format(Locale.US, QUERY_CONTACTS_FRIEND, secureKey);
        return httpUri(path, query);
    }

    public URI getContactRequestedList() {
        String path = String.format(Locale.US, PATH_CONTACT_LIST, userid);
        String query = String.format(Locale.US, QUERY_CONTACTS_REQUESTED, secureKey);
        return httpUri(path, query);
    }

    /**
     * The logged-in user's id fills PATH_NEMO_LIST. The query carries only the key.
     */
    public URI getNemoRequestedList() {
        String path = String.format(Locale.US, PATH_NEMO_LIST, userid);
        String query = String.format(Locale.US, QUERY_SECURITY,
                secureKey);
        return httpUri(path, query);
    }

    /**
     * Uses the same path as getInviteFriend but adds state=requested ahead of the key.
     */
    public URI getGetFriendInvitation() {
        String path = String.format(Locale.US, PATH_INVITE_FRIEND, userid);
        String query = String.format(Locale.US, QUERY_CONTACTS_REQUESTED, secureKey);
        return httpUri(path, query);
    }

    /**
     * The caller's userInfo text goes into the phone parameter.
     */
    public URI getQueryUser(String userInfo) {
        String query = String.format(Locale.US, QUERY_QUERY_USER, userInfo, secureKey);
        return httpUri(PATH_QUERY_USER_URL, query);
    }

    public URI getInviteFriend() {
        String path = String.format(Locale.US, PATH_INVITE_FRIEND, userid);
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        return httpUri(path, query);
    }

    /**
     * The logged-in id fills the first slot and the target second. For user 9 adding 12 the path
     * is /api/rest/v3/friendreq/9/contacts/12.
     */
    public URI getAddFriend(long id) {
        String path = String.format(Locale.US, PATH_ADD_FRIEND, userid, id);
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        return httpUri(path, query);
    }

    /**
     * Same order as getAddFriend but on the friend path rather than the friendreq path: user 9
     * removing 12 gives /api/rest/v3/friend/9/contacts/12.
     */
    public URI getRemoveFriend(long id) {
        String path = String.format(Locale.US, PATH_REMOVE_FRIEND, userid, id);
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        return httpUri(path, query);
    }

    /**
     * Here the other party's id is text, filled through %s.
     */
    public URI getAgreeFriendReq(String id) {
        String path = String.format(Locale.US, PATH_AGREE_FRIEND_REQ, userid, id);
        String query = String.format(Locale.US, QUERY_AGREE_FRIEND_REQ, secureKey);
        return httpUri(path, query);
    }

    public URI getAgreeInviteReq(String id) {
        String path = String.format(Locale.US, PATH_AGREE_INVITE_REQ, userid, id);
        String query = String.format(Locale.US, QUERY_AGREE_INVITE_REQ, secureKey);
        return httpUri(path, query);
    }

    /**
     * The privilege value is whatever UriPrivilege.getPrivilege returns for 4, 8 and 2, written
     * with %d.
     */
    public URI getDevicesList() {
        String path = String.format(Locale.US, PATH_DEVICE_LIST, userid);
        String query = String.format(Locale.US, QUERY_SECURITY_PRIVILEGE,
                UriPrivilege.getPrivilege(4, 8, 2),
                secureKey);
        return httpUri(path, query);
    }

    public URI getVodFileList() {
        String path = String.format(Locale.US, PATH_RECORDING_FILE_LIST, userid);
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        return httpUri(path, query);
    }

    public URI getVodStorageSpace() {
        // PATH_VOD_STORAGE_SPACE has no placeholders, so String.format returns it unchanged. The
        // same holds in getVodFileServer.
        String path = String.format(Locale.US, PATH_VOD_STORAGE_SPACE);
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        return httpUri(path, query);
    }
    
    public URI getVodFileServer() {
        String path = String.format(Locale.US, PATH_VOD_SERVER_ADDR);
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        return httpUri(path, query);
    }

    /**
     * The path carries the user id and the query only the key. Any device code has to travel
     * outside this URI.
     */
    public URI getBindDeviceByCode() {
        String path = String.format(Locale.US, PATH_BIND_DEVICE_BY_CODE, userid);
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        return httpUri(path, query);
    }

    public URI getAddOrBindNemoByCode() {
        String path = String.format(Locale.US, PATH_ADD_OR_BIND_NEMO_BY_CODE, userid);
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        return httpUri(path, query);
    }

    /**
     * deviceId is a long filled through a %s placeholder, so it appears as its decimal digits: 42
     * gives deviceId=42.
     */
    public URI getBindDevice(long deviceId, String deviceSn) {
        String path = String.format(Locale.US, PATH_BIND_DEVICE, userid);
        String query = String.format(Locale.US, QUERY_BIND_DEVICE, deviceId, deviceSn, secureKey);
        return httpUri(path, query);
    }

    /**
     * Only the serial number identifies the device. The user comes from the path.
     */
    public URI getUnBindDevice(String deviceSn) {
        String path = String.format(Locale.US, PATH_UNBIND_DEVICE, userid);
        String query = String.format(Locale.US, QUERY_UNBIND_DEVICE, deviceSn, secureKey);
        return httpUri(path, query);
    }

    /**
     * The circle id fills the first slot and the logged-in user's id the second. Circle 7 and user
     * 9 give /api/rest/v3/circleofnemo/7/member/9.
     */
    public URI getExitCircle(long circleId) {
        String path = String.format(Locale.US, PATH_EXIT_CIRCLE, circleId, userid);
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        return httpUri(path, query);
    }

    public URI getSetPassword() {
        // Passing a null query leaves the URI ending at the path with no ? at all. getLogin and
        // getRegister behave the same way.
        return httpUri(PATH_PASSWORD, null);
    }

    public URI getSetUserProfile() {
        return httpUri(PATH_USERPROFILE, String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * The user id comes from the shared field, not from an argument.
     */
    public URI getGetUserConfig() {
        return httpUri(String.format(Locale.US, PATH_USERCONFIG, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getProfilePicture() {
        return httpUri(String.format(Locale.US, PATH_PROFILE_PICTURE, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * Unlike the user-based builders, the id here is the device's and comes from the caller.
     */
    public URI getUserDeviceConfig(long nemoId) {
        return httpUri(String.format(Locale.US, PATH_UPDATE_USER_DEVICE_CONFIG, nemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * The user id comes from the argument rather than from the logged-in userid, so this can
     * address any member.
     */
    public URI getNemoAdmin(long nemoId, long userId) {
        return httpUri(String.format(Locale.US, PATH_NEMO_ADMIN, nemoId, userId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getNemoAvatar(long nemoId) {
        return httpUri(String.format(Locale.US, PATH_NEMO_AVATAR, nemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * Both overloads share the device config path. This one puts tag ahead of the key, while the
     * next sends only the key.
     */
    public URI getNemoConfig(long nemoId, String tag) {
        return httpUri(String.format(Locale.US, PATH_NEMO_NEMO_CONFIG, nemoId),
                String.format(Locale.US, QUERY_NEMO_CONFIG_TAG, tag, secureKey));
    }

    public URI getNemoConfig(long nemoId) {
        return httpUri(String.format(Locale.US, PATH_NEMO_NEMO_CONFIG, nemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * The device id is appended after a slash, so 42 gives /api/rest/v3/favorites/42.
     * getDeleteFavorite uses that same path and moves fileId and operatorId into the query.
     */
    public URI getFavoritiesUri(long nemoId) {
        return httpUri(PATH_FAVORITIES + "/" + nemoId,
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }
    
    /**
     * Static, unlike its neighbours, so it can be called without an instance. fileName is placed
     * into the query as given.
     */
    public static URI getVodThumbnail(String fileName, long fileId) {
        return httpUri(PATH_VOD_THRB,
                String.format(Locale.US, QUERY_VOD_THRB, fileName, fileId, secureKey));
    }
    public URI getNemoCircle(long circleId) {
        return httpUri(String.format(Locale.US, PATH_NEMO_GROUP, circleId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getDeleteFavorite(long nemoId, long fileId, long operatorId) {
        return httpUri(PATH_FAVORITIES + "/" + nemoId,
                String.format(Locale.US, QUERY_FAVORITE_DELETE, fileId, operatorId, secureKey));
    }

    /**
     * Circle 7, member 12 and type t give the path /api/rest/v3/circleofnemo/7/member/12 and the
     * query type=t followed by the key.
     */
    public URI getChangeNemoCircle(long circleId, long memberId, String type) {
        return httpUri(String.format(Locale.US, PATH_CHANGE_NEMO_CIRCLE, circleId, memberId),
                String.format(Locale.US, QUERY_CHANGE_NEMO_CIRCLE, type, secureKey));
    }

    public URI getKeyEvents() {
        return httpUri(PATH_KEY_EVENTS,
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * The user id fills the path, and the query carries only the key.
     */
    public URI getLastNotifyTime() {
        return httpUri(String.format(Locale.US, PATH_NOTIFY_TIME, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }
    
    /**
     * The path takes the logged-in user's id, then the file id. The operator goes into the query
     * ahead of the key.
     */
    public URI genVodPublicUrl(long fileId, long operatorId) {
        return httpUri(String.format(Locale.US, PATH_GEN_VOD_PUBLIC_URL, userid, fileId),
                String.format(Locale.US, QUERY_OPERATORID, operatorId, secureKey));
    }
    
    public URI getUpdateNemoName(long nemoNumber) {
        return httpUri(String.format(Locale.US, PATH_UPDATE_NEMO_NAME, nemoNumber),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }
    
    /**
     * Same path order as genVodPublicUrl: user id, then file id.
     */
    public URI getRemoveMetadata(long fileId) {
        return httpUri(String.format(Locale.US, PATH_REMOVE_METADATA, userid, fileId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * The device number is text, filled through %s.
     */
    public URI getQueryNemoByNumber(String nemoNumber) {
        return httpUri(String.format(Locale.US, PATH_QUERY_NEMO_URL, nemoNumber),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }
    
    public URI getCallUrlInfo(String number) {
        return httpUri(PATH_CALLURL_INFO, String.format(Locale.US, QUERY_NUMBER, number, secureKey));
    }

    public URI getCheckConferencePwd() {
        return httpUri(PATH_CHECK_CONFERENCE_PWD, String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getAddNemoByNumber(String nemoNumber, String message) {
        return httpUri(String.format(Locale.US, PATH_ADD_NEMO_URL, message, nemoNumber),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }
    
    /**
     * The arguments fill the path in reverse order: nemoId takes the first slot and nemoNumber the
     * second.
     */
    public URI getAgreeAddNemoReq(String nemoNumber, String nemoId) {
        return httpUri(String.format(Locale.US, PATH_AGREE_ADD_NEMO_REQ_URL, nemoId, nemoNumber),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

//GET /api/rest/v3/vnemolist/{user_id}
    public URI getVirtualNemos() {
        // userid is filled through %s, so its decimal digits appear in the path.
        return httpUri(String.format(Locale.US, PATH_GETVIRTUAL_NEMOS_URL, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * The member type is text placed between the two numeric ids, as in
     * /authority/5/memberType/t/memberId/9.
     */
    public URI getOptMemeberAuth(long nemoId, String memberType, long memberId) {
        return httpUri(String.format(Locale.US, PATH_OPT_MEMEBER_AUTH, nemoId, memberType, memberId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getLoginUser() {
        // The path carries no id. The only parameter is the key.
        return httpUri(PATH_MYSELF, String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getTmpKey(String deviceId) {
        // The device id is text placed into the path.
        return httpUri(String.format(Locale.US, PATH_QUERY_TEMPKEY, deviceId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * Same path as getDeleteHomelessVodFileUri, which adds fileId and operatorId to the query.
     */
    public URI getHomelessVodUri() {
        return httpUri(PATH_HOMELESS_VOD, String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * The operator of the deletion is the logged-in user.
     */
    public URI getDeleteHomelessVodFileUri(long fileId) {
        return httpUri(PATH_HOMELESS_VOD,
                String.format(Locale.US, QUERY_FAVORITE_DELETE, fileId, userid, secureKey));
    }

    public URI getIntroCourseUri() {
        // The intro course, promotion and operation activity URIs all take this shape: a fixed
        // path with a key-only query.
        return httpUri(PATH_INTRO_COURSE, String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getPromotionUri() {
        return httpUri(PATH_PROMOTION, String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getOperationActivityUri() {
        return httpUri(PATH_OPERATION_ACTIVITY, String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /**
     * An operation's page as the web page screen opens it: the link with the security key added
     * to its query, unless it has one already.
     */
    public static String getWebUrl(String url) {
        return appendSecurityKey(url);
    }

    public URI getAlbumList(long nemoId) {
        // Lists the album of the given device.
        return httpUri(String.format(Locale.US, PATH_ALBUM_LIST, nemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getDeleteAlbumFromNemo(long nemoId, String recordId, long operatorId) {
        // The record id is text in the path after the device id. The operator goes into the query.
        return httpUri(String.format(Locale.US, PATH_ALBUM_DELETE, nemoId, recordId),
                String.format(Locale.US, QUERY_OPERATORID, operatorId, secureKey));
    }

    /**
     * Pictures go to the image upload server the server config names, else to the REST server.
     */
    public static URI getUploadAlbumUrl(long nemoId) {
        // Path and query are built once and used on both routes. The config value is joined
        // straight to the path, which begins with a slash. If the config string fails to parse,
        // the trace is printed and the REST host is used instead.
        String path = String.format(Locale.US, PATH_UPLOAD_ALBUM, nemoId);
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        if (serverConfig != null && serverConfig.getImageUpload() != null) {
            try {
                return new URI(serverConfig.getImageUpload() + path + "?" + query);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return httpUri(path, query);
    }

    /**
     * The album server prefix from the server config; null until the config is known.
     */
    public static String getAlbumServerUrl() {
        if (serverConfig != null) {
            return serverConfig.getAlbumServerClearPrefix();
        }
        return null;
    }

    /**
     * A picture of an album: the album server prefix followed by the item's path.
     */
    public static URI getAlbumUri(String albumServer, String itemPath) {
        try {
            // Returns null when the joined string fails to parse, so callers must check the
            // result.
            return new URI(String.format(Locale.US, QUERY_ALBUM_THRB, albumServer, itemPath, secureKey));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The settings page of a device, from the server config, else on the REST server.
     */
    public static URI getNemoConfigPageUrl(long nemoId) {
        // The same query serves both routes. On the config route it is appended after a ?, and a
        // string that fails to parse falls back to PATH_NEMO_CONFIG_PAGE on the REST host.
        String query = String.format(Locale.US, QUERY_NEMO_CONFIG_PAGE, nemoId, secureKey);
        if (serverConfig != null && serverConfig.getNemoConfigPageUrl() != null) {
            try {
                return new URI(serverConfig.getNemoConfigPageUrl() + "?" + query);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return httpUri(PATH_NEMO_CONFIG_PAGE, query);
    }

    /**
     * The settings page of a device opened from its device settings, with the app's version and
     * the dolphin flag, from the server config, else on the REST server.
     */
    public static URI getNemoConfigDolphinUrl(long nemoId, String appVersion, int dolphin) {
        // The query order is platform, nemoId, appVersion, dolphin, then the key. The fallback
        // path is the same one getNemoConfigPageUrl uses.
        String query = String.format(Locale.US, QUERY_NEMO_CONFIG_DOLPHIN_PAGE, nemoId, appVersion, dolphin, secureKey);
        if (serverConfig != null && serverConfig.getNemoConfigPageUrl() != null) {
            try {
                return new URI(serverConfig.getNemoConfigPageUrl() + "?" + query);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return httpUri(PATH_NEMO_CONFIG_PAGE, query);
    }

    public static URI getNemoConfigHelpPageUrl() {
        // The help page URL from the config is used exactly as given, with no key added. The
        // fallback has no query either.
        if (serverConfig != null && serverConfig.getNemoConfigHelpPageUrl() != null) {
            try {
                return new URI(serverConfig.getNemoConfigHelpPageUrl());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return httpUri(PATH_NEMO_CONFIG_HELP_PAGE, null);
    }

    /**
     * The forum, logged in with the session the service hands out.
     */
    public static URI getBBSUrl(String version, String phoneVersion, String systemVersion, String session) {
        // Spaces are stripped from the whole formatted query, so a version of Android 10 is sent
        // as Android10. The session goes into tkey, and no securityKey parameter is added.
        String query = String.format(Locale.US, QUERY_BBS_BROWSER_URI, version, phoneVersion, systemVersion, session)
                .replace(" ", "");
        if (serverConfig != null && serverConfig.getBbs() != null) {
            try {
                return new URI(serverConfig.getBbs() + PATH_BBS_MEMBER + "?" + query);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return httpUri(PATH_BBS_MEMBER, query);
    }

    /**
     * The page of featured devices near the given place, from the server config, else on the REST
     * server.
     */
    public static URI getFeatureNemoUri(String longitude, String latitude, String appVersion) {
        // Coordinates arrive as strings and are placed unchanged. A config value that fails to
        // parse falls back to PATH_FEATURE_NEMO on the REST host.
        String query = String.format(Locale.US, QUERY_LOCATION, longitude, latitude, appVersion, secureKey);
        if (serverConfig != null && serverConfig.getFeaturenemo() != null) {
            try {
                return new URI(serverConfig.getFeaturenemo() + "?" + query);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return httpUri(PATH_FEATURE_NEMO, query);
    }

    /** The app's instruction pages on the REST server. */
    public static String getInstructionPageUrl() {
        // Returns the string form of the REST URI, with no query.
        return httpUri(PATH_INSTRUCTION_PAGE, null).toString();
    }

    /** The url with the user's security key added, unless it has one. */
    public static String appendSecurityKey(String url) {
        // This is a plain substring test, so a url that mentions securityKey anywhere, even in its
        // path, is returned unchanged. A null url throws NullPointerException here.
        if (url.contains("securityKey")) {
            return url;
        }
        // With key K, page?x=1 becomes page?x=1&securityKey=K, and page becomes
        // page?securityKey=K.
        return url + (url.contains("?") ? "&" : "?") + String.format(Locale.US, QUERY_SECURITY, secureKey);
    }

    /**
     * Returns the field that setUserid writes, 0 before that call.
     */
    public static long getUserId() {
        return userid;
    }

    /**
     * A device's account at the voice assistant's skill store: GET gives its login, POST stores
     * the token the store hands out when the device is paired.
     */
    public URI getBaiduAccountUri(long nemoId) {
        // Reuses the device config query template to send the device id and the key.
        return httpUri(PATH_BAIDU_ACCOUNT, String.format(Locale.US, QUERY_NEMO_CONFIG_PAGE, nemoId, secureKey));
    }

    /**
     * A page of the voice assistant's skill store ("xiaoyu", or "xiaoyupair" to pair a device),
     * served by the app's server.
     */
    public static String getSkillStoreUrl(String page) {
        return httpUri(String.format(Locale.US, PATH_SKILL_STORE, page), null).toString();
    }

    /**
     * The seven-argument URI constructor builds the result from SCHEMA_WS-style parts:
     * SCHEMA_HTTP, the host in server at call time and HTTP_PORT, which is left out when it is -1.
     * A null query leaves out the ?. The constructor quotes characters illegal in a path or query,
     * such as spaces, but & and = inside a value are legal and pass through unchanged. A failure
     * becomes an unchecked IllegalArgumentException, so callers need no try.
     */
    public static URI httpUri(String path, String query) {
        try {
            return new URI(SCHEMA_HTTP, null, server.get(), HTTP_PORT, path, query, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * The parameter server hides the static field here, so the else branch uses the caller's host,
     * not the REST host. vodSchema, server and vodPort matter only while serverConfig is null.
     * With a config, the VOD broker string is joined with /vod/v3/play.link and the query.
     */
    public static URI getVodUri(String vodSchema, String server, String cryptoKey, long fid, int vodPort) {
        String vodQuery = String.format(Locale.US, QUERY_VOD, fid, cryptoKey, secureKey);
        try {
            URI uri;
            if (serverConfig != null) {
                String vodUriStr=String.format("%s%s?%s",serverConfig.getVodBroker(),PATH_VOD,vodQuery);
                uri = new URI(vodUriStr);
            } else {
                uri = new URI(vodSchema, null, server, vodPort, PATH_VOD, vodQuery, null);
            }
            return uri;

        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * With a config, its vodPub base is used. Otherwise the three SCHEMA_VOD_PUB constants are.
     * QUERY_VOD_PUB carries only the public id, never the key.
     */
    public static URI getVodPub(String id) {
        String vodPubQuery = String.format(Locale.US, QUERY_VOD_PUB, id);
        try {
            URI uri;
            if (serverConfig != null) {
                uri = new URI(serverConfig.getVodPub() +PATH_VOD_PUB+ "?"+vodPubQuery) ;
            } else {
                uri = new URI(SCHEMA_VOD_PUB_HTTP, null, SCHEMA_VOD_PUB_SERVER, SCHEMA_VOD_PUB_PORT, PATH_VOD_PUB,
                        vodPubQuery, null);
            }
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * Event, crash and debug-log uploads go to the config's log server. The try returns only on
     * success, so a parse failure drops through to the REST host after the trace is printed.
     */
    public URI getEvent() {
        String securityKey = String.format(Locale.US, QUERY_SECURITY, secureKey);
        if (serverConfig != null) {
            try {
                return  new URI(serverConfig.getLogServer()+PATH_EVENT+"?" +securityKey);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } 
        return httpUri(PATH_EVENT,securityKey);
    }

    /**
     * Same two routes as getEvent, with the crash path.
     */
    public static URI getCrash() {
        String securityKey = String.format(Locale.US, QUERY_SECURITY, secureKey);
        if (serverConfig != null) {
            try {
                return  new URI(serverConfig.getLogServer()+PATH_CRASH+"?" +securityKey);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } 
        return httpUri(PATH_CRASH,securityKey);

    }
    
    /**
     * Same two routes as getEvent, with the debug-log path.
     */
    public static URI getDebugLogUpload() {
        String securityKey = String.format(Locale.US, QUERY_SECURITY, secureKey);
        if (serverConfig != null) {
            try {
                return  new URI(serverConfig.getLogServer()+PATH_UPLOAD_LOG+"?" +securityKey);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } 
        return httpUri(PATH_UPLOAD_LOG,securityKey);
    }

    /**
     * There are two catches. The inner one turns a config string that fails to parse into a
     * fallback to the fixed vendor address. The outer one guards only that fixed address, whose
     * port -1 leaves the port out of the result.
     */
    public static URI getIpeibanWeb(String version) {
        String query = String.format(Locale.US, QUERY_IPEIBAN, version, secureKey);
        try {
            URI uri;
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getIPeiban()+"?"+query);
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } 
            uri = new URI("http", null, "www.vendor.example", -1, "/ipeiban", query, null); 
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * Same nesting as getIpeibanWeb, but the shopping address from the config is used as given,
     * with no query or key.
     */
    public static URI getBuyNemoWeb() {
        try {
            URI uri;
            if (serverConfig != null) {
                try {
                    uri =  new URI(serverConfig.getShopping());
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } 
            uri =  new URI("http", null, "www.vendor.example", -1, "/buy", null, null); 
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * The app download address from the config is used as given. The fallback is a fixed page with
     * no query.
     */
    public static URI getNemoAppWeb() {
        try {
            URI uri;
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getAppDownload());
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } 
            uri =  new URI("http", null, "www.vendor.example", -1, "/app", null, null);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * With a null path, the fallback is just the scheme and host.
     */
    public static URI getNemoWeb() {
        try {
            URI uri;
            if (serverConfig != null) {
                try {
                    uri =  new URI(serverConfig.getOfficialSite());
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } 
            uri =  new URI("http", null, "www.vendor.example", -1, null, null, null); 
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * Appends /tos.html to the config's official site. The fallback serves the same page name on
     * the fixed host.
     */
    public static URI getServiceLicense() {
        try {
            URI uri;
            if (serverConfig != null) {
                try {
                    uri =  new URI(serverConfig.getOfficialSite()+"/tos.html");
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } 
            uri =  new URI("http", null, "www.vendor.example", -1, "/tos.html", null, null); 
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getForumLoginUrl(String version, String phone_version, String sys_version) {
        // Spaces are stripped from the formatted query before it is used on either route.
        String query = String.format(Locale.US, QUERY_BBS_LOGIN_URI, version, phone_version, sys_version, secureKey).replace(" ", "");
        try {
            URI uri;
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getBbs()+"/member.php?"+query);
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } 
            uri = new URI("http://bbs.vendor-cn.example/member.php?"+query);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * Spaces are stripped from the whole query, including those inside the version strings.
     */
    public static URI getFAQUrl(String version, String phone_version, String sys_version) {
        String query = String.format(Locale.US, QUERY_FAQ_URI, version, phone_version, sys_version, secureKey).replace(" ", "");
        try {
            URI uri;
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getFaq()+"?"+query);
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } 
            uri = new URI("http://www.vendor-cn.example/forum/faq?"+query);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * The inner catch takes any Exception, so a null config value, which makes new URI throw
     * NullPointerException, also falls back to the fixed page. Most other builders catch only
     * URISyntaxException.
     */
    public static URI getNewFeatureUrl() {
        try {
            URI uri;
            if (serverConfig != null) {  
                try {
                    uri = new URI(serverConfig.getNewFetaure());
                    return uri;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } 
            uri = new URI("http://www.vendor-cn.example/nemo/newFunction");
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * Uses the same broad inner catch as getNewFeatureUrl. The key query is added on both routes.
     */
    public static URI getExpNemoUrl() {
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        try {
            URI uri;
            if (serverConfig != null) {  
                try {
                    uri = new URI(serverConfig.getOpennemos()+"?"+query);
                    return uri;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } 
            uri = new URI("http://www.product.example/opennemos/?"+query);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * The logout page on the config's forum host, or on a fixed forum host when no config is set.
     */
    public static URI getForumLogoutUrl() {
        try {
            URI uri;
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getBbs()+"/logout.php");
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } 
            uri = new URI("http://bbs.vendor.example/logout.php");
            return uri; 
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * Returns an empty string when no config is set. The key fills both the username and password
     * fields, with the spaces around = and & kept as written. The referer part is concatenated
     * after String.format, so its %26 stays literal instead of being read as a format conversion.
     */
    public static String getForumData() {
        if (serverConfig == null) {
            return "";
        }
        String data = String.format("username= %s & password= %s & referer=", getSecurityKey(), getSecurityKey()) 
        + serverConfig.getBbs()+"/forum.php?mod=forumdisplay%26fid=38";

        return data;
    }

    /**
     * Returns an empty string, not null, when no config is set.
     */
    public static String getServicePhone() {
        if (serverConfig != null) {
            return serverConfig.getServiceLine();
        }
        return "";
    }

    
}
