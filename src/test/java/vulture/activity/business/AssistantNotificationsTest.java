package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.NotificationActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;

/** The assistant's notification list of a device, through the app's service. */
@RunWith(RobolectricTestRunner.class)
public class AssistantNotificationsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @After
    public void endSessions() throws Exception {
        AppSession.endAll();
    }

    /** The launcher badge count the app sent last, or -1. */
    private static int lastBadge() {
        int count = -1;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    /** Logs the user in and waits until the app is connected and the login's syncs are done. */
    private static AppSession logInConnected(String phone) throws Exception {
        final AppSession session = AppSession.logIn(phone, "secret");
        assertTrue(AppSession.waitFor(() -> {
            try {
                return session.service.isPushConnected() && server.quietFor(300);
            } catch (Exception e) {
                return false;
            }
        }));
        return session;
    }

    @Test
    public void listsTheDevicesNotificationsAndOpensThem() throws Exception {
        long asker = server.createUser("+86-13700002301", "secret", "Jon");
        long me = server.createUser("+86-13700002302", "secret", "Kim");
        String key = StubLogin.securityKey(server, "+86-13700002301", "secret");
        StubServer.DeviceInfo device = server.addDevice("Porch");
        StubLogin.bindDevice(server, asker, key, device);
        // The request comes while the app is connected, on its push socket.
        final AppSession session = logInConnected("+86-13700002302");
        AppSession.call(server, "POST", "/api/rest/v3/friendreq/" + asker + "/contacts/" + me + "?securityKey=" + key,
                "{\"message\":\"hello\",\"nemos\":[" + device.id + "]}");
        assertTrue(AppSession.waitFor(() -> {
            try {
                return session.service.getNewNotifications().size() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
        String title = session.service.getAllNotifications().get(0).getTitle();

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, new Intent()
                .setClass(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("deviceId", device.id)
                .putExtra("nemoId", device.id)
                .putExtra("nemoCircleName", "Porch")
                .putExtra("locationX", 20)
                .putExtra("locationY", 300)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertTrue(AppSession.waitFor(() -> list.getChildCount() > 1));
        assertEquals("Porch", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.main_chatbox_message_text)).getText().toString());
        // Opening the device's notifications reads them: none is new any more, and the launcher
        // badge says so.
        assertTrue(AppSession.waitFor(() -> {
            try {
                return session.service.getNewNotifications().isEmpty() && lastBadge() == 0;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void listsOnlyThatDevicesNotificationsAndANewOneAsItComes() throws Exception {
        long asker = server.createUser("+86-13700002303", "secret", "Jon");
        long me = server.createUser("+86-13700002304", "secret", "Kim");
        server.createUser("+86-13700002305", "secret", "Lee");
        String key = StubLogin.securityKey(server, "+86-13700002303", "secret");
        StubServer.DeviceInfo hall = server.addDevice("Hall");
        StubServer.DeviceInfo mine = server.addDevice("Den");
        StubLogin.bindDevice(server, asker, key, hall);
        StubLogin.bindDevice(server, me, StubLogin.securityKey(server, "+86-13700002304", "secret"), mine);
        final AppSession session = logInConnected("+86-13700002304");
        // A request about the other device (Hall) is stored first.
        AppSession.call(server, "POST", "/api/rest/v3/friendreq/" + asker + "/contacts/" + me + "?securityKey=" + key,
                "{\"message\":\"hello\",\"nemos\":[" + hall.id + "]}");
        assertTrue(AppSession.waitFor(() -> {
            try {
                return session.service.getNewNotifications().size() == 1;
            } catch (Exception e) {
                return false;
            }
        }));

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, new Intent()
                .setClass(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("deviceId", mine.id)
                .putExtra("nemoId", mine.id)
                .putExtra("nemoCircleName", "Den")
                .putExtra("locationX", 20)
                .putExtra("locationY", 300)).setup().get();
        // While the list is open, Lee asks to join the circle of this device.
        AppSession.call(server, "POST", "/api/rest/v3/nemoreq/userid/nemo_number/" + mine.nemoNumber + "?securityKey="
                + StubLogin.securityKey(server, "+86-13700002305", "secret"), "{\"message\":\"hi\"}");

        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertTrue(AppSession.waitFor(() -> list.getChildCount() > 1));
        assertEquals(2, list.getChildCount());
        assertEquals("Lee", ((TextView) list.getChildAt(0).findViewById(R.id.main_chatbox_message_text)).getText().toString());
        // Shown, Lee's request is read; the request about Hall stays new.
        assertTrue(session.service.queryNotifications(mine.id).isEmpty());
        assertEquals(1, session.service.getNewNotifications().size());
    }
}
