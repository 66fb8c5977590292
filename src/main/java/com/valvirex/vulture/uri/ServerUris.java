/*
 * Builds the addresses the client uses to reach its REST, push, media, page and forum endpoints,
 * from static state: the server host, the user's security key, the user id and an optional server
 * configuration response. Most builders format a query that carries the security key and pass a
 * path and that query to buildServerUri, which adds the environment scheme and port and the stored
 * host. Page, log, push and media builders first try a base address from the server configuration.
 * They fall back to a fixed or environment host when no configuration is set, and often also when
 * the configured address does not parse. The setters for host, key, user id and configuration must
 * run before the builders, or the output carries defaults such as the text null or a user id of 0.
 */
package com.valvirex.vulture.uri;

import android.text.TextUtils;
import android.util.Base64;
import android.utils.CryptoUtil;
import android.utils.ObjectUtils;

import com.valvirex.android.rest.model.ServerConfigResponse;
import com.valvirex.android.utils.AppEnvironment;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.shared.call.UriPrivilege;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

/**
 * Declares no instance fields, so the instance builders read the same static state as the static
 * ones, and every instance produces the same results.
 */
public class ServerUris {
    /**
     * 工具类型方法
     */
    public static void setUserId(long value) {
        // A plain static long, not an AtomicReference like the host and key, so path builders
        // embed whatever value was last written here, or 0 if nothing has been written.
        userId = value;
    }

    public static long getUserId() {
        return userId;
    }


    public static void setServerConfig(ServerConfigResponse config) {
        // Once this is non-null, the builders that test serverConfig take their base addresses
        // from it. Passing null makes them use their fallbacks again.
        ServerUris.serverConfig = config;
    }

    public static String getSecurityKey() {
        // Returns null until setSecurityKey has been called.
        return securityKey.get();
    }


    public static void setSecurityKey(String value) {
        // Builders read the key when they are called, so URIs built before this call keep the old
        // key.
        ServerUris.securityKey.set(value);
    }

    public static URI getServerConfigUri() {
        // Formats the AtomicReference itself. Its toString gives the current value, so before a
        // key is set the query reads securityKey=null. Most builders below rely on this same
        // pattern.
        String query = String.format(Locale.US, securityKeyFormat, securityKey);
        // Built on the stored host and the environment scheme and port, without consulting
        // serverConfig.
        return buildServerUri(serverConfigPath, query);
    }

    public static String getServerAddress() {
        return serverAddress.get();
    }

    public static void setServerAddress(
            String serverAddress) {
        logger.info("setServerAddress " + serverAddress);
        // buildServerUri, getApiBaseUrl and the page URL string builders read this value at call
        // time, so a change affects only addresses built afterwards.
        ServerUris.serverAddress.set(serverAddress);
    }

    /**
     * push配置
     **/
    public static URI getPushUri() {
        String securityKeyString = String.format(Locale.US, securityKeyFormat, securityKey);
        try {
            URI uri;
            // With a configuration, the access server value is joined as plain text to the path
            // and query, so it must already carry scheme and host. For example, access server A
            // gives A/websocket/message?securityKey=K.
            if (serverConfig != null) {
                String uriString = serverConfig.getAccessServer() + websocketMessagePath + "?" + securityKeyString;
                logger.info("getPush uri from server config " + serverConfig.getAccessServer() + websocketMessagePath);
                // The single-string constructor requires already-legal text; a space or other
                // illegal character throws URISyntaxException, which is rethrown below.
                uri = new URI(uriString);
            } else {
                logger.info("getPush uri from from default ws.vendor.example /websocket/message");
                // Without a configuration, the seven-argument constructor quotes illegal
                // characters in the path and query itself, using the push scheme and port from
                // AppEnvironment with a fixed host.
                uri = new URI(
                        AppEnvironment.getPushScheme(),
                        null,
                        "ws.vendor.example",
                        AppEnvironment.getPushPort(),
                        websocketMessagePath,
                        securityKeyString,
                        null);
            }
            return uri;
        } catch (URISyntaxException e) {
            // The push builder does not recover from a parse failure: callers get an unchecked
            // IllegalArgumentException carrying the cause.
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    /**
     * 日志地址
     *
     */
    public static URI getCrashLogUploadUri(){
        String query = String.format(Locale.US, securityKeyFormat, securityKey);
        // Tries the configured log server first. On a parse failure it prints the trace and falls
        // through, so the upload address moves to the stored host with the same path and query.
        if(serverConfig!=null){
            String logServer = serverConfig.getLogServer();
            String uriString = logServer+crashLogUploadPath+"?"+query;
            try {
                return new URI(uriString);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return buildServerUri(crashLogUploadPath,query);
    }
    public static URI getDebugLogUploadUri(){
        String query = String.format(Locale.US, securityKeyFormat, securityKey);
        // Follows the same steps as the crash log builder, using the debug upload path instead.
        if(serverConfig!=null){
            String logServer = serverConfig.getLogServer();
            String uriString = logServer+debugLogUploadPath+"?"+query;
            try {
                return new URI(uriString);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return buildServerUri(debugLogUploadPath,query);
    }

    /**
     * VOD 链接查询
     */
    public static URI getVodPlayUri(String cryptKey, long fileId) {
        try {
            // Inserts fid as a decimal and the crypto key unencoded. In the configured branch, a
            // key with characters illegal in a URI makes the single-string constructor throw; the
            // fallback branch quotes them instead.
            String query = String.format(Locale.US, "fid=%d&cryptoKey=%s&securityKey=%s", fileId,cryptKey, securityKey);
            if(serverConfig!=null){
                return new URI(serverConfig.getVodBroker()+vodPlayLinkPath+"?"+query);
            }else{
                // The fallback reads the host from AppEnvironment.getServerHost(), not from
                // serverAddress, so a host set through setServerAddress is not used here.
                return new URI(
                        AppEnvironment.getServerScheme(),
                        null,
                        AppEnvironment.getServerHost(),
                        AppEnvironment.getServerPort(),
                        vodPlayLinkPath,
                        query,
                        null);
            }
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    /**
     * 云盘分享的图片查询
     */
    public static URI getVodPubUri(String publicId) {
        try {
            // Only the public id goes into this query; no security key is added.
            String query = String.format(Locale.US, publicIdFormat, publicId);

            if(serverConfig!=null){
                return new URI(serverConfig.getVodPub()+vodPubPath+"?"+query);
            }else{
                // Without a configuration, the scheme, host and port come from the VOD-pub
                // settings of AppEnvironment.
                return new URI(
                        AppEnvironment.getVodPubScheme(),
                        null,
                        AppEnvironment.getVodPubHost(),
                        AppEnvironment.getVodPubPort(),
                        vodPubPath,
                        query,
                        null);
            }
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    /**
     * IPeiban地址
     */
    public static URI getIPeibanUri(String appVersion){
        try{
            // The inner try catches a bad configured address and prints it. The outer try covers
            // only the fallback, whose failure becomes IllegalArgumentException.
            String query = String.format(Locale.US, platformAppFormat,appVersion, securityKey);
            if(serverConfig!=null){
                try{
                    return new URI(serverConfig.getIPeiban()+"?"+query);
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }
            }
            // Port -1 tells the URI constructor to omit the port, so the scheme's default applies.
            return new URI("http", null, siteHost, -1, "/ipeiban?"+securityKey, null, null);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
    }
    //ViewPage URI
    public static URI getViewNemoIdPeibanUri(String deviceId,String appVersion){
        try{
            // viewNemoIdPeibanFormat begins with a path segment, not a query. The configured
            // address is therefore joined to it with no separator and must end where that segment
            // belongs.
            String query = String.format(Locale.US, viewNemoIdPeibanFormat, appVersion,deviceId, securityKey);
            if(serverConfig!=null){
                try{
                    String appPath = serverConfig.getIPeiban();
                    return new URI(appPath + query);
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }
            }
            return new URI("http", null, siteHost, -1, ""+securityKey, null, null);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
    }

    //拨打是否打电话接口
    public static URI getNemoPhoneCallUri(String number){
        // number.getBytes() uses the platform default charset and throws NullPointerException for
        // a null number. The second format argument is null, so the areaCode parameter carries the
        // text null.
        String query = String.format(Locale.US,numberAreaFormat,ObjectUtils.encode(number.getBytes()), null, securityKey);
        String path = "";

        try{
                path = nemoPhoneCallPath;
                // Built on the environment host and port rather than serverAddress or
                // serverConfig.
                return new URI(
                        AppEnvironment.getServerScheme(),
                        null,
                        AppEnvironment.getServerHost(),
                        AppEnvironment.getServerPort(),
                        path,
                        query,
                        null);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
    }

    public static URI getCloudMeetingValidationUri(String cloudConfNo, String di) {
        String query = String.format(Locale.US, securityKeyFormat, securityKey);
        try {
            // Uses the environment host and port, not the stored server address, with a query
            // holding just the security key.
            return new URI(
                    AppEnvironment.getServerScheme(),
                    null,
                    AppEnvironment.getServerHost(),
                    AppEnvironment.getServerPort(),
                    cloudMeetingValidationPath,
                    query,
                    null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    public static URI getShoppingUri(){
        try{
            if(serverConfig!=null){
                try{
                    // Uses the configured value whole, with no query. A null value reaches the URI
                    // constructor, which throws NullPointerException; the catch below does not
                    // stop that.
                    return new URI(serverConfig.getShopping());
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }
            }
            // Builds the fallback on siteHost with no port and a fixed path.
            return new URI("http", null, siteHost, -1, "/buy", null, null);
        }catch (URISyntaxException e){
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    /**
     * App下载地址
     */
    public static URI getAppDownloadUri(){
        try{
            if(serverConfig!=null){
                try{
                    return new URI(serverConfig.getAppDownload());
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }
            }
            return new URI("http", null, siteHost, -1, "/app", null, null);
        }catch (URISyntaxException e){
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    public static URI getOfficialSiteUri(){
        try{
            if(serverConfig!=null){
                try{
                    return new URI(serverConfig.getOfficialSite());
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }
            }

            // A null path gives the site root of siteHost.
            return new URI("http", null, siteHost, -1, null, null, null);
        }catch (URISyntaxException e){
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    public static URI getTosUri() {
        try {
            // Unlike the shopping and download builders, this one also falls back when
            // ObjectUtils.isEmpty reports the configured value empty.
            if (serverConfig != null && !ObjectUtils.isEmpty(serverConfig.getTos())) {
                try {
                    return new URI(serverConfig.getTos());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            return new URI("http://www.vendor.example/index.php?g=portal&m=forum&a=tos");
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    public static URI getBbsLoginUri(String v, String phone_v, String system_v){
        try{
            String query = String.format(Locale.US, bbsLoginFormat,v, phone_v, system_v,securityKey);
            // Strips every space from the query, because the single-string constructor rejects
            // spaces. For example, a system_v of "a b" is sent as "ab".
            query = query.replace(" ","");
            if(serverConfig!=null){
                try{
                    // Joins the forum base from the configuration, the login script path and the
                    // formatted query.
                    return new URI(serverConfig.getBbs()+"/member.php?"+query);
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }
            }
            return new URI("http://bbs.vendor-cn.example/member.php?"+query);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    public static URI getBbsLoginKeyUri(String v, String phone_v, String system_v,String tkey){
        try{
            // Same as getBbsLoginUri, with the caller's tkey appended as a last parameter.
            String query = String.format(Locale.US, bbsLoginKeyFormat,v, phone_v, system_v,tkey);
            query = query.replace(" ","");
            if(serverConfig!=null){
                try{
                    return new URI(serverConfig.getBbs()+"/member.php?"+query);
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }
            }
            return new URI("http://bbs.vendor-cn.example/member.php?"+query);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    public static URI getFaqUri(String v, String phone_v, String system_v){
        try{
            // bbsUsernameFormat's username slot receives the security key.
            String query = String.format(Locale.US, bbsUsernameFormat,v, phone_v, system_v,securityKey);
            query = query.replace(" ","");
            if(serverConfig!=null){
                try{
                    // Appends the query to the configured FAQ address with a "?"; the fallback
                    // uses a fixed forum FAQ address.
                    return new URI(serverConfig.getFaq()+"?"+query);
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }
            }
            return new URI("http://www.vendor-cn.example/forum/faq?"+query);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }
    public static URI getNewFeatureUri(){
        try{
            if(serverConfig!=null){
                try{
                    // Catches Exception rather than URISyntaxException. A null configured address,
                    // for which the URI constructor throws NullPointerException, therefore also
                    // falls back.
                    return new URI(serverConfig.getNewFetaure());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return new URI("http://www.vendor-cn.example/nemo/newFunction");
        }catch(URISyntaxException e){
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    //好玩的nemo机器
    public static URI getFeatureNemoUri(String longitude, String latitude, String appVersion){
        try{
            // Latitude, longitude and version are inserted as given, and spaces are then stripped
            // from the whole query.
            String query = String.format(Locale.US, locationFormat,longitude,latitude, appVersion, securityKey);
            //Dolphin配置页面高版本地址参数
            String dolphinCfgParams = "&dolphin=1";
            query=query.replace(" ","");
            if(serverConfig!=null){
                try{
                    // TextUtils.isEmpty is true for null or zero length, so an unset configured
                    // address skips straight to the fallback instead of producing a relative URI.
                    if(!TextUtils.isEmpty(serverConfig.getFeaturenemo())){
                        return new URI(serverConfig.getFeaturenemo()+"?"+query+dolphinCfgParams);
                    }
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }
            }
            return new URI("http://api.vendor.example/opennemos/featurenemo/?"+query+dolphinCfgParams);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    //使用说明
    public static String getInstructionPageUrl(){
        StringBuilder urlBuilder = new StringBuilder();
        String path = "/page/instruction/app";
        urlBuilder.append(AppEnvironment.getServerScheme())
                .append("://").append(serverAddress.get())
                .append(path);
        return urlBuilder.toString();
    }

    //在线客服
    public static URI getLiveCustomerServiceUri(String longitude, String latitude, String appVersion){
        try{
            // locationAltFormat has the same text as locationFormat, so the query matches the one
            // built for getFeatureNemoUri, without the dolphin flag.
            String query = String.format(Locale.US,locationAltFormat,longitude,latitude, appVersion, securityKey);
            query=query.replace(" ","");
            if(serverConfig!=null){
                try{
                    // An empty configured address skips to the fixed fallback, as in
                    // getFeatureNemoUri.
                    if(!TextUtils.isEmpty(serverConfig.getLiveCustomerService())){
                        return new URI(serverConfig.getLiveCustomerService()+"?"+query);
                    }
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }
            }
            return new URI("http://api.vendor.example/page/customer/live_service/?"+query);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
    }
    //使用nemos
    public static URI getOpenNemosUri(String appVersion){
        try{
            String query = String.format(Locale.US, appVersionFormat,appVersion, securityKey);
            if(serverConfig!=null){
                try{
                    // Any exception in parsing the configured address is printed and the fixed
                    // fallback is used.
                    return new URI(serverConfig.getOpennemos()+"?"+query);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return new URI("http://api.vendor.example/opennemos/?"+query);
        }catch(URISyntaxException e){
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }
    public static URI getBbsLogoutUri() {
        try {
            if(serverConfig != null) {
                try{
                    // The logout address carries no security key, in both branches.
                    return new URI(serverConfig.getBbs() + "/logout.php");
                }catch (URISyntaxException e){
                    e.printStackTrace();
                }
            }
            return new URI("http://bbs.vendor.example/logout.php");
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    public static URI getAlbumItemsUri(long albumId) {
        // The album id fills the path. The base comes from the image-upload address in the
        // configuration, or from a fixed https host.
        String path = String.format(Locale.US, albumItemsFormat, albumId);
        String query = String.format(Locale.US, securityKeyFormat, securityKey);
        try {
            if (serverConfig != null){
                try{
                    return new URI(serverConfig.getImageUpload() + path + "?" + query);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return new URI("https://api.vendor.example" + path + "?" + query);

        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    public static URI getNemoAdviceUri(long nemoId, String appVersion, String adviceId, String adviceType) {
        // Builds a query with the nemo id as a decimal plus the advice fields, then delegates host
        // selection to getNemoConfigPageUri.
        String query = String.format(Locale.US, adviceFormat,nemoId,appVersion,adviceId,adviceType, securityKey);
        return getNemoConfigPageUri(query);
    }

    public static URI getNemoConfigDolphinUri(long nemoId, String appVersion, int dolphin) {
        // The dolphin value is formatted as a decimal, e.g. nemo 9, version V, dolphin 1 gives
        // platform=android&nemoId=9&appVersion=V&dolphin=1&securityKey=K.
        String query = String.format(Locale.US, dolphinFormat,nemoId,appVersion,dolphin, securityKey);
        return getNemoConfigPageUri(query);
    }

    /**
     * Takes the caller's query unchanged and adds only "?" between it and the configured or fixed
     * config-page address.
     */
    public static URI getNemoConfigPageUri(String query) {
        try{
            if(serverConfig!=null){
                try{
                    return new URI(serverConfig.getNemoConfigPageUrl() + "?"+query);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return new URI("http://api.vendor.example/nemoconfig?"+query);

        }catch(URISyntaxException e){
            throw new IllegalArgumentException("cannot create uri",e);
        }
    }

    public static URI getAutoRecordConfigHelpUri(long nemoId) {
        try {
            // The ternary picks the base, and the key and nemo id are appended as text. For
            // example, base B, key K and nemo 3 give B?securityKey=K&nemoId=3.
            String url = serverConfig!=null ? serverConfig.getAutoRecordConfigHelp() : "http://api.vendor.example/page/nemoconfig/configHelpRecord";
            url = url + "?securityKey=" + getSecurityKey() + "&nemoId=" + nemoId;
            return new URI(url);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    public static String getAlbumServerClearPrefix() {
        // Returns null when no configuration is set, unlike getServiceLine, which returns an empty
        // string.
        return serverConfig!=null?serverConfig.getAlbumServerClearPrefix():null;
    }

    public static String getForumReferUrl() {
        StringBuilder referStr = new StringBuilder();

        // Formats without a Locale and keeps the literal spaces around "=" and "&". The security
        // key fills both the username and the password value.
        referStr.append(String.format("username= %s & password= %s & referer=",getSecurityKey(),getSecurityKey()));
        if (serverConfig != null) {

        }

        // %26 is the percent-encoded ampersand, so fid=38 stays inside the referer value instead
        // of becoming a parameter of its own.
        referStr.append(serverConfig.getBbs()).append("/forum.php?mod=forumdisplay%26fid=38");

        return referStr.toString();
    }

    public static String getServiceLine() {
        // Returns an empty string, not null, when no configuration is set.
        return serverConfig!=null?serverConfig.getServiceLine():"";
    }


    /**
     * 从云端下载缩略图
     */
    public static URI getThumbnailUri(String fileName, long fileId) {
        // Inserts the file name unencoded; buildServerUri quotes characters that are illegal in a
        // query.
        String query = String.format(Locale.US, fileNameFormat, fileName, fileId, securityKey);
        return buildServerUri(thumbnailPath, query);
    }

    /**
     * 由地址和文件路径拼出带鉴权参数的地址
     */
    public static URI getFileUri(String address,String filepath) {
        // Joins address and file path with no separator, then adds the key. For example, A and
        // /f.jpg give A/f.jpg?securityKey=K. On a parse failure the trace is printed and null is
        // returned, so callers must handle null.
        String url = String.format(Locale.US, urlSecurityFormat, address, filepath, securityKey);
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static URI getImageDownloadUri(long imageId, int metadata, String crypKey) {
        // imageId + "" turns the id into text for a %s slot, and metadata fills the thumbnail flag
        // as a decimal.
        String query = String.format(Locale.US, imageFormat, securityKey, imageId + "", metadata, crypKey);
        return buildServerUri(imageDownloadPath, query);
    }

    public static URI getAudioDownloadUri(long imageId, String crypKey) {
        // Mirrors getImageDownloadUri without the thumbnail flag; the id is again converted to
        // text for a %s slot.
        String query = String.format(Locale.US, audioFormat, securityKey, imageId + "", crypKey);
        return buildServerUri(audioDownloadPath, query);
    }

    //当前url没有包含鉴权字符串时，将鉴权字符串追加到url后面
    public static String appendSecurityKey(String url) {
        String securityKeyParam = String.format(Locale.US, securityKeyFormat, securityKey);
        // Checks for the text securityKey anywhere in the url, so a url that already contains it
        // is returned unchanged. A null url throws NullPointerException.
        if (!url.contains("securityKey")) {
            // Uses "&" when a query already exists: x?a=1 becomes x?a=1&securityKey=K, while x
            // becomes x?securityKey=K.
            if (url.contains("?"))
                url += "&" + securityKeyParam;
            else
                url += "?" + securityKeyParam;
        }
        return url;
    }

    /**
     * The shared builder for most endpoints. It passes no user info or fragment. A null query
     * leaves out the "?", while an empty string still adds a trailing "?". Characters illegal in
     * the path or query are quoted by the constructor.
     */
    public static URI buildServerUri(String path, String query) {
        try {
            return new URI(
                    AppEnvironment.getServerScheme(),
                    null,
                    serverAddress.get(),
                    AppEnvironment.getServerPort(),
                    path,
                    query,
                    null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
    }

    /**
     * Chooses one of two endpoints by the userProfile flag. The nemo branch appends the id to the
     * nemo path and may add noConfig=1; the profile branch sends the id as userProfileId.
     */
    public URI getNemoProfileUri(String nemoId, boolean userProfile,  boolean isNemo3) {
        URI url = null;
        if (!userProfile) {
            StringBuilder query = new StringBuilder();
            query.append(String.format(Locale.US, securityKeyFormat, securityKey));
            if (isNemo3) {
                query.append("&noConfig=1");
            }
            url = buildServerUri(nemoPath + nemoId, query.toString());
        } else {
            String query = String.format(Locale.US, securityKeyUserFormat, securityKey, nemoId);
            url = buildServerUri(userProfilePath, query);
        }
        return url;

    }

    /**
     * Follows the same configured-log-server-then-stored-host steps as the crash log builder, with
     * the event-report path.
     */
    public URI getRegisterUri_eventReport() {
        String query = String.format(Locale.US, securityKeyFormat, securityKey);
        if(serverConfig!=null){
            String logServer = serverConfig.getLogServer();
            String uriString = logServer+eventReportPath+"?"+query;
            try {
                return new URI(uriString);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return buildServerUri(eventReportPath,query);
    }

    public static URI getCloudMeetingRoomUri(String cloudConfNo) {
        String query = String.format(Locale.US, cloudConfFormat, cloudConfNo, securityKey);
        // With a configuration, the query is merged into the configured room address. Without one,
        // an empty path points at the root of the stored host.
        return serverConfig != null ? buildQueryUri(serverConfig.getCloudMeetingRoom(), query) : buildServerUri("", query);
    }

    public static URI getNemoNumberHelpUri(){
        final String query = String.format(Locale.US,securityKeyOnlyFormat,securityKey);
        // Follows the same branch choice as getCloudMeetingRoomUri, with a query holding only the
        // key.
        return serverConfig != null ? buildQueryUri(serverConfig.getNemoNumberHelpUrl(),query) : buildServerUri("",query);
    }

    public static URI getDeleteMembersUri(String circleId) {
        // The circle id fills a %s slot in the path; the query holds only the key.
        return buildServerUri(String.format(Locale.US, circleDeleteMembersPath, circleId),
                String.format(Locale.US, securityKeyOnlyFormat, securityKey));
    }

    public static String getApiBaseUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(AppEnvironment.getServerScheme())
                .append("://")
                .append(serverAddress.get())
                .append(":")
                .append(AppEnvironment.getServerPort())
                .append("/api/rest/")
                .append("v3")
                .append("/");
        return urlBuilder.toString();
    }

    private static URI buildQueryUri(String url, String appendQuery) {
        // A null url becomes an empty string, so the result is the relative reference "?query".
        if (url == null) {
            url = "";
        }
        // Uses "&" if the url already has a query: A?x=1 plus k=K gives A?x=1&k=K. On a parse
        // failure the trace is printed and null is returned.
        String finalQuery = url.contains("?") ? url + "&" + appendQuery : url + "?" + appendQuery;
        URI uri = null;
        try {
            uri = new URI(finalQuery);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public URI getLoginUri() {
        // A null query means the login address carries no "?" and no key.
        return buildServerUri(loginPath, null);
    }

    public URI getUnicomeLoginUri() {
        return buildServerUri(unicomeLoginPath, null);
    }

    public URI getUnicomeAuthUri() {
        return buildServerUri(unicomeAuthPath, null);
    }

    public URI getRegisterCodeUri(String channel) {
        // Register and reset-password codes share one path and differ only in the action
        // parameter.
        String query = String.format(Locale.US, registerActionFormat, channel, securityKey);
        return buildServerUri(verificationCodePath, query);
    }

    public URI getResetPwdCodeUri(String channel) {
        String query = String.format(Locale.US, resetPwdFormat, channel, securityKey);
        return buildServerUri(verificationCodePath, query);
    }

    public URI getVerificationCodeUri(String number, String code) {
        // Hits the same path as the code requests, with the phone number and code the user entered
        // instead of an action.
        String query = String.format(Locale.US, phoneCodeFormat, number, code, securityKey);
        return buildServerUri(verificationCodePath, query);
    }

    public URI getRegisterUri() {
        return buildServerUri(registerPath, null);
    }

    public URI getImUri(int operateType, long deviceId) {
        String path = "";
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        // Maps 0 to 5 to send, ack, pull all, pull user, image upload and audio upload. Any other
        // value leaves the path empty, which addresses the root of the stored host.
        switch (operateType) {
            case 0:
                path = imSendPath;
                // Only a send adds the device id. For example, device 7 gives
                // securityKey=K&deviceid=7.
                query = String.format(Locale.US, deviceIdFormat, securityKey, deviceId);
                break;
            case 1:
                path = imAckPath;
                break;
            case 2:
                path = imPullAllPath;
                break;
            case 3:
                path = imPullUserPath;
                break;
            case 4:
                path = imageUploadPath;
                break;
            case 5:
                path = audioUploadPath;
                break;
            default:
                break;
        }
        return buildServerUri(path, query);
    }

    public URI getBuddyListUri() {
        // Formats the path with the stored user id and the query with state=friend.
        String path = String.format(Locale.US, buddyListFormat, userId);
        String query = String.format(Locale.US, friendStateFormat, securityKey);

        return buildServerUri(path,
                query);
    }


    public URI getAlbumRecordsUri(long albumId) {
        String path = String.format(Locale.US, albumRecordsFormat, albumId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getAlbumUri(long albumId, String type, long operatorId) {
        String path = String.format(Locale.US, albumFormat, albumId, type);
        String query = String.format(Locale.US, operatorFormat, operatorId, securityKey);
        return buildServerUri(path, query);
    }

    public URI getAlbumItemUri(String id, long operatorId) {
        String path = String.format(Locale.US, albumItemFormat, id);
        String query = String.format(Locale.US, operatorFormat, operatorId, securityKey);
        return buildServerUri(path, query);
    }

    public URI getPushedActivityUri(String id) {
        String path = String.format(Locale.US, pushedActivityFormat, id);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getFriendRequestsUri() {
        // Uses the same path and query as getUserFriendReqUri, so the two methods produce the same
        // address.
        String path = String.format(Locale.US, userFriendReqFormat, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getNemoRequestUri() {
        String path = String.format(Locale.US, nemoreqFormat, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getUserFriendReqUri() {
        String path = String.format(Locale.US, userFriendReqFormat, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getFriendInviteUri() {
        // Adds state=requested. getFriendInviteStatusUri uses the same path with only the key.
        String path = String.format(Locale.US, friendInvitePath, userId);
        String query = String.format(Locale.US, requestedStateFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getUsersQueryUri(String phone) {
        String query = String.format(Locale.US, phoneFormat, phone,
                securityKey);
        return buildServerUri(usersQueryPath, query);
    }

    public URI getUsersQueryPhoneUri(String phone) {
        String query = String.format(Locale.US, phoneFormat, phone,
                securityKey);
        return buildServerUri(usersQueryPhonePath, query);
    }

    public URI getNemoConfigUri(long nemoId) {
        String url = String.format(Locale.US, nemoChatConfig, nemoId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(url, query);
    }

    public URI getNemoConfigSettingsUri(long nemoId) {
        String url = String.format(Locale.US, nemoNemoConfigPath, nemoId);
        return buildServerUri(url,
                String.format(Locale.US, securityKeyOnlyFormat, securityKey));
    }

    public URI getIntroCourseUri() {
        return buildServerUri(introCoursePath, "");
    }

    public URI getFriendInviteStatusUri() {
        String friendInvite = String.format(Locale.US, friendInvitePath, userId);
        return buildServerUri(friendInvite,
                String.format(Locale.US, securityKeyOnlyFormat, securityKey));
    }

    public URI getContactRequestUri(long contactId) {
        // Fills the path with the stored user id and then the contact id, both as decimals.
        String friendRequest = String.format(Locale.US, friendReqContactsPath, userId, contactId);
        return buildServerUri(friendRequest,
                String.format(Locale.US, securityKeyOnlyFormat, securityKey));
    }

    public URI getContactUri(long contactId) {
        String friendContacpath = String.format(Locale.US, friendContactsPath, userId, contactId);
        return buildServerUri(friendContacpath,
                String.format(Locale.US, securityKeyOnlyFormat, securityKey));
    }

    public URI acceptContactUri(String contactId) {
        // The contact id is text here, and accept=yes comes before the key.
        String url = String.format(Locale.US, friendContactsStrPath, userId, contactId);
        return buildServerUri(url,
                String.format(Locale.US, acceptFormat, securityKey));
    }

    public URI inviteContactUri(String contactId) {
        // Uses the same path as acceptContactUri, with methodBy=invitation in place of accept=yes.
        String url = String.format(Locale.US, friendContactsStrPath, userId, contactId);
        return buildServerUri(url,
                String.format(Locale.US, invitationFormat, securityKey));
    }

    public URI getUserNemosUri() {
        String path = String.format(Locale.US, userNemosFormat, userId);
        // The privilege value is whatever UriPrivilege.getPrivilege returns for 4, 8 and 2,
        // inserted as a decimal.
        String query = String.format(Locale.US, privilegeFormat,
                UriPrivilege.getPrivilege(4, 8, 2), securityKey);
        return buildServerUri(path, query);
    }

    public URI getUserCloudRoomsUri() {
        String path = String.format(Locale.US, userCloudRoomsFormat, userId);
        String query = String.format(Locale.US, privilegeFormat,
                UriPrivilege.getPrivilege(4, 8, 2), securityKey);
        return buildServerUri(path, query);
    }

    public URI getUserVodDurationUri() {
        // The pattern has no placeholders, so String.format returns the path unchanged.
        String path = String.format(Locale.US, userVodDurationPath);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getVodFileServerUri() {
        return buildServerUri(vodFileServerPath, String.format(Locale.US, securityKeyOnlyFormat, securityKey));
    }

    public URI getBindDeviceByCodeUri() {
        String uri = String.format(Locale.US, bindDeviceByCodePath, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(uri, query);
    }

    public URI getAddNemoByCodeUri(){
        String uri = String.format(Locale.US, addOrBindNemoByCodePath, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(uri, query);
    }

    public URI getBindDeviceUri(long id, String carrierAddr, String deviceType) {
        String uri = String.format(Locale.US, bindDevicePath, userId);
        // When ObjectUtils.isNotEmpty accepts the device type, the two patterns are joined and
        // four arguments filled. For example, 5, c, K and t give
        // deviceId=5&deviceSn=c&securityKey=K&deviceType=t.
        String query = ObjectUtils.isNotEmpty(deviceType) ? String.format(Locale.US, bindDeviceFormat + deviceTypeFormat, id,
                carrierAddr,
                securityKey,deviceType) : String.format(Locale.US, bindDeviceFormat, id, carrierAddr,
                securityKey);
        return buildServerUri(uri, query);
    }

    public URI getUnbindDeviceUri(String id) {
        String uri = String.format(Locale.US, unbindDevicePath, userId);
        // Sends the given id as deviceSn, with the key after it.
        String query = String.format(Locale.US, deviceSnOnlyFormat, id, securityKey);
        return buildServerUri(uri, query);
    }

    public URI getCircleMemberUri(long nemoId) {
        // Fills the path with the nemo id first and then the stored user id.
        String uri = String.format(Locale.US, circleMemberPath, nemoId, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(uri, query);
    }

    public URI getPasswordUri() {
        // A null query sends the password address with no key.
        return buildServerUri(passwordPath, null);
    }

    public URI getUserProfileUri() {
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(userProfilePath, query);
    }

    public URI getNemoConfigFileUri() {
        // Fills the nemo config path pattern with the stored user id.
        String url = String.format(Locale.US, nemoConfigFilePath, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(url, query);
    }

    public URI getProfilePictureUri() {
        String path = String.format(Locale.US, profilePicturePath, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getNemoAvatarUri(long nemoId) {
        String url = String.format(Locale.US, nemoAvatarPath, nemoId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(url, query);
    }

    public URI getNemoConfigSettingUri(long nemoId) {
        // Uses the same path pattern as getNemoConfigFileUri, but fills it with the nemo id passed
        // in.
        String url = String.format(Locale.US, nemoConfigFilePath, nemoId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(url, query);
    }

    public URI getFavoritesUri(long favoriteId) {
        String path = String.format(Locale.US, favoritesPath, favoriteId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getUnboundFavoritesUri() {
        String path = String.format(Locale.US, unboundFavoritesPath);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getSystemToUserUri() {
        String path = String.format(Locale.US, systemToUserPath);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    /**
     * 用户参加的活动
     *
     */
    public URI getOperationActivityUri() {
        String path = String.format(Locale.US, operationActivityPath);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getUnboundFavoritesFileUri(long fileId) {
        String path = String.format(Locale.US, unboundFavoritesPath);
        // The stored user id fills the operatorId slot.
        String query = String.format(Locale.US, fileOperatorFormat,
                fileId, userId, securityKey);
        return buildServerUri(path, query);
    }

    public URI getCircleOfNemoUri(long id) {
        String path = String.format(Locale.US, circleOfNemoPath, id);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getFavoriteFileUri(long favoriteId, long fileId, long operatorId) {
        String path = String.format(Locale.US, favoritesPath, favoriteId);
        // Unlike getUnboundFavoritesFileUri, the operator id comes from the caller.
        String query = String.format(Locale.US, fileOperatorFormat,
                fileId, operatorId, securityKey);
        return buildServerUri(path, query);
    }

    public URI getFavoriteOperatorUri(long favoriteId, long operatorId) {
        String path = String.format(Locale.US, favoritesPath, favoriteId);
        String query = String.format(Locale.US, operatorOnlyFormat,
                operatorId, securityKey);
        return buildServerUri(path, query);
    }

    public URI getCircleMemberTypeUri(long circleId, long memberId, String type) {
        String path = String.format(Locale.US, circleMemberFormatPath, circleId, memberId);
        String query = String.format(Locale.US, typeFormat, type, securityKey);
        return buildServerUri(path, query);
    }

    public URI getRecordListUri() {
        String path = String.format(Locale.US, recordListPath);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getLatestNotificationUri() {
        String path = String.format(Locale.US, latestNotificationPath, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getDeviceTokenUploadUri(String token, Long deviceId) {
        String path = String.format(Locale.US, deviceTokenUploadPath, deviceId);
        String query = String.format(Locale.US, deviceTokenFormat, token, securityKey);
        return buildServerUri(path, query);
    }

    public URI getVodPublicLinkUri(long fileId, long operatorId) {
        String path = String.format(Locale.US, vodPublicLinkPath, userId, fileId);
        // An operatorId of 0 means the stored user id is sent as operator. For example, operator 0
        // with user 12 gives operatorId=12.
        String query = operatorId==0 ?
                String.format(Locale.US, operatorOnlyFormat,
                userId, securityKey) :
                String.format(Locale.US, operatorOnlyFormat,
                        operatorId, securityKey);
        return buildServerUri(path, query);
    }

    public URI getNemoDisplayNameUri(long userId) {
        // The parameter hides the static userId, so the path uses the id passed in.
        String path = String.format(Locale.US, nemoDisplayNamePath, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getRemoveMetadataUri(long operatorId) {
        // The path holds the stored user id, then the operator id.
        String path = String.format(Locale.US, removeMetadataPath,
                userId, operatorId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getNemoNumberUri(String nemoNumber) {
        String path = String.format(Locale.US, nemoNumberPath, nemoNumber);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getNemoRequestNumberUri(String nemoNumber, String requestId) {
        // Arguments follow the path order: request id first, then nemo number.
        String path = String.format(Locale.US, nemoRequestNumberPath, requestId, nemoNumber);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getNemoOfNumberUri(String nemoNumber, String nemoId) {
        // Puts the nemo id before the number, matching the order of the path slots.
        String path = String.format(Locale.US, nemoNumberOfNemoPath, nemoId, nemoNumber);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getVnemoListUri() {
        // The %s slot prints the long user id in decimal.
        String path = String.format(Locale.US, vnemoListPath, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getAuthorityUri(long nemoId, String memberType, long memberId) {
        // Fills the path with nemo id, member type text and member id, in the pattern's order.
        String path = String.format(Locale.US, authorityPath, nemoId, memberType, memberId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getDeviceTmpKeyUri(String deviceId) {
        String path = String.format(Locale.US, deviceTmpKeyPath, deviceId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getGuideVersionUri() {
        String path = guideVersionPath;
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getMyselfUri() {
        String path = myselfPath;
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getLogoutUri() {
        // The user id fills the path segment just before logout.
        String path = String.format(Locale.US, logoutFormat, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getShareUrlUri(String cloudRoomId) {
        String path = String.format(Locale.US, cloudRoomShareUrlPath, cloudRoomId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getNemoAdminUri(long nemoId, long userId) {
        // The parameter hides the static userId, so the admin path uses the caller's value.
        String path = String.format(Locale.US, nemoAdminPath, nemoId, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    /**
     * 分享用的 websocket 地址
     *
     * @param demoUrl  主机
     * @param userName 分享名称
     * @param epId     进入口令
     */
    public static URI getPushWebSocketUri(String demoUrl, String userName, String epId) {
        URI uri = null;
        try {
            // Formats without a Locale. The user name fills the path and the pass fills
            // enter_pass.
            String path = String.format(sharingWsPath, userName);
            String query = String.format(enterPassFormat, epId);
            // Fixes the scheme to ws and the port to 9000. demoUrl goes into the host slot, so it
            // must be a bare host.
            uri = new URI("ws",
                    null,
                    demoUrl,
                    9000,
                    path,
                    query,
                    null);

        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(
                    "cannot create uri",
                    e);
        }
        return uri;
    }

    /**
     * 将 owner 和 nemo 号加密后拼到下载地址中
     */
    public static URI getAppDownloadEncryptedUri(String owner, String nemoNumber) {
        URI uri = null;
        // Encrypts the owner and number text with the key from CryptoUtil. Base64 NO_WRAP keeps
        // the encoded value on one line.
        byte[] key = CryptoUtil.getEncryptKey();
        String text = String.format(Locale.US, ownerFormat, owner, nemoNumber);
        try {

            byte[] value = CryptoUtil.encrypt(key, text.getBytes());
            String encodedValue = Base64.encodeToString(value, Base64.NO_WRAP);
            String s = String.format(Locale.US, objFormat, encodedValue);
            // Any exception, in encryption or parsing, is printed and null is returned, so callers
            // must handle null.
            if(serverConfig!=null){
                String appPath = serverConfig.getAppDownload()+"?"+s;
                uri = new URI(appPath);
            }else{
                // The fallback sets port 80 explicitly rather than -1, on a fixed host and the
                // /app path.
                uri = new URI("http",null, "api.vendor.example",80,"/app",s,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    public URI getHandupUri(String cloud_id) {
        // The di value is what RemoteUri.generateUri returns for the stored user id as text and
        // DeviceType.SOFT.
        String query = String.format(Locale.US, cloudConfDiFormat, cloud_id,
                RemoteUri.generateUri(String.valueOf(userId), DeviceType.SOFT), securityKey);
        // The path pattern has no placeholders, so formatting leaves it unchanged.
        return buildServerUri(String.format(Locale.US, pageHandupPath), query);
    }

    public URI getMuteUri(String cloud_id) {
        String query = String.format(Locale.US, cloudConfDiFormat, cloud_id,
                RemoteUri.generateUri(String.valueOf(userId), DeviceType.SOFT), securityKey);
        return buildServerUri(String.format(Locale.US, pageMutePath), query);
    }

    public URI getP2pForwardUri() {
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(p2pForwardPath, query);
    }

    public URI getUserConfigUri(long nemoId, String key) {
        // The config key is appended raw to the path. The query fixes ep_type at 2 and uses the
        // nemo id as ep_id.
        return buildServerUri(userConfigGetPath + key,
                String.format(Locale.US, epFormat, 2, nemoId, securityKey));
    }

    public URI getNemoNemoConfigUri(long nemoId) {
        String path = String.format(Locale.US, nemoNemoConfigPath, nemoId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI setUserConfigUri(String key) {
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        // As with the get builder, the config key is appended to the path and the query holds only
        // the security key.
        return buildServerUri(userConfigSetPath + key, query);
    }

    public static URI getFaceUploadUri(long id, String name, String type, boolean hasHat) {
        // hasHat becomes 1 or 0 in the enabled slot, and the stored user id fills uid. The
        // constructor quotes spaces in the name but not "&", which would split the parameter.
        String query = String.format(Locale.US, nemoDisplayFormat, id, name, type, hasHat ? 1 : 0, userId,
                securityKey);
        return buildServerUri(faceUploadPath,query);
    }

    public URI getFaceMetaUri(long nemoId, String referer) {
        String path = faceMetaPath;
        // The referer text goes into the query as given.
        String query = String.format(Locale.US, nemoRefererFormat,nemoId, referer, securityKey);
        return buildServerUri(path, query);
    }

    public URI getFaceReferenceUri( long nemoId, String referer, long id) {
        String path = faceReferencePath;
        // Shares nemoRefererIdFormat with the unreference builder below; only the path differs.
        String query = String.format(Locale.US, nemoRefererIdFormat,nemoId,referer,id, securityKey);
        return buildServerUri(path, query);
    }

    public URI getFaceUnreferenceUri(long nemoId, String referer, long id) {
        String path = faceUnreferencePath;
        String query = String.format(Locale.US, nemoRefererIdFormat,nemoId,referer,id, securityKey);
        return buildServerUri(path, query);
    }

    public static URI getFaceUri(long nemoId, long id) {
        String path = facePath;
        // Static like getFaceUploadUri, so it needs no instance.
        String query = String.format(Locale.US, nemoIdFormat,nemoId,id, securityKey);
        return buildServerUri(path, query);
    }

    public URI getBaiduAccountUri(long nemoId) {
        // Puts the key before the nemo id in this query.
        String query = String.format(Locale.US, nemoIdSecurityFormat, securityKey,nemoId);
        return buildServerUri(baiduAccountPath, query);
    }

    public URI getProfilePictureFacadeUri() {
        String path = String.format(Locale.US, profilePictureFacadePath, userId);
        String query = String.format(Locale.US, securityKeyOnlyFormat, securityKey);
        return buildServerUri(path, query);
    }

    public URI getFinishGuideUri(int version) {
        String path =  String.format(Locale.US, finishGuidePath);
        // Puts the key first, then the guide version as a decimal.
        String query = String.format(Locale.US, versionFormat, securityKey, version);
        return buildServerUri(path, query);
    }

    public URI getSkillStoreConfigUri() {
        // An empty query still adds a trailing "?" with no key.
        return buildServerUri(skillStoreSwitchPath, "");
    }

    public static String getSkillStoreUrl() {
        // Returns a fixed address; it is not affected by the stored host or the configuration.
        return "https://api.vendor.example/page/skillStore/";
    }

    public static String getKidsGuardUrl() {
        // Built the same way as getInstructionPageUrl: environment scheme and stored host, no port
        // and no key.
        StringBuilder buf = new StringBuilder();
        String path = "/page/kidsGuard";
        buf.append(AppEnvironment.getServerScheme())
                .append("://").append(serverAddress.get())
                .append(path);
        return buf.toString();
    }

    public static String getNemoFeatureUrl(long nemoId, String nemoNumber) {
        // Returns plain text on a fixed host. The nemo number is not encoded, and an unset key
        // gives securityKey=null.
        return String.format(Locale.US, "http://api.vendor.example/page/nemofeature?securityKey=%s&nemoId=%d&nemoSN=%s&dolphin=1", securityKey, nemoId, nemoNumber);
    }

    public URI getMissedCallUri() {
        // Joins the missed-call path to the stored host with a query holding only the key.
        return buildServerUri(notifyMissedCallPath, String.format(Locale.US, securityKeyOnlyFormat, securityKey));
    }
    /**
     * app页面相关的格式化字符串
     */
    private static final String locationFormat = "platform=android&longitude=%s&latitude=%s&appVersion=%s&securityKey=%s";
    /**
     * Same text as locationFormat.
     */
    private static final String locationAltFormat = "platform=android&longitude=%s&latitude=%s&appVersion=%s&securityKey=%s";
    private static final String appVersionFormat = "platform=android&appVersion=%s&securityKey=%s";
    private static final String adviceFormat = "platform=android&nemoId=%d&appVersion=%s&adviceId=%s&adviceType=%s&securityKey=%s";
    private static final String dolphinFormat = "platform=android&nemoId=%d&appVersion=%s&dolphin=%d&securityKey=%s";

    private static final String cloudConfFormat = "cloudConfNo=%s&securityKey=%s";
    private static final String cloudConfDiFormat = "cloudConfNo=%s&di=%s&securityKey=%s";
    private static final String deviceTypeFormat = "&deviceType=%s";
    /**
     * Same pattern as securityKeyFormat; builders use the two interchangeably.
     */
    private static final String securityKeyOnlyFormat = "securityKey=%s";

    private static final String imageFormat = "securityKey=%s&imageId=%s&thumbnail=%d&crypKey=%s";

    private static final String audioFormat = "securityKey=%s&audioId=%s&crypKey=%s";

    private static final String deviceIdFormat = "securityKey=%s&deviceid=%d";

    private static final String configMapFormat = "configMap=%s&securityKey=%s&nemoId=%d";
    /**
     * Sharing分享相关
     */
    private static final String sharingWsPath = "/sharing/%s/ws";//name
    private static final String enterPassFormat = "enter_pass=%s";

    // view URI
    private static final String viewNemoIdPeibanFormat = "viewNemoIdPeiban?platform=android&appVersion=%s&deviceId=%s&securityKey=%s";
    private static final String deviceTmpKeyPath = "/api/rest/v3/device/%s/tmpkey";
    private static final String guideVersionPath = "/api/rest/v3/guideVersion";
    private static final String epFormat = "ep_type=%d&ep_id=%d&securityKey=%s";
    private static final String nemoDisplayFormat = "nemoid=%d&displayname=%s&origin=%s&enabled=%d&uid=%d&securityKey=%s";
    private static final String nemoRefererFormat = "nemoid=%d&referer=%s&securityKey=%s";
    private static final String nemoRefererIdFormat = "nemoid=%d&referer=%s&id=%d&securityKey=%s";
    private static final String nemoIdFormat = "nemoid=%d&id=%d&securityKey=%s";
    private static final String nemoIdSecurityFormat = "securityKey=%s&nemoId=%d";
    private static final String versionFormat = "securityKey=%s&version=%d";
    private static final String ownerFormat = "owner=%s&nemoNumber=%s";
    private static final String securityKeyConcatFormat = "securityKey=%s%s";

    /**
     * Address and file path are joined with no separator before the query.
     */
    private static final String urlSecurityFormat = "%s%s?securityKey=%s";
    private static final String securityKeyFormat = "securityKey=%s";
    private static final String securityKeyUserFormat = "securityKey=%s&userProfileId=%s";

    /**
     * The version parameter is fixed in the text; only number, area code and key are filled.
     */
    private static final String numberAreaFormat = "number=%s&areaCode=%s&version=v4&securityKey=%s";
    private static final String phoneFormat = "phone=%s&securityKey=%s";
    private static final String requestedStateFormat = "state=requested&securityKey=%s";
    private static final String bindDeviceFormat = "deviceId=%s&deviceSn=%s&securityKey=%s";
    private static final String nemoPhoneCallPath = "/api/rest/v3/nemoPhoneCallUrl";
    //合并会议验证接口
    private static final String cloudMeetingValidationPath = "/api/rest/v3/cloudmeeting/validation";
    private static final String deviceSnOnlyFormat = "deviceSn=%s&securityKey=%s";
    private static final String acceptFormat = "accept=yes&securityKey=%s";
    private static final String invitationFormat = "methodBy=invitation&securityKey=%s";
    private static final String friendStateFormat = "state=friend&securityKey=%s";
    private static final String privilegeFormat = "privilege=%d&securityKey=%s";
    private static final String phoneCodeFormat = "phone=%s&verificationCode=%s&securityKey=%s";
    private static final String registerActionFormat = "action=register&channel=%s&securityKey=%s";
    private static final String resetPwdFormat = "action=resetpwd&channel=%s&securityKey=%s";
    private static final String vodPlayFormat = "fid=%d&cryptoKey=%s&securityKey=%s";
    private static final String operatorFormat = "operatorId=%d&securityKey=%s";
    private static final String fileOperatorFormat = "fileId=%d&operatorId=%d&securityKey=%s";
    private static final String fileNameFormat = "fileName=%s&fileId=%d&securityKey=%s";
    private static final String operatorOnlyFormat = "operatorId=%d&securityKey=%s";
    private static final String typeFormat = "type=%s&securityKey=%s";
    private static final String platformAppFormat = "platform=android&appVersion=%s&securityKey=%s";
    private static final String publicIdFormat = "public_id=%s";
    private static final String deviceTokenFormat = "deviceToken=%s&securityKey=%s";



    /**
     * Has three placeholders and no key slot.
     */
    private static final String bbsLoginFormat = "mod=logging&action=login&loginsubmit=yes&device=mobile&v=%s&phone_v=%s&system_v=%s";
    private static final String bbsLoginKeyFormat = "mod=logging&action=login&loginsubmit=yes&device=mobile&v=%s&phone_v=%s&system_v=%s&tkey=%s";
    /**
     * The username slot receives the security key in getFaqUri.
     */
    private static final String bbsUsernameFormat = "v=%s&phone_v=%s&system_v=%s&username=%s";
    public static final String appKey = "kidsguard";
    private static final String objFormat = "obj=%s";
    public static final String apiVersion = "v3/";
    private static final String appPath = "/app";
    /**
     * Defaults to 0 until setUserId is called; many paths embed it.
     */
    private static long userId;
    /**
     * null until setServerConfig is called, which makes every builder that tests it take its
     * fallback.
     */
    private static ServerConfigResponse serverConfig;


    /**
     * push路径
     */
    private static final String websocketMessagePath = "/websocket/message";

    private static final String siteHost = "www.vendor.example";

    private static final String platformParam = "platform=android";

    protected static final Logger logger = Logger.getLogger("Uris");

    /**
     * Starts from the environment host at class load; setServerAddress replaces it.
     */
    private static AtomicReference<String> serverAddress = new AtomicReference<>(AppEnvironment.getServerHost());

    /**
     * Starts empty, so formatting it before setSecurityKey gives the text null.
     */
    private static AtomicReference<String> securityKey = new AtomicReference<>(null);


    private static final String apiRestPath = "/api/rest/";

    private static final String apiRestV3Path = "/api/rest/v3/";

    private static final String vodV3Path = "/vod/v3/";

    /**
     * /api/rest/v3/configsvr/getSysConfig/intro_course
     */
    private static final String introCoursePath = "/api/rest/v3/configsvr/getSysConfig/intro_course";

    /**
     * /api/rest/v3/user/{userId}/nemos
     */
    private static final String userNemosFormat = "/api/rest/v3/user/%d/nemos";
    private static final String userCloudRoomsFormat = "/api/rest/v3/user/%d/cloudMeetingRooms";

    /**
     * /api/rest/v3/user_vod_duration
     */
    private static final String userVodDurationPath = "/api/rest/v3/user_vod_duration";

    /**
     * /api/rest/v3/vodfileserver
     */
    private static final String vodFileServerPath = "/api/rest/v3/vodfileserver";
    /**
     * /api/rest/v3/nemo/{nemoId}/avatar
     */
    private static final String nemoAvatarPath = "/api/rest/v3/nemo/%d/avatar";
    /**
     * Same pattern as nemoChatConfig, so getNemoConfigUri and getNemoConfigSettingsUri build the
     * same path.
     */
    private static final String nemoNemoConfigPath = "/api/rest/v3/nemo/%d/nemoconfig";
    private static final String profilePicturePath = "/api/rest/v3/profilePicture/%d";
    private static final String profilePictureFacadePath = "/api/rest/v3/profilePictureFacade/%d";
    private static final String albumRecordsFormat = "/api/rest/v3/album/records/%d";

    private static final String albumItemsFormat = "/api/rest/v3/album/%d/items";
    private static final String albumFormat = "/api/rest/v3/album/%d/%s";
    private static final String albumItemFormat = "/api/rest/v3/albumitem/%s";
    private static final String circleOfNemoPath = "/api/rest/v3/circleofnemo/%d";
    private static final String circleDeleteMembersPath = "/api/rest/v3/circleofnemo/%s/deletemembers";
    private static final String circleMemberPath = "/api/rest/v3/circleofnemo/%d/member/%d";
    /**
     * Same pattern as circleMemberPath.
     */
    private static final String circleMemberFormatPath = "/api/rest/v3/circleofnemo/%d/member/%d";
    private static final String imSendPath = "/api/rest/v3/imsend";
    private static final String imAckPath = "/api/rest/v3/imack";
    private static final String imPullAllPath = "/api/rest/v3/impullall";
    private static final String imPullUserPath = "/api/rest/v3/impulluser";
    private static final String imageUploadPath = "/api/rest/v3/imedia/image/upload";
    private static final String audioUploadPath = "/api/rest/v3/imedia/audio/upload";
    private static final String imageDownloadPath = "/api/rest/v3/imedia/image/download";
    private static final String audioDownloadPath = "/api/rest/v3/imedia/audio/download";
    private static final String favoritesPath = "/api/rest/v3/favorites/%d";
    private static final String unboundFavoritesPath = "/api/rest/v3/unboundnemo/favorites";
    private static final String systemToUserPath = "/api/rest/v3/systemtouser";

    //用户参与活动的地址
    private static final String operationActivityPath = "/api/rest/v3/operation_activity";
    private static final String registerPath = "/api/rest/v3/register";
    private static final String userProfilePath = "/api/rest/v3/userprofile/";
    private static final String passwordPath = "/api/rest/v3/password/";
    private static final String nemoreqFormat = "/api/rest/v3/nemoreq/%d";
    private static final String loginPath = "/api/rest/v3/login";
    private static final String unicomeLoginPath = "/api/rest/v3/unicomeLogin";
    private static final String unicomeAuthPath = "/api/rest/v3/unicomeAuth";
    private static final String userFriendReqFormat = "/api/rest/v3/users/%d/friendreq";
    private static final String buddyListFormat = "/api/rest/v3/users/%d/buddyList";
    private static final String myselfPath = "/api/rest/v3/myself";
    private static final String eventReportPath = "/api/rest/v3/eventReport";
    private static final String crashLogUploadPath = "/api/rest/v3/crashLogUpload";
    private static final String debugLogUploadPath = "/api/rest/v3/debugLogUpload";
    private static final String pushedActivityFormat = "/api/rest/v3/pushedactivity/%s";
    private static final String thumbnailPath = "/api/rest/v3/thumbnail";
    private static final String bindDeviceByCodePath = "/api/rest/v3/users/%d/bindDeviceByCode";
    private static final String addOrBindNemoByCodePath = "/api/rest/v3/users/%d/addOrBindNemoByCode";
    private static final String bindDevicePath = "/api/rest/v3/users/%d/bindDevice";
    private static final String unbindDevicePath = "/api/rest/v3/users/%d/unbindDevice";
    private static final String nemoChatConfig = "/api/rest/v3/nemo/%d/nemoconfig";
    private static final String nemoConfigPath = "/api/rest/v3/nemo/%d/config";
    private static final String nemoPath = "/api/rest/v3/nemo/";
    private static final String friendInvitePath = "/api/rest/v3/friendInvite/%d";
    private static final String latestNotificationPath = "/api/rest/v3/latest_notification_timestamp/%d";
    private static final String recordListPath = "/api/rest/v3/record_list";
    private static final String deviceTokenUploadPath = "/api/rest/v3/device/%d/token_upload";
    private static final String friendReqContactsPath = "/api/rest/v3/friendreq/%d/contacts/%d";
    private static final String friendContactsPath = "/api/rest/v3/friend/%d/contacts/%d";
    private static final String friendContactsNamePath = "/api/rest/v3/friend/%d/contacts/%s";
    private static final String friendContactsStrPath = "/api/rest/v3/friend/%d/contacts/%s";
    private static final String verificationCodePath = "/api/rest/v3/verificationCode";
    private static final String usersQueryPath = "/api/rest/v3/users/query";
    private static final String usersQueryPhonePath = "/api/rest/v3/users/queryPhone";
    private static final String vodPubPath = "/vodpub";
    private static final String vodPlayLinkPath = "/vod/v3/play.link";
    private static final String logoutFormat = "/api/rest/v3/%d/logout";
    private static final String vnemoListPath = "/api/rest/v3/vnemolist/%s";
    private static final String authorityPath = "/api/rest/v3/authority/%d/memberType/%s/memberId/%d";
    private static final String nemoDisplayNamePath = "/api/rest/v3/nemo/%d/displayName";
    private static final String removeMetadataPath = "/api/rest/v3/remove_metadata/%d/%d";
    private static final String nemoNumberPath = "/api/rest/v3/nemo_number/%s";
    private static final String serverConfigPath = "/api/rest/v3/getServerConfig";
    private static final String nemoNumberOfNemoPath = "/api/rest/v3/nemo/%s/nemo_number/%s";
    //请求新增Nemo号
    private static final String nemoRequestNumberPath = "/api/rest/v3/nemoreq/%s/nemo_number/%s";
    /**
     * Same pattern as nemoConfigPath.
     */
    private static final String nemoConfigFilePath = "/api/rest/v3/nemo/%d/config";
    //合并会议接口
    private static final String cloudRoomShareUrlPath = "/api/rest/v3/cloudMeetingRooms/%s/shareUrl";
    //云盘分享给朋友
    private static final String vodPublicLinkPath = "/api/rest/v3/vod_generate_public_link/%d/%d";
    private static final String nemoAdminPath = "/api/rest/v3/nemo/%d/admin/%d";
    private static final String p2pForwardPath = "/api/rest/v3/p2pforward";
    private static final String userConfigGetPath = "/api/rest/v3/configsvr/getUserConfig/";
    private static final String userConfigSetPath = "/api/rest/v3/configsvr/setUserConfig/";
    /**
     * These two page paths are under v1, unlike the v3 paths around them.
     */
    private static final String pageMutePath = "/api/rest/v1/page/mute";
    private static final String pageHandupPath = "/api/rest/v1/page/handup";
    private static final String faceUploadPath = "/api/rest/v3/faceService/faceUpload";
    private static final String faceMetaPath = "/api/rest/v3/faceService/getFaceMeta";
    private static final String faceReferencePath = "/api/rest/v3/faceService/faceReference";
    private static final String faceUnreferencePath = "/api/rest/v3/faceService/faceUnreference";
    private static final String facePath = "/api/rest/v3/faceService/getFace";
    private static final String baiduAccountPath = "/api/rest/v3/baiduinfo/account";
    private static final String finishGuidePath = "/api/rest/v3/finishguide";
    private static final String skillStoreSwitchPath = "/api/rest/v3/configsvr/getSysConfig/app_skillstore_switch";
    private static final String notifyMissedCallPath = "/api/rest/v3/notifymissedcall";

}
