package vulture.autotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.time.Duration;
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
 * service's own "startup" broadcast is ignored while the switch is off), and commands pushed on
 * the socket (category 201) are answered there.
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
        long userId = logInWithAutoTest("+86-13700000401", "secret1");

        // Once the socket is open, the run of the debug screen's room is started on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue("no startrun request", waitFor(() -> push.received().toString().contains("startrun")));

        push.push(userId, 201, "checkstate");
        assertTrue("no reply to checkstate", waitFor(() -> push.received().contains("201:anonymous success")));
    }

    @Test
    public void aRestartedAutoTestAnswersAgain() throws Exception {
        long userId = logInWithAutoTest("+86-13700000402", "secret2");
        AutoTest.stop();
        app.sendBroadcast(new Intent(IntentActions.Receiver.START_AUTOTEST).putExtra("msg", "startup"));
        assertTrue("the autotest did not start again", waitFor(() -> AutoTest.getInstance().isStarted()));

        push.push(userId, 201, "hangup");
        assertTrue("no reply to hangup", waitFor(() -> push.received().contains("201:hangup success")));
    }

    @Test
    public void theReceiverTakesAnActionStringFromAnotherProcess() {
        new DebugPreferences(app).setEnableAutomationTest(true);
        // An intent that crossed processes carries an equal action string, not the same object.
        Intent intent = new Intent(new String(IntentActions.Receiver.START_AUTOTEST)).putExtra("msg", "startup");
        new AutoTest.AutoTestReceiver().onReceive(app, intent);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the service, turns the automation switch on as the debug screen does (the preference,
     * then "startup" and "enable"), logs the user in; returns the user id.
     */
    private long logInWithAutoTest(String phone, String password) throws Exception {
        long userId = server.createUser(phone, password, "Tester");
        Intent bind = new Intent("intent.nemo.service.start").setPackage(app.getPackageName());
        controller = Robolectric.buildService(VultureService.class, bind).create();
        IBinder binder = controller.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VultureService.class), binder);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!AutoTest.getInstance().isStarted());

        new DebugPreferences(app).setEnableAutomationTest(true);
        app.sendBroadcast(new Intent(IntentActions.Receiver.START_AUTOTEST).putExtra("msg", "startup"));
        app.sendBroadcast(new Intent(IntentActions.Receiver.START_AUTOTEST).putExtra("msg", "enable").putExtra("checked", true));
        assertTrue("the autotest did not start", waitFor(() -> AutoTest.getInstance().isStarted()));

        CallService service = CallService.CallServiceStub.asInterface(binder);
        service.setCallbackListener(new LoginParams(phone, password, 1800, 4, "cpu", "SN-AUTOTEST", 1));
        assertTrue("the push socket did not register", waitFor(() -> {
            try {
                return push.awaitRegistered(userId, 20);
            } catch (InterruptedException e) {
                return false;
            }
        }));
        return userId;
    }

    /** Runs the main looper until the condition holds, at most 15 s. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
