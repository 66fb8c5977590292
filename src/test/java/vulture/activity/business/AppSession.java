package vulture.activity.business;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ServiceController;

import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.api.CallService;
import vulture.api.model.LoginParams;
import vulture.business.rest.CloudCache;
import vulture.service.ServiceBinding;
import vulture.service.VultureService;

/**
 * The app's own service, created as Android would and handed to every screen that binds it, with a
 * user logged in through it against the stand-in server.
 */
public final class AppSession {
    public final CallService service;
    final List<Message> replies = new ArrayList<Message>();
    private static final List<ServiceController<VultureService>> started = new ArrayList<>();

    private AppSession(CallService service) {
        this.service = service;
    }

    /** Starts the service, makes the screens' bind reach it and logs the user in. */
    public static AppSession logIn(String phone, String password) throws Exception {
        AppSession session = start();
        session.service.login(new LoginParams(phone, password, 1800, 4, "cpu", "SN-PHONE-1", 1));
        assertNotNull("no login reply", session.await(4080));
        return session;
    }

    /** Starts the service and makes the screens' bind reach it. */
    static AppSession start() throws Exception {
        ServiceController<VultureService> controller = ServiceBinding.start();
        started.add(controller);
        IBinder binder = controller.get().onBind(new Intent("intent.nemo.service.start"));
        // The network module reads the current network half a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final AppSession session = new AppSession(CallService.CallServiceStub.asInterface(binder));
        session.service.registerMessenger(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                session.replies.add(Message.obtain(msg));
            }
        }));
        return session;
    }

    /** Destroys the services started since the last call, so no thread of theirs outlives the test. */
    public static void endAll() throws InterruptedException {
        for (ServiceController<VultureService> controller : started) {
            controller.destroy();
        }
        started.clear();
        SharedStubServer.awaitQuiet();
        CloudCache.setListener(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a reply with this code from the service and returns it (null after 30 s). */
    Message await(int what) {
        final Message[] found = new Message[1];
        waitFor(() -> {
            for (Message m : replies) {
                if (m.what == what) {
                    found[0] = m;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds, at most 30 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Sends a request as another client would; returns the answer's body. */
    static String call(StubServer server, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new AssertionError(method + " " + path + " answered " + c.getResponseCode());
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
