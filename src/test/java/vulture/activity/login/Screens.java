package vulture.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.business.rest.CloudCache;
import vulture.service.ServiceBinding;
import vulture.service.VultureService;
import vulture.util.AlertUtil;

/**
 * Drives the screens as a user would under Robolectric: the real VultureService is bound (the
 * host hands its binder in, as Android would), screens are started from the intents the app
 * sends, and the main looper runs while the service and the stand-in server work.
 */
public final class Screens {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<VultureService> service;
    private final List<ActivityController<?>> live = new ArrayList<ActivityController<?>>();

    void bindService() {
        service = ServiceBinding.start();
    }

    void stop() throws InterruptedException {
        if (service != null) {
            service.destroy();
        }
        SharedStubServer.awaitQuiet();
        CloudCache.setListener(null);
    }

    /**
     * Starts a screen in front of the others, which pause and stop as on a device; a start that
     * clears the task destroys them.
     */
    <T extends Activity> T start(Class<T> screen, Intent intent) {
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        if (!live.isEmpty()) {
            live.get(live.size() - 1).pause().stop();
        }
        if (clear) {
            for (ActivityController<?> c : live) {
                c.destroy();
            }
            live.clear();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        live.add(controller);
        return controller.get();
    }

    /** Waits for the app to start a screen and starts it; null kind accepts any screen. */
    Activity next(String what) throws Exception {
        Intent intent = waitFor(what + " to be started", () -> shadowOf(app).getNextStartedActivity());
        ComponentName component = intent.getComponent();
        String name = component != null ? component.getClassName() : resolve(intent);
        return start(Class.forName(name).asSubclass(Activity.class), intent);
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Class<T> screen) throws Exception {
        Activity a = next(screen.getSimpleName());
        if (!screen.isInstance(a)) {
            throw new AssertionError("expected " + screen.getName() + " but got " + a.getClass().getName());
        }
        return (T) a;
    }

    /** Waits for the main screen (started by its action) and starts it. */
    Activity nextMain() throws Exception {
        Activity main = next("the main screen");
        assertEquals("vulture.activity.MainActivity", main.getClass().getName());
        return main;
    }

    private String resolve(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen for " + intent, info);
        return info.activityInfo.name;
    }

    void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Presses the given button of the dialog shown last. */
    void pressDialog(int which) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        dialog.getButton(which).performClick();
        idle();
    }

    /** The text of the app's own toast (AlertUtil), or null before any. */
    public static String toast() throws Exception {
        Field f = AlertUtil.class.getDeclaredField("toast");
        f.setAccessible(true);
        Object toast = f.get(null);
        if (toast == null) {
            return null;
        }
        Field text = toast.getClass().getDeclaredField("mTextView");
        text.setAccessible(true);
        return ((TextView) text.get(toast)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (the service's threads work meanwhile) until the check gives a value. */
    static <T> T waitFor(String what, Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Logs in over REST, as another phone would, and returns the session key. */
    static String restLogin(StubServer server, String phone, String password) throws Exception {
        String body = http(server, "PUT", "/api/rest/v3/login",
                "{\"account\":\"" + phone + "\",\"password\":\"" + password + "\",\"deviceSn\":\"SN-OTHER\"}");
        return body.replaceAll("(?s).*\"securityKey\":\"([^\"]+)\".*", "$1");
    }

    static String http(StubServer server, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(method + " " + path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
