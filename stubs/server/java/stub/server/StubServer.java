// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * A small in-memory server answering the app's REST calls under /api/rest/v3/ on 127.0.0.1.
 *
 * <p>Success answers carry the bare object or list the app parses (LoginResponse, List of
 * UserDevice, ...) with HTTP 200; failures carry a RestMessage-shaped body {"errorCode":n,...}
 * with HTTP 400 (or 401 for a missing or dead securityKey, 403 for another user's path, 404/405
 * for unknown paths). Verification codes are never sent anywhere: they are printed to
 * System.out as "verification code for +86-13800000000: 123456".
 */
public final class StubServer {
    static final String V3 = "/api/rest/v3/";
    /** How long the pushes a request caused follow its answer: the push server's own hop. */
    private static final long PUSH_AFTER_ANSWER_MS = 100;
    private volatile long pushAfterAnswerMs = PUSH_AFTER_ANSWER_MS;

    private final Store store = new Store();
    private final Notifications notifications = new Notifications(store);
    private final Views views = new Views(store, this);
    private final Router router = new Router();
    private final int requestedPort;
    private HttpServer http;
    private ExecutorService executor;
    private volatile int port = -1;
    private volatile String accessServer;

    /** A server for the given port (0 = any free port). Call {@link #start()}. */
    public StubServer(int port) {
        this.requestedPort = port;
        new AccountApi(this).register(router);
        new FriendApi(this).register(router);
        new DeviceApi(this).register(router);
        new CircleApi(this).register(router);
        new MediaApi(this).register(router);
        new NemoSettingsApi(this).register(router);
        new Pages(this).register(router);
        new CallInfoApi(this).register(router);
        new StatsApi(this).register(router);
        new SkillStoreApi(this).register(router);
        for (int i = 1; i <= 3; i++) {
            addDevice("Stub Nemo " + i, String.format("SN-STUB-%04d", i), String.valueOf(600000 + i),
                    String.valueOf(900000 + i), false);
        }
    }

    public StubServer() {
        this(0);
    }

    /** Device facts a test needs to bind or find a device. */
    public static final class DeviceInfo {
        public final long id;
        public final String sn;
        public final String nemoNumber;
        public final String bindCode;
        public final String displayName;

        DeviceInfo(Store.Device d) {
            this.id = d.id;
            this.sn = d.sn;
            this.nemoNumber = d.nemoNumber;
            this.bindCode = d.bindCode;
            this.displayName = d.displayName;
        }

        @Override
        public String toString() {
            return "device id=" + id + " sn=" + sn + " nemoNumber=" + nemoNumber + " bindCode=" + bindCode
                    + " name=\"" + displayName + "\"";
        }
    }

    // ------------------------------------------------------------------ lifecycle

    public synchronized StubServer start() throws IOException {
        if (http != null) {
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        port = http.getAddress().getPort();
        log("listening on " + baseUrl());
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            log("stopped");
        }
    }

    /** The bound port (valid after start). */
    public int getPort() {
        return port;
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Websocket base handed out as ServerConfigResponse.accessServer; default ws://127.0.0.1:PORT. */
    public String accessServer() {
        String a = accessServer;
        return a != null ? a : "ws://127.0.0.1:" + port;
    }

    /** Lets the push part name its own websocket address (e.g. another port). */
    public void setAccessServer(String wsBase) {
        this.accessServer = wsBase;
    }

    // ------------------------------------------------------------------ hooks for tests and the push part

    /** Adds an unbound device with generated serial number, device number and binding code. */
    public DeviceInfo addDevice(String displayName) {
        return withLock(() -> {
            long n = store.devices.size() + 1;
            String sn;
            String number;
            String code;
            do {
                sn = String.format("SN-STUB-%04d", n);
                number = String.valueOf(600000 + n);
                code = String.valueOf(900000 + n);
                n++;
            } while (store.deviceBySn(sn) != null || store.deviceByNumber(number) != null
                    || store.deviceByBindCode(code) != null);
            return addDeviceLocked(displayName, sn, number, code, false);
        });
    }

    /** Adds an unbound device with the given facts; virtual devices show up in vnemolist once bound. */
    public DeviceInfo addDevice(String displayName, String sn, String nemoNumber, String bindCode, boolean virtual) {
        return withLock(() -> addDeviceLocked(displayName, sn, nemoNumber, bindCode, virtual));
    }

    private DeviceInfo addDeviceLocked(String displayName, String sn, String nemoNumber, String bindCode, boolean virtual) {
        if (store.deviceBySn(sn) != null || store.deviceByNumber(nemoNumber) != null
                || (bindCode != null && store.deviceByBindCode(bindCode) != null)) {
            throw new IllegalArgumentException("device sn, number or binding code already used");
        }
        Store.Device d = new Store.Device();
        d.id = store.newDeviceId();
        d.sn = sn;
        d.nemoNumber = nemoNumber;
        d.bindCode = bindCode;
        d.displayName = displayName;
        d.virtual = virtual;
        store.devices.put(d.id, d);
        DeviceInfo info = new DeviceInfo(d);
        log("added " + info + (virtual ? " (virtual)" : ""));
        return info;
    }

    /** The last code made for this phone ("+86-13800000000"), or null. */
    public String lastVerificationCode(String phone) {
        return withLock(() -> store.lastCodeByPhone.get(phone));
    }

    /** The comments sent with each uploaded log zip (debugLogUpload), oldest first. */
    public List<String> logUploadComments() {
        return logUploadComments;
    }

    /** The bytes of the last uploaded log zip, or null. */
    public byte[] lastLogUpload() {
        return lastLogUpload;
    }

    /** The paths of the web pages served (help, forum sign-in and sign-out, ...), oldest first. */
    public List<String> pagesServed() {
        return pagesServed;
    }

    final List<String> logUploadComments = new java.util.concurrent.CopyOnWriteArrayList<>();
    final List<String> pagesServed = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The usage statistics uploads received (POST /default), oldest first, as JSON texts. */
    public List<String> statsUploads() {
        return statsUploads;
    }

    final List<String> statsUploads = new java.util.concurrent.CopyOnWriteArrayList<>();
    volatile byte[] lastLogUpload;

    /** Creates an account directly (no code needed); returns its user id. */
    public long createUser(String phone, String password, String displayName) {
        return withLock(() -> AccountApi.createUser(store, phone, password, displayName).id);
    }

    /** The user id of a live securityKey, or null: for the websocket part to check its callers. */
    public Long userIdForSecurityKey(String securityKey) {
        return withLock(() -> {
            Store.Session s = securityKey == null ? null : store.sessions.get(securityKey);
            return s == null ? null : s.userId;
        });
    }

    /** Ends every session of a user (the next call with an old key gets 401). */
    public void invalidateSessions(long userId) {
        withLock(() -> store.sessions.values().removeIf(s -> s.userId == userId));
    }

    /** Sets how long the pushes a request caused follow its answer, as a slower push server would; returns the length before. */
    public long setPushAfterAnswer(long ms) {
        long before = pushAfterAnswerMs;
        pushAfterAnswerMs = ms;
        return before;
    }

    public void addNotificationListener(NotificationListener l) {
        notifications.addListener(l);
    }

    public void removeNotificationListener(NotificationListener l) {
        notifications.removeListener(l);
    }

    /** Queues a notification for a user and hands it to the listeners. */
    public StubNotification pushNotification(long userId, String type, JsonObject content) {
        return withLock(() -> notifications.queue(userId, type, content == null ? new JsonObject() : content.deepCopy()));
    }

    /** The user's notifications newer than the timestamp (0 = all). */
    public List<StubNotification> notificationsSince(long userId, long timestamp) {
        return withLock(() -> notifications.since(userId, timestamp));
    }

    /** Adds a recording of a bound device (a key event in record_list); returns its file id. */
    public long addRecording(long nemoId, long authorUserId, long durationMillis) {
        return withLock(() -> MediaApi.addRecording(this, nemoId, authorUserId, durationMillis));
    }

    /**
     * Adds a promotion served by GET systemtouser, running from now for thirty days; without an
     * activityUrl its page is this server's /activity/{id}.
     */
    public void addPromotion(String text, String activityUrl) {
        withLock(() -> {
            Store.Promotion p = new Store.Promotion();
            p.id = store.promotions.size() + 1;
            p.text = text;
            p.activityUrl = activityUrl != null ? activityUrl : baseUrl() + "/activity/" + p.id;
            p.thumbnail = "";
            p.startTime = store.now();
            p.expireTime = p.startTime + 30L * 24 * 3600 * 1000;
            store.promotions.add(p);
            return p;
        });
    }

    /** Size of the welcome operation's picture, in pixels. */
    public static final int WELCOME_PICTURE_WIDTH = 48;
    public static final int WELCOME_PICTURE_HEIGHT = 32;

    /**
     * Sets the welcome operation GET operation_activity serves to this user, running from now for
     * thirty days: its picture (served here) is shown for displaySeconds on every start (frequency
     * 0) or on the first start of a day (frequency 1), and with clickable 1 a tap opens link (0:
     * taps do nothing). A new call replaces it under a new id; returns the id.
     */
    public String setWelcomeOperation(long userId, String link, long displaySeconds, int clickable, int frequency) {
        return withLock(() -> {
            Store.WelcomeOperation w = new Store.WelcomeOperation();
            w.id = "welcome-" + (++store.welcomeCount);
            w.link = link;
            w.displaySeconds = displaySeconds;
            w.clickable = clickable;
            w.frequency = frequency;
            w.startTime = store.now();
            w.expireTime = w.startTime + 30L * 24 * 3600 * 1000;
            store.welcomes.put(userId, w);
            return w.id;
        });
    }

    /** Adds a conference room that a number dials; with a password, the app must give it first. */
    public void addConference(String number, String displayName, String password) {
        withLock(() -> {
            Store.Conference c = new Store.Conference();
            c.number = number;
            c.displayName = displayName;
            c.password = password;
            return store.conferences.put(number, c);
        });
    }

    /** The bodies of the event reports received (eventReport), oldest first. */
    public List<String> eventReports() {
        return eventReports;
    }

    final List<String> eventReports = new java.util.concurrent.CopyOnWriteArrayList<>();

    // ------------------------------------------------------------------ internals for the handlers

    Store store() {
        return store;
    }

    Views views() {
        return views;
    }

    /** Queues a notification; the caller holds the lock (every handler does). */
    void notifyUser(long userId, String type, JsonObject content) {
        notifications.queue(userId, type, content);
    }

    long latestNotificationTimestamp(long userId) {
        return notifications.latestTimestamp(userId);
    }

    /** Runs under the state lock, then hands new notifications to the listeners. */
    <T> T withLock(Supplier<T> work) {
        List<StubNotification> fresh = new ArrayList<>();
        T result = locked(work, fresh);
        notifications.dispatch(fresh);
        return result;
    }

    /** Runs under the state lock; the notifications it queued go into fresh, for the caller to hand on. */
    private <T> T locked(Supplier<T> work, List<StubNotification> fresh) {
        synchronized (store) {
            try {
                return work.get();
            } finally {
                fresh.addAll(notifications.takeUndelivered());
            }
        }
    }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    private final java.util.concurrent.atomic.AtomicInteger activeRequests = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswer;

    /** True when no request is being answered and none was answered in the last ms milliseconds. */
    public boolean quietFor(long ms) {
        return activeRequests.get() == 0 && System.currentTimeMillis() - lastAnswer >= ms;
    }

    private void handle(HttpExchange ex) throws IOException {
        activeRequests.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswer = System.currentTimeMillis();
            activeRequests.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Http.Resp resp;
        List<StubNotification> pushes = new ArrayList<>();
        String method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Http.Req req = new Http.Req(method, Http.parseQuery(uri.getRawQuery()), body,
                    ex.getRequestHeaders().getFirst("Content-Type"));
            resp = locked(() -> route(req, path), pushes);
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            resp = Http.Resp.error(500, 500, "internal error: " + e);
        }
        log(method + " " + path + " -> " + resp.status);
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        } finally {
            // The pushes a request caused go out once its answer is written, and a moment later, as
            // they would over the push server: the app finishes with an answer on threads of its
            // own (an album upload stores its record id after reading it) before the push telling
            // of the same change may look for what the answer named.
            if (!pushes.isEmpty()) {
                try {
                    Thread.sleep(pushAfterAnswerMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            notifications.dispatch(pushes);
        }
    }

    private Http.Resp route(Http.Req req, String path) {
        Router.Match m = router.find(req.method, path, req);
        if (m.route == null) {
            return m.pathKnown ? Http.Resp.error(405, 405, "method not allowed")
                    : Http.Resp.error(404, 404, "no such path: " + path);
        }
        try {
            if (m.route.needsKey) {
                String key = req.q("securityKey");
                Store.Session s = key == null ? null : store.sessions.get(key);
                if (s == null || store.user(s.userId) == null) {
                    throw new Http.ApiError(401, Http.E_BAD_KEY, "missing or invalid securityKey");
                }
                req.session = s;
                req.user = store.user(s.userId);
            }
            return m.route.handler.handle(req);
        } catch (Http.ApiError e) {
            return Http.Resp.error(e.status, e.errorCode, e.getMessage());
        }
    }

    /** java -cp gson.jar:classes stub.server.StubServer [port] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = new StubServer(port).start();
        System.out.println("STUB_SERVER_PORT=" + s.getPort());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try {
            Thread.currentThread().join(); // the HTTP threads are daemons; keep the JVM up
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
