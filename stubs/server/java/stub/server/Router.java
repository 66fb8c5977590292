// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import java.util.ArrayList;
import java.util.List;

/** Maps "METHOD path/{var}/..." patterns (relative to /api/rest/v3/) to handlers. */
final class Router {

    interface Handler {
        Http.Resp handle(Http.Req req);
    }

    static final class Route {
        final String method;
        final String[] parts;
        final boolean needsKey;
        final Handler handler;

        Route(String method, String pattern, boolean needsKey, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.needsKey = needsKey;
            this.handler = handler;
        }
    }

    /** Result of a lookup: the route (null if none) and whether the path exists for another method. */
    static final class Match {
        final Route route;
        final boolean pathKnown;

        Match(Route route, boolean pathKnown) {
            this.route = route;
            this.pathKnown = pathKnown;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** A route that needs the securityKey of a live session. */
    void add(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, true, h));
    }

    /** A route open without a session (login, register, codes, public files). */
    void open(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
    }

    Match find(String method, String path, Http.Req req) {
        String[] segs = split(path);
        boolean known = false;
        for (Route r : routes) {
            if (!matches(r.parts, segs)) {
                continue;
            }
            known = true;
            if (r.method.equals(method)) {
                for (int i = 0; i < segs.length; i++) {
                    if (r.parts[i].startsWith("{")) {
                        req.vars.put(r.parts[i].substring(1, r.parts[i].length() - 1), segs[i]);
                    }
                }
                return new Match(r, true);
            }
        }
        return new Match(null, known);
    }

    private static boolean matches(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) {
            return false;
        }
        for (int i = 0; i < segs.length; i++) {
            if (!pattern[i].startsWith("{") && !pattern[i].equals(segs[i])) {
                return false;
            }
        }
        return true;
    }

    /** Splits on '/', dropping empty segments, so "password/" and "password" are the same. */
    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(Http.percentDecode(s));
            }
        }
        return out.toArray(new String[0]);
    }
}
