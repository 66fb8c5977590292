// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request and response values passed between the router and the handlers. */
final class Http {
    private Http() {
    }

    /** Error codes the app's screens look for (RestMessage.errorCode); comments say where. */
    static final int E_PHONE_FORMAT = 2030;       // register / reset screens: invalid phone format
    static final int E_PHONE_TAKEN = 2032;        // register: phone already registered
    static final int E_CODE_FORMAT = 2033;        // register: malformed activation code
    static final int E_CODE_WRONG = 2034;         // check code / register / reset: wrong code
    static final int E_PHONE_UNKNOWN = 2036;      // forgot password: no account for this phone
    static final int E_PASSWORD_RULE = 2014;      // change / reset password: new password invalid
    static final int E_OLD_PASSWORD = 2013;       // change password: wrong old password (UserProfileActivity)
    static final int E_LOGIN_FAILED = 4100;       // login: any code but 4103/4104 shows "no match"
    static final int E_NO_FRIEND_REQUEST = 2062;  // accept friend request / invitation: none pending
    static final int E_USER_NOT_FOUND = 2070;     // users/query: no such user
    static final int E_ALREADY_FRIENDS = 3060;    // friend request: already friends
    static final int E_INVALID_USER = 3061;       // friend calls: invalid user id
    static final int E_INVITE_REGISTERED = 3100;  // invite: phone already has an account (guess)
    static final int E_DEVICE_NOT_FOUND = 2008;   // bindDevice / bindDeviceByCode: unknown device (guess)
    static final int E_BOUND_TO_OTHER = 4001;     // bind: device has another admin (guess)
    static final int E_BOUND_TO_YOU = 4002;       // bind: device already yours (guess)
    static final int E_CODE_USED = 4105;          // addOrBindNemoByCode: binding code already used (guess)
    static final int E_NUMBER_NOT_FOUND = 8001;   // nemo number unknown (guess)
    static final int E_NUMBER_UNBOUND = 8002;     // nemo number of an unbound device (guess)
    static final int E_ALREADY_MEMBER = 8003;     // nemo request: already in the circle
    static final int E_BAD_REQUEST_TYPE = 8004;   // nemo request: type not userid/deviceid
    static final int E_NO_NEMO_REQUEST = 8005;    // agree nemo request: none pending
    static final int E_NOT_ALLOWED = 4003;        // not the device's admin / no access (stand-in code)
    static final int E_ROOM_PASSWORD = 4004;      // cloudmeeting/validation: wrong room password (stand-in code)
    static final int E_BAD_KEY = 401;             // missing or dead securityKey (HTTP 401)

    /** Thrown by handlers; becomes a non-200 answer with a RestMessage-shaped body. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int errorCode;

        ApiError(int status, int errorCode, String message) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }
    }

    static ApiError bad(int errorCode, String message) {
        return new ApiError(400, errorCode, message);
    }

    /** One parsed request. */
    static final class Req {
        final String method;
        final Map<String, String> vars = new LinkedHashMap<>();
        final Map<String, String> query;
        final byte[] body;
        final String contentType;
        Store.User user;       // set for calls that need a live securityKey
        Store.Session session;
        private JsonElement json;

        Req(String method, Map<String, String> query, byte[] body, String contentType) {
            this.method = method;
            this.query = query;
            this.body = body;
            this.contentType = contentType;
        }

        String var(String name) {
            return vars.get(name);
        }

        long varLong(String name) {
            try {
                return Long.parseLong(vars.get(name));
            } catch (NumberFormatException e) {
                throw bad(E_INVALID_USER, "not a number: " + vars.get(name));
            }
        }

        String q(String name) {
            return query.get(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON (JsonNull when empty); a body that is not JSON is a 400. */
        JsonElement json() {
            if (json == null) {
                String text = bodyText().trim();
                try {
                    json = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    throw bad(400, "body is not JSON");
                }
            }
            return json;
        }

        JsonObject obj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The caller must own the {uid} in the path. */
        void requireSelf(String var) {
            if (varLong(var) != user.id) {
                throw new ApiError(403, E_NOT_ALLOWED, "path user " + var(var) + " is not the caller");
            }
        }
    }

    /** One answer. */
    static final class Resp {
        final int status;
        final String contentType;
        final byte[] body;

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Resp json(JsonElement e) {
            return new Resp(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Resp text(String s) {
            return new Resp(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Resp ok() {
            return json(new JsonObject());
        }

        static Resp bytes(String contentType, byte[] b) {
            return new Resp(200, contentType, b);
        }

        /** A plain web page: the title as its heading, then the body (HTML, escaped by the caller). */
        static Resp page(String title, String body) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                    + escape(title) + "</h1>" + body + "</body></html>";
            return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Resp error(int status, int errorCode, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", errorCode);
            o.addProperty("userMessage", message);
            o.addProperty("developerMessage", message);
            return new Resp(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Splits a raw query. Only %XX escapes are decoded: a '+' stays a '+', because the app builds
     * its URLs with java.net.URI, which leaves "+86-138..." as is.
     */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.putIfAbsent(percentDecode(k), percentDecode(v));
        }
        return m;
    }

    /** Text made safe to put in a web page. */
    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                int hi = Character.digit(s.charAt(i + 1), 16);
                int lo = Character.digit(s.charAt(i + 2), 16);
                if (hi >= 0 && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                    continue;
                }
            }
            int end = i + 1;
            if (Character.isHighSurrogate(c) && end < s.length()) {
                end++;
            }
            byte[] b = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
            i = end - 1;
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
