package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.io.Serializable;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;
import vulture.activity.ResourceIds;
import vulture.activity.business.actions.AddFriendActivity;

/** Friends through the app's screens and service, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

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
    public void searchAUserAndSendAFriendRequest() throws Exception {
        long me = server.createUser("+86-13800000301", "secret1", "Ann");
        long other = server.createUser("+86-13800000302", "secret2", "Ben");
        bindDevice(me, StubLogin.securityKey(server, "+86-13800000301", "secret1"));
        AppSession session = AppSession.logIn("+86-13800000301", "secret1");
        assertTrue(AppSession.waitFor(() -> devices(session) > 0));
        UserDevice nemo = session.service.getDevices().get(0);

        Intent open = new Intent().putExtra(AddFriendActivity.NEMO_DEVICE_EXTRA, (android.os.Parcelable) nemo);
        OperationDetailActivity operation = searchAndOpen(open, "+86-13800000302");
        AppSession.waitFor(() -> "Ben".contentEquals(
                ((TextView) operation.findViewById(ResourceIds.ViewIds.contact_name)).getText()));
        operation.findViewById(ResourceIds.ViewIds.operation_button).performClick();
        AppSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) verify.findViewById(ResourceIds.ViewIds.input_dialog_text)).setText("Hi, it is Ann");
        verify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(AppSession.waitFor(operation::isFinishing));
        assertEquals(null, session.await(4064).obj);
        String otherKey = StubLogin.securityKey(server, "+86-13800000302", "secret2");
        String requests = AppSession.call(server, "GET", "/api/rest/v3/users/" + other + "/friendreq?securityKey=" + otherKey, null);
        assertTrue(requests, requests.contains("Hi, it is Ann"));
    }

    @Test
    public void acceptAFriendRequestOnTheContactDetail() throws Exception {
        long asker = server.createUser("+86-13800000311", "secret1", "Cid");
        long me = server.createUser("+86-13800000312", "secret2", "Dee");
        String askerKey = StubLogin.securityKey(server, "+86-13800000311", "secret1");
        long nemo = bindDevice(asker, askerKey);
        AppSession.call(server, "POST", "/api/rest/v3/friendreq/" + asker + "/contacts/" + me + "?securityKey=" + askerKey,
                "{\"message\":\"hello\",\"nemos\":[" + nemo + "]}");
        AppSession session = AppSession.logIn("+86-13800000312", "secret2");

        NewMsgsActivity messages = Robolectric.buildActivity(NewMsgsActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(ResourceIds.ViewIds.new_msgs_list);
        assertTrue(AppSession.waitFor(() -> list.getAdapter().getCount() > 0));
        shadowOf(list).performItemClick(0);
        Intent request = shadowOf(messages).getNextStartedActivity();
        assertEquals(NemoNotificationDetailActivity.class.getName(), request.getComponent().getClassName());
        NemoNotificationDetailActivity detail = Robolectric.buildActivity(NemoNotificationDetailActivity.class, request).setup().get();
        assertEquals(1, detail.contact.getState());
        detail.findViewById(ResourceIds.ViewIds.contact_detail_agree_button).performClick();

        assertTrue(AppSession.waitFor(detail::isFinishing));
        assertEquals(200, session.await(4065).arg1);
        assertTrue(buddies(me, "+86-13800000312", "secret2").contains("\"id\":" + asker));
    }

    @Test
    public void removeAFriend() throws Exception {
        long friend = server.createUser("+86-13800000321", "secret1", "Eve");
        long me = server.createUser("+86-13800000322", "secret2", "Fay");
        befriend(friend, "+86-13800000321", me, "+86-13800000322");
        AppSession session = AppSession.logIn("+86-13800000322", "secret2");
        UserProfile contact = contact(session, friend);
        assertEquals(4, contact.getState());

        ContactDetailActivity detail = open(contact);
        Menu menu = shadowOf(detail).getOptionsMenu();
        detail.onOptionsItemSelected(menu.findItem(1));
        AppSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(AppSession.waitFor(detail::isFinishing));
        assertEquals(200, session.await(4103).arg1);
        assertFalse(buddies(me, "+86-13800000322", "secret2").contains("\"id\":" + friend));
    }

    @Test
    public void searchAFriendFromTheGuideOffersNoCircleToAddTo() throws Exception {
        long friend = server.createUser("+86-13800000391", "secret1", "Gus");
        long me = server.createUser("+86-13800000392", "secret2", "Hal");
        befriend(friend, "+86-13800000391", me, "+86-13800000392");
        AppSession session = AppSession.logIn("+86-13800000392", "secret2");
        assertEquals(4, contact(session, friend).getState());
        // The friendship's pushes reach the app once its push socket opens, and it syncs its friends again.
        assertTrue(AppSession.waitFor(() -> server.quietFor(300)));

        OperationDetailActivity operation = searchAndOpen(new Intent(), "+86-13800000391");
        assertFalse(operation.findViewById(ResourceIds.ViewIds.operation_button).isShown());
    }

    /** Searches the number on the add-friend screen opened with these extras; opens the detail it starts. */
    private static OperationDetailActivity searchAndOpen(Intent open, String number) {
        AddFriendActivity search = Robolectric.buildActivity(AddFriendActivity.class, open).setup().get();
        EditText phone = (EditText) search.findViewById(ResourceIds.ViewIds.text_search_phone);
        phone.setText(number);
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent[] detail = new Intent[1];
        assertTrue(AppSession.waitFor(() -> (detail[0] = shadowOf(search).getNextStartedActivity()) != null));
        assertEquals(OperationDetailActivity.class.getName(), detail[0].getComponent().getClassName());

        return Robolectric.buildActivity(OperationDetailActivity.class, detail[0]).setup().get();
    }

    /** The friend (password secret1) asks me (secret2) with no devices, and I accept. */
    private static void befriend(long friend, String friendPhone, long me, String myPhone) throws Exception {
        String friendKey = StubLogin.securityKey(server, friendPhone, "secret1");
        AppSession.call(server, "POST", "/api/rest/v3/friendreq/" + friend + "/contacts/" + me + "?securityKey=" + friendKey,
                "{\"message\":\"hello\",\"nemos\":[]}");
        String myKey = StubLogin.securityKey(server, myPhone, "secret2");
        AppSession.call(server, "POST", "/api/rest/v3/friend/" + me + "/contacts/" + friend + "?accept=yes&securityKey=" + myKey,
                "{\"nemos\":[]}");
    }

    /** Binds a new device to the user, as the user's other phone would; returns its id. */
    private static long bindDevice(long userId, String key) throws Exception {
        StubServer.DeviceInfo device = server.addDevice("Living room");
        StubLogin.bindDevice(server, userId, key, device);
        return device.id;
    }

    /** The contact as the contact list has it once the service has synced. */
    private static UserProfile contact(AppSession session, long id) {
        UserProfile[] found = new UserProfile[1];
        AppSession.waitFor(() -> {
            try {
                for (UserProfile p : session.service.getUserProfiles()) {
                    if (p.getId() == id) {
                        found[0] = p;
                        return true;
                    }
                }
            } catch (Exception e) {
            }
            return false;
        });
        assertNotNull("contact " + id + " not synced", found[0]);
        return found[0];
    }

    /** Opens the contact detail as the contact list does. */
    private static ContactDetailActivity open(UserProfile contact) {
        Intent intent = new Intent().putExtra(ContactDetailActivity.EXTRA_CONTACT, (Serializable) contact);
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        AppSession.waitFor(() -> detail.getService() != null);
        return detail;
    }

    private static String buddies(long id, String phone, String password) throws Exception {
        String key = StubLogin.securityKey(server, phone, password);
        return AppSession.call(server, "GET", "/api/rest/v3/users/" + id + "/buddyList?state=friend&securityKey=" + key, null);
    }

    private static int devices(AppSession session) {
        try {
            return session.service.getDevices() == null ? 0 : session.service.getDevices().size();
        } catch (Exception e) {
            return 0;
        }
    }
}
