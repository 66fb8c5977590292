// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stub.server.Http.bad;
import static stub.server.StubServer.V3;

/** Devices: list, bind/unbind, device numbers, join requests, names, per-user device config. */
final class DeviceApi {
    private final StubServer server;
    private final Store store;

    DeviceApi(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Router r) {
        r.add("GET", V3 + "user/{uid}/nemos", this::list);
        r.add("GET", V3 + "users/{uid}/bindDevice", this::bindBySn);
        r.add("GET", V3 + "users/{uid}/unbindDevice", this::unbind);
        r.add("POST", V3 + "users/{uid}/bindDeviceByCode", this::bindByCode);
        r.add("POST", V3 + "users/{uid}/addOrBindNemoByCode", this::addOrBindByCode);
        r.add("GET", V3 + "nemo_number/{no}", req -> Http.Resp.json(server.views().simpleNemoInfo(boundByNumber(req.var("no")))));
        r.add("POST", V3 + "nemoreq/{type}/nemo_number/{no}", this::requestJoin);
        r.add("GET", V3 + "nemoreq/{uid}", this::pendingJoins);
        r.add("POST", V3 + "nemo/{type}/nemo_number/{no}", this::agreeJoin);
        r.add("GET", V3 + "vnemolist/{uid}", req -> {
            req.requireSelf("uid");
            return Http.Resp.json(virtualNemos(req.user));
        });
        r.add("PUT", V3 + "nemo/{id}/displayName", this::rename);
        r.add("PUT", V3 + "nemo/{id}/config", this::config);
        r.add("GET", V3 + "device/{id}/tmpkey", req -> {
            String key = store.randomHex(12);
            store.tmpKeys.put(key, req.user.id);
            return Http.Resp.text(key);
        });
    }

    /** GET user/{uid}/nemos?privilege=n: every device the user administers or is a member of. */
    private Http.Resp list(Http.Req req) {
        req.requireSelf("uid");
        JsonArray a = new JsonArray();
        for (Store.Device d : store.visibleDevices(req.user)) {
            a.add(server.views().device(d, req.user));
        }
        return Http.Resp.json(a);
    }

    private JsonArray virtualNemos(Store.User u) {
        JsonArray a = new JsonArray();
        for (Store.Device d : store.devices.values()) {
            if (d.virtual && d.adminId == u.id) {
                a.add(server.views().device(d, u));
            }
        }
        return a;
    }

    private void checkBindable(Store.Device d, Store.User me) {
        if (d == null) {
            throw bad(Http.E_DEVICE_NOT_FOUND, "no such device");
        }
        if (d.adminId == me.id) {
            throw bad(Http.E_BOUND_TO_YOU, "device already bound to you");
        }
        if (d.adminId != 0) {
            throw bad(Http.E_BOUND_TO_OTHER, "device bound to another user");
        }
    }

    private Http.Resp bind(Store.Device d, Store.User me) {
        d.adminId = me.id;
        d.bindTime = store.now();
        d.memberUsers.clear();
        d.memberNemos.clear();
        StubServer.log("device " + d.id + " (" + d.nemoNumber + ") bound to user " + me.id);
        return Http.Resp.json(server.views().device(d, me));
    }

    /** GET users/{uid}/bindDevice?deviceId=&deviceSn= (the serial number decides). */
    private Http.Resp bindBySn(Http.Req req) {
        req.requireSelf("uid");
        Store.Device d = req.q("deviceSn") == null ? null : store.deviceBySn(req.q("deviceSn"));
        if (d == null && req.q("deviceSn") == null && req.q("deviceId") != null && req.q("deviceId").matches("\\d+")) {
            d = store.device(Long.parseLong(req.q("deviceId")));
        }
        checkBindable(d, req.user);
        return bind(d, req.user);
    }

    /** POST users/{uid}/bindDeviceByCode, body {bindCode, deviceSn, deviceId}. */
    private Http.Resp bindByCode(Http.Req req) {
        req.requireSelf("uid");
        String code = AccountApi.str(req.obj(), "bindCode");
        Store.Device d = code == null ? null : store.deviceByBindCode(code);
        checkBindable(d, req.user);
        return bind(d, req.user);
    }

    /**
     * POST users/{uid}/addOrBindNemoByCode, body {code, mobileSn, deviceId, checkVirtualNemo:"true"|"false"}.
     * With checkVirtualNemo and virtual nemos bound to the caller: that list (nothing is bound).
     * A binding code binds the device and answers a SimpleNemoInfo without admin (the app reads
     * that as "bound"). A device number of a bound device answers its SimpleNemoInfo with the
     * admin's name (the app then offers to ask the admin). Never an empty list: the app would
     * then parse the same consumed body again.
     */
    private Http.Resp addOrBindByCode(Http.Req req) {
        req.requireSelf("uid");
        JsonObject b = req.obj();
        if ("true".equalsIgnoreCase(AccountApi.str(b, "checkVirtualNemo"))) {
            JsonArray v = virtualNemos(req.user);
            if (v.size() > 0) {
                return Http.Resp.json(v);
            }
        }
        String code = AccountApi.str(b, "code");
        if (code == null || code.isEmpty()) {
            throw bad(Http.E_NUMBER_NOT_FOUND, "empty code");
        }
        Store.Device d = store.deviceByBindCode(code);
        if (d != null) {
            if (d.adminId != 0) {
                throw bad(Http.E_CODE_USED, "binding code already used");
            }
            bind(d, req.user);
            JsonObject o = new JsonObject();
            o.addProperty("nemoNumber", d.nemoNumber);
            o.addProperty("circleName", d.displayName);
            o.addProperty("deviceId", d.id);
            return Http.Resp.json(o);
        }
        return Http.Resp.json(server.views().simpleNemoInfo(boundByNumber(code)));
    }

    private Store.Device boundByNumber(String number) {
        Store.Device d = store.deviceByNumber(number);
        if (d == null) {
            throw bad(Http.E_NUMBER_NOT_FOUND, "no device with this number");
        }
        if (d.adminId == 0) {
            throw bad(Http.E_NUMBER_UNBOUND, "device not bound yet");
        }
        return d;
    }

    /** GET users/{uid}/unbindDevice?deviceSn= : the admin gives the device up; its circle is emptied. */
    private Http.Resp unbind(Http.Req req) {
        req.requireSelf("uid");
        String sn = req.q("deviceSn");
        Store.Device d = sn == null ? null : store.deviceBySn(sn);
        if (d == null) {
            throw bad(Http.E_DEVICE_NOT_FOUND, "no such device");
        }
        if (d.adminId != req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "device is not bound to you");
        }
        for (long member : new java.util.ArrayList<>(d.memberUsers.keySet())) {
            CircleApi.leave(server, d, member);
            JsonObject c = CircleApi.circleContent(d);
            server.notifyUser(member, "DEVICE_REMOVED", c);
        }
        d.memberNemos.clear();
        for (Store.Device other : store.devices.values()) {
            other.memberNemos.remove(d.id);
        }
        store.nemoRequests.removeIf(r -> r.targetNemo == d.id || ("deviceid".equals(r.type) && r.requesterId == d.id));
        d.adminId = 0;
        d.bindTime = 0;
        StubServer.log("device " + d.id + " (" + d.nemoNumber + ") unbound by user " + req.user.id);
        return Http.Resp.ok();
    }

    private static String checkType(Http.Req req) {
        String type = req.var("type");
        if (!"userid".equals(type) && !"deviceid".equals(type)) {
            throw bad(Http.E_BAD_REQUEST_TYPE, "request type must be userid or deviceid");
        }
        return type;
    }

    private static long requesterId(JsonObject b, long fallback) {
        JsonElement e = b.get("requesterId");
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsLong();
        } catch (RuntimeException x) {
            return fallback;
        }
    }

    /** NotificationContent for NEMO_REQ / NEMO_REQ_FINISHED. */
    private JsonObject joinContent(Store.NemoRequest r) {
        JsonObject info = server.views().nemoReqInfo(r);
        JsonObject c = new JsonObject();
        c.addProperty("requester", String.valueOf(r.requesterUser));
        c.addProperty("requesterid", r.requesterId);
        c.addProperty("requesttype", r.type);
        c.addProperty("targetnemo", r.targetNemo);
        c.addProperty("requestername", info.get("requesterName").getAsString());
        c.addProperty("requesterpicture", info.get("requesterPicture").getAsString());
        c.addProperty("requesterphone", info.get("requesterPhone").getAsString());
        c.addProperty("sourceCircleName", info.get("sourceCircleName").getAsString());
        c.addProperty("targetCircleName", info.get("targetCircleName").getAsString());
        c.addProperty("sourceNemoNumber", info.get("sourceNemoNumber").getAsString());
        c.addProperty("message", r.message == null ? "" : r.message);
        c.add("authorityRules", info.get("authorityRules"));
        c.addProperty("requestTimestamp", r.time);
        return c;
    }

    /**
     * POST nemoreq/{type}/nemo_number/{no}, body {message, requesterId, authorityRules}: the caller
     * (type userid) asks to join the circle of the device with number {no}, or asks for that
     * device to join the circle of one of the caller's nemos (type deviceid, requesterId = that
     * nemo). The device's admin agrees to the request; a device the caller administers joins at once.
     */
    private Http.Resp requestJoin(Http.Req req) {
        String type = checkType(req);
        Store.Device target = boundByNumber(req.var("no"));
        JsonObject b = req.obj();
        long requesterId = requesterId(b, req.user.id);
        if ("userid".equals(type)) {
            requesterId = req.user.id;
            if (target.adminId == req.user.id || target.memberUsers.containsKey(req.user.id)) {
                throw bad(Http.E_ALREADY_MEMBER, "already in this circle");
            }
        } else {
            Store.Device source = store.device(requesterId);
            if (source == null || source.adminId != req.user.id) {
                throw bad(Http.E_NO_NEMO_REQUEST, "requesterId must be a device bound to you");
            }
            if (source.id == target.id || source.memberNemos.containsKey(target.id)) {
                throw bad(Http.E_ALREADY_MEMBER, "already in this circle");
            }
            // The caller administers both devices: the target joins the source's circle at once.
            if (target.adminId == req.user.id) {
                CircleApi.addNemo(server, source, target, CircleApi.parseRules(b.get("authorityRules")));
                return Http.Resp.ok();
            }
        }
        final long rid = requesterId;
        store.nemoRequests.removeIf(x -> x.type.equals(type) && x.requesterId == rid && x.targetNemo == target.id);
        Store.NemoRequest r = new Store.NemoRequest();
        r.type = type;
        r.requesterUser = req.user.id;
        r.requesterId = requesterId;
        r.targetNemo = target.id;
        r.message = AccountApi.str(b, "message");
        r.rules = CircleApi.parseRules(b.get("authorityRules"));
        r.time = store.now();
        store.nemoRequests.add(r);
        server.notifyUser(target.adminId, "NEMO_REQ", joinContent(r));
        return Http.Resp.ok();
    }

    /** GET nemoreq/{uid}: pending join requests for devices the caller administers (NemoReqInfo list). */
    private Http.Resp pendingJoins(Http.Req req) {
        req.requireSelf("uid");
        JsonArray a = new JsonArray();
        for (Store.NemoRequest r : store.nemoRequests) {
            Store.Device t = store.device(r.targetNemo);
            if (t != null && t.adminId == req.user.id) {
                a.add(server.views().nemoReqInfo(r));
            }
        }
        return Http.Resp.json(a);
    }

    /** POST nemo/{type}/nemo_number/{no}, body {message, requesterId, authorityRules}: the admin agrees. */
    private Http.Resp agreeJoin(Http.Req req) {
        String type = checkType(req);
        Store.Device target = boundByNumber(req.var("no"));
        if (target.adminId != req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "only the admin may agree");
        }
        JsonObject b = req.obj();
        long requesterId = requesterId(b, -1);
        Store.NemoRequest r = null;
        for (Store.NemoRequest x : store.nemoRequests) {
            if (x.type.equals(type) && x.requesterId == requesterId && x.targetNemo == target.id) {
                r = x;
            }
        }
        if (r == null) {
            Store.Device source = store.device(requesterId);
            boolean member = "userid".equals(type) ? target.memberUsers.containsKey(requesterId)
                    : source != null && source.memberNemos.containsKey(target.id);
            throw bad(member ? Http.E_ALREADY_MEMBER : Http.E_NO_NEMO_REQUEST, "no pending request");
        }
        store.nemoRequests.remove(r);
        Map<String, Boolean> rules = CircleApi.parseRules(b.get("authorityRules"));
        if (rules.isEmpty()) {
            rules = r.rules;
        }
        if ("userid".equals(type)) {
            Store.User u = store.user(r.requesterUser);
            if (u != null) {
                CircleApi.join(server, target, req.user, u, rules);
            }
        } else if (store.device(r.requesterId) != null) {
            CircleApi.addNemo(server, store.device(r.requesterId), target, rules);
        }
        JsonObject c = joinContent(r);
        server.notifyUser(r.requesterUser, "NEMO_REQ_FINISHED", c);
        if (r.requesterUser != req.user.id) {
            server.notifyUser(req.user.id, "NEMO_REQ_FINISHED", c.deepCopy());
        }
        return Http.Resp.ok();
    }

    /** PUT nemo/{id}/displayName, body {displayName}. */
    private Http.Resp rename(Http.Req req) {
        Store.Device d = store.device(req.varLong("id"));
        if (d == null || d.adminId != req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "only the admin may rename the device");
        }
        String name = AccountApi.str(req.obj(), "displayName");
        if (name == null || name.isEmpty()) {
            throw bad(400, "displayName missing");
        }
        d.displayName = name;
        for (long id : store.circleUserIds(d)) {
            if (id != req.user.id) {
                server.notifyUser(id, "NEMO_CHANGED", CircleApi.circleContent(d));
            }
        }
        return Http.Resp.ok();
    }

    /** PUT nemo/{id}/config, body {receiveCallNemoNotification, receiveWatchNemoNotification}: the caller's switches. */
    private Http.Resp config(Http.Req req) {
        Store.Device d = store.device(req.varLong("id"));
        if (d == null || !store.canSee(req.user, d)) {
            throw bad(Http.E_NOT_ALLOWED, "no such device for this user");
        }
        Map<String, String> c = req.user.deviceConfigs.computeIfAbsent(d.id, k -> new java.util.HashMap<>());
        for (String k : new String[] {"receiveCallNemoNotification", "receiveWatchNemoNotification"}) {
            String v = AccountApi.str(req.obj(), k);
            if (v != null) {
                c.put(k, v);
            }
        }
        return Http.Resp.json(server.views().config(d, req.user));
    }
}
