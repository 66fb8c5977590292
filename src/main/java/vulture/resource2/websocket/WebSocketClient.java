package vulture.resource2.websocket;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * A websocket (RFC 6455) client for the push channel. Every message is one text frame holding
 * {"category":N,"content":"..."}; the category tells the receiver what the content is.
 * connect() returns at once: the connection is opened and read on a thread of its own, and the
 * listener hears about it there. Frames are written through the SocketWriter given to connect().
 * "wss" connections check the server with the trust managers set by setTrustManagers().
 */
public class WebSocketClient {

    private static final Logger LOGGER = Logger.getLogger(WebSocketClient.class.getName());
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final int CONNECT_TIMEOUT = 15 * 1000;

    private static final int OP_CONTINUATION = 0x0;
    private static final int OP_TEXT = 0x1;
    private static final int OP_BINARY = 0x2;
    private static final int OP_CLOSE = 0x8;
    private static final int OP_PING = 0x9;
    private static final int OP_PONG = 0xA;

    /** Close code reported when the connection ends without a close frame. */
    public static final int CLOSE_ABNORMAL = 1006;

    private static volatile TrustManager[] trustManagers;

    private final SecureRandom random = new SecureRandom();
    private volatile ModuleLifecycle listener;
    private volatile Connection current;

    public static void setTrustManagers(TrustManager[] managers) {
        trustManagers = managers;
    }

    public void setListener(ModuleLifecycle listener) {
        this.listener = listener;
    }

    /**
     * Opens a connection to uri (ws or wss) on a new thread; a connection still open is dropped
     * first. headers may be null.
     */
    public void connect(SocketWriter writer, URI uri, Map<String, String> headers) {
        disconnect();
        Connection connection = new Connection(writer, uri, headers);
        current = connection;
        Thread thread = new Thread(connection, "WebSocketReader");
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the current connection; the listener is not told about this close. */
    public void disconnect() {
        Connection connection = current;
        current = null;
        if (connection != null) {
            connection.close(1000, "");
        }
    }

    /** The local address of the open connection's socket, or null when none is open. */
    public String getLocalAddress() {
        Connection connection = current;
        Socket socket = connection == null ? null : connection.socket;
        return socket == null || socket.getLocalAddress() == null ? null : socket.getLocalAddress().getHostAddress();
    }

    /** Sends data under the category; dropped when no connection is open. */
    public void send(int category, String data) {
        Connection connection = current;
        if (connection == null || !connection.open) {
            LOGGER.info("websocket not open, message dropped, category=" + category);
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("category", category);
            message.put("content", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        connection.writer.write(frame(OP_TEXT, message.toString().getBytes(UTF8)));
    }

    public void sendPing() {
        Connection connection = current;
        if (connection != null && connection.open) {
            connection.writer.write(frame(OP_PING, new byte[0]));
        }
    }

    /** A client frame: FIN set, payload masked with a fresh key. */
    private byte[] frame(int opcode, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(payload.length + 14);
        out.write(0x80 | opcode);
        int length = payload.length;
        if (length < 126) {
            out.write(0x80 | length);
        } else if (length <= 0xFFFF) {
            out.write(0x80 | 126);
            out.write(length >>> 8);
            out.write(length);
        } else {
            out.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) ((long) length >>> shift));
            }
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        out.write(mask, 0, 4);
        for (int i = 0; i < length; i++) {
            out.write(payload[i] ^ mask[i % 4]);
        }
        return out.toByteArray();
    }

    /** One connection attempt and, once open, its reading loop. */
    private final class Connection implements Runnable {
        final SocketWriter writer;
        final URI uri;
        final Map<String, String> headers;
        volatile Socket socket;
        volatile boolean open;
        volatile boolean closedHere;

        Connection(SocketWriter writer, URI uri, Map<String, String> headers) {
            this.writer = writer;
            this.uri = uri;
            this.headers = headers;
        }

        @Override
        public void run() {
            int code = CLOSE_ABNORMAL;
            String reason;
            try {
                socket = openSocket();
                if (closedHere) {
                    socket.close();
                    return;
                }
                InputStream in = socket.getInputStream();
                handshake(socket.getOutputStream(), in);
                writer.open(socket);
                open = true;
                notifyConnected();
                int[] closeCode = new int[] { CLOSE_ABNORMAL };
                reason = readFrames(new DataInputStream(in), closeCode);
                code = closeCode[0];
            } catch (IOException e) {
                reason = String.valueOf(e.getMessage());
                if (!closedHere) {
                    LOGGER.log(Level.INFO, "websocket connection ended: " + uri, e);
                }
            }
            open = false;
            writer.close();
            closeSocket();
            if (!closedHere) {
                closedHere = true;
                if (current == this) {
                    current = null;
                }
                ModuleLifecycle l = listener;
                if (l != null) {
                    l.onDisconnected(code, reason);
                }
            }
        }

        private Socket openSocket() throws IOException {
            boolean secure = "wss".equalsIgnoreCase(uri.getScheme());
            int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
            Socket plain = new Socket();
            plain.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT);
            if (!secure) {
                return plain;
            }
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, trustManagers, null);
                SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(plain, uri.getHost(), port, true);
                ssl.startHandshake();
                return ssl;
            } catch (GeneralSecurityException e) {
                plain.close();
                throw new IOException("TLS setup failed", e);
            }
        }

        private void handshake(OutputStream out, InputStream in) throws IOException {
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                path += "?" + uri.getRawQuery();
            }
            String host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
            StringBuilder request = new StringBuilder();
            request.append("GET ").append(path).append(" HTTP/1.1\r\n")
                    .append("Host: ").append(host).append("\r\n")
                    .append("Upgrade: websocket\r\n")
                    .append("Connection: Upgrade\r\n")
                    .append("Sec-WebSocket-Key: ").append(key).append("\r\n")
                    .append("Sec-WebSocket-Version: 13\r\n");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
                }
            }
            request.append("\r\n");
            out.write(request.toString().getBytes(UTF8));
            out.flush();

            String status = readLine(in);
            if (!status.startsWith("HTTP/1.1 101")) {
                throw new IOException("websocket upgrade refused: " + status);
            }
            String accept = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Accept")) {
                    accept = line.substring(colon + 1).trim();
                }
            }
            if (!expectedAccept(key).equals(accept)) {
                throw new IOException("websocket upgrade: bad Sec-WebSocket-Accept");
            }
        }

        /**
         * Reads until the server closes; returns the close reason and puts the close code in
         * closeCode[0].
         */
        private String readFrames(DataInputStream in, int[] closeCode) throws IOException {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int messageOpcode = -1;
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                boolean fin = (b0 & 0x80) != 0;
                int opcode = b0 & 0x0F;
                long length = b1 & 0x7F;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = null;
                if ((b1 & 0x80) != 0) {
                    mask = new byte[4];
                    in.readFully(mask);
                }
                if (length > Integer.MAX_VALUE) {
                    throw new IOException("websocket frame too large");
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                switch (opcode) {
                    case OP_CLOSE: {
                        String reason = "";
                        if (payload.length >= 2) {
                            closeCode[0] = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
                            reason = new String(payload, 2, payload.length - 2, UTF8);
                        }
                        writer.write(frame(OP_CLOSE, payload.length >= 2
                                ? new byte[] { payload[0], payload[1] } : new byte[0]));
                        return reason;
                    }
                    case OP_PING:
                        writer.write(frame(OP_PONG, payload));
                        break;
                    case OP_PONG: {
                        ModuleLifecycle l = listener;
                        if (l != null && current == this) {
                            l.onPongReceived();
                        }
                        break;
                    }
                    case OP_TEXT:
                    case OP_BINARY:
                    case OP_CONTINUATION:
                        if (opcode != OP_CONTINUATION) {
                            messageOpcode = opcode;
                            message.reset();
                        }
                        message.write(payload, 0, payload.length);
                        if (fin) {
                            if (messageOpcode == OP_TEXT) {
                                deliver(new String(message.toByteArray(), UTF8));
                            }
                            message.reset();
                        }
                        break;
                    default:
                        ModuleLifecycle l = listener;
                        if (l != null && current == this) {
                            l.onWsStatus(opcode, "unexpected websocket opcode");
                        }
                        break;
                }
            }
        }

        private void deliver(String text) {
            ModuleLifecycle l = listener;
            if (l == null || current != this) {
                return;
            }
            try {
                JSONObject message = new JSONObject(text);
                l.onWsMessage(message.getInt("category"), message.optString("content", ""));
            } catch (JSONException e) {
                LOGGER.warning("unreadable websocket message dropped: " + text);
            }
        }

        private void notifyConnected() {
            ModuleLifecycle l = listener;
            if (l != null && current == this) {
                l.onConnected();
            }
        }

        void close(int code, String reason) {
            closedHere = true;
            if (open) {
                byte[] text = reason.getBytes(UTF8);
                byte[] payload = new byte[2 + text.length];
                payload[0] = (byte) (code >>> 8);
                payload[1] = (byte) code;
                System.arraycopy(text, 0, payload, 2, text.length);
                writer.write(frame(OP_CLOSE, payload));
                // The writer closes the socket after the close frame, which ends the reader.
                writer.close();
            } else {
                closeSocket();
            }
            open = false;
        }

        private void closeSocket() {
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    static String expectedAccept(String key) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest((key + ACCEPT_GUID).getBytes(UTF8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One CRLF-terminated header line, read byte by byte so no frame bytes are consumed. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            throw new EOFException("connection closed during websocket upgrade");
        }
        return new String(line.toByteArray(), UTF8);
    }
}
