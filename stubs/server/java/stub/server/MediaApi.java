// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static stub.server.Http.bad;
import static stub.server.StubServer.V3;

/**
 * Recordings (key events), favorites, public links, albums, storage, VOD server, play links and
 * thumbnails, promotions. A recording has one id used as key event id, file id and favorite
 * (VodFile) id.
 */
final class MediaApi {
    /** The version of the app's instruction pages that configsvr/getSysConfig/intro_course names. */
    private static final int INSTRUCTION_VERSION_CODE = 1;
    private static final String INSTRUCTION_VERSION_NAME = "1.0";

    private final StubServer server;
    private final Store store;

    MediaApi(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Router r) {
        for (String p : new String[] {V3 + "favorites", V3 + "favorites/{nemoId}"}) {
            r.add("GET", p, this::listFavorites);
            r.add("POST", p, this::addFavorite);
            r.add("PUT", p, this::renameFavorite);
            r.add("DELETE", p, this::deleteFavorite);
        }
        r.add("GET", V3 + "record_list", this::keyEvents);
        r.add("DELETE", V3 + "remove_metadata/{uid}/{id}", req -> {
            req.requireSelf("uid");
            Store.Recording rec = store.recordings.get(req.varLong("id"));
            if (rec == null) {
                throw bad(400, "no such key event");
            }
            rec.hiddenFor.add(req.user.id);
            return Http.Resp.ok();
        });
        r.add("GET", V3 + "unboundnemo/favorites", this::listHomeless);
        r.add("DELETE", V3 + "unboundnemo/favorites", this::deleteFavorite);
        r.add("POST", V3 + "vod_generate_public_link/{uid}/{fileId}", this::createLink);
        r.add("DELETE", V3 + "vod_generate_public_link/{uid}/{fileId}", this::deleteLink);
        r.open("GET", "/vodpub", this::publicVod);
        r.add("GET", V3 + "album/records/{nemoId}", this::listAlbums);
        r.add("DELETE", V3 + "album/{nemoId}/{recordId}", this::deleteAlbum);
        r.add("POST", V3 + "album/{nemoId}/items", this::uploadAlbum);
        r.open("GET", V3 + "albumitem/{recordId}/{itemId}", this::albumItem);
        r.add("GET", V3 + "user_vod_duration", this::storage);
        r.add("GET", V3 + "configsvr/getSysConfig/intro_course", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("version_code", INSTRUCTION_VERSION_CODE);
            o.addProperty("version_code_string", INSTRUCTION_VERSION_NAME);
            return Http.Resp.json(o);
        });
        r.add("GET", "/vod/v3/play.link", this::playLink);
        r.add("GET", V3 + "thumbnail", this::thumbnail);
        r.add("GET", V3 + "vodfileserver", req -> {
            // The app joins the two entries as "first:second" to get its VOD server URI.
            JsonArray a = new JsonArray();
            a.add("http://127.0.0.1");
            a.add(String.valueOf(server.getPort()));
            return Http.Resp.json(a);
        });
        r.add("GET", V3 + "operation_activity", req -> {
            JsonArray a = new JsonArray();
            Store.WelcomeOperation w = store.welcomes.get(req.user.id);
            if (w != null) {
                a.add(server.views().welcomeOperation(w));
            }
            return Http.Resp.json(a);
        });
        r.open("GET", "/operation_picture/{name}", req -> {
            for (Store.WelcomeOperation w : store.welcomes.values()) {
                if (req.var("name").equals(w.id + ".png")) {
                    return Http.Resp.bytes("image/png", welcomePicture());
                }
            }
            throw new Http.ApiError(404, 404, "no such picture");
        });
        r.add("GET", V3 + "systemtouser", req -> {
            JsonArray a = new JsonArray();
            for (Store.Promotion p : store.promotions) {
                a.add(server.views().promotion(p));
            }
            return Http.Resp.json(a);
        });
    }

    /** The welcome picture: one solid colour, WELCOME_PICTURE_WIDTH by WELCOME_PICTURE_HEIGHT. */
    private static byte[] welcomePicture() {
        return png(StubServer.WELCOME_PICTURE_WIDTH, StubServer.WELCOME_PICTURE_HEIGHT, 0x2E7D32);
    }

    /** Hook body for {@link StubServer#addRecording}; runs under the lock. */
    static long addRecording(StubServer server, long nemoId, long authorId, long durationMillis) {
        Store store = server.store();
        Store.Device d = store.device(nemoId);
        if (d == null || d.adminId == 0) {
            throw new IllegalArgumentException("device " + nemoId + " does not exist or is not bound");
        }
        Store.Recording r = new Store.Recording();
        r.id = store.newRecordingId();
        r.nemoId = d.id;
        r.authorId = authorId;
        r.deviceName = d.displayName;
        r.duration = durationMillis;
        r.endTime = store.now();
        r.startTime = r.endTime - durationMillis;
        r.type = 0;
        r.fileName = "rec-" + r.id + ".mp4";
        r.thumbnail = "rec-" + r.id + ".png";
        r.cryptoKey = store.randomHex(8);
        store.recordings.put(r.id, r);
        for (long uid : store.circleUserIds(d)) {
            JsonObject c = new JsonObject();
            c.addProperty("fileId", r.id);
            c.addProperty("nemoid", d.id);
            server.notifyUser(uid, "METADATA_READY", c);
        }
        StubServer.log("recording " + r.id + " added for device " + d.id);
        return r.id;
    }

    private Store.Recording recording(long id) {
        Store.Recording r = store.recordings.get(id);
        if (r == null) {
            throw bad(400, "no such file");
        }
        return r;
    }

    private boolean canSeeRecording(Store.User u, Store.Recording r) {
        Store.Device d = store.device(r.nemoId);
        return d != null && store.canSee(u, d);
    }

    /** Seen in a circle of the user, or saved by the user (also after leaving the circle). */
    private boolean canPlay(Store.User u, Store.Recording r) {
        return canSeeRecording(u, r) || (r.favorite && r.operator == u.id);
    }

    private Store.Recording playable(Http.Req req, String idParam) {
        String id = req.q(idParam);
        Store.Recording r = id != null && id.matches("\\d+") ? store.recordings.get(Long.parseLong(id)) : null;
        if (r == null) {
            throw new Http.ApiError(404, 404, "no such file");
        }
        if (!canPlay(req.user, r)) {
            throw bad(Http.E_NOT_ALLOWED, "no access to this file");
        }
        return r;
    }

    /** GET /vod/v3/play.link?fid=&cryptoKey= (the vodBroker host): the address the player opens, as plain text. */
    private Http.Resp playLink(Http.Req req) {
        Store.Recording r = playable(req, "fid");
        if (!r.cryptoKey.equals(req.q("cryptoKey"))) {
            throw bad(400, "wrong cryptoKey for this file");
        }
        return Http.Resp.text(server.baseUrl() + "/vod/v3/files/" + r.fileName);
    }

    /** GET thumbnail?fileName=&fileId= : the file's picture, a small grey PNG. */
    private Http.Resp thumbnail(Http.Req req) {
        Store.Recording r = playable(req, "fileId");
        if (!r.thumbnail.equals(req.q("fileName"))) {
            throw new Http.ApiError(404, 404, "no such thumbnail");
        }
        return Http.Resp.bytes("image/png", png(160, 90, 0x808080));
    }

    /** A picture of one colour as a PNG. */
    static byte[] png(int width, int height, int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static long fileId(Http.Req req) {
        String q = req.q("fileId");
        if (q != null && q.matches("\\d+")) {
            return Long.parseLong(q);
        }
        try {
            return req.obj().get("fileId").getAsLong();
        } catch (RuntimeException e) {
            throw bad(400, "fileId missing");
        }
    }

    /** GET favorites[/{nemoId}]: VodFile list (own favorites, and the circle's open ones). */
    private Http.Resp listFavorites(Http.Req req) {
        String nemo = req.var("nemoId");
        JsonArray a = new JsonArray();
        for (Store.Recording r : store.recordings.values()) {
            if (!r.favorite || (nemo != null && !nemo.equals(String.valueOf(r.nemoId)))) {
                continue;
            }
            boolean mine = r.operator == req.user.id;
            if ((mine && canSeeRecording(req.user, r)) || (r.openToCircle && canSeeRecording(req.user, r))) {
                a.add(server.views().vodFile(r));
            }
        }
        return Http.Resp.json(a);
    }

    /**
     * GET unboundnemo/favorites: the caller's favorites of devices the caller no longer sees, each
     * with no device (0): the device is no longer bound for the caller, and the app lists the
     * recordings of device 0 outside its circles.
     */
    private Http.Resp listHomeless(Http.Req req) {
        JsonArray a = new JsonArray();
        for (Store.Recording r : store.recordings.values()) {
            if (r.favorite && r.operator == req.user.id && !canSeeRecording(req.user, r)) {
                JsonObject f = server.views().vodFile(r);
                f.addProperty("device", 0);
                a.add(f);
            }
        }
        return Http.Resp.json(a);
    }

    private void tellOthers(Store.Recording r, long except, String type) {
        Store.Device d = store.device(r.nemoId);
        if (d == null) {
            return;
        }
        // The app reads the content as the whole VodFile.
        for (long uid : store.circleUserIds(d)) {
            if (uid != except) {
                server.notifyUser(uid, type, server.views().vodFile(r));
            }
        }
    }

    /** POST favorites[/{nemoId}], body {fileId, displayName, openToCircle}. */
    private Http.Resp addFavorite(Http.Req req) {
        JsonObject b = req.obj();
        Store.Recording r = recording(fileId(req));
        if (!canSeeRecording(req.user, r)) {
            throw bad(Http.E_NOT_ALLOWED, "no access to this file");
        }
        if (r.favorite && r.operator != req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "already saved by another user");
        }
        r.favorite = true;
        r.operator = req.user.id;
        String name = AccountApi.str(b, "displayName");
        r.favoriteName = name == null ? r.fileName : name;
        String open = AccountApi.str(b, "openToCircle");
        r.openToCircle = "true".equalsIgnoreCase(open);
        r.favoriteTime = store.now();
        tellOthers(r, req.user.id, "ADD_FAVORITE_VOD");
        return Http.Resp.json(server.views().vodFile(r));
    }

    /** PUT favorites[/{nemoId}], body {fileId, nemoId, displayName}. */
    private Http.Resp renameFavorite(Http.Req req) {
        Store.Recording r = recording(fileId(req));
        if (!r.favorite || r.operator != req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "not your favorite");
        }
        String name = AccountApi.str(req.obj(), "displayName");
        if (name != null) {
            r.favoriteName = name;
        }
        return Http.Resp.ok();
    }

    /** DELETE favorites[/{nemoId}]?fileId=[&operatorId=], also unboundnemo/favorites. */
    private Http.Resp deleteFavorite(Http.Req req) {
        Store.Recording r = recording(fileId(req));
        if (!r.favorite || r.operator != req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "not your favorite");
        }
        r.favorite = false;
        r.publicId = null;
        r.openToCircle = false;
        tellOthers(r, req.user.id, "REMOVE_FAVORITE_VOD");
        return Http.Resp.ok();
    }

    /** GET record_list: a JSON array of strings, each a JSON-encoded KeyNemoEvent. */
    private Http.Resp keyEvents(Http.Req req) {
        JsonArray a = new JsonArray();
        for (Store.Recording r : store.recordings.values()) {
            if (!r.hiddenFor.contains(req.user.id) && canSeeRecording(req.user, r)) {
                a.add(server.views().keyEvent(r).toString());
            }
        }
        return Http.Resp.json(a);
    }

    /**
     * POST vod_generate_public_link/{uid}/{fileId}: answers the public id as plain text; the app
     * keeps it as the file's public id and opens /vodpub?public_id= with it.
     */
    private Http.Resp createLink(Http.Req req) {
        req.requireSelf("uid");
        Store.Recording r = recording(req.varLong("fileId"));
        if (!canPlay(req.user, r)) {
            throw bad(Http.E_NOT_ALLOWED, "no access to this file");
        }
        if (r.publicId == null) {
            r.publicId = store.randomHex(8);
        }
        return Http.Resp.text(r.publicId);
    }

    private Http.Resp deleteLink(Http.Req req) {
        req.requireSelf("uid");
        recording(req.varLong("fileId")).publicId = null;
        return Http.Resp.ok();
    }

    /** GET /vodpub?public_id= (open): the shared file's VodFile. */
    private Http.Resp publicVod(Http.Req req) {
        String id = req.q("public_id");
        for (Store.Recording r : store.recordings.values()) {
            if (id != null && id.equals(r.publicId)) {
                return Http.Resp.json(server.views().vodFile(r));
            }
        }
        throw new Http.ApiError(404, 404, "no such public link");
    }

    /** GET user_vod_duration: VodStorageSpace {used, total}, in milliseconds. */
    private Http.Resp storage(Http.Req req) {
        long usedMs = 0;
        for (Store.Recording r : store.recordings.values()) {
            if (r.favorite && r.operator == req.user.id) {
                usedMs += r.duration;
            }
        }
        JsonObject o = new JsonObject();
        // In milliseconds, as the app's storage screens read them.
        o.addProperty("used", usedMs);
        o.addProperty("total", req.user.storageInMinutes * 60_000L);
        return Http.Resp.json(o);
    }

    private Store.Device visibleDevice(Http.Req req) {
        Store.Device d = store.device(req.varLong("nemoId"));
        if (d == null || !store.canSee(req.user, d)) {
            throw bad(Http.E_NOT_ALLOWED, "no such device for this user");
        }
        return d;
    }

    /** GET album/records/{nemoId}: List of AlbumRestData. */
    private Http.Resp listAlbums(Http.Req req) {
        Store.Device d = visibleDevice(req);
        JsonArray a = new JsonArray();
        for (Store.AlbumRecord rec : store.albums.values()) {
            if (rec.nemoId == d.id) {
                a.add(server.views().album(rec));
            }
        }
        return Http.Resp.json(a);
    }

    /** DELETE album/{nemoId}/{recordId}?operatorId= : by the uploader or the device admin. */
    private Http.Resp deleteAlbum(Http.Req req) {
        Store.Device d = visibleDevice(req);
        Store.AlbumRecord rec = store.albums.get(req.var("recordId"));
        if (rec == null || rec.nemoId != d.id) {
            throw bad(400, "no such album record");
        }
        if (rec.operator != req.user.id && d.adminId != req.user.id) {
            throw bad(Http.E_NOT_ALLOWED, "not your album record");
        }
        store.albums.remove(rec.recordId);
        for (long uid : store.circleUserIds(d)) {
            if (uid != req.user.id) {
                JsonObject c = new JsonObject();
                c.addProperty("recordid", rec.recordId);
                c.addProperty("nemoid", d.id);
                server.notifyUser(uid, "DELETE_RECORD_FROM_ALBUM", c);
            }
        }
        return Http.Resp.ok();
    }

    /** POST album/{nemoId}/items (the imageUpload host): the images, multipart or one raw body. Answers {recordid}. */
    private Http.Resp uploadAlbum(Http.Req req) {
        Store.Device d = visibleDevice(req);
        List<Store.AlbumItem> items = parseParts(req.body, req.contentType);
        if (items.isEmpty()) {
            throw bad(400, "no images");
        }
        Store.AlbumRecord rec = new Store.AlbumRecord();
        rec.recordId = store.newRecordId();
        rec.nemoId = d.id;
        rec.operator = req.user.id;
        rec.time = store.now();
        for (Store.AlbumItem it : items) {
            it.id = store.newAlbumItemId();
            rec.items.add(it);
        }
        store.albums.put(rec.recordId, rec);
        JsonObject content = server.views().album(rec);
        for (long uid : store.circleUserIds(d)) {
            server.notifyUser(uid, "ADD_RECORD_TO_ALBUM", content.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty("recordid", rec.recordId);
        return Http.Resp.json(o);
    }

    private Http.Resp albumItem(Http.Req req) {
        Store.AlbumRecord rec = store.albums.get(req.var("recordId"));
        if (rec != null) {
            for (Store.AlbumItem it : rec.items) {
                if (String.valueOf(it.id).equals(req.var("itemId"))) {
                    return Http.Resp.bytes(it.contentType, it.data);
                }
            }
        }
        throw new Http.ApiError(404, 404, "no such album item");
    }

    /** Splits a multipart/form-data body into its file parts; any other body is one image. */
    static List<Store.AlbumItem> parseParts(byte[] body, String contentType) {
        List<Store.AlbumItem> out = new ArrayList<>();
        String ct = contentType == null ? "" : contentType;
        int bi = ct.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (!ct.toLowerCase(Locale.ROOT).startsWith("multipart/") || bi < 0) {
            if (body.length > 0) {
                Store.AlbumItem it = new Store.AlbumItem();
                it.contentType = ct.startsWith("image/") ? ct : "image/jpeg";
                it.data = body;
                out.add(it);
            }
            return out;
        }
        String boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            byte[] part = Arrays.copyOfRange(body, start, next);
            String raw = new String(part, StandardCharsets.ISO_8859_1);
            int sep = raw.indexOf("\r\n\r\n");
            if (sep >= 0) {
                String headers = raw.substring(0, sep).toLowerCase(Locale.ROOT);
                int dataStart = sep + 4;
                int dataEnd = part.length;
                if (dataEnd >= dataStart + 2 && part[dataEnd - 2] == '\r' && part[dataEnd - 1] == '\n') {
                    dataEnd -= 2;
                }
                if (headers.contains("filename=") || headers.contains("content-type: image")) {
                    Store.AlbumItem it = new Store.AlbumItem();
                    int cti = headers.indexOf("content-type:");
                    it.contentType = cti < 0 ? "image/jpeg" : headers.substring(cti + 13).split("\r\n")[0].trim();
                    it.data = Arrays.copyOfRange(part, dataStart, dataEnd);
                    out.add(it);
                }
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
