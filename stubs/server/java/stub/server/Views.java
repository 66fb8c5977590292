// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Builds the JSON the app parses with Gson. Keys are the Java field names of the app's data
 * classes (com.valvirex.libra.web.api.rest.data.*); where the class is missing from the sources
 * the key is the getter name without "get"/"is".
 */
final class Views {
    private final Store store;
    private final StubServer server;

    Views(Store store, StubServer server) {
        this.store = store;
        this.server = server;
    }

    String pictureUrl(Store.User u) {
        if (u.picture == null) {
            return "";
        }
        return server.baseUrl() + "/api/rest/v3/profilePicture/" + u.id + "?v=" + u.pictureVersion;
    }

    /** UserProfile (missing class): id, displayName, profilePicture, cellPhone, state, avatarIsFace. */
    JsonObject profile(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("displayName", u.displayName);
        o.addProperty("profilePicture", pictureUrl(u));
        o.addProperty("cellPhone", u.phone);
        o.addProperty("state", 0);
        o.addProperty("avatarIsFace", false);
        return o;
    }

    /**
     * Config: the device's settings (set on its settings page) and the viewer's notification
     * switches for it; receive* are strings in the app.
     */
    JsonObject config(Store.Device d, Store.User viewer) {
        Map<String, String> c = viewer == null ? null : viewer.deviceConfigs.get(d.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("numInCircle", store.circleUserIds(d).size() + d.memberNemos.size());
        o.addProperty("numInMultipleCall", d.numInMultipleCall);
        o.addProperty("autoRecord", d.autoRecord);
        o.addProperty("enableAutoRecord", d.enableAutoRecord);
        o.addProperty("receiveCallNemoNotification", c == null ? "true" : c.getOrDefault("receiveCallNemoNotification", "true"));
        o.addProperty("receiveWatchNemoNotification", c == null ? "true" : c.getOrDefault("receiveWatchNemoNotification", "true"));
        return o;
    }

    /** UserDevice for a nemo; userProfileID is the admin. */
    JsonObject device(Store.Device d, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("type", 2);
        o.addProperty("userProfileID", d.adminId);
        o.addProperty("displayName", d.displayName);
        o.addProperty("deviceSN", d.sn);
        o.addProperty("expirationTime", 0);
        o.addProperty("privilege", viewer != null && d.adminId == viewer.id ? 4 : 8);
        o.addProperty("presence", d.presence);
        o.add("config", config(d, viewer));
        o.addProperty("seenDevice", false);
        o.addProperty("nemoNumber", d.nemoNumber);
        o.addProperty("bindTime", d.bindTime);
        o.addProperty("avatar", avatarUrl(d));
        return o;
    }

    String avatarUrl(Store.Device d) {
        if (d.avatar == null) {
            return "";
        }
        return server.baseUrl() + "/api/rest/v3/nemo/" + d.id + "/avatar?v=" + d.avatarVersion;
    }

    /** UserDevice for the client a user logged in from. */
    JsonObject phoneDevice(Store.PhoneDevice p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("type", p.deviceType);
        o.addProperty("userProfileID", p.userId);
        o.addProperty("displayName", p.displayName);
        o.addProperty("deviceSN", p.sn);
        o.addProperty("expirationTime", 0);
        o.addProperty("privilege", 0);
        o.addProperty("presence", "ONLINE");
        o.addProperty("seenDevice", false);
        o.addProperty("nemoNumber", "");
        o.addProperty("bindTime", 0);
        return o;
    }

    /** LoginResponse: securityKey, the account logged in (indentity), userProfile, userDevice. */
    JsonObject loginResponse(Store.Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("securityKey", s.key);
        o.addProperty("indentity", store.user(s.userId).phone);
        o.add("userProfile", profile(store.user(s.userId)));
        Store.PhoneDevice p = store.phoneDevices.get(s.phoneDeviceId);
        if (p != null) {
            o.add("userDevice", phoneDevice(p));
        }
        o.addProperty("resolution", "640x360");
        o.addProperty("rxResolution", "640x360");
        o.addProperty("framerate", 15);
        o.addProperty("rxFramerate", 15);
        return o;
    }

    /** CommunityRules list: [{authName, authValue}]. */
    static JsonArray rules(Map<String, Boolean> rules) {
        JsonArray a = new JsonArray();
        Map<String, Boolean> r = rules == null || rules.isEmpty() ? Store.defaultRules() : rules;
        for (Map.Entry<String, Boolean> e : r.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("authName", e.getKey());
            o.addProperty("authValue", e.getValue());
            a.add(o);
        }
        return a;
    }

    /** NemoCircleRestData: id (= nemo id), nemo, manager, users [CommunityUser], nemos [CommunityNemo]. */
    JsonObject circle(Store.Device d, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.add("nemo", device(d, viewer));
        Store.User admin = store.user(d.adminId);
        if (admin != null) {
            o.add("manager", profile(admin));
        }
        JsonArray users = new JsonArray();
        for (Map.Entry<Long, Map<String, Boolean>> e : d.memberUsers.entrySet()) {
            Store.User u = store.user(e.getKey());
            if (u == null) {
                continue;
            }
            JsonObject cu = new JsonObject();
            cu.add("user", profile(u));
            cu.add("rules", rules(e.getValue()));
            users.add(cu);
        }
        o.add("users", users);
        JsonArray nemos = new JsonArray();
        for (Map.Entry<Long, Map<String, Boolean>> e : d.memberNemos.entrySet()) {
            Store.Device n = store.device(e.getKey());
            if (n == null) {
                continue;
            }
            Store.User nAdmin = store.user(n.adminId);
            JsonObject cn = new JsonObject();
            cn.add("nemo", device(n, viewer));
            cn.add("rules", rules(e.getValue()));
            cn.addProperty("nemoNumber", n.nemoNumber);
            cn.addProperty("displayName", n.displayName);
            cn.addProperty("adminDisplayName", nAdmin == null ? "" : nAdmin.displayName);
            nemos.add(cn);
        }
        o.add("nemos", nemos);
        return o;
    }

    /** SimpleNemoInfo: nemoNumber, admin (display name), circleName, adminPicture, deviceId. */
    JsonObject simpleNemoInfo(Store.Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("nemoNumber", d.nemoNumber);
        Store.User admin = store.user(d.adminId);
        if (admin != null) {
            o.addProperty("admin", admin.displayName);
            o.addProperty("adminPicture", pictureUrl(admin));
        }
        o.addProperty("circleName", d.displayName);
        o.addProperty("deviceId", d.id);
        return o;
    }

    /** ReqNemo (missing class): id, name, number, avatar. */
    JsonObject reqNemo(Store.Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("name", d.displayName);
        o.addProperty("number", d.nemoNumber);
        o.addProperty("avatar", "");
        return o;
    }

    JsonArray reqNemos(long[] ids) {
        JsonArray a = new JsonArray();
        if (ids != null) {
            for (long id : ids) {
                Store.Device d = store.device(id);
                if (d != null) {
                    a.add(reqNemo(d));
                }
            }
        }
        return a;
    }

    /** FriendReqData (missing class): the requester's profile plus msgId, message, requestTimestamp, sourceNemos. */
    JsonObject friendReqData(Store.User from, String message, long[] nemos, long time) {
        JsonObject o = profile(from);
        o.addProperty("msgId", from.id);
        o.addProperty("message", message == null ? "" : message);
        o.addProperty("requestTimestamp", time);
        o.add("sourceNemos", reqNemos(nemos));
        return o;
    }

    /** NemoReqInfo. */
    JsonObject nemoReqInfo(Store.NemoRequest r) {
        Store.User u = store.user(r.requesterUser);
        Store.Device target = store.device(r.targetNemo);
        Store.Device source = "deviceid".equals(r.type) ? store.device(r.requesterId) : null;
        JsonObject o = new JsonObject();
        o.addProperty("requester", r.requesterUser);
        o.addProperty("requesterId", r.requesterId);
        o.addProperty("requestType", r.type);
        o.addProperty("targetNemo", r.targetNemo);
        o.addProperty("requesterName", u == null ? "" : u.displayName);
        o.addProperty("requesterPicture", u == null ? "" : pictureUrl(u));
        o.addProperty("requesterPhone", u == null ? "" : u.phone);
        o.addProperty("sourceCircleName", source == null ? "" : source.displayName);
        o.addProperty("targetCircleName", target == null ? "" : target.displayName);
        o.addProperty("sourceNemoNumber", source == null ? "" : source.nemoNumber);
        o.addProperty("message", r.message == null ? "" : r.message);
        o.add("authorityRules", rules(r.rules));
        o.addProperty("requestTimeStamp", r.time);
        return o;
    }

    /** VodFile for a favorite. */
    JsonObject vodFile(Store.Recording r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("operator", r.operator);
        o.addProperty("author", r.authorId);
        o.addProperty("device", r.nemoId);
        o.addProperty("deviceName", r.deviceName);
        o.addProperty("seqId", 0);
        o.addProperty("endTag", true);
        o.addProperty("duration", r.duration);
        o.addProperty("startTime", r.startTime);
        o.addProperty("endTime", r.endTime);
        o.addProperty("type", r.type);
        o.addProperty("fileName", r.fileName);
        o.addProperty("thumbnail", r.thumbnail);
        o.addProperty("httpThumbnail", "");
        o.addProperty("recordingId", String.valueOf(r.id));
        o.addProperty("state", 1); // uploaded: the recording has ended
        o.addProperty("cryptoKey", r.cryptoKey);
        o.addProperty("displayName", r.favoriteName);
        o.addProperty("openToCircle", r.openToCircle);
        o.addProperty("timestamp", r.favoriteTime);
        if (r.publicId != null) {
            o.addProperty("publicID", r.publicId);
        }
        return o;
    }

    /** KeyNemoEvent (missing class); record_list sends each one as a JSON string. */
    JsonObject keyEvent(Store.Recording r) {
        Store.User author = store.user(r.authorId);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("fileId", r.id);
        o.addProperty("device", r.nemoId);
        o.addProperty("author", r.authorId);
        o.addProperty("author_display_name", author == null ? "" : author.displayName);
        o.addProperty("operator", r.operator);
        o.addProperty("startTime", r.startTime);
        o.addProperty("endTime", r.endTime);
        o.addProperty("duration", r.duration);
        o.addProperty("type", r.type);
        o.addProperty("state", 1); // uploaded: the recording has ended
        o.addProperty("thumbnail", r.thumbnail);
        o.addProperty("cryptoKey", r.cryptoKey);
        o.addProperty("fileName", r.fileName);
        o.addProperty("recordingId", String.valueOf(r.id));
        o.addProperty("seqId", 0);
        o.addProperty("endTag", true);
        o.addProperty("displayName", r.favoriteName == null ? "" : r.favoriteName);
        o.addProperty("openToCircle", r.openToCircle);
        o.addProperty("favority", r.favorite);
        o.addProperty("favoriteId", r.favorite ? r.id : 0);
        return o;
    }

    /**
     * AlbumRestData (missing class): recordid, channel, operator, count, timestamp, items
     * [AlbumItem]. An item's url and thumbnail are paths under albumServerClearPrefix, which the
     * app puts in front of them.
     */
    JsonObject album(Store.AlbumRecord a) {
        JsonObject o = new JsonObject();
        o.addProperty("recordid", a.recordId);
        o.addProperty("channel", a.channel);
        o.addProperty("operator", a.operator);
        o.addProperty("count", a.items.size());
        o.addProperty("timestamp", a.time);
        o.addProperty("nemoid", a.nemoId);
        JsonArray items = new JsonArray();
        for (Store.AlbumItem it : a.items) {
            String url = "/api/rest/v3/albumitem/" + a.recordId + "/" + it.id;
            JsonObject i = new JsonObject();
            i.addProperty("id", it.id);
            i.addProperty("recordid", a.recordId);
            i.addProperty("timestamp", a.time);
            i.addProperty("url", url);
            i.addProperty("thumbnail", url);
            items.add(i);
        }
        o.add("items", items);
        return o;
    }

    /** Promotion (missing class). */
    JsonObject promotion(Store.Promotion p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("text", p.text);
        o.addProperty("thumbnail", p.thumbnail);
        o.addProperty("activityUrl", p.activityUrl);
        o.addProperty("startTime", p.startTime);
        o.addProperty("expireTime", p.expireTime);
        o.addProperty("hasRead", false);
        return o;
    }

    /**
     * OperationActivity (missing class): a running (status 0) welcome (type 1) operation whose
     * picture this server serves; clickable 1 lets a tap open url, frequency 0 shows it on every
     * start and 1 once a day, as the operation was set.
     */
    JsonObject welcomeOperation(Store.WelcomeOperation w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("type", 1);
        o.addProperty("status", 0);
        o.addProperty("image1", server.baseUrl() + "/operation_picture/" + w.id + ".png");
        o.addProperty("url", w.link);
        o.addProperty("startTime", w.startTime);
        o.addProperty("expireTime", w.expireTime);
        o.addProperty("displayDuration", w.displaySeconds);
        o.addProperty("clickable", w.clickable);
        o.addProperty("frequency", w.frequency);
        return o;
    }

    /**
     * ServerConfigResponse: every host is this server; accessServer is the websocket base. The
     * web pages the app opens as they are (not host plus path) name their page here (see Pages).
     */
    JsonObject serverConfig() {
        String base = server.baseUrl();
        JsonObject o = new JsonObject();
        o.addProperty("serviceLine", "+0-0000000");
        o.addProperty("accessServer", server.accessServer());
        String[] hostKeys = {
            "logServer", "officialSite", "vodBrokerHost", "vodBroker", "vodPub", "vodUpload",
            "imageUpload", "bbs", "albumServerClearPrefix", "featurenemo", "liveCustomerService",
            "cloudMeetingRoom", "nemoNumberHelpUrl", "autoRecordConfigHelp",
        };
        for (String k : hostKeys) {
            o.addProperty(k, base);
        }
        for (Map.Entry<String, String> page : Pages.CONFIG_PAGES.entrySet()) {
            o.addProperty(page.getKey(), base + page.getValue());
        }
        o.addProperty("stunserver", "127.0.0.1");
        return o;
    }
}
