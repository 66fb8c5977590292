package com.valvirex.vulture.api.types;

import android.text.TextUtils;
import android.utils.g;

import com.valvirex.android.util.e;
import com.valvirex.vulture.rest.data.ServerConfigResponse;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class Uris {

    private static final String PATH_SERVER_CONFIG = "/api/rest/v3/getServerConfig";

    private static final String PATH_PROMOTION = "/api/rest/v3/systemtouser";

    private static final String PATH_CHANGE_NEMO_CIRCLE = "/api/rest/v3/circleofnemo/%d/member/%d";

    private static final String PATH_CALLURL_INFO = "/api/rest/v3/callUrlInfo";

    private static final String PATH_CHECK_CONFERENCE_PWD = "/api/rest/v3/cloudmeeting/validation";

    private static final String PATH_VERIFICATION_CODE = "/api/rest/v3/verificationCode";

    public static final String REST_VERSION = "v3/";

    private static final String PATH_PREFIX = "/api/rest/v3/";

    private static final String PATH_VOD_PREFIX = "/vod/" + REST_VERSION;

    private static final String PATH_CRASH = PATH_PREFIX + "crashLogUpload";

    public static final String DEFAULT_SERVER_ADDR = e.f();

    public static final String SCHEMA_HTTP = e.g();

    public static final String SCHEMA_FORUM_HTTP = e.h();

    public static final String SCHEMA_VOD_PUB_HTTP = e.i();

    public static final String SCHEMA_VOD_PUB_SERVER = e.j();

    public static final int SCHEMA_VOD_PUB_PORT = e.k();

    public static final String SCHEMA_WS = e.m();

    public static final int HTTP_PORT = e.l();

    public static final int WS_PORT = e.n();

    private static final String PATH_EXIT_CIRCLE = PATH_PREFIX + "circleofnemo/%d/member/%d";

    private static final String PATH_LOGIN = PATH_PREFIX + "login";

    private static final String PATH_REGISTER = PATH_PREFIX + "register";

    private static final String PATH_CONTACT_LIST = PATH_PREFIX + "users/%d/buddyList";

    private static final String PATH_NEMO_LIST = PATH_PREFIX + "nemoreq/%d";

    private static final String PATH_FRIEND_REQ_LIST = PATH_PREFIX + "users/%d/friendreq";

    private static final String PATH_QUERY_USER_URL = PATH_PREFIX + "users/query";

    private static final String PATH_INVITE_FRIEND = PATH_PREFIX + "friendInvite/%d";

    private static final String PATH_ADD_FRIEND = PATH_PREFIX + "friendreq/%d/contacts/%d";

    private static final String PATH_REMOVE_FRIEND = PATH_PREFIX + "friend/%d/contacts/%d";

    private static final String PATH_ADD_NEMO_URL = PATH_PREFIX
            + "nemoreq/%s/nemo_number/%s";

    private static final String PATH_QUERY_NEMO_URL = PATH_PREFIX + "nemo_number/%s";

    private static final String PATH_GETVIRTUAL_NEMOS_URL = PATH_PREFIX + "vnemolist/%s";

    private static final String PATH_AGREE_FRIEND_REQ = PATH_PREFIX + "friend/%d/contacts/%s";

    private static final String PATH_AGREE_ADD_NEMO_REQ_URL = PATH_PREFIX
            + "nemo/%s/nemo_number/%s";

    private static final String PATH_AGREE_INVITE_REQ = PATH_PREFIX + "friend/%d/contacts/%s";

    private static final String PATH_DEVICE_LIST = PATH_PREFIX + "user/%d/nemos";

    private static final String PATH_VOD_SERVER_ADDR = PATH_PREFIX + "vodfileserver";

    private static final String PATH_VOD_STORAGE_SPACE = PATH_PREFIX + "user_vod_duration";

    private static final String PATH_VOD_THRB = PATH_PREFIX + "thumbnail";

    private static final String PATH_VOD = PATH_VOD_PREFIX + "play.link";

    private static final String PATH_VOD_PUB = "/vodpub";

    private static final String PATH_BIND_DEVICE_BY_CODE = PATH_PREFIX + "users/%d/bindDeviceByCode";

    private static final String PATH_ADD_OR_BIND_NEMO_BY_CODE = PATH_PREFIX + "users/%d/addOrBindNemoByCode";

    private static final String PATH_BIND_DEVICE = PATH_PREFIX + "users/%d/bindDevice";

    private static final String PATH_UNBIND_DEVICE = PATH_PREFIX + "users/%d/unbindDevice";

    private static final String PATH_PASSWORD = PATH_PREFIX + "password/";

    private static final String PATH_USERPROFILE = PATH_PREFIX + "userprofile/";

    private static final String PATH_USERCONFIG = PATH_PREFIX + "user/%d/config";

    private static final String PATH_UPDATE_USER_DEVICE_CONFIG = PATH_PREFIX + "nemo/%d/config";

    private static final String PATH_PROFILE_PICTURE = PATH_PREFIX + "profilePicture/%d";

    private static final String PATH_UPLOAD_NEMO_AVATAR = PATH_PREFIX + "nemo/%d/avatar";

    private static final String PATH_UPLOAD_LOG = PATH_PREFIX + "debugLogUpload";

    private static final String PATH_EVENT = PATH_PREFIX + "eventReport";

    private static final String PATH_FAVORITIES = PATH_PREFIX + "favorites/%d";

    private static final String PATH_HOMELESS_VOD = PATH_PREFIX + "unboundnemo/favorites";

    private static final String PATH_OPERATION_ACTIVITY = PATH_PREFIX + "operation_activity";

    private static final String PATH_NEMO_GROUP = PATH_PREFIX + "circleofnemo/%d";

    private static final String PATH_LOGOUT = PATH_PREFIX + "%d/logout";

    private static final String PATH_MYSELF = PATH_PREFIX + "myself";

    private static final String PATH_KEY_EVENTS = PATH_PREFIX + "record_list";

    private static final String PATH_NOTIFY_TIME = PATH_PREFIX
            + "latest_notification_timestamp/%d";

    private static final String PATH_PUSH = "/websocket/message";

    private static final String PATH_PUSH_NOTIFICATION_URL = PATH_PREFIX
            + "device/%d/token_upload";

    private static final String PATH_QUERY_TEMPKEY = PATH_PREFIX + "device/%s/tmpkey";

    private static final String PATH_ALBUM_DELETE = PATH_PREFIX + "album/%d/%s";

    private static final String PATH_REMOVE_METADATA = PATH_PREFIX + "remove_metadata/%d/%d";

    private static final String PATH_ALBUM_LIST = PATH_PREFIX + "album/records/%d";

    private static final String PATH_UPLOAD_ALBUM = PATH_PREFIX + "album/%d/items";

    private static final String PATH_ADVERT_URLID = PATH_PREFIX + "pushedactivity/%s";

    private static final String PATH_OPT_MEMEBER_AUTH = PATH_PREFIX
            + "authority/%d/memberType/%s/memberId/%d";

    private static final String PATH_GEN_VOD_PUBLIC_URL = PATH_PREFIX + "vod_generate_public_link/%d/%d";

    private static final String PATH_UPDATE_NEMO_NAME = PATH_PREFIX + "nemo/%d/displayName";

    private static final String PLATFORM = "platform=android";

    private static final String QUERY_EXP_NEMO_URI = PLATFORM +"&appVersion=%s" + "&securityKey=%s";

    private static final String QUERY_FAQ_URI = "v=%s&phone_v=%s&system_v=%s&username=%s";

    private static final String QUERY_BBS_LOGIN_URI = "mod=logging&action=login&loginsubmit=yes&device=mobile&v=%s&phone_v=%s&system_v=%s";

    private static final String QUERY_BBS_BROWSER_URI = "mod=logging&action=login&loginsubmit=yes&device=mobile&v=%s&phone_v=%s&system_v=%s&tkey=%s";

    private static final String QUERY_FEATURE_NEMO_URI = PLATFORM + "&longitude=%s&latitude=%s&appVersion=%s&securityKey=%s";

    private static final String QUERY_LIVE_CUSTTOMER_URI = PLATFORM + "&longitude=%s&latitude=%s&appVersion=%s&securityKey=%s";

    private static final String QUERY_NEMO_CONFIG_PAGE_URL = PLATFORM + "&nemoId=%d&appVersion=%s&adviceId=%s&adviceType=%s&securityKey=%s";

    private static final String QUERY_IPEIBAN = PLATFORM + "&appVersion=%s" + "&securityKey=%s";

    private static final String QUERY_ALBUM_THRB = "%s%s?securityKey=%s";

    private static final String QUERY_BIND_DEVICE = "deviceId=%s&deviceSn=%s&securityKey=%s";

    private static final String QUERY_UNBIND_DEVICE = "deviceSn=%s&securityKey=%s";

    private static final String QUERY_PUSH_NOTIFICATION = "deviceToken=%s&securityKey=%s";

    private static final String QUERY_VERIFY_CODE_FOR_REGISTER = "action=register&channel=%s&securityKey=%s";

    private static final String QUERY_VERIFY_CODE_FOR_RESET_PWD = "action=resetpwd&channel=%s&securityKey=%s";

    private static final String QUERY_VERIFY_VERI_CODE = "phone=%s&verificationCode=%s&securityKey=%s";

    private static final String QUERY_AGREE_FRIEND_REQ = "accept=yes&securityKey=%s";

    private static final String QUERY_AGREE_INVITE_REQ = "methodBy=invitation&securityKey=%s";

    private static final String QUERY_CONTACTS_FRIEND = "state=friend&securityKey=%s";

    private static final String QUERY_CONTACTS_REQUESTED = "state=requested&securityKey=%s";

    private static final String QUERY_OPERATORID = "operatorId=%d&securityKey=%s";

    private static final String QUERY_FAVORITE_DELETE = "fileId=%d&operatorId=%d&securityKey=%s";

    private static final String QUERY_CHANGE_NEMO_CIRCLE = "type=%s&securityKey=%s";

    private static final String QUERY_SECURITY = "securityKey=%s";

    private static final String QUERY_SECURITY_PRIVILEGE = "privilege=%d&securityKey=%s";

    private static final String QUERY_VOD = "fid=%d&cryptoKey=%s&securityKey=%s";

    private static final String QUERY_VOD_PUB = "public_id=%s";

    private static final String QUERY_VOD_THRB = "fileName=%s&fileId=%d&securityKey=%s";

    private static final String QUERY_NUMBER = "number=%s&areaCode=%s&securityKey=%s";

    private static long userid;

    private static ServerConfigResponse serverConfig;

    private static AtomicReference<String> server = new AtomicReference<String>(DEFAULT_SERVER_ADDR);

    private static AtomicReference<String> secureKey = new AtomicReference<String>(null);

    public static void setUserid(long userid) {
        Uris.userid = userid;
    }

    public static void setServerConfig(ServerConfigResponse serverConfig){
        Uris.serverConfig = serverConfig;
    }

    public static String getSecurityKey() {
        return secureKey.get();
    }

    public static void setSecureKey(String secureKey) {
        Uris.secureKey.set(secureKey);
    }

    public static URI getServerConfigUri(){
        return httpUri(PATH_SERVER_CONFIG, String.format(Locale.US,QUERY_SECURITY,secureKey));
    }

    public static String getServerAddress() {
        return server.get();
    }

    public static void setServerAddress(String serverAdd) {
        server.set(serverAdd);
    }

    public static URI getPush() {
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        URI uri;
        try {
            if (serverConfig != null) {
                String url = serverConfig.getAccessServer()+PATH_PUSH + "?" + query;
                uri = new URI(url);
            } else {
                uri = new URI(SCHEMA_WS, null, server.get(), WS_PORT, PATH_PUSH,
                        query, null);
            }
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getCrash() {
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        if (serverConfig != null) {
            String url = serverConfig.getLogServer()+PATH_CRASH + "?" + query;
            try {
                URI uri = new URI(url);
                return uri;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return httpUri(Uris.PATH_CRASH,query);
    }

    public static URI getDebugLogUpload() {
        String query = String.format( Locale.US, QUERY_SECURITY, secureKey);
        if (serverConfig != null) {
            String url = serverConfig.getLogServer()+PATH_UPLOAD_LOG + "?" + query;
            try {
                URI uri = new URI(url);
                return uri;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return httpUri(PATH_UPLOAD_LOG, query);
    }

    public static URI getVodUri(String vodPath, long fileId){
        String query = String.format(Locale.US, QUERY_VOD, fileId, vodPath , secureKey);
        URI uri;
        try {
            if(serverConfig != null){
                uri = new URI(serverConfig.getVodBroker() + PATH_VOD + "?" + query);
            }else {
                uri = new URI(SCHEMA_HTTP, null, DEFAULT_SERVER_ADDR, HTTP_PORT, PATH_VOD, query, null);
            }
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getVodPub(String publicId) {
        String query = String.format(Locale.US, QUERY_VOD_PUB, publicId);
        URI uri;
        try {
            if(serverConfig != null){
                uri = new URI(serverConfig.getVodPub() + PATH_VOD_PUB + "?" + query);
            }else {
                uri = new URI(SCHEMA_VOD_PUB_HTTP, null, SCHEMA_VOD_PUB_SERVER, SCHEMA_VOD_PUB_PORT, PATH_VOD_PUB, query, null);
            }
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getIpeibanWeb(String apiVersion) {
        String query = String.format(Locale.US, QUERY_IPEIBAN, apiVersion,secureKey);
        URI uri;
        try {
            if(serverConfig != null){
                try{
                    uri = new URI(serverConfig.getIPeiban()+"?"+query);
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("http", null, "www.homesite.example", -1, "/ipeiban", query, null);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getCallUrlInfo(String numer) {
        String query = String.format(Locale.US, QUERY_NUMBER, numer,null, secureKey);
        URI uri;
        try {
            uri = new URI(SCHEMA_HTTP, null, DEFAULT_SERVER_ADDR, HTTP_PORT, PATH_CALLURL_INFO,
                    query, null);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI checkConferencePwd(String numer, String password) {
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        URI uri;
        try {
            uri = new URI(SCHEMA_HTTP, null, DEFAULT_SERVER_ADDR, HTTP_PORT, PATH_CHECK_CONFERENCE_PWD,
                    query, null);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getBuyNemoWeb() {
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getShopping());
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("http", null, "www.homesite.example", -1, "/buy", null, null);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getNemoAppWeb() {
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getAppDownload());
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("http", null, "www.homesite.example", -1, "/app", null, null);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getNemoWeb() {
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getOfficialSite());
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("http", null, "www.homesite.example", -1, null, null, null);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getServiceLicense() {
        URI uri;
        try {
            if (serverConfig != null && !g.b(serverConfig.getTos())) {
                try {
                    uri = new URI(serverConfig.getTos());
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("http", null, "www.homesite.example", -1, "/tos.html", null, null);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getForumLoginUrl(String v, String phone_v, String system_v) {
        String query = String.format(Locale.US, QUERY_BBS_LOGIN_URI, v, phone_v, system_v, secureKey)
                .replace(" ", "");
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getBbs() + "/member.php?" + query);
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("http://bbs.homeforum.example/member.php?" + query);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getBBSUrl(String v, String phone_v, String system_v, String tkey) {
        String query = String.format(Locale.US, QUERY_BBS_BROWSER_URI, v, phone_v, system_v, tkey)
                .replace(" ", "");
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getBbs() + "/member.php?" + query);
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("http://bbs.homeforum.example/member.php?" + query);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getFAQUrl(String v, String phone_v, String system_v) {
        String query = String.format(Locale.US, QUERY_FAQ_URI, v, phone_v, system_v, secureKey)
                .replace(" ", "");
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getFaq() + "?" + query);
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("http://www.homeforum.example/forum/faq?" + query);
            return uri;
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
    }

    public static URI getNewFeatureUrl(){
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getNewFetaure());
                    return uri;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            uri = new URI(
                    "http://www.homeforum.example/nemo/newFunction");
            return uri;
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
    }

    public static URI getFeatureNemoUrl(String longitude, String latitude,String appVersion){
        String query = String.format(Locale.US, QUERY_FEATURE_NEMO_URI, longitude,latitude,appVersion,secureKey)
                .replace(" ", "");
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    if(!TextUtils.isEmpty(serverConfig.getFeaturenemo())) {
                        uri = new URI(serverConfig.getFeaturenemo() + "?" + query);
                        return uri;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI(
                    "http://www.videodevice.example/opennemos/featurenemo/?" + query);
            return uri;
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
    }

    /** 获取客服跳转URL */
    public static URI getliveCustomerServiceUrl(String longitude, String latitude,String appVersion){
        String query = String.format(Locale.US, QUERY_LIVE_CUSTTOMER_URI, longitude,latitude,appVersion,secureKey)
                .replace(" ", "");
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    if(!TextUtils.isEmpty(serverConfig.getLiveCustomerService())) {
                        uri = new URI(serverConfig.getLiveCustomerService() + "?" + query);
                        return uri;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI(
                    "http://www.videodevice.example/page/customer/live_service/?" + query);
            return uri;
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
    }

    public static URI getExpNemoUrl(String apiVersion){
        String query = String.format(Locale.US, QUERY_EXP_NEMO_URI, apiVersion,secureKey);
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getOpennemos() + "?" + query);
                    return uri;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("http://www.videodevice.example/opennemos/?" + query);
            return uri;
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
    }

    public static URI getForumLogoutUrl() {
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getBbs()+ "/logout.php");
                    return uri;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("http://bbs.homesite.example/logout.php");
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getUploadAlbumUrl(long nemoId){
        String fragment = String.format(Locale.US,PATH_UPLOAD_ALBUM,nemoId);
        String query = String.format(Locale.US,QUERY_SECURITY,secureKey);
        URI uri;
        try {
            if (serverConfig != null) {
                try {
                    uri = new URI(serverConfig.getImageUpload()+ fragment+"?" + query);
                    return uri;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            uri = new URI("https://www.videodevice.example"+fragment+"?"+query);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
        return uri;
    }

    public static URI getNemoConfigPageUrl(long nemoId, String appVersion, String adviceId, String adviceType) {
        String query = String.format(Locale.US, QUERY_NEMO_CONFIG_PAGE_URL, nemoId, appVersion, adviceId, adviceType, secureKey);
        URI uri;
        try {
            if(serverConfig!=null){
               try {
                   uri = new URI(serverConfig.getNemoConfigPageUrl()+"?"+query);
                   return uri;
               } catch (Exception e) {
                   e.printStackTrace();
               }
            }
            uri = new URI("http://www.videodevice.example/nemoconfig?"+query);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
        return uri;
    }

    public static URI getNemoConfigHelpPageUrl() {
        URI uri;
        try {
            if(serverConfig!=null){
               try {
                   uri = new URI(serverConfig.getNemoConfigHelpPageUrl());
                   return uri;
               } catch (Exception e) {
                   e.printStackTrace();
               }
            }
            uri = new URI("http://www.videodevice.example/nemoconfig/configHelp.jsp");
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
        return uri;
    }

    public static String getAlbumServerUrl(){
        if(serverConfig!=null){
            return serverConfig.getAlbumServerClearPrefix();
        }
        return  null;
    }

    public static String getForumData(){
        String str ="";
        if (serverConfig!=null) {
            str = String.format("username= %s & password= %s & referer=", getSecurityKey(),getSecurityKey())
                    +  serverConfig.getBbs()+ "/forum.php?mod=forumdisplay%26fid=38";
        }
        return str;
    }

    public static String getServicePhone() {
        if (serverConfig != null) {
            return serverConfig.getServiceLine();
        }
        return "";
    }

    public static URI getVodThumbnail(String cryptoKey, long fileId) {
        return httpUri(PATH_VOD_THRB, String.format(Locale.US,QUERY_VOD_THRB,cryptoKey,fileId,secureKey));
    }

    public static URI getAlbumUri(String thumbPath, String thumbName){
        String path = String.format(Locale.US,QUERY_ALBUM_THRB,thumbPath,thumbName,secureKey);
        URI uri;
        try {
            uri = new URI(path);
            return uri;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String appendSecrityKey(String url){
        String query = String.format(Locale.US,QUERY_SECURITY,secureKey);
        if(!url.contains("securityKey")){
            if (url.contains("?")){
                url +="&"+query;
            }else {
                url +="?"+query;
            }
        }
        return url;
    }

    public static URI httpUri(String path, String query) {
        URI uri;
        try {
            uri = new URI(SCHEMA_HTTP, null, server.get(), HTTP_PORT, path, query,
                    null);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public URI getEvent() {
        String query = String.format(Locale.US,
                QUERY_SECURITY,secureKey);
        if (serverConfig != null) {
            String url = serverConfig.getLogServer()+PATH_EVENT + "?" + query;
            try {
                URI uri = new URI(url);
                return uri;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return httpUri(PATH_EVENT, query);
    }

    public static URI getNemoNumberHelpUrl() {
        String query = String.format(Locale.US, QUERY_SECURITY, secureKey);
        if (serverConfig != null) {
            return getURI(serverConfig.getNemoNumberHelpUrl(), query);
        }
        return httpUri("", query);
    }

    private static URI getURI(String url, String query) {
        if (url == null) {
            url = "";
        }
        if (url.contains("?")) {
            url += "&" + query;
        } else {
            url += "?" + query;
        }
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public URI getLogin() {
        return httpUri(PATH_LOGIN, null);
    }

    public URI getVerificationCodeForRegister(String phone) {
        return httpUri(PATH_VERIFICATION_CODE,
                String.format(Locale.US, QUERY_VERIFY_CODE_FOR_REGISTER, phone, secureKey));
    }

    public URI getVerificationCodeForResetPwd(String phone) {
        return httpUri(PATH_VERIFICATION_CODE,
                String.format(Locale.US, QUERY_VERIFY_CODE_FOR_RESET_PWD, phone, secureKey));
    }

    public URI checkVerificationCode(String phone, String verificationCode) {
        return httpUri(PATH_VERIFICATION_CODE, String.format(Locale.US,
                QUERY_VERIFY_VERI_CODE, phone, verificationCode, secureKey));
    }

    public URI getRegister() {
        return httpUri(PATH_REGISTER, null);
    }

    public URI getContactList() {
        return httpUri(String.format(Locale.US, PATH_CONTACT_LIST, userid), String.format(Locale.US,
                QUERY_CONTACTS_FRIEND, secureKey));
    }

    public URI getAlbumList(long nemoId) {
        return httpUri(String.format(Locale.US, PATH_ALBUM_LIST, nemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getDeleteAlbumFromNemo(long nemoId,String itemId,long operatorId){
        return httpUri(String.format(Locale.US,PATH_ALBUM_DELETE,nemoId,itemId),
                String.format(Locale.US,QUERY_OPERATORID,operatorId,secureKey));
    }

    public URI getAdvertUrl(String urlId) {
        return httpUri(String.format(Locale.US, PATH_ADVERT_URLID, urlId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getContactRequestedList() {
        return httpUri(String.format(Locale.US, PATH_FRIEND_REQ_LIST, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getNemoRequestedList() {
        return httpUri(String.format(Locale.US, PATH_NEMO_LIST, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getFriendRequestedList() {
        return httpUri(String.format(Locale.US, PATH_FRIEND_REQ_LIST, userid),
                String.format(Locale.US, QUERY_SECURITY,secureKey));
    }

    public URI getGetFriendInvitation() {
        return httpUri(String.format(Locale.US, PATH_INVITE_FRIEND, userid), String.format(
                Locale.US, QUERY_CONTACTS_REQUESTED, secureKey));
    }

    public URI getQueryUser(String phone) {
        return httpUri(PATH_QUERY_USER_URL, String.format(Locale.US, "phone" + "=%s&securityKey=%s",
                phone, secureKey));
    }

    public URI getInviteFriend() {
        return httpUri(String.format(Locale.US, PATH_INVITE_FRIEND, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getAddFriend(long friendId) {
        return httpUri(String.format(Locale.US, PATH_ADD_FRIEND, userid, friendId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getRemoveFriend(long friendId) {
        return httpUri(String.format(Locale.US, PATH_REMOVE_FRIEND, userid, friendId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getAgreeFriendReq(String friendId) {
        return httpUri(String.format(Locale.US, PATH_AGREE_FRIEND_REQ, userid, friendId),
                String.format(Locale.US, QUERY_AGREE_FRIEND_REQ, secureKey));
    }

    public URI getAgreeInviteReq(String friendId) {
        return httpUri(String.format(Locale.US, PATH_AGREE_INVITE_REQ, userid, friendId),
                String.format(Locale.US, QUERY_AGREE_INVITE_REQ, secureKey));
    }

    public URI getDevicesList() {
        return httpUri(String.format(Locale.US, PATH_DEVICE_LIST, userid),
                String.format(Locale.US, QUERY_SECURITY_PRIVILEGE, UriPrivilege.getPrivilege(4, 8, 2),secureKey));
    }

    public URI getVodStorageSpace() {
        return httpUri(String.format(Locale.US, PATH_VOD_STORAGE_SPACE),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getVodFileServer(){
        return httpUri(PATH_VOD_SERVER_ADDR, String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getBindDeviceByCode() {
        return httpUri(String.format(Locale.US, PATH_BIND_DEVICE_BY_CODE, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getAddOrBindNemoByCode(){
        return httpUri(String.format(Locale.US,PATH_ADD_OR_BIND_NEMO_BY_CODE,userid),
                String.format(Locale.US,QUERY_SECURITY,secureKey));
    }

    public URI getBindDevice(long nemoId, String nickName) {
        return httpUri(String.format(Locale.US, PATH_BIND_DEVICE, userid),
                String.format(Locale.US, QUERY_BIND_DEVICE,nemoId, nickName, secureKey));
    }

    public URI getUnBindDevice(String deviceId) {
        return httpUri(String.format(Locale.US, PATH_UNBIND_DEVICE, userid),
                String.format(Locale.US, QUERY_UNBIND_DEVICE, deviceId, secureKey));
    }

    public URI getExitCircle(long deviceId) {
        return httpUri(String.format(Locale.US, PATH_EXIT_CIRCLE, deviceId, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getSetPassword() {
        return httpUri(PATH_PASSWORD, null);
    }

    public URI getSetUserProfile() {
        return httpUri(PATH_USERPROFILE, String.format(
                Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getGetUserConfig() {
        return httpUri(String.format(Locale.US, PATH_USERCONFIG, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getProfilePicture() {
        return httpUri(String.format(Locale.US, PATH_PROFILE_PICTURE, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getUploadNemoAvatar(long nemoId) {
        return httpUri(String.format(Locale.US, PATH_UPLOAD_NEMO_AVATAR, nemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    /** 远程修改nemo配置 */
    public URI getUserDeviceConfig(long nemoId) {
        return httpUri(String.format(Locale.US, PATH_UPDATE_USER_DEVICE_CONFIG, nemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getFavoritiesUri(long nemoId) {
        return httpUri(String.format(Locale.US, PATH_FAVORITIES, nemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getHomelessVodUri() {
        return httpUri(String.format(Locale.US, PATH_HOMELESS_VOD),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getPromotionUri() {
        return httpUri(String.format(Locale.US, PATH_PROMOTION),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getOperationActivityUri() {
        return httpUri(String.format(Locale.US, PATH_OPERATION_ACTIVITY),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getDeleteHomelessVodFileUri(long fileId) {
        return httpUri(String.format(Locale.US, PATH_HOMELESS_VOD),
                String.format(Locale.US, QUERY_FAVORITE_DELETE, fileId, userid, secureKey));
    }

    public URI getNemoCircle(long mNemoId) {
        return httpUri(String.format(Locale.US, PATH_NEMO_GROUP, mNemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getDeleteFavorite(long nemoId, long fileId, long userId) {
        return httpUri(String.format(Locale.US, PATH_FAVORITIES, nemoId),
                String.format(Locale.US, QUERY_FAVORITE_DELETE, fileId, userId, secureKey));
    }

    public URI getChangeNemoCircle(long nemoId, long userId, String type) {
        return httpUri(String.format(Locale.US, PATH_CHANGE_NEMO_CIRCLE, nemoId, userId), String
                .format(Locale.US, QUERY_CHANGE_NEMO_CIRCLE, type, secureKey));
    }

    public URI getKeyEvents() {
        return httpUri(String.format(Locale.US, PATH_KEY_EVENTS), String.format(Locale.US,
                QUERY_SECURITY, secureKey));
    }

    public URI getLastNotifyTime() {
        return httpUri(String.format(Locale.US, PATH_NOTIFY_TIME, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getSendPushNotificationToken(String PNtoken,Long pnnemoid) {
        return httpUri(String.format(Locale.US, PATH_PUSH_NOTIFICATION_URL, pnnemoid),
                String.format(Locale.US, QUERY_PUSH_NOTIFICATION, PNtoken, secureKey));
    }

    public URI genVodPublicUrl(final long nemoId, final long userId) {
        return httpUri(String.format(Locale.US, PATH_GEN_VOD_PUBLIC_URL, userid, nemoId),
                userId==0l?String.format(Locale.US, QUERY_OPERATORID,userid,secureKey):String.format(Locale.US, QUERY_OPERATORID,userId,secureKey));
    }

    public URI getUpdateNemoName(long nemoId){
        return httpUri(String.format(Locale.US,PATH_UPDATE_NEMO_NAME,nemoId),String.format(Locale.US,QUERY_SECURITY,secureKey));
    }

    public URI getRemoveMetadata(long nemoId){
        return httpUri(String.format(Locale.US,PATH_REMOVE_METADATA,userid,nemoId),String.format(Locale.US,QUERY_SECURITY,secureKey));
    }

    public URI getQueryNemoByNumber(final String number){
        return httpUri(String.format(Locale.US, PATH_QUERY_NEMO_URL, number),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getAddNemoByNumber(String nemoId,String formattedString){
        return httpUri(String.format(Locale.US, PATH_ADD_NEMO_URL, formattedString, nemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getAgreeAddNemoReq(String nemoId,String formattedString){
        return httpUri(String.format(Locale.US, PATH_AGREE_ADD_NEMO_REQ_URL,
                formattedString, nemoId), String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public  URI getVirtualNemos(){
        return httpUri(String.format(Locale.US,PATH_GETVIRTUAL_NEMOS_URL,userid),
                        String.format(Locale.US,QUERY_SECURITY,secureKey));
    }

    public URI getOptMemeberAuth(long groupId,String memberType,long nemoId){
        return httpUri(String.format(Locale.US, PATH_OPT_MEMEBER_AUTH, groupId, memberType, nemoId),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getTmpKey(String nemoNumber){
        return httpUri(String.format(Locale.US, PATH_QUERY_TEMPKEY, nemoNumber),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getLoginUser(){
        return httpUri(String.format(Locale.US, PATH_MYSELF),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

    public URI getLogout() {
        return httpUri(String.format(Locale.US, PATH_LOGOUT, userid),
                String.format(Locale.US, QUERY_SECURITY, secureKey));
    }

}
