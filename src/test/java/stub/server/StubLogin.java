package stub.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the stand-in REST server directly, as another client (another phone) would.
 */
public final class StubLogin {

    private StubLogin() {
    }

    /** Logs the account in and returns its securityKey. */
    public static String securityKey(StubServer server, String phone, String password) throws Exception {
        String body = call(server, "PUT", "/api/rest/v3/login",
                "{\"account\":\"" + phone + "\",\"password\":\"" + password + "\",\"deviceSn\":\"SN-OTHER\"}");
        return body.replaceAll("(?s).*\"securityKey\":\"([^\"]+)\".*", "$1");
    }

    /** Binds the device to the user by its binding code, as the user's other phone would. */
    public static void bindDevice(StubServer server, long userId, String key, StubServer.DeviceInfo device) throws Exception {
        call(server, "POST", "/api/rest/v3/users/" + userId + "/bindDeviceByCode?securityKey=" + key,
                "{\"bindCode\":\"" + device.bindCode + "\"}");
    }

    /** Sends a JSON body; fails unless the server answers 200; returns the answer. */
    public static String call(StubServer server, String method, String path, String json) throws Exception {
        return send(server, method, path, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Posts a PNG picture of one colour and this size, as the user's other phone would. */
    public static void sendPicture(StubServer server, String path, int width, int height) throws Exception {
        send(server, "POST", path, "image/png", MediaApi.png(width, height, 0x808080));
    }

    private static String send(StubServer server, String method, String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        if (c.getResponseCode() != 200) {
            throw new AssertionError(method + " " + path + " answered " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
