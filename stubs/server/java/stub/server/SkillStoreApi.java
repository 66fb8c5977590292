// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stub.server.Http.bad;
import static stub.server.StubServer.V3;

/**
 * The voice assistant's skill store: a device's account there (baiduinfo/account) and the store's
 * two pages, which stand in for the store's own site. The pairing page hands out a one-time token
 * in its link duerbotstore://synctoken?token=...; the app posts that token for a device, which is
 * paired from then on (its account then carries the token as bduss).
 */
final class SkillStoreApi {
    /** The app's id at the skill store. */
    static final String APP_ID = "stub-skill-store-app";
    /** The device is not online, so it cannot be paired (the skill store screen looks for it). */
    static final int E_DEVICE_OFFLINE = 3010;
    /** The token was not handed out by the pairing page, or was used already. */
    static final int E_TOKEN_UNKNOWN = 3011;

    private final Store store;
    private final Set<String> issuedTokens = new HashSet<>();
    private final Map<Long, String> deviceTokens = new HashMap<>();

    SkillStoreApi(StubServer server) {
        this.store = server.store();
    }

    void register(Router r) {
        r.add("GET", V3 + "baiduinfo/account", this::account);
        r.add("POST", V3 + "baiduinfo/account", this::pair);
        r.open("GET", "/saiya/botstore/xiaoyu", req -> page("Voice assistant skills",
                "<ul><li>Weather</li><li>Music</li><li>Stories</li></ul>"
                        + "<p><button onclick=\"xiaoyu.launchXiaoyuPair()\">Pair the device again</button></p>"));
        r.open("GET", "/saiya/botstore/xiaoyupair", req -> {
            String token = UUID.randomUUID().toString();
            issuedTokens.add(token);
            return page("Pair your device with the voice assistant",
                    "<p><a id=\"pair\" href=\"duerbotstore://synctoken?token=" + token + "\">Pair this device</a></p>");
        });
    }

    /** The login of a device the caller sees: its serial number as cuid, the app id, its token. */
    private Http.Resp account(Http.Req req) {
        Store.Device d = device(req);
        JsonObject o = new JsonObject();
        o.addProperty("cuid", d.sn);
        o.addProperty("appid", APP_ID);
        o.addProperty("bduss", deviceTokens.get(d.id));
        return Http.Resp.json(o);
    }

    /** Pairs the device with a token of the pairing page; answers the device's status. */
    private Http.Resp pair(Http.Req req) {
        Store.Device d = device(req);
        String token = AccountApi.str(req.obj(), "token");
        if (token == null || !issuedTokens.remove(token)) {
            throw bad(E_TOKEN_UNKNOWN, "token not handed out by the pairing page");
        }
        deviceTokens.put(d.id, token);
        StubServer.log("skill store: device " + d.id + " paired");
        JsonObject o = new JsonObject();
        o.addProperty("localID", d.id);
        o.addProperty("remoteID", req.user.id);
        o.addProperty("status", 0);
        o.addProperty("msg", "The device is paired with the voice assistant");
        return Http.Resp.json(o);
    }

    private Store.Device device(Http.Req req) {
        Store.Device d;
        try {
            d = store.device(Long.parseLong(String.valueOf(req.q("nemoId"))));
        } catch (NumberFormatException e) {
            throw bad(Http.E_DEVICE_NOT_FOUND, "nemoId is not a number");
        }
        if (d == null || !store.canSee(req.user, d)) {
            throw new Http.ApiError(403, Http.E_NOT_ALLOWED, "not a device of the caller");
        }
        if (!"ONLINE".equals(d.presence)) {
            throw bad(E_DEVICE_OFFLINE, "the device is offline");
        }
        return d;
    }

    /** A store page: its content, the status line the app fills in through setStatus(status, msg). */
    private static Http.Resp page(String title, String body) {
        return Http.Resp.page(title, body + "<p id=\"status\"></p><script>function setStatus(status, msg) {"
                + " document.getElementById('status').textContent = msg; }</script>");
    }
}
