// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Http.bad;
import static stub.server.StubServer.V3;

/**
 * GET callUrlInfo?number=..: what the server knows of a dialed number, as the call screens read
 * it (CallUrlInfoRestData): a user's phone (APP, the user's own picture), a device number
 * (NEMO, or VIRTUALNEMO, with the device's id; a device has no picture of its own here, so its
 * admin's picture is given, owned by ADMIN) or a conference room (CONFERENCE, guarded by its
 * password when it has one). An unknown number is a 400. PUT cloudmeeting/validation {number,
 * passwd} answers whether the password opens the room of that number (a 400 when it does not).
 */
final class CallInfoApi {
    private final StubServer server;
    private final Store store;

    CallInfoApi(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Router r) {
        r.add("GET", V3 + "callUrlInfo", this::callUrlInfo);
        r.add("PUT", V3 + "cloudmeeting/validation", this::validation);
    }

    private Http.Resp callUrlInfo(Http.Req req) {
        String number = req.q("number");
        JsonObject o = new JsonObject();
        Store.User user = number == null ? null : store.userByPhone(number);
        Store.Device device = number == null ? null : store.deviceByNumber(number);
        Store.Conference room = number == null ? null : store.conferences.get(number);
        boolean guarded = false;
        if (user != null) {
            o.addProperty("numberType", "APP");
            o.addProperty("callUrl", user.id + "@SOFT");
            o.addProperty("displayName", user.displayName);
            o.addProperty("avatar", server.views().pictureUrl(user));
            o.addProperty("avatarOwner", "APP");
        } else if (device != null && device.adminId != 0) {
            Store.User admin = store.user(device.adminId);
            o.addProperty("numberType", device.virtual ? "VIRTUALNEMO" : "NEMO");
            o.addProperty("callUrl", device.id + "@HARD");
            o.addProperty("deviceId", device.id);
            o.addProperty("displayName", device.displayName);
            o.addProperty("avatar", admin == null ? "" : server.views().pictureUrl(admin));
            o.addProperty("avatarOwner", "ADMIN");
        } else if (room != null) {
            o.addProperty("numberType", "CONFERENCE");
            o.addProperty("callUrl", room.number + "@CONFNO");
            o.addProperty("displayName", room.displayName);
            o.addProperty("avatar", "");
            guarded = room.password != null;
        } else {
            throw bad(Http.E_NUMBER_NOT_FOUND, "no such number: " + number);
        }
        o.addProperty("enablePwd", guarded);
        return Http.Resp.json(o);
    }

    private Http.Resp validation(Http.Req req) {
        JsonObject body = req.obj();
        Store.Conference room = store.conferences.get(AccountApi.str(body, "number"));
        if (room == null || (room.password != null && !room.password.equals(AccountApi.str(body, "passwd")))) {
            throw bad(Http.E_ROOM_PASSWORD, "wrong room password");
        }
        return Http.Resp.ok();
    }
}
