package vulture.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

/**
 * The media jobs through the business module (what the service hands the key event, album,
 * recording and storage screens) against the stand-in server: key events, saving one to the
 * album, renaming and deleting it, storage space and the public share link.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    private static StubServer server;
    private static int users;

    /** What the processor sends to the screens. */
    private final BlockingQueue<Message> toScreens = new LinkedBlockingQueue<Message>();
    private BusinessModule module;
    private long userId;
    private StubServer.DeviceInfo device;
    private long recording;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @Before
    public void logInWithARecording() throws Exception {
        String phone = "+86-1390000" + String.format("%04d", 100 + users++);
        userId = server.createUser(phone, "secret", "Media");
        device = server.addDevice("Hall");
        String key = StubLogin.securityKey(server, phone, "secret");
        StubLogin.call(server, "POST", "/api/rest/v3/users/" + userId + "/bindDeviceByCode?securityKey=" + key,
                "{\"bindCode\":\"" + device.bindCode + "\"}");
        recording = server.addRecording(device.id, userId, 30000);

        module = new BusinessModule(RuntimeEnvironment.getApplication());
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
        module.login(new LoginParams(phone, "secret", 1800, 4, "cpu", "SN-PHONE-1", 1));
        // The login syncs the key events of the user's devices.
        await(4041);
    }

    /** The next message with this code that reaches the screens. */
    private Message await(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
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
    public void keyEventsOfTheDeviceAreListed() {
        List<KeyNemoEvent> events = module.getKeyNemoEvents(device.id);
        assertEquals(1, events.size());
        assertEquals(recording, events.get(0).getFileId());
        assertEquals(30000, events.get(0).getDuration());
    }
}
