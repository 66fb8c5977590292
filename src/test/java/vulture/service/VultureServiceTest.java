package vulture.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.UserDevice;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stub.server.PushSocket;
import stub.server.SharedPushSocket;
import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;
import vulture.api.model.LoginParams;
import vulture.business.rest.CloudCache;

/**
 * A screen on the service base binds VultureService (the host hands the service's binder in, as
 * Android would) and talks to it only through CallService; results come back on its Messenger.
 * The service works against the stand-in REST server and its push socket on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class VultureServiceTest {

    private static StubServer server;
    private static PushSocket push;

    private ServiceController<VultureService> service;
    private TestScreen screen;

    @BeforeClass
    public static void startServers() throws Exception {
        push = SharedPushSocket.get();
        server = SharedStubServer.get();
    }

    @Before
    public void bindScreen() throws Exception {
        service = ServiceBinding.start();
        screen = Robolectric.buildActivity(TestScreen.class).setup().get();
        waitFor("the screen to bind the service", () -> screen.bound != null);
    }

    @After
    public void unbind() throws InterruptedException {
        service.destroy();
        SharedStubServer.awaitQuiet();
        CloudCache.setListener(null);
    }

    @Test
    public void logInThenBindAndSyncADeviceReachTheScreen() throws Exception {
        long userId = server.createUser("+86-13900000201", "secret1", "Grace");
        StubServer.DeviceInfo device = server.addDevice("Hall");

        screen.bound.login(login("+86-13900000201", "secret1"));
        Message login = waitForMessage(4080);
        assertEquals(200, login.arg1);
        assertEquals(userId, ((LoginResponse) login.obj).getUserProfile().getId());
        assertEquals(userId, screen.bound.getCurrentProfile().getId());
        // The sync that follows the login reports the (still empty) device list.
        waitForMessage(4100);

        screen.received.clear();
        screen.bound.bindDeviceByCode(device.bindCode, userId, device.sn);
        assertEquals(200, waitForMessage(4107).arg1);
        // The sync that follows the binding stores the device; a sync that the login started may
        // still report the empty list first.
        List<UserDevice> devices = waitFor("the bound device in the app's list", () -> {
            List<UserDevice> bound = screen.bound.getBoundDevices();
            return bound.isEmpty() ? null : bound;
        });
        assertEquals(1, devices.size());
        assertEquals(device.id, devices.get(0).getId());
        assertEquals("Hall", devices.get(0).getDisplayName());
    }

    @Test
    public void aFriendRequestPushedOnTheSocketReachesTheScreen() throws Exception {
        long userId = server.createUser("+86-13900000202", "secret2", "Heidi");
        long bobId = server.createUser("+86-13900000203", "secret3", "Ivan");
        screen.bound.login(login("+86-13900000202", "secret2"));
        assertEquals(200, waitForMessage(4080).arg1);
        waitFor("the app's push socket to register", () -> push.awaitRegistered(userId, 50));

        screen.received.clear();
        String bobKey = StubLogin.securityKey(server, "+86-13900000203", "secret3");
        StubLogin.call(server, "POST", "/api/rest/v3/friendreq/" + bobId + "/contacts/" + userId + "?securityKey=" + bobKey,
                "{\"message\":\"hello\",\"nemos\":[]}");

        Message notice = waitFor("the notification list on the screen", () -> {
            for (Message m : screen.received) {
                if (m.what == 4004 && m.obj instanceof List && !((List<?>) m.obj).isEmpty()) {
                    return m;
                }
            }
            return null;
        });
        Notification n = (Notification) ((List<?>) notice.obj).get(0);
        assertEquals("FRIEND_REQ", n.getType());
        assertEquals(bobId, n.getMsgId());
        assertTrue(containsRequestFrom(screen.bound.getNewNotifications(), bobId));
    }

    @Test
    public void aLoginElsewhereClosesThePushAndLogsTheScreenOut() throws Exception {
        long userId = server.createUser("+86-13900000204", "secret4", "Judy");
        screen.bound.login(login("+86-13900000204", "secret4"));
        assertEquals(200, waitForMessage(4080).arg1);
        waitFor("the app's push socket to register", () -> push.awaitRegistered(userId, 50));

        push.kick(userId, PushSocket.CLOSE_OTHER_LOGIN, "login from another device");

        Message kicked = waitForMessage(1006);
        assertEquals(PushSocket.CLOSE_OTHER_LOGIN, kicked.arg2);
        waitForMessage(4086);
        assertTrue(screen.bound.checkNeedLogin());
        // A kicked-out socket is not reopened.
        Thread.sleep(2500);
        idle();
        assertTrue(!push.awaitRegistered(userId, 10));
    }

    private static LoginParams login(String phone, String password) {
        return new LoginParams(phone, password, 1800, 4, "cpu", "SN-PHONE-SVC", 1);
    }

    private static boolean containsRequestFrom(List<Notification> list, long requester) {
        for (Notification n : list) {
            if ("FRIEND_REQ".equals(n.getType()) && n.getMsgId() == requester) {
                return true;
            }
        }
        return false;
    }

    private Message waitForMessage(int what) throws Exception {
        return waitFor("message " + what + " on the screen", () -> screen.first(what));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (and lets the service's threads work) until the check gives a value. */
    private static <T> T waitFor(String what, Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
