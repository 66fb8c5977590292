package vulture.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.valvirex.db.DBManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;
import vulture.api.model.LoginParams;
import vulture.business.rest.CloudCache;
import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

/**
 * The login state across a new start of the Application: the business module logs in against the
 * stand-in server and stores what comes back; after the Application ends and starts again, the
 * storage the next business module starts from decides whether a login is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

    private static StubServer server;
    private static int users;

    private final BlockingQueue<Message> toScreens = new LinkedBlockingQueue<Message>();
    private Application app;
    private BusinessModule module;
    private long userId;
    private StubServer.DeviceInfo device;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @Before
    public void logIn() throws Exception {
        String phone = "+86-1370000" + String.format("%04d", 400 + users++);
        userId = server.createUser(phone, "secret", "Kim");
        device = server.addDevice("Kitchen");
        String key = StubLogin.securityKey(server, phone, "secret");
        StubLogin.bindDevice(server, userId, key, device);

        app = RuntimeEnvironment.getApplication();
        startModule();
        assertTrue(module.checkNeedLogin());
        module.login(new LoginParams(phone, "secret", 1800, 4, "cpu", "SN-PHONE-2", 1));
        assertEquals(200, await(4080).arg1);
        await(4120);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (module != null) {
            stopModule();
        }
        DBManager.release();
    }

    /**
     * Answers to requests still on their way are dropped, as they are when the process ends;
     * handed to a stopped module they would fail on its business thread.
     */
    private void stopModule() throws InterruptedException {
        CloudCache.setListener(null);
        module.destroy();
        module = null;
        SharedStubServer.awaitQuiet();
    }

    /** What the service does on its start: open the databases, then build the business module. */
    private void startModule() {
        DBManager.init(app);
        module = new BusinessModule(app);
        module.setContainer(new ModuleContainer() {
            @Override
            public Module getModule(ModuleId moduleId) {
                return moduleId == ModuleId.BUSINESS_MODULE ? module : null;
            }

            @Override
            public void sendMessage(ModuleId from, ModuleId to, Message msg) {
                if (to == ModuleId.ACTIVITY_PROXY_MODULE) {
                    toScreens.add(Message.obtain(msg));
                } else if (to == ModuleId.BUSINESS_MODULE) {
                    module.onMessage(from, Message.obtain(msg));
                }
            }

            @Override
            public void broadcastMessage(ModuleId from, Message msg) {
                toScreens.add(Message.obtain(msg));
            }
        });
    }

    /**
     * The Application ends and starts again, and the service opens the databases; what a new
     * business module then asks first (BusinessModuleProcessor.init) is asked here.
     */
    private DatabaseAccessor restart() throws InterruptedException {
        stopModule();
        app.onTerminate();
        app.onCreate();
        DBManager.init(app);
        return new DatabaseAccessor();
    }

    private Message await(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Message msg = toScreens.poll(50, TimeUnit.MILLISECONDS);
            if (msg != null && msg.what == what) {
                return msg;
            }
        }
        throw new AssertionError("no message " + what + " reached the screens");
    }

    @Test
    public void aUserWhoLoggedInStaysLoggedIn() throws Exception {
        DatabaseAccessor db = restart();

        assertFalse(db.checkNeedLogin());
        assertEquals(userId, db.getLoginUser().getId());
        assertEquals(device.id, db.getMyDevices().get(0).getId());
        assertEquals(device.id, db.getMyNemoCircles().get(0).getNemo().getId());
    }

    @Test
    public void aUserWhoLoggedOutIsAskedToLogIn() throws Exception {
        module.logout();
        await(4086);

        DatabaseAccessor db = restart();

        assertTrue(db.checkNeedLogin());
        assertEquals(userId, db.getLastLoginUser().getUserProfile().getId());
    }
}
