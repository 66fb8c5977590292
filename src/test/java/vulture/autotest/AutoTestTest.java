package vulture.autotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.server.PushSocket;
import stub.server.SharedPushSocket;
import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.api.CallService;
import vulture.api.intent.IntentActions;
import vulture.api.model.LoginParams;
import vulture.api.prefs.DebugPreferences;
import vulture.business.rest.CloudCache;
import vulture.service.VultureService;

/**
 * The autotest on the app's own service: the debug screen's automation switch starts it (the
 * service's own "startup" broadcast is ignored while the switch is off). A command pushed on the
 * socket (category 201) is answered on the socket; a command line sent to its loopback TCP port is
 * answered on that connection.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTestTest {

    private static StubServer server;
    private static PushSocket push;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<VultureService> controller;

    @BeforeClass
    public static void startServers() throws Exception {
        push = SharedPushSocket.get();
        server = SharedStubServer.get();
    }

    @After
    public void tearDown() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        if (AutoTest.context != null) {
            AutoTest.stop();
        }
        AutoTest.context = null;
        AutoTest.settings = null;
        if (controller != null) {
            controller.destroy();
        }
        SharedStubServer.awaitQuiet();
        CloudCache.setListener(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCommandOnThePushSocketIsAnsweredThere() throws Exception {
        int before = push.received().size();
        long userId = logInWithAutoTest("+86-13711100401", "secret1");

        // Once the socket is open, the run of the debug screen's room is started on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue("no startrun request", waitFor(() -> sentSince(before).contains(
                "201:{\"request\":[{\"roomid\":\"0\",\"command\":\"startrun\"}]}")));

        push.push(userId, 201, "checkstate");
        assertTrue("no reply to checkstate", waitFor(() -> sentSince(before).contains("201:anonymous success")));
    }

    @Test
    public void aRestartedAutoTestAnswersAgain() throws Exception {
        long userId = logInWithAutoTest("+86-13711100402", "secret2");
        AutoTest.stop();
        // The new start must enable its new worker again, or the commands are dropped.
        app.sendBroadcast(new Intent(IntentActions.Receiver.START_AUTOTEST).putExtra("msg", "startup"));
        assertTrue("the autotest did not start again", waitFor(() -> AutoTest.getInstance().isStarted()));

        push.push(userId, 201, "hangup");
        assertTrue("no reply to hangup", waitFor(() -> push.received().contains("201:hangup success")));
    }

    @Test
    public void aCommandLineOverTcpIsAnsweredOnTheSameConnection() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        app.getSharedPreferences("VulturePreferences", Context.MODE_PRIVATE).edit().putInt("autotest_tcp_port", port).commit();
        startWithAutoTest(true);

        try (Socket socket = connect(port)) {
            socket.setSoTimeout(15000);
            socket.getOutputStream().write("checkstate\r\n".getBytes(StandardCharsets.US_ASCII));
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            // Nobody is logged in, so the push socket is not open and the app is not ready.
            assertEquals("anonymous failure", in.readLine());
        }
    }

    /** Starts the service and the autotest, logs the user in; returns the user id. */
    private long logInWithAutoTest(String phone, String password) throws Exception {
        long userId = server.createUser(phone, password, "Tester");
        CallService service = startWithAutoTest(false);
        service.login(new LoginParams(phone, password, 1800, 4, "cpu", "SN-AUTOTEST", 1));
        assertTrue("the push socket did not register", waitFor(() -> {
            try {
                return push.awaitRegistered(userId, 20);
            } catch (InterruptedException e) {
                return false;
            }
        }));
        return userId;
    }

    /**
     * Starts the service, then turns the automation switch on as the debug screen does (the
     * preference, then "startup" and "enable"); returns the service.
     */
    private CallService startWithAutoTest(boolean enableTcp) throws Exception {
        Intent bind = new Intent("intent.nemo.service.start").setPackage(app.getPackageName());
        controller = Robolectric.buildService(VultureService.class, bind).create();
        IBinder binder = controller.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VultureService.class), binder);
        // The network module reads the current network half a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(!AutoTest.getInstance().isStarted());

        new DebugPreferences(app).setEnableAutomationTest(true);
        app.sendBroadcast(new Intent(IntentActions.Receiver.START_AUTOTEST).putExtra("msg", "startup")
                .putExtra("enableTcp", enableTcp));
        app.sendBroadcast(new Intent(IntentActions.Receiver.START_AUTOTEST).putExtra("msg", "enable").putExtra("checked", true));
        assertTrue("the autotest did not start", waitFor(() -> AutoTest.getInstance().isStarted()));
        return CallService.CallServiceStub.asInterface(binder);
    }

    /** Connects once the autotest's server listens, at most 30 s. */
    private static Socket connect(int port) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    private static List<String> sentSince(int index) {
        List<String> all = push.received();
        return all.subList(index, all.size());
    }

    /** Runs the main looper (its clock too) until the condition holds, at most 30 s. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
