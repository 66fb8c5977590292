package vulture.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.VodStorageSpace;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valvirex.db.DBManager;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubRecordings;
import stub.server.StubServer;
import vulture.activity.ResourceIds;
import vulture.activity.business.StorageSpaceActivity;
import vulture.api.model.LoginParams;
import vulture.business.rest.CloudCache;
import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;
import vulture.util.LoginInfoUtil;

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
        StubLogin.bindDevice(server, userId, key, device);
        recording = server.addRecording(device.id, userId, 30000);
        StubRecordings.autoRecorded(server, recording);

        LoginInfoUtil.init(RuntimeEnvironment.getApplication());
        DBManager.init(RuntimeEnvironment.getApplication());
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

    @After
    public void tearDown() throws InterruptedException {
        module.destroy();
        SharedStubServer.awaitQuiet();
        CloudCache.setListener(null);
        DBManager.release();
    }

    /** The next message with this code that reaches the screens. */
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
    public void keyEventsOfTheDeviceAreListed() {
        List<KeyNemoEvent> events = module.getKeyNemoEvents(device.id);
        assertEquals(1, events.size());
        assertEquals(recording, events.get(0).getFileId());
        assertEquals(30000, events.get(0).getDuration());
    }

    @Test
    public void savingAKeyEventPutsItInTheAlbum() throws Exception {
        module.requestFavorities(device.id, recording, "Evening", true);
        Message saved = await(4044);
        assertEquals(200, saved.arg1);
        assertEquals(recording, saved.arg2);
        KeyNemoEvent event = module.getKeyNemoEvents(device.id).get(0);
        assertTrue(event.isFavority());
        assertEquals("Evening", event.getDisplayName());
    }

    @Test
    public void aFavoriteIsRenamedAndDeleted() throws Exception {
        module.requestFavorities(device.id, recording, "Evening", false);
        await(4044);
        module.updateFavoriteName(recording, "Birthday");
        assertEquals(200, await(4053).arg1);
        module.deleteRecordFile(device.id, recording, userId);
        Message deleted = await(4045);
        assertEquals(200, deleted.arg1);
        assertEquals(Long.valueOf(recording), deleted.obj);
    }

    @Test
    public void theStorageSpaceIsKept() throws Exception {
        module.syncVodStorageSpace();
        long end = System.currentTimeMillis() + 30000;
        while (module.getMyStorageSpace() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        VodStorageSpace space = module.getMyStorageSpace();
        assertNotNull(space);
        assertTrue(space.getTotal() > 0);
        // The storage screen shows it in minutes; it needs no service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("intent.nemo.service.start");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageSpaceActivity.class)
                .putExtra(StorageSpaceActivity.EXTRA_STORAGE, (Parcelable) space);
        StorageSpaceActivity screen = Robolectric.buildActivity(StorageSpaceActivity.class, intent).setup().get();
        TextView total = (TextView) screen.findViewById(ResourceIds.ViewIds.text_total_storage);
        assertEquals(screen.getString(ResourceIds.StringIds.vod_duration_unit, space.getTotal() / 60000),
                total.getText().toString());
    }

    @Test
    public void aPublicLinkIsMadeForSharing() throws Exception {
        module.genVodPublicUrl(recording, userId);
        Message link = await(4050);
        assertEquals(200, link.arg1);
        assertEquals(recording, link.getData().getLong("vodFileId"));
        String publicId = link.getData().getString("publicUrl");
        assertTrue(publicId != null && publicId.length() > 0);
    }
}
