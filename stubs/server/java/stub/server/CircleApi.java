// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.server.Http.bad;
import static stub.server.StubServer.V3;

/**
 * A device's circle: the admin (who bound it), member users and member nemos, each member with
 * rules such as {authName:"privacy", authValue:true}. The circle id is the device id.
 */
final class CircleApi {
    private final StubServer server;
    private final Store store;

    CircleApi(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Router r) {
        r.add("GET", V3 + "circleofnemo/{nemoId}", req -> {
            Store.Device d = visible(req);
            return Http.Resp.json(server.views().circle(d, req.user));
        });
        r.add("PUT", V3 + "circleofnemo/{nemoId}", this::updateCircle);
        r.add("POST", V3 + "circleofnemo/{nemoId}/member/{mid}", this::addMember);
        r.add("DELETE", V3 + "circleofnemo/{nemoId}/member/{mid}", this::removeMember);
        r.add("POST", V3 + "authority/{nemoId}/memberType/{type}/memberId/{mid}", this::setRules);
    }

    // ---- shared helpers

    static long[] longs(JsonElement e) {
        List<Long> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                try {
                    out.add(x.getAsLong());
                } catch (RuntimeException ignored) {
                    // skip entries that are not numbers
                }
            }
        }
        return out.stream().mapToLong(Long::longValue).toArray();
    }

    /** A CommunityRules array [{authName, authValue}] as a map; names are lower-cased. */
    static Map<String, Boolean> parseRules(JsonElement e) {
        Map<String, Boolean> m = new LinkedHashMap<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    String name = AccountApi.str(x.getAsJsonObject(), "authName");
                    JsonElement v = x.getAsJsonObject().get("authValue");
                    if (name != null) {
                        m.put(name.toLowerCase(Locale.ROOT), v != null && !v.isJsonNull() && v.getAsBoolean());
                    }
                }
            }
        }
        return m;
    }

    /** NemoPrivacy {"nemoId":[rules], ...} as a map. */
    static Map<Long, Map<String, Boolean>> parsePrivacy(JsonElement e) {
        Map<Long, Map<String, Boolean>> m = new HashMap<>();
        if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                try {
                    m.put(Long.parseLong(x.getKey()), parseRules(x.getValue()));
                } catch (NumberFormatException ignored) {
                    // not a nemo id
                }
            }
        }
        return m;
    }

    static JsonObject circleContent(Store.Device d) {
        JsonObject c = new JsonObject();
        c.addProperty("circleid", d.id);
        c.addProperty("nemoid", d.id);
        c.addProperty("circleofnemo", d.id);
        c.addProperty("nemoName", d.displayName);
        return c;
    }

    /** NemoCircleAuthUser: a member user as the circle change lists name it. */
    static JsonObject authUser(StubServer server, Store.User u, Map<String, Boolean> rules) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("displayName", u.displayName);
        o.addProperty("picture", server.views().pictureUrl(u));
        o.add("authorityRules", Views.rules(rules));
        return o;
    }

    /** NemoCircleAuthDevice: a member nemo as the circle change lists name it. */
    static JsonObject authNemo(Store store, Store.Device n, Map<String, Boolean> rules) {
        Store.User admin = store.user(n.adminId);
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("displayName", n.displayName);
        o.add("authorityRules", Views.rules(rules));
        o.addProperty("adminDisplayName", admin == null ? "" : admin.displayName);
        o.addProperty("nemoNumber", n.nemoNumber);
        return o;
    }

    /** NEMO_CIRCLE_CHANGE content: the circle and one member in the named list (addedUsers, removedUsers, addedNemos, removedNemos). */
    static JsonObject circleChange(Store.Device d, String list, JsonObject member) {
        JsonObject c = circleContent(d);
        JsonArray a = new JsonArray();
        a.add(member);
        c.add(list, a);
        return c;
    }

    /** NEMO_CIRCLE_CHANGE to everybody in the circle except one user. */
    static void tellCircle(StubServer server, Store.Device d, long except, JsonObject change) {
        for (long id : server.store().circleUserIds(d)) {
            if (id != except) {
                server.notifyUser(id, "NEMO_CIRCLE_CHANGE", change.deepCopy());
            }
        }
    }

    /** Adds a user to a circle of a device the admin owns. */
    static void join(StubServer server, Store.Device d, Store.User admin, Store.User member, Map<String, Boolean> rules) {
        if (d == null || d.adminId != admin.id || member.id == admin.id) {
            return;
        }
        Map<String, Boolean> r = rules == null || rules.isEmpty() ? Store.defaultRules() : rules;
        d.memberUsers.put(member.id, r);
        server.notifyUser(member.id, "YOU_ENTER_A_CIRCLE", circleContent(d));
        tellCircle(server, d, member.id, circleChange(d, "addedUsers", authUser(server, member, r)));
    }

    static void leave(StubServer server, Store.Device d, long userId) {
        Map<String, Boolean> rules = d.memberUsers.remove(userId);
        if (rules != null) {
            server.notifyUser(userId, "YOU_EXIT_A_CIRCLE", circleContent(d));
            tellCircle(server, d, userId, circleChange(d, "removedUsers", authUser(server, server.store().user(userId), rules)));
        }
    }

    /** Puts nemo n into the circle of d; n's admin and d's circle hear of it. */
    static void addNemo(StubServer server, Store.Device d, Store.Device n, Map<String, Boolean> rules) {
        Map<String, Boolean> r = rules == null || rules.isEmpty() ? Store.defaultRules() : rules;
        d.memberNemos.put(n.id, r);
        JsonObject change = circleChange(d, "addedNemos", authNemo(server.store(), n, r));
        if (n.adminId != 0) {
            server.notifyUser(n.adminId, "NEMO_CIRCLE_CHANGE", change.deepCopy());
        }
        tellCircle(server, d, n.adminId, change);
    }

    private Store.Device visible(Http.Req req) {
        Store.Device d = store.device(req.varLong("nemoId"));
        if (d == null || !store.canSee(req.user, d)) {
            throw bad(Http.E_NOT_ALLOWED, "no such circle for this user");
        }
        return d;
    }

    private Store.Device administered(Http.Req req) {
        Store.Device d = visible(req);
        if (d.adminId != req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "only the admin may change the circle");
        }
        return d;
    }

    /** PUT circleofnemo/{nemoId}: body as given by the app; a displayName or name renames the circle. */
    private Http.Resp updateCircle(Http.Req req) {
        Store.Device d = administered(req);
        JsonObject b = req.obj();
        String name = AccountApi.str(b, "displayName");
        if (name == null) {
            name = AccountApi.str(b, "name");
        }
        StubServer.log("circle " + d.id + " update: " + req.bodyText());
        if (name != null && !name.isEmpty()) {
            d.displayName = name;
            tellCircle(server, d, req.user.id, circleContent(d));
        }
        return Http.Resp.ok();
    }

    /** POST circleofnemo/{nemoId}/member/{mid}?type=user|nemo, body [rules]. */
    private Http.Resp addMember(Http.Req req) {
        Store.Device d = administered(req);
        long mid = req.varLong("mid");
        Map<String, Boolean> rules = parseRules(req.json());
        if ("nemo".equalsIgnoreCase(req.q("type"))) {
            Store.Device n = store.device(mid);
            if (n == null || n.id == d.id) {
                throw bad(Http.E_NUMBER_NOT_FOUND, "no such nemo");
            }
            addNemo(server, d, n, rules);
        } else {
            Store.User u = store.user(mid);
            if (u == null || u.id == req.user.id) {
                throw bad(Http.E_INVALID_USER, "invalid user id");
            }
            join(server, d, req.user, u, rules);
        }
        return Http.Resp.ok();
    }

    /**
     * DELETE circleofnemo/{nemoId}/member/{mid}[?type=user|nemo]: the admin removes a member, or a
     * member removes himself (leaving the circle).
     */
    private Http.Resp removeMember(Http.Req req) {
        Store.Device d = visible(req);
        long mid = req.varLong("mid");
        boolean nemo = "nemo".equalsIgnoreCase(req.q("type"));
        boolean self = !nemo && mid == req.user.id;
        if (self && d.adminId == req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "the admin cannot leave; unbind the device instead");
        }
        if (!self && d.adminId != req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "only the admin may remove members");
        }
        if (nemo) {
            Map<String, Boolean> rules = d.memberNemos.remove(mid);
            if (rules == null) {
                throw bad(Http.E_INVALID_USER, "not a member");
            }
            tellCircle(server, d, -1, circleChange(d, "removedNemos", authNemo(store, store.device(mid), rules)));
        } else {
            if (!d.memberUsers.containsKey(mid)) {
                throw bad(Http.E_INVALID_USER, "not a member");
            }
            leave(server, d, mid);
        }
        return Http.Resp.ok();
    }

    /** POST authority/{nemoId}/memberType/{type}/memberId/{mid}, body [rules]. */
    private Http.Resp setRules(Http.Req req) {
        Store.Device d = administered(req);
        String type = req.var("type").toLowerCase(Locale.ROOT);
        long mid = req.varLong("mid");
        Map<Long, Map<String, Boolean>> members = "nemo".equals(type) ? d.memberNemos : d.memberUsers;
        Map<String, Boolean> current = members.get(mid);
        if (current == null) {
            throw bad(Http.E_INVALID_USER, "not a member");
        }
        Map<String, Boolean> merged = new LinkedHashMap<>(current);
        merged.putAll(parseRules(req.json()));
        members.put(mid, merged);
        JsonObject c = circleContent(d);
        c.addProperty("memberType", type);
        c.addProperty("memberId", mid);
        JsonArray rules = Views.rules(merged);
        c.add("authorityRules", rules);
        for (long id : store.circleUserIds(d)) {
            server.notifyUser(id, "AUTHORITY_RULES_CHANGE", c.deepCopy());
        }
        return Http.Resp.ok();
    }
}
