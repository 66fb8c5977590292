package vulture.business.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.valvirex.libra.web.api.rest.data.FriendReqData;
import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.api.model.LoginParams;
import vulture.api.model.RegisterParams;

/**
 * The REST accessor against the stand-in server: what each call hands to the RestApiListener
 * (what, arg1 = status, arg2, obj and the data Bundle) is what the business module reads.
 */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class RestApiAccessorTest {

    private static StubServer server;

    private final BlockingQueue<Message> results = new LinkedBlockingQueue<Message>();
    private RestApiAccessor accessor;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @Before
    public void setUp() {
        accessor = new RestApiAccessor(new RestApiAccessor.RestApiListener() {
            @Override
            public void onRestApiResult(Message msg) {
                results.add(msg);
            }
        });
    }

    private Message next() throws InterruptedException {
        Message msg = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no result reached the listener", msg);
        return msg;
    }

    private static LoginParams params(String phone, String password) {
        return new LoginParams(phone, password, 1800, 4, "cpu", "SN-PHONE-1", 1);
    }

    /** Logs in and points the accessor's URIs at the new session, as the business module does. */
    private LoginResponse logIn(String phone, String password) throws InterruptedException {
        accessor.login(params(phone, password));
        Message msg = next();
        LoginResponse response = (LoginResponse) msg.obj;
        accessor.configUri(response);
        return response;
    }

    @Test
    public void loginDeliversTheLoginResponse() throws Exception {
        long id = server.createUser("+86-13800000101", "secret1", "Alice");
        accessor.login(params("+86-13800000101", "secret1"));
        Message msg = next();
        assertEquals(4080, msg.what);
        assertEquals(200, msg.arg1);
        LoginResponse response = (LoginResponse) msg.obj;
        assertEquals(id, response.getUserProfile().getId());
        assertEquals(Long.valueOf(id), server.userIdForSecurityKey(response.getSecurityKey()));
        assertTrue(msg.getData().containsKey("isAutomatic"));
    }

    @Test
    public void rejectedPasswordDeliversTheServersError() throws Exception {
        server.createUser("+86-13800000102", "secret2", "Bob");
        accessor.login(params("+86-13800000102", "wrong"));
        Message msg = next();
        assertEquals(4080, msg.what);
        assertEquals(400, msg.arg1);
        assertEquals(4100, ((RestMessage) msg.obj).getErrorCode());
    }

    @Test
    public void registerWithTheCodeTheServerSent() throws Exception {
        String phone = "+86-13800000103";
        accessor.sendActivationCode(phone, "SN-PHONE-1", "sms");
        Message sent = next();
        // Requests sent through sendRequest keep their own code in arg2, and success leaves obj
        // empty: the screens read a null obj as "done".
        assertEquals(4900, sent.what);
        assertEquals(4081, sent.arg2);
        assertEquals(200, sent.arg1);
        assertNull(sent.obj);

        String code = server.lastVerificationCode(phone);
        accessor.register(new RegisterParams(phone, "secret3", "000000", "Carol", phone, null));
        Message wrong = next();
        assertEquals(4060, wrong.arg2);
        assertEquals(400, wrong.arg1);
        assertEquals(2034, ((RestMessage) wrong.obj).getErrorCode());

        accessor.register(new RegisterParams(phone, "secret3", code, "Carol", phone, null));
        Message registered = next();
        assertEquals(4060, registered.arg2);
        assertEquals(200, registered.arg1);
        assertNull(registered.obj);
        assertEquals("Carol", logIn(phone, "secret3").getUserProfile().getDisplayName());
    }

    @Test
    public void syncDevicesListsTheBoundDevice() throws Exception {
        server.createUser("+86-13800000104", "secret4", "Dave");
        LoginResponse me = logIn("+86-13800000104", "secret4");
        StubServer.DeviceInfo device = server.addDevice("Kitchen");
        accessor.doBindDeviceByCode(device.bindCode, me.getUserProfile().getId(), device.sn);
        Message bound = next();
        assertEquals(4107, bound.arg2);
        assertEquals(200, bound.arg1);

        accessor.syncDevicesList();
        Message msg = next();
        assertEquals(4100, msg.what);
        assertEquals(200, msg.arg1);
        List<UserDevice> devices = msg.getData().getParcelableArrayList(BusinessConst.KEY_LIST_DATA);
        assertEquals(1, devices.size());
        assertEquals(device.id, devices.get(0).getId());
        assertEquals("Kitchen", devices.get(0).getDisplayName());
    }

    @Test
    public void addFriendReachesTheOtherUsersRequests() throws Exception {
        long erin = server.createUser("+86-13800000105", "secret5", "Erin");
        server.createUser("+86-13800000106", "secret6", "Frank");
        long frank = logIn("+86-13800000106", "secret6").getUserProfile().getId();
        accessor.addFriend(erin, "hello", new long[0], null);
        Message sent = next();
        assertEquals(4064, sent.arg2);
        assertEquals(200, sent.arg1);
        assertNull(sent.obj);

        logIn("+86-13800000105", "secret5");
        accessor.syncContactsRequested();
        Message msg = next();
        assertEquals(4068, msg.what);
        List<FriendReqData> requests = msg.getData().getParcelableArrayList(BusinessConst.KEY_LIST_DATA);
        assertEquals(1, requests.size());
        assertEquals(frank, requests.get(0).getId());
        assertEquals("Frank", requests.get(0).getDisplayName());
    }

    @Test
    public void queryUserDeliversTheProfileItself() throws Exception {
        long gina = server.createUser("+86-13800000107", "secret7", "Gina");
        server.createUser("+86-13800000108", "secret8", "Hank");
        logIn("+86-13800000108", "secret8");
        accessor.queryUser("+86-13800000107");
        Message msg = next();
        assertEquals(4063, msg.what);
        assertEquals(200, msg.arg1);
        assertEquals(gina, ((UserProfile) msg.obj).getId());
    }

    @Test
    public void unbindDeliversTheDeviceId() throws Exception {
        server.createUser("+86-13800000109", "secret9", "Ivan");
        LoginResponse me = logIn("+86-13800000109", "secret9");
        StubServer.DeviceInfo device = server.addDevice("Hall");
        accessor.doBindDeviceByCode(device.bindCode, me.getUserProfile().getId(), device.sn);
        next();
        accessor.doUnBindDevice(device.id, device.sn);
        Message msg = next();
        assertEquals(4102, msg.what);
        assertEquals(200, msg.arg1);
        assertEquals(Long.valueOf(device.id), msg.obj);
    }

    @Test
    public void callWithoutSessionIsRefused() throws Exception {
        accessor.configUri(new LoginResponse());
        accessor.syncContact();
        Message msg = next();
        assertEquals(4062, msg.what);
        assertEquals(401, msg.arg1);
    }
}
