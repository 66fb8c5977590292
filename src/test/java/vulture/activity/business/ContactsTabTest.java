package vulture.activity.business;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;
import vulture.activity.ResourceIds;
import vulture.call.ContactListFragment;

/** The older contacts tab, shown by an activity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @After
    public void endSessions() throws Exception {
        AppSession.endAll();
    }

    /** The name and badge texts of the rows the list shows. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView badge = (TextView) row.findViewById(ResourceIds.ViewIds.badge);
            texts.add(((TextView) row.findViewById(ResourceIds.ViewIds.name)).getText()
                    + (badge.getVisibility() == View.VISIBLE ? " (" + badge.getText() + ")" : ""));
        }
        return texts;
    }

    @Test
    public void showsTheFriendsAndTheCountOfAPlainFriendRequest() throws Exception {
        long friend = server.createUser("+86-13700002201", "secret", "Gil");
        long me = server.createUser("+86-13700002202", "secret", "Hana");
        long asker = server.createUser("+86-13700002203", "secret", "Ivo");
        String friendKey = StubLogin.securityKey(server, "+86-13700002201", "secret");
        AppSession.call(server, "POST", "/api/rest/v3/friendreq/" + friend + "/contacts/" + me + "?securityKey=" + friendKey,
                "{\"message\":\"hi\",\"nemos\":[]}");
        String myKey = StubLogin.securityKey(server, "+86-13700002202", "secret");
        AppSession.call(server, "POST", "/api/rest/v3/friend/" + me + "/contacts/" + friend + "?accept=yes&securityKey=" + myKey,
                "{\"nemos\":[]}");
        String askerKey = StubLogin.securityKey(server, "+86-13700002203", "secret");
        AppSession.call(server, "POST", "/api/rest/v3/friendreq/" + asker + "/contacts/" + me + "?securityKey=" + askerKey,
                "{\"message\":\"hello\",\"nemos\":[]}");
        AppSession.logIn("+86-13700002202", "secret");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new ContactListFragment()).commitNow();
        ListView list = (ListView) host.findViewById(ResourceIds.ViewIds.contact_list_fragment_contacts);
        // Two new messages: Gil's accepted request and Ivo's plain one.
        String newMessages = host.getString(ResourceIds.StringIds.new_msg) + " (2)";
        assertTrue(AppSession.waitFor(() -> rows(list).contains(newMessages) && rows(list).contains("Gil")));
    }
}
