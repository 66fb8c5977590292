package stub.server;

import android.os.AsyncTask;

import config.DebugConfig;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One stand-in server per test JVM, on 127.0.0.1. The first call starts it, on the port of the
 * vulture.server.port property when a build sets one, else on a free port that it then writes
 * into that property, so the app's Uris (which reads the property once) talks to it. Call get()
 * before anything loads vulture.api.types.Uris.
 */
public final class SharedStubServer {

    private static StubServer server;

    private SharedStubServer() {
    }

    public static synchronized StubServer get() throws IOException {
        if (server == null) {
            System.setProperty(DebugConfig.PROPERTY_HOST, "127.0.0.1");
            server = new StubServer(Integer.getInteger(DebugConfig.PROPERTY_PORT, 0)).start();
            System.setProperty(DebugConfig.PROPERTY_PORT, String.valueOf(server.getPort()));
            // The push socket starts with it, so the app's default push address (read once, with
            // the server address) is right in every test.
            SharedPushSocket.get();
        }
        return server;
    }

    /**
     * Waits until the server has been quiet for a moment, so that answers to a finished test's
     * requests do not reach the next test's app (results go to the app's one current listener),
     * and until the app's background tasks and stopped business threads have ended, as Robolectric
     * closes the test's database when the test ends.
     */
    public static void awaitQuiet() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (server != null && !server.quietFor(300) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // AsyncTasks run one after the other: when this one runs, those started before it have ended.
        FutureTask<Void> last = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        try {
            last.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException | TimeoutException e) {
            throw new AssertionError("the app's background tasks did not end", e);
        }
        // A stopped business module's thread ends after the message it is handling.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("BusinessModuleThread".equals(thread.getName())) {
                thread.join(10000);
            }
        }
    }
}
