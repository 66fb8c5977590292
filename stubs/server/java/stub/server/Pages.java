// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static stub.server.Http.bad;
import static stub.server.Http.escape;

/**
 * The web pages the app opens (vulture.api.types.Uris): help, shop, new features, official site,
 * terms, the instruction pages, the forum's sign-in and sign-out, promotions, and each device's
 * settings page, where its admin sets what the device list shows (automatic recording, calls with
 * several devices).
 */
final class Pages {
    /** Server config keys that name a page, and the page's path on this server. */
    static final Map<String, String> CONFIG_PAGES;

    static {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("faq", "/forum/faq");
        m.put("shopping", "/buy");
        m.put("newFetaure", "/nemo/newFunction");
        m.put("tos", "/tos.html");
        m.put("appDownload", "/app");
        m.put("ipeiban", "/ipeiban");
        m.put("opennemos", "/opennemos/");
        m.put("nemoConfigPageUrl", "/nemoconfig");
        m.put("nemoConfigHelpPageUrl", "/page/nemoconfig/configHelpRecord");
        CONFIG_PAGES = Collections.unmodifiableMap(m);
    }

    private final StubServer server;
    private final Store store;

    Pages(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Router r) {
        plain(r, "/", "Official site", "Home video devices, and the app that calls them, come from here.");
        plain(r, "/tos.html", "Terms of service", "Using the app and its devices means accepting these terms.");
        plain(r, "/buy", "Buy a device", "Home video devices can be ordered on this page.");
        plain(r, "/nemo/newFunction", "New features", "This page lists what is new in this version of the app.");
        plain(r, "/app", "Download the app", "Install the app on your phone from this page.");
        plain(r, "/ipeiban", "Ipeiban", "This page offers the Ipeiban services.");
        plain(r, "/opennemos/", "Try a public device", "Public devices that anyone may watch are listed here; there are none yet.");
        plain(r, "/page/nemoconfig/configHelpRecord", "About automatic recording",
                "A device can record on its own when it sees someone; its settings page says how many clips it keeps.");
        plain(r, "/page/instruction/app", "How to use the app",
                "Bind a device with its binding code, call it from the device list, and find its recordings and pictures in the circle album.");
        open(r, "/forum/faq", req -> Http.Resp.page("Help and feedback", "<p>"
                + escape("Answers to common questions for app version " + req.q("v") + " on " + req.q("phone_v")
                        + ", system " + req.q("system_v") + ".") + "</p>"));
        open(r, "/member.php", req -> {
            Long userId = req.q("tkey") == null ? null : store.tmpKeys.remove(req.q("tkey"));
            Store.User u = userId == null ? null : store.user(userId);
            if (u == null) {
                throw new Http.ApiError(403, Http.E_NOT_ALLOWED, "unknown or used forum key");
            }
            return Http.Resp.page("Forum", "<p>" + escape("You are signed in to the forum as " + u.displayName + ".") + "</p>");
        });
        plain(r, "/logout.php", "Forum", "You are signed out of the forum.");
        open(r, "/activity/{id}", req -> {
            for (Store.Promotion p : store.promotions) {
                if (String.valueOf(p.id).equals(req.var("id"))) {
                    return Http.Resp.page("Promotion", "<p>" + escape(p.text) + "</p>");
                }
            }
            throw new Http.ApiError(404, 404, "no such promotion");
        });
        r.add("GET", "/nemoconfig", this::deviceSettings);
    }

    private void open(Router r, final String path, final Router.Handler page) {
        r.open("GET", path, req -> {
            Http.Resp resp = page.handle(req);
            server.pagesServed.add(path);
            return resp;
        });
    }

    private void plain(Router r, String path, final String title, final String text) {
        open(r, path, req -> Http.Resp.page(title, "<p>" + escape(text) + "</p>"));
    }

    /**
     * GET nemoconfig?nemoId=&securityKey=[&autoRecord=&enableAutoRecord=&numInMultipleCall=]: the
     * device's settings as a form; the admin's form sends the new values back to this address.
     */
    private Http.Resp deviceSettings(Http.Req req) {
        String id = req.q("nemoId");
        Store.Device d = id != null && id.matches("\\d+") ? store.device(Long.parseLong(id)) : null;
        if (d == null || !store.canSee(req.user, d)) {
            throw bad(Http.E_NOT_ALLOWED, "no such device for this user");
        }
        String autoRecord = req.q("autoRecord");
        String enable = req.q("enableAutoRecord");
        String calls = req.q("numInMultipleCall");
        if (autoRecord != null || enable != null || calls != null) {
            if (d.adminId != req.user.id) {
                throw bad(Http.E_NOT_ALLOWED, "only the admin may change the device's settings");
            }
            if ((autoRecord != null && !autoRecord.matches("\\d{1,3}/(720|360)"))
                    || (enable != null && !enable.matches("off|all|only_children"))
                    || (calls != null && !calls.matches("[1-9]"))) {
                throw bad(400, "autoRecord is clips/720 or clips/360, enableAutoRecord off, all or only_children, numInMultipleCall 1 to 9");
            }
            d.autoRecord = autoRecord != null ? autoRecord : d.autoRecord;
            d.enableAutoRecord = enable != null ? enable : d.enableAutoRecord;
            d.numInMultipleCall = calls != null ? Integer.parseInt(calls) : d.numInMultipleCall;
            StubServer.log("device " + d.id + " settings: autoRecord=" + d.autoRecord + " enableAutoRecord="
                    + d.enableAutoRecord + " numInMultipleCall=" + d.numInMultipleCall);
        }
        server.pagesServed.add("/nemoconfig");
        StringBuilder b = new StringBuilder("<form method=\"get\" action=\"/nemoconfig\">");
        b.append("<input type=\"hidden\" name=\"nemoId\" value=\"").append(d.id).append("\">");
        b.append("<input type=\"hidden\" name=\"securityKey\" value=\"").append(escape(req.q("securityKey"))).append("\">");
        b.append("<p><label>Record on its own (off, all or only_children): <input name=\"enableAutoRecord\" value=\"")
                .append(escape(d.enableAutoRecord)).append("\"></label></p>");
        b.append("<p><label>Clips kept and their quality (clips/720 or clips/360): <input name=\"autoRecord\" value=\"")
                .append(escape(d.autoRecord)).append("\"></label></p>");
        b.append("<p><label>Most devices in one call: <input name=\"numInMultipleCall\" value=\"")
                .append(d.numInMultipleCall).append("\"></label></p>");
        b.append("<p><input type=\"submit\" value=\"Save\"></p></form>");
        return Http.Resp.page("Settings of " + d.displayName, b.toString());
    }
}
