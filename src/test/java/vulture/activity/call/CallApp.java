package vulture.activity.call;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ServiceController;

import stub.server.PushSocket;
import stub.server.SharedPushSocket;
import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import vulture.api.CallService;
import vulture.api.intent.CallIntent;
import vulture.api.mode.RenderMode;
import vulture.api.model.LoginParams;
import vulture.api.types.CallSession;
import vulture.api.types.CallMode;
import vulture.api.types.CallState;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.business.rest.CloudCache;
import vulture.service.ServiceBinding;
import vulture.service.VultureService;
import vulture.util.AlertUtil;

/**
 * The app's own service, created as Android would and handed to every screen that binds it, with
 * a user logged in through it against the stand-in server and its push socket registered, so that
 * calls can be made. Destroy it with end().
 */
final class CallApp {
    static StubServer server;
    static PushSocket push;

    final CallService service;
    final long userId;
    final String key;
    final List<Message> replies = new CopyOnWriteArrayList<Message>();
    /** The ids of the devices bound to the user before it logged in. */
    final List<Long> devices = new java.util.ArrayList<Long>();
    private final ServiceController<VultureService> controller;

    private CallApp(ServiceController<VultureService> controller, CallService service, long userId, String key) {
        this.controller = controller;
        this.service = service;
        this.userId = userId;
        this.key = key;
    }

    static void startServers() throws Exception {
        server = SharedStubServer.get();
        push = SharedPushSocket.get();
    }

    /**
     * Creates the account with the named devices bound to it, starts the service and logs in;
     * returns once calls can be made.
     */
    static CallApp logIn(String phone, String name, String... deviceNames) throws Exception {
        long userId = server.createUser(phone, "secret", name);
        String key = StubLogin.securityKey(server, phone, "secret");
        List<Long> bound = new java.util.ArrayList<Long>();
        for (String deviceName : deviceNames) {
            StubServer.DeviceInfo device = server.addDevice(deviceName);
            StubLogin.bindDevice(server, userId, key, device);
            bound.add(device.id);
        }
        ServiceController<VultureService> controller = ServiceBinding.start();
        IBinder binder = controller.get().onBind(new Intent("intent.nemo.service.start"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final CallApp session = new CallApp(controller, CallService.CallServiceStub.asInterface(binder), userId, key);
        session.devices.addAll(bound);
        session.service.registerMessenger(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                session.replies.add(Message.obtain(msg));
            }
        }));
        session.service.login(new LoginParams(phone, "secret", 1800, 4, "cpu", "SN-PHONE-1", 1));
        if (!waitFor(() -> session.has(4080) && session.has(1000) && registered(userId))) {
            throw new AssertionError("no login or no push socket");
        }
        return session;
    }

    private static boolean registered(long userId) {
        try {
            return push.awaitRegistered(userId, 1);
        } catch (InterruptedException e) {
            return false;
        }
    }

    boolean has(int what) {
        for (Message m : replies) {
            if (m.what == what) {
                return true;
            }
        }
        return false;
    }

    /** What the app sent on the push socket as call signalling (category 1). */
    static List<String> signalling() {
        List<String> out = new java.util.ArrayList<String>();
        for (String m : push.received()) {
            if (m.startsWith("1:")) {
                out.add(m.substring(2));
            }
        }
        return out;
    }

    void end() throws Exception {
        controller.destroy();
        SharedStubServer.awaitQuiet();
        CloudCache.setListener(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The app's toast is one static window: each call test drops it, so a hide that falls due
        // in a later test never removes a window that that test did not add.
        Field toast = AlertUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
    }

    /** Runs the main looper (its clock too) until the condition holds, at most 30 s. */
    static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Whether the service has stored the device. */
    boolean deviceKnown(long id) {
        try {
            return service.getUserDevice(id) != null;
        } catch (android.os.RemoteException e) {
            return false;
        }
    }

    /** A call to the device as the device list starts it (slide to talk, or a tap to watch). */
    Intent callIntent(long device, CallMode mode) throws Exception {
        if (!waitFor(() -> deviceKnown(device))) {
            throw new AssertionError("the device " + device + " is not on the phone");
        }
        return new CallIntent("intent.action.call.out_call", null, service.getUserDevice(device),
                PeerType.PeerType_Peer, mode, new RemoteUri(device, RenderMode.HARD), "");
    }

    /** The state of the ongoing call, or null. */
    CallState callState() {
        try {
            CallSession s = service.getCurrentSession();
            return s == null ? null : s.getCallState();
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes the user and a new one friends, as their phones would; returns the friend's id. */
    long befriend(String phone, String name) throws Exception {
        long friend = server.createUser(phone, "secret", name);
        String friendKey = StubLogin.securityKey(server, phone, "secret");
        StubLogin.call(server, "POST", "/api/rest/v3/friendreq/" + friend + "/contacts/" + userId
                + "?securityKey=" + friendKey, "{\"message\":\"hello\",\"nemos\":[]}");
        StubLogin.call(server, "POST", "/api/rest/v3/friend/" + userId + "/contacts/" + friend
                + "?accept=yes&securityKey=" + key, "{\"nemos\":[]}");
        return friend;
    }

    /** The contact as the service has it once it has synced. */
    UserProfile contact(long id) throws Exception {
        final UserProfile[] found = new UserProfile[1];
        service.syncFriendInvitation();
        if (!waitFor(() -> {
            try {
                found[0] = service.getUserProfile(id);
            } catch (android.os.RemoteException e) {
                return false;
            }
            // A friend request alone stores the profile too; the call button needs a friend (4).
            return found[0] != null && found[0].getState() == 4;
        })) {
            throw new AssertionError("the contact " + id + " is not a friend on the phone");
        }
        return found[0];
    }
}
