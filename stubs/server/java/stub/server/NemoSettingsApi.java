// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stub.server.Http.bad;
import static stub.server.StubServer.V3;

/**
 * A device's own settings: who manages it, its picture, and its device settings (nemoconfig, true
 * or false values such as voiceShoppingOn).
 */
final class NemoSettingsApi {
    private final StubServer server;
    private final Store store;

    NemoSettingsApi(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Router r) {
        r.add("POST", V3 + "nemo/{id}/admin/{uid}", this::changeAdmin);
        r.add("POST", V3 + "nemo/{id}/avatar", this::uploadAvatar);
        r.open("GET", V3 + "nemo/{id}/avatar", this::getAvatar);
        r.add("GET", V3 + "nemo/{id}/nemoconfig", req -> Http.Resp.json(config(visible(req))));
        r.add("POST", V3 + "nemo/{id}/nemoconfig", this::setConfig);
    }

    private Store.Device visible(Http.Req req) {
        Store.Device d = store.device(req.varLong("id"));
        if (d == null || !store.canSee(req.user, d)) {
            throw bad(Http.E_NOT_ALLOWED, "no such device for this user");
        }
        return d;
    }

    /** The admin, or a member the admin gave the privacy right. */
    private Store.Device changeable(Http.Req req) {
        Store.Device d = visible(req);
        Map<String, Boolean> rules = d.memberUsers.get(req.user.id);
        if (d.adminId != req.user.id && (rules == null || !Boolean.TRUE.equals(rules.get("privacy")))) {
            throw bad(Http.E_NOT_ALLOWED, "only the admin or a privacy member may change the device");
        }
        return d;
    }

    /** POST nemo/{id}/admin/{uid}: the admin hands the device to a member user and stays a member. */
    private Http.Resp changeAdmin(Http.Req req) {
        Store.Device d = visible(req);
        if (d.adminId != req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "only the admin may hand the device on");
        }
        long uid = req.varLong("uid");
        if (!d.memberUsers.containsKey(uid)) {
            throw bad(Http.E_INVALID_USER, "not a member of the circle");
        }
        d.memberUsers.remove(uid);
        d.memberUsers.put(req.user.id, Store.defaultRules());
        d.adminId = uid;
        StubServer.log("device " + d.id + " now managed by user " + uid);
        CircleApi.tellCircle(server, d, -1, CircleApi.circleContent(d));
        return Http.Resp.ok();
    }

    /** POST nemo/{id}/avatar, the image bytes as the body; answers the picture's address as text. */
    private Http.Resp uploadAvatar(Http.Req req) {
        Store.Device d = changeable(req);
        if (req.body.length == 0) {
            throw bad(400, "empty picture");
        }
        d.avatar = req.body;
        String ct = req.contentType;
        d.avatarType = ct != null && ct.startsWith("image/") ? ct : "image/jpeg";
        d.avatarVersion++;
        return Http.Resp.text(server.views().avatarUrl(d));
    }

    /** GET nemo/{id}/avatar: open, so image loaders need no key. */
    private Http.Resp getAvatar(Http.Req req) {
        Store.Device d = store.device(req.varLong("id"));
        if (d == null || d.avatar == null) {
            throw new Http.ApiError(404, 404, "no picture");
        }
        return Http.Resp.bytes(d.avatarType, d.avatar);
    }

    private static JsonObject config(Store.Device d) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Boolean> e : d.nemoConfig.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    /** POST nemo/{id}/nemoconfig, body [{name, value, reboot}]; answers the device's settings. */
    private Http.Resp setConfig(Http.Req req) {
        Store.Device d = changeable(req);
        JsonElement body = req.json();
        if (!body.isJsonArray()) {
            throw bad(400, "settings must be a list");
        }
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
            String name = o == null ? null : AccountApi.str(o, "name");
            JsonElement value = o == null ? null : o.get("value");
            if (name != null && value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                d.nemoConfig.put(name, value.getAsBoolean());
            }
        }
        StubServer.log("device " + d.id + " settings " + d.nemoConfig);
        return Http.Resp.json(config(d));
    }
}
