package stub.server;

import config.DebugConfig;

import java.io.IOException;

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
     * requests do not reach the next test's app (results go to the app's one current listener).
     */
    public static void awaitQuiet() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (server != null && !server.quietFor(300) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }
}
