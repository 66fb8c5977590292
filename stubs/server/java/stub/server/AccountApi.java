// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.Http.bad;
import static stub.server.StubServer.V3;

/** Accounts: codes, register, login, password, profile, server config, user config, events. */
final class AccountApi {
    private final StubServer server;
    private final Store store;

    AccountApi(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Router r) {
        r.open("POST", V3 + "verificationCode", this::sendCode);
        r.open("GET", V3 + "verificationCode", this::checkCode);
        r.open("POST", V3 + "register", this::registerUser);
        r.open("PUT", V3 + "login", this::login);
        r.open("PUT", V3 + "password", this::password);
        r.add("GET", V3 + "myself", req -> Http.Resp.json(server.views().loginResponse(req.session)));
        r.add("PUT", V3 + "{uid}/logout", this::logout);
        r.add("GET", V3 + "getServerConfig", req -> Http.Resp.json(server.views().serverConfig()));
        r.add("PUT", V3 + "userprofile", this::updateProfile);
        r.add("POST", V3 + "profilePicture/{uid}", this::uploadPicture);
        r.open("GET", V3 + "profilePicture/{uid}", this::getPicture);
        r.add("GET", V3 + "user/{uid}/config", this::userConfig);
        r.add("GET", V3 + "latest_notification_timestamp/{uid}", req -> {
            req.requireSelf("uid");
            // The app parses this body with Long.parseLong: a bare number, not JSON.
            return Http.Resp.text(Long.toString(server.latestNotificationTimestamp(req.user.id)));
        });
        // Zipped logs (feedback, manual upload): the body is the zip; the app shows the answer.
        r.add("POST", V3 + "debugLogUpload", req -> {
            server.lastLogUpload = req.body;
            server.logUploadComments.add(String.valueOf(req.q("comments")));
            StubServer.log("log upload: " + req.body.length + " bytes, comments=" + req.q("comments"));
            JsonObject o = new JsonObject();
            o.addProperty("url", server.baseUrl() + "/logs/" + server.logUploadComments.size() + ".zip");
            return Http.Resp.json(o);
        });
        r.open("POST", V3 + "eventReport", req -> {
            String text = req.bodyText();
            StubServer.log("event report: " + (text.length() > 1000 ? text.substring(0, 1000) + "..." : text));
            server.eventReports.add(text);
            return Http.Resp.ok();
        });
    }

    static Store.User createUser(Store store, String phone, String password, String displayName) {
        if (!Store.validPhone(phone)) {
            throw bad(Http.E_PHONE_FORMAT, "phone must look like +86-13800000000");
        }
        if (store.userByPhone(phone) != null) {
            throw bad(Http.E_PHONE_TAKEN, "phone already registered");
        }
        Store.User u = new Store.User();
        u.id = store.newUserId();
        u.phone = phone;
        u.password = password;
        u.displayName = displayName == null || displayName.isEmpty() ? phone : displayName;
        store.users.put(u.id, u);
        StubServer.log("created user " + u.id + " " + phone + " \"" + u.displayName + "\"");
        return u;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean passwordOk(String p) {
        return p != null && p.length() >= 6 && p.length() <= 16;
    }

    /** POST verificationCode?action=register|resetpwd&channel=sms|ivr, body {phone, deviceSn}. */
    private Http.Resp sendCode(Http.Req req) {
        String action = req.q("action");
        String channel = req.q("channel");
        String phone = str(req.obj(), "phone");
        if (!"register".equals(action) && !"resetpwd".equals(action)) {
            throw bad(Http.E_PHONE_FORMAT, "action must be register or resetpwd");
        }
        if (!Store.validPhone(phone)) {
            throw bad(Http.E_PHONE_FORMAT, "phone must look like +86-13800000000");
        }
        Store.User existing = store.userByPhone(phone);
        if ("register".equals(action) && existing != null) {
            throw bad(Http.E_PHONE_TAKEN, "phone already registered");
        }
        if ("resetpwd".equals(action) && existing == null) {
            throw bad(Http.E_PHONE_UNKNOWN, "no account for this phone");
        }
        String code = store.randomDigits(6);
        store.codes.put(action + "|" + phone, code);
        store.lastCodeByPhone.put(phone, code);
        StubServer.log("code requested: action=" + action + " channel=" + channel + " phone=" + phone);
        System.out.println("verification code for " + phone + ": " + code);
        System.out.flush();
        return Http.Resp.ok();
    }

    /** GET verificationCode?phone=&verificationCode= : 200 if the code matches, else 400/2034. */
    private Http.Resp checkCode(Http.Req req) {
        String phone = req.q("phone");
        String code = req.q("verificationCode");
        if (code == null || !code.matches("\\d{4,8}")) {
            throw bad(Http.E_CODE_FORMAT, "malformed verification code");
        }
        if (code.equals(store.codes.get("register|" + phone)) || code.equals(store.codes.get("resetpwd|" + phone))) {
            return Http.Resp.ok();
        }
        throw bad(Http.E_CODE_WRONG, "wrong verification code");
    }

    /** POST register, body {loginIdentifier, password, verificationCode, user{cellPhone, displayName, ...}}. */
    private Http.Resp registerUser(Http.Req req) {
        JsonObject b = req.obj();
        JsonObject user = b.has("user") && b.get("user").isJsonObject() ? b.getAsJsonObject("user") : new JsonObject();
        String phone = str(b, "loginIdentifier");
        if (phone == null) {
            phone = str(user, "cellPhone");
        }
        if (!Store.validPhone(phone)) {
            throw bad(Http.E_PHONE_FORMAT, "phone must look like +86-13800000000");
        }
        if (store.userByPhone(phone) != null) {
            throw bad(Http.E_PHONE_TAKEN, "phone already registered");
        }
        String code = str(b, "verificationCode");
        if (code == null || !code.matches("\\d{4,8}")) {
            throw bad(Http.E_CODE_FORMAT, "malformed verification code");
        }
        if (!code.equals(store.codes.get("register|" + phone))) {
            throw bad(Http.E_CODE_WRONG, "wrong verification code");
        }
        String password = str(b, "password");
        if (!passwordOk(password)) {
            throw bad(4102, "password must have 6 to 16 characters");
        }
        Store.User u = createUser(store, phone, password, str(user, "displayName"));
        store.codes.remove("register|" + phone);
        return Http.Resp.json(server.views().profile(u));
    }

    /** PUT login, body LoginRequest {account, password, deviceSn, deviceType, deviceDisplayName, model, ...}. */
    private Http.Resp login(Http.Req req) {
        JsonObject b = req.obj();
        String account = str(b, "account");
        String password = str(b, "password");
        Store.User u = account == null ? null : store.userByPhone(account);
        if (u == null || password == null || !password.equals(u.password)) {
            StubServer.log("login failed for " + account);
            throw bad(Http.E_LOGIN_FAILED, "account and password do not match");
        }
        String sn = str(b, "deviceSn");
        Store.PhoneDevice pd = null;
        for (Store.PhoneDevice p : store.phoneDevices.values()) {
            if (p.userId == u.id && p.sn != null && p.sn.equals(sn)) {
                pd = p;
            }
        }
        if (pd == null) {
            pd = new Store.PhoneDevice();
            pd.id = store.newPhoneDeviceId();
            pd.userId = u.id;
            pd.sn = sn == null ? "" : sn;
            store.phoneDevices.put(pd.id, pd);
        }
        String name = str(b, "deviceDisplayName");
        pd.displayName = name == null ? "phone" : name;
        String type = str(b, "deviceType");
        pd.deviceType = type != null && type.matches("\\d+") ? Integer.parseInt(type) : 1;
        Store.Session s = new Store.Session();
        s.key = store.randomHex(16);
        s.userId = u.id;
        s.phoneDeviceId = pd.id;
        store.sessions.put(s.key, s);
        StubServer.log("login user " + u.id + " (" + u.phone + ") securityKey=" + s.key);
        return Http.Resp.json(server.views().loginResponse(s));
    }

    /**
     * PUT password/ (no securityKey): {account, password, newPassword} changes the password,
     * {account, verificationCode, newPassword} resets it with a resetpwd code.
     */
    private Http.Resp password(Http.Req req) {
        JsonObject b = req.obj();
        String account = str(b, "account");
        String newPassword = str(b, "newPassword");
        Store.User u = account == null ? null : store.userByPhone(account);
        if (u == null) {
            throw bad(Http.E_PHONE_UNKNOWN, "no such account");
        }
        String code = str(b, "verificationCode");
        if (code != null) {
            if (!code.equals(store.codes.get("resetpwd|" + u.phone))) {
                throw bad(Http.E_CODE_WRONG, "wrong verification code");
            }
        } else if (!u.password.equals(str(b, "password"))) {
            throw bad(Http.E_OLD_PASSWORD, "wrong old password");
        }
        if (!passwordOk(newPassword)) {
            throw bad(Http.E_PASSWORD_RULE, "password must have 6 to 16 characters");
        }
        u.password = newPassword;
        if (code != null) {
            store.codes.remove("resetpwd|" + u.phone);
        }
        StubServer.log("password " + (code != null ? "reset" : "changed") + " for user " + u.id);
        return Http.Resp.ok();
    }

    private Http.Resp logout(Http.Req req) {
        req.requireSelf("uid");
        store.sessions.remove(req.session.key);
        return Http.Resp.ok();
    }

    /** PUT userprofile/, body {fields:[{name:"displayName", value:"..."}]}. */
    private Http.Resp updateProfile(Http.Req req) {
        JsonObject b = req.obj();
        boolean changed = false;
        if (b.has("fields") && b.get("fields").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("fields")) {
                if (e.isJsonObject()) {
                    changed |= applyField(req.user, str(e.getAsJsonObject(), "name"), str(e.getAsJsonObject(), "value"));
                }
            }
        } else {
            changed = applyField(req.user, str(b, "name"), str(b, "value"));
        }
        if (changed) {
            tellFriends(req.user);
        }
        return Http.Resp.json(server.views().profile(req.user));
    }

    private boolean applyField(Store.User u, String name, String value) {
        if ("displayName".equals(name) && value != null && !value.isEmpty()) {
            u.displayName = value;
            return true;
        }
        return false;
    }

    /** FRIEND_UPDATED to every friend: {friendid, displayname, profilepicture}. */
    private void tellFriends(Store.User u) {
        for (long f : u.friends) {
            JsonObject c = new JsonObject();
            c.addProperty("friendid", String.valueOf(u.id));
            c.addProperty("displayname", u.displayName);
            c.addProperty("profilepicture", server.views().pictureUrl(u));
            server.notifyUser(f, "FRIEND_UPDATED", c);
        }
    }

    /** POST profilePicture/{uid}, the image bytes as the body; answers the picture's address as text. */
    private Http.Resp uploadPicture(Http.Req req) {
        req.requireSelf("uid");
        if (req.body.length == 0) {
            throw bad(400, "empty picture");
        }
        req.user.picture = req.body;
        String ct = req.contentType;
        req.user.pictureType = ct != null && ct.startsWith("image/") ? ct : "image/jpeg";
        req.user.pictureVersion++;
        tellFriends(req.user);
        // The app keeps the answer as the address of its new picture.
        return Http.Resp.text(server.views().pictureUrl(req.user));
    }

    /** GET profilePicture/{uid}: open, so image loaders need no key. */
    private Http.Resp getPicture(Http.Req req) {
        Store.User u = store.user(req.varLong("uid"));
        if (u == null || u.picture == null) {
            throw new Http.ApiError(404, 404, "no picture");
        }
        return Http.Resp.bytes(u.pictureType, u.picture);
    }

    /** GET user/{uid}/config: UserConfig {storageInMinutes, watermarkClearable, vodDownloadable}. */
    private Http.Resp userConfig(Http.Req req) {
        req.requireSelf("uid");
        JsonObject o = new JsonObject();
        o.addProperty("storageInMinutes", req.user.storageInMinutes);
        o.addProperty("watermarkClearable", false);
        o.addProperty("vodDownloadable", true);
        return Http.Resp.json(o);
    }
}
