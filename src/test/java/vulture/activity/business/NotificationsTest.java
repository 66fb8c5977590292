package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;
import vulture.activity.ResourceIds;

/** The new-messages screen through the app's service, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @After
    public void endSessions() throws Exception {
        AppSession.endAll();
    }

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @Test
    public void listsAFriendRequestWithTheSharedDevice() throws Exception {
        long asker = server.createUser("+86-13800000331", "secret1", "Gus");
        long me = server.createUser("+86-13800000332", "secret2", "Hal");
        String key = StubLogin.securityKey(server, "+86-13800000331", "secret1");
        StubServer.DeviceInfo device = server.addDevice("Garden");
        StubLogin.bindDevice(server, asker, key, device);
        AppSession.call(server, "POST", "/api/rest/v3/friendreq/" + asker + "/contacts/" + me + "?securityKey=" + key,
                "{\"message\":\"hello\",\"nemos\":[" + device.id + "]}");
        AppSession.logIn("+86-13800000332", "secret2");

        NewMsgsActivity messages = Robolectric.buildActivity(NewMsgsActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(ResourceIds.ViewIds.new_msgs_list);
        assertTrue(AppSession.waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0));
        assertEquals(1, list.getAdapter().getCount());
        // The request arrives twice, by the friend-request sync and on the push socket; the two
        // paths title it with the requester's name and with the shared device's name.
        String title = ((TextView) list.getChildAt(0).findViewById(ResourceIds.ViewIds.title)).getText().toString();
        assertTrue(title, title.equals("Gus") || title.equals("Garden"));
        assertEquals(messages.getString(ResourceIds.StringIds.prompt_friend_req, "Garden"),
                ((TextView) list.getChildAt(0).findViewById(ResourceIds.ViewIds.content)).getText().toString());
    }
}
