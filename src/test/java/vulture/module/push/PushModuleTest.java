package vulture.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.PushSocket;
import stub.server.SharedPushSocket;
import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;
import vulture.api.types.NetworkState;
import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

/**
 * The push module on its own, against the stand-in push socket: what it hands the other modules.
 */
@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {

    private static StubServer server;
    private static PushSocket push;

    /** Every message the module sends: [to (null = all), what, arg1, arg2, obj]. */
    private final List<Object[]> sent = new ArrayList<Object[]>();
    private PushModule module;

    @BeforeClass
    public static void startServers() throws Exception {
        push = SharedPushSocket.get();
        server = SharedStubServer.get();
    }

    @Before
    public void setUp() {
        module = new PushModule(RuntimeEnvironment.getApplication());
        module.setContainer(new ModuleContainer() {
            @Override
            public Module getModule(ModuleId moduleId) {
                return null;
            }

            @Override
            public void sendMessage(ModuleId from, ModuleId to, Message msg) {
                record(to, msg);
                if (to == ModuleId.PUSH_MODULE) {
                    module.onMessage(from, msg);
                }
            }

            @Override
            public void broadcastMessage(ModuleId from, Message msg) {
                record(null, msg);
            }
        });
    }

    /** As the service's end does: the module stops its foreground check. */
    @After
    public void tearDown() {
        module.destroy();
    }

    private synchronized void record(ModuleId to, Message msg) {
        sent.add(new Object[] {to, msg.what, msg.arg1, msg.arg2, msg.obj});
    }

    private synchronized Object[] find(ModuleId to, int what) {
        for (Object[] m : sent) {
            if (m[0] == to && (Integer) m[1] == what) {
                return m;
            }
        }
        return null;
    }

    private Object[] waitFor(ModuleId to, int what) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Object[] m = find(to, what);
            if (m != null) {
                return m;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the push module sent no " + what + " to " + to);
    }

    private void start(String securityKey) {
        start(push, securityKey);
    }

    private void start(PushSocket socket, String securityKey) {
        Message net = Message.obtain();
        net.what = 2000;
        net.obj = new NetworkState(NetworkState.NetworkType.WIFI, "10.0.0.2", "home");
        module.onMessage(ModuleId.NETWORK_MODULE, net);
        Message addr = Message.obtain();
        addr.what = 4000;
        addr.obj = URI.create(socket.accessServer() + PushSocket.PATH + "?securityKey=" + securityKey);
        module.onMessage(ModuleId.BUSINESS_MODULE, addr);
    }

    @Test
    public void aBusinessNoticeOnTheSocketGoesToTheBusinessModule() throws Exception {
        long userId = server.createUser("+86-13600000301", "secret1", "Kim");
        String key = StubLogin.securityKey(server, "+86-13600000301", "secret1");
        start(key);
        waitFor(null, 1000);

        Message register = Message.obtain();
        register.what = 4003;
        register.getData().putString(config.AppConfig.getVersionInfoKey(), "{\"version\":1,\"floor\":0}");
        module.onMessage(ModuleId.BUSINESS_MODULE, register);
        long end = System.currentTimeMillis() + 30000;
        while (!push.awaitRegistered(userId, 20)) {
            if (System.currentTimeMillis() > end) {
                fail("the socket did not register");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        push.push(userId, 2, "{\"subType\":10,\"content\":\"hi\"}");

        Object[] notice = waitFor(ModuleId.BUSINESS_MODULE, 1002);
        assertEquals("{\"subType\":10,\"content\":\"hi\"}", notice[4]);
    }

    @Test
    public void anUnknownSecurityKeyEndsTheSessionWithoutRetrying() throws Exception {
        start("no-such-key");

        Object[] kicked = waitFor(ModuleId.BUSINESS_MODULE, 1006);
        assertEquals(4003, kicked[3]);
        assertEquals(vulture.resource2.R.string.dialog_kicked_out_security_key_invalid, kicked[2]);
        // No new connection is tried after the refusal.
        synchronized (this) {
            sent.clear();
        }
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(find(null, 1000));
    }

    @Test
    public void aWssSocketWithThePinnedCertificateIsAccepted() throws Exception {
        server.createUser("+86-13600000302", "secret2", "Lee");
        String key = StubLogin.securityKey(server, "+86-13600000302", "secret2");
        PushSocket tls = new PushSocket(server, PushSocket.standInTls()).start();
        try {
            // The shared socket stays the address the server hands out.
            server.setAccessServer(push.accessServer());
            start(tls, key);
            waitFor(null, 1000);
        } finally {
            tls.stop();
        }
    }

    @Test
    public void theServerCertificateMustBeTheBundledOne() throws Exception {
        CertificatePinningTrustManager pinning = new CertificatePinningTrustManager();
        X509Certificate bundled = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(getClass().getResourceAsStream("websocket.cer"));
        assertNotNull(bundled);
        pinning.checkServerTrusted(new X509Certificate[] {bundled}, "RSA");

        KeyStore system = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            system.load(in, null);
        }
        X509Certificate other = (X509Certificate) system.getCertificate(system.aliases().nextElement());
        try {
            pinning.checkServerTrusted(new X509Certificate[] {other, bundled}, "RSA");
            fail("a server certificate other than the bundled one was accepted");
        } catch (CertificateException expected) {
            // refused
        }
    }
}
