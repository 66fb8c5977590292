package stub.server;

/**
 * Test hooks on the stand-in server's recordings that its public API does not offer.
 */
public final class StubRecordings {

    private StubRecordings() {
    }

    /** Makes a recording one the device made on its own (type 1): the key event screen lists those. */
    public static void autoRecorded(StubServer server, long fileId) {
        server.withLock(() -> {
            server.store().recordings.get(fileId).type = 1;
            return null;
        });
    }
}
