package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UserDevice;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;
import vulture.activity.ResourceIds;
import vulture.activity.business.actions.AddFriendActivity;

/** Friends through the app's screens and service, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @Test
    public void searchAUserAndSendAFriendRequest() throws Exception {
        long me = server.createUser("+86-13800000301", "secret1", "Ann");
        long other = server.createUser("+86-13800000302", "secret2", "Ben");
        StubServer.DeviceInfo device = server.addDevice("Living room");
        String key = StubLogin.securityKey(server, "+86-13800000301", "secret1");
        AppSession.call(server, "POST", "/api/rest/v3/users/" + me + "/bindDeviceByCode?securityKey=" + key,
                "{\"bindCode\":\"" + device.bindCode + "\",\"deviceSn\":\"" + device.sn + "\",\"deviceId\":" + device.id + "}");
        AppSession session = AppSession.logIn("+86-13800000301", "secret1");
        assertTrue(AppSession.waitFor(() -> devices(session) > 0));
        UserDevice nemo = session.service.getDevices().get(0);

        Intent open = new Intent().putExtra(AddFriendActivity.NEMO_DEVICE_EXTRA, (android.os.Parcelable) nemo);
        AddFriendActivity search = Robolectric.buildActivity(AddFriendActivity.class, open).setup().get();
        EditText phone = (EditText) search.findViewById(ResourceIds.ViewIds.text_search_phone);
        phone.setText("+86-13800000302");
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent[] detail = new Intent[1];
        assertTrue(AppSession.waitFor(() -> (detail[0] = shadowOf(search).getNextStartedActivity()) != null));
        assertEquals(OperationDetailActivity.class.getName(), detail[0].getComponent().getClassName());

        OperationDetailActivity operation = Robolectric.buildActivity(OperationDetailActivity.class, detail[0]).setup().get();
        AppSession.waitFor(() -> "Ben".contentEquals(
                ((TextView) operation.findViewById(ResourceIds.ViewIds.contact_name)).getText()));
        operation.findViewById(ResourceIds.ViewIds.operation_button).performClick();
        AppSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) verify.findViewById(ResourceIds.ViewIds.input_dialog_text)).setText("Hi, it is Ann");
        verify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(AppSession.waitFor(operation::isFinishing));
        assertEquals(operation.getString(ResourceIds.StringIds.prompt_add_friend_request_sent), ShadowToast.getTextOfLatestToast());
        String otherKey = StubLogin.securityKey(server, "+86-13800000302", "secret2");
        String requests = AppSession.call(server, "GET", "/api/rest/v3/users/" + other + "/friendreq?securityKey=" + otherKey, null);
        assertTrue(requests, requests.contains("Hi, it is Ann"));
    }

    private static int devices(AppSession session) {
        try {
            return session.service.getDevices() == null ? 0 : session.service.getDevices().size();
        } catch (Exception e) {
            return 0;
        }
    }
}
