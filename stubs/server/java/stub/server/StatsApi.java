// Stand-in of the app's statistics service (the statistics module of the app uploads to
// "/default"; the app's setting points it at this server).
package stub.server;

/** POST /default: one upload of usage statistics (JSON); the server keeps each as it came. */
final class StatsApi {
    private final StubServer server;

    StatsApi(StubServer server) {
        this.server = server;
    }

    void register(Router r) {
        r.open("POST", "/default", req -> {
            String text = req.bodyText();
            server.statsUploads.add(text);
            StubServer.log("statistics: " + (text.length() > 1000 ? text.substring(0, 1000) + "..." : text));
            return Http.Resp.ok();
        });
    }
}
