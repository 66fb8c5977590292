package stub.server;

import config.DebugConfig;

import java.io.IOException;

/**
 * The push websocket stand-in beside the shared stand-in server, one per test JVM. Its port also
 * goes into vulture.server.wsPort, the app's default push address, for runs where nothing else
 * has loaded vulture.api.types.Uris yet.
 */
public final class SharedPushSocket {

    private static PushSocket socket;

    private SharedPushSocket() {
    }

    public static synchronized PushSocket get() throws IOException {
        if (socket == null) {
            StubServer server = SharedStubServer.get();
            socket = new PushSocket(server).start();
            System.setProperty(DebugConfig.PROPERTY_WS_PORT, String.valueOf(socket.getPort()));
        }
        return socket;
    }
}
