// Stand-in of the app's push server: the websocket at {accessServer}/websocket/message that the
// app's PushModule (vulture.resource2.websocket.WebSocketClient) keeps open, written from the app's
// calls. It runs beside StubServer on a port of its own and names itself as the accessServer.
// Its TLS key (test resource stub/server/push-tls.p12, password "standin", CN 127.0.0.1) stands in
// for the real push server's: the certificate the app pins (vulture/module/push/websocket.cer) is
// this key's.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The push websocket. Every message, both ways, is one text frame {"category":N,"content":"..."}:
 * category 3 from the app registers it ({version, floor, ...}: it gets the notifications newer
 * than floor back in one category-3 message {"events":[...]}); category 3 to the app carries
 * notifications (the REST server's queued ones are sent on at once); 2, 20 and 200 carry
 * business notices; 1 carries call signalling; 201 autotest commands. A connection whose
 * securityKey is unknown is closed with code 4003; {@link #kick} closes with 4001 (login from
 * another device).
 */
public final class PushSocket implements NotificationListener {
    public static final String PATH = "/websocket/message";
    public static final int CATEGORY_NOTIFICATION = 3;
    public static final int CLOSE_INVALID_KEY = 4003;
    public static final int CLOSE_OTHER_LOGIN = 4001;

    private static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final StubServer server;
    private final SSLContext tls;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final Map<Long, List<String[]>> pending = new HashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket listener;
    private volatile int port = -1;

    /** A plain (ws) socket for the server's users. */
    public PushSocket(StubServer server) {
        this(server, null);
    }

    /** With tls, a wss socket whose certificate is the one in tls (the app pins it). */
    public PushSocket(StubServer server, SSLContext tls) {
        this.server = server;
        this.tls = tls;
    }

    /** Listens on a free port of 127.0.0.1 and makes the REST server hand this address out. */
    public synchronized PushSocket start() throws IOException {
        if (listener != null) {
            return this;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        listener = tls == null ? new ServerSocket(0, 50, loopback)
                : tls.getServerSocketFactory().createServerSocket(0, 50, loopback);
        port = listener.getLocalPort();
        server.setAccessServer(accessServer());
        server.addNotificationListener(this);
        Thread accept = new Thread(this::acceptLoop, "stub-push-accept");
        accept.setDaemon(true);
        accept.start();
        StubServer.log("push socket listening on " + accessServer() + PATH);
        return this;
    }

    public synchronized void stop() {
        server.removeNotificationListener(this);
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException e) {
                // closing anyway
            }
            listener = null;
        }
        for (Connection c : connections) {
            c.closeQuietly();
        }
        connections.clear();
    }

    /** TLS with the stand-in key from the class path (stub/server/push-tls.p12). */
    public static SSLContext standInTls() throws IOException {
        try (InputStream in = PushSocket.class.getResourceAsStream("/stub/server/push-tls.p12")) {
            if (in == null) {
                throw new IOException("stub/server/push-tls.p12 not on the class path");
            }
            char[] password = "standin".toCharArray();
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("stand-in TLS key unreadable", e);
        }
    }

    public int getPort() {
        return port;
    }

    /** ws://127.0.0.1:PORT (wss with TLS). */
    public String accessServer() {
        return (tls == null ? "ws" : "wss") + "://127.0.0.1:" + port;
    }

    // ------------------------------------------------------------------ hooks for tests

    /**
     * Queues a message for the user's app: sent at once on every registered connection of the
     * user, otherwise kept until one registers.
     */
    public void push(long userId, int category, String content) {
        List<Connection> open = registeredConnections(userId);
        if (open.isEmpty()) {
            synchronized (pending) {
                pending.computeIfAbsent(userId, k -> new ArrayList<>()).add(new String[] {String.valueOf(category), content});
            }
            StubServer.log("push for user " + userId + " queued (no socket): category " + category);
            return;
        }
        for (Connection c : open) {
            c.sendMessage(category, content);
        }
    }

    /** Closes every connection of the user with the given close code (4001: logged in elsewhere). */
    public void kick(long userId, int closeCode, String reason) {
        for (Connection c : connections) {
            if (c.userId == userId) {
                c.close(closeCode, reason);
            }
        }
    }

    /** Waits until the user has a registered connection; false on timeout. */
    public boolean awaitRegistered(long userId, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (registeredConnections(userId).isEmpty()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** Every message the apps sent, as "category:content", in arrival order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The REST server's notifications go to the user's sockets as they are queued. */
    @Override
    public void onNotification(long userId, StubNotification notification) {
        push(userId, CATEGORY_NOTIFICATION, StubNotification.toEventsJson(Collections.singletonList(notification)));
    }

    // ------------------------------------------------------------------ internals

    private List<Connection> registeredConnections(long userId) {
        List<Connection> out = new ArrayList<>();
        for (Connection c : connections) {
            if (c.userId == userId && c.registered) {
                out.add(c);
            }
        }
        return out;
    }

    private void acceptLoop() {
        while (true) {
            ServerSocket l = listener;
            if (l == null) {
                return;
            }
            try {
                Socket s = l.accept();
                Connection c = new Connection(s);
                Thread t = new Thread(c, "stub-push-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Flushes what was queued for the user while no socket was registered. */
    private void flushPending(Connection c) {
        List<String[]> queued;
        synchronized (pending) {
            queued = pending.remove(c.userId);
        }
        if (queued != null) {
            for (String[] m : queued) {
                c.sendMessage(Integer.parseInt(m[0]), m[1]);
            }
        }
    }

    private final class Connection implements Runnable {
        private final Socket socket;
        private OutputStream out;
        volatile long userId = -1;
        volatile boolean registered;
        private volatile boolean closed;

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                Map<String, String> headers = new LinkedHashMap<>();
                String requestLine = readLine(in);
                for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                    }
                }
                String[] parts = requestLine.split(" ");
                String target = parts.length > 1 ? parts[1] : "";
                String key = headers.get("sec-websocket-key");
                if (!requestLine.startsWith("GET ") || !target.startsWith(PATH) || key == null
                        || !"websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                    writeRaw("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n");
                    socket.close();
                    return;
                }
                writeRaw("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept(key) + "\r\n\r\n");
                Long user = server.userIdForSecurityKey(query(target).get("securityKey"));
                if (user == null) {
                    StubServer.log("push socket: unknown securityKey, closing with " + CLOSE_INVALID_KEY);
                    close(CLOSE_INVALID_KEY, "invalid security key");
                    return;
                }
                userId = user;
                connections.add(this);
                StubServer.log("push socket open for user " + userId);
                readLoop(new DataInputStream(in));
            } catch (IOException e) {
                // the app went away
            } finally {
                connections.remove(this);
                closeQuietly();
                StubServer.log("push socket closed for user " + userId);
            }
        }

        private void readLoop(DataInputStream in) throws IOException {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (!closed) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                int opcode = b0 & 0x0F;
                long length = b1 & 0x7F;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 0x8) {
                    close(payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1000, "");
                    return;
                } else if (opcode == 0x9) {
                    sendFrame(0xA, payload);
                } else if (opcode == 0x1 || opcode == 0x0) {
                    message.write(payload, 0, payload.length);
                    if ((b0 & 0x80) != 0) {
                        onText(new String(message.toByteArray(), StandardCharsets.UTF_8));
                        message.reset();
                    }
                }
            }
        }

        private void onText(String text) {
            JsonObject m = JsonParser.parseString(text).getAsJsonObject();
            int category = m.get("category").getAsInt();
            String content = m.has("content") && !m.get("content").isJsonNull() ? m.get("content").getAsString() : "";
            received.add(category + ":" + content);
            StubServer.log("push socket from user " + userId + ": category " + category + " " + content);
            if (category == CATEGORY_NOTIFICATION) {
                long floor = 0;
                try {
                    JsonObject reg = JsonParser.parseString(content).getAsJsonObject();
                    if (reg.has("floor") && !reg.get("floor").isJsonNull()) {
                        floor = reg.get("floor").getAsLong();
                    }
                } catch (RuntimeException e) {
                    // a register without a readable floor gets everything
                }
                List<StubNotification> missed = server.notificationsSince(userId, floor);
                registered = true;
                if (!missed.isEmpty()) {
                    sendMessage(CATEGORY_NOTIFICATION, StubNotification.toEventsJson(missed));
                }
                flushPending(this);
            }
        }

        void sendMessage(int category, String content) {
            JsonObject m = new JsonObject();
            m.addProperty("category", category);
            m.addProperty("content", content);
            try {
                sendFrame(0x1, m.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                closeQuietly();
            }
        }

        void close(int code, String reason) {
            byte[] r = reason.getBytes(StandardCharsets.UTF_8);
            byte[] payload = new byte[2 + r.length];
            payload[0] = (byte) (code >>> 8);
            payload[1] = (byte) code;
            System.arraycopy(r, 0, payload, 2, r.length);
            try {
                sendFrame(0x8, payload);
            } catch (IOException e) {
                // already gone
            }
            closeQuietly();
        }

        void closeQuietly() {
            closed = true;
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        /** Server frames are not masked. */
        private synchronized void sendFrame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream(payload.length + 10);
            f.write(0x80 | opcode);
            if (payload.length < 126) {
                f.write(payload.length);
            } else if (payload.length <= 0xFFFF) {
                f.write(126);
                f.write(payload.length >>> 8);
                f.write(payload.length);
            } else {
                f.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    f.write((int) ((long) payload.length >>> shift));
                }
            }
            f.write(payload, 0, payload.length);
            out.write(f.toByteArray());
            out.flush();
        }

        private synchronized void writeRaw(String s) throws IOException {
            out.write(s.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
    }

    private static String accept(String key) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest((key + ACCEPT_GUID).getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(d);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String target) {
        Map<String, String> q = new HashMap<>();
        int i = target.indexOf('?');
        if (i < 0) {
            return q;
        }
        for (String pair : target.substring(i + 1).split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            throw new IOException("connection closed");
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
