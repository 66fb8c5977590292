// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * All server state, in memory. Not thread-safe by itself: the server runs every request (and
 * every public hook) while holding this object's monitor.
 */
final class Store {

    static final class User {
        long id;
        String phone;            // "+86-13800000000", as the app sends it
        String password;
        String displayName;
        byte[] picture;          // last uploaded profile picture
        String pictureType = "image/jpeg";
        int pictureVersion;
        final Set<Long> friends = new LinkedHashSet<>();
        final Map<Long, Map<String, String>> deviceConfigs = new HashMap<>(); // nemo id -> receive* flags
        long storageInMinutes = 600;
    }

    static final class Session {
        String key;
        long userId;
        long phoneDeviceId;
    }

    /** The phone (or other client) a user logged in from; sent back as LoginResponse.userDevice. */
    static final class PhoneDevice {
        long id;
        long userId;
        String sn;
        String displayName;
        int deviceType;
    }

    /** A device ("nemo") with its circle: the admin plus member users and member nemos. */
    static final class Device {
        long id;
        String sn;
        String nemoNumber;
        String bindCode;
        String displayName;
        boolean virtual;
        long adminId;            // 0 while unbound
        long bindTime;
        String presence = "ONLINE";
        String autoRecord = "10/720";        // the device's own settings, changed on its settings page
        String enableAutoRecord = "off";
        int numInMultipleCall = 4;
        final Map<Long, Map<String, Boolean>> memberUsers = new LinkedHashMap<>();
        final Map<Long, Map<String, Boolean>> memberNemos = new LinkedHashMap<>();
        byte[] avatar;           // last uploaded device picture
        String avatarType = "image/jpeg";
        int avatarVersion;
        final Map<String, Boolean> nemoConfig = new LinkedHashMap<>(); // device settings (nemoconfig)

        Device() {
            nemoConfig.put("voiceShoppingEnable", Boolean.TRUE);
            nemoConfig.put("voiceShoppingOn", Boolean.FALSE);
            nemoConfig.put("voiceShoppingVeriOn", Boolean.FALSE);
        }
    }

    static final class FriendRequest {
        long from;
        long to;
        String message;
        long[] nemos;
        Map<Long, Map<String, Boolean>> rules = new HashMap<>(); // nemo id -> rules, from NemoPrivacy
        long time;
    }

    static final class Invite {
        long from;
        String phone;
        long[] nemos;
        Map<Long, Map<String, Boolean>> rules = new HashMap<>();
        long time;
    }

    static final class NemoRequest {
        String type;             // "userid" or "deviceid"
        long requesterUser;      // the user who asked
        long requesterId;        // that user, or the nemo asking to join (deviceid)
        long targetNemo;
        String message;
        Map<String, Boolean> rules = new LinkedHashMap<>();
        long time;
    }

    /** A recording of a device: a key event, optionally saved as a favorite and shared by link. */
    static final class Recording {
        long id;
        long nemoId;
        long authorId;
        String deviceName;
        long startTime;
        long endTime;
        long duration;
        int type;
        String fileName;
        String thumbnail;        // name of its picture, served by GET thumbnail
        String cryptoKey;
        final Set<Long> hiddenFor = new LinkedHashSet<>(); // users who removed the key event
        boolean favorite;
        long operator;
        String favoriteName;
        boolean openToCircle;
        String publicId;
        long favoriteTime;
    }

    static final class AlbumItem {
        long id;
        String contentType;
        byte[] data;
    }

    static final class AlbumRecord {
        String recordId;
        long nemoId;
        long operator;
        String channel = "app";
        long time;
        final List<AlbumItem> items = new ArrayList<>();
    }

    static final class Promotion {
        long id;
        String text;
        String thumbnail;
        String activityUrl;
        long startTime;
        long expireTime;
    }

    /** A welcome operation served to one user by GET operation_activity. */
    static final class WelcomeOperation {
        String id;
        String link;
        long startTime;
        long expireTime;
        long displaySeconds;
        int clickable;
        int frequency;
    }

    /** A conference room that the dial pad reaches by its number; a null password leaves it open. */
    static final class Conference {
        String number;
        String displayName;
        String password;
    }

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1001;
    private long nextDeviceId = 5001;
    private long nextPhoneDeviceId = 7001;
    private long nextRecordingId = 9001;
    private long nextRecordSeq = 1;
    private long nextAlbumItemId = 1;
    private long lastTime;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Long, PhoneDevice> phoneDevices = new LinkedHashMap<>();
    final Map<Long, Device> devices = new LinkedHashMap<>();
    /** Codes by "action|phone"; action is "register" or "resetpwd". */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCodeByPhone = new HashMap<>();
    final List<FriendRequest> friendRequests = new ArrayList<>();
    final List<Invite> invites = new ArrayList<>();
    final List<NemoRequest> nemoRequests = new ArrayList<>();
    final Map<Long, Recording> recordings = new LinkedHashMap<>();
    final Map<String, AlbumRecord> albums = new LinkedHashMap<>();
    final List<Promotion> promotions = new ArrayList<>();
    final Map<Long, WelcomeOperation> welcomes = new HashMap<>();
    final Map<String, Conference> conferences = new HashMap<>();
    int welcomeCount;
    /** One-time forum keys (device/{id}/tmpkey) and the user each was made for. */
    final Map<String, Long> tmpKeys = new HashMap<>();

    // ---- ids, time, random

    long newUserId() {
        return nextUserId++;
    }

    long newDeviceId() {
        return nextDeviceId++;
    }

    long newPhoneDeviceId() {
        return nextPhoneDeviceId++;
    }

    long newRecordingId() {
        return nextRecordingId++;
    }

    long newAlbumItemId() {
        return nextAlbumItemId++;
    }

    String newRecordId() {
        return "rec" + (nextRecordSeq++);
    }

    /** Milliseconds, strictly increasing, so notification timestamps never tie. */
    long now() {
        long t = System.currentTimeMillis();
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    // ---- phones

    /** The app's form is "+<country>-<number>". */
    static boolean validPhone(String phone) {
        return phone != null && phone.matches("\\+\\d{1,4}-\\d{4,15}");
    }

    /**
     * Whether two phone strings name the same number. "+86-13800000000", "13800000000" and
     * "+8613800000000" all match; a bare national number matches any country code.
     */
    static boolean samePhone(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        if (a.equals(b)) {
            return true;
        }
        String da = a.replaceAll("[^0-9]", "");
        String db = b.replaceAll("[^0-9]", "");
        if (da.isEmpty() || db.isEmpty()) {
            return false;
        }
        if (da.equals(db)) {
            return true;
        }
        return national(a).equals(db) || national(b).equals(da);
    }

    private static String national(String p) {
        int dash = p.lastIndexOf('-');
        return (dash >= 0 ? p.substring(dash + 1) : p).replaceAll("[^0-9]", "");
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        for (User u : users.values()) {
            if (samePhone(u.phone, phone)) {
                return u;
            }
        }
        return null;
    }

    // ---- lookups

    User user(long id) {
        return users.get(id);
    }

    Device device(long id) {
        return devices.get(id);
    }

    Device deviceBySn(String sn) {
        for (Device d : devices.values()) {
            if (d.sn.equals(sn)) {
                return d;
            }
        }
        return null;
    }

    Device deviceByNumber(String number) {
        for (Device d : devices.values()) {
            if (d.nemoNumber.equals(number)) {
                return d;
            }
        }
        return null;
    }

    Device deviceByBindCode(String code) {
        for (Device d : devices.values()) {
            if (d.bindCode != null && d.bindCode.equalsIgnoreCase(code)) {
                return d;
            }
        }
        return null;
    }

    // ---- circles

    /** The user administers the device or is a member of its circle. */
    boolean canSee(User u, Device d) {
        return d.adminId != 0 && (d.adminId == u.id || d.memberUsers.containsKey(u.id));
    }

    List<Device> visibleDevices(User u) {
        List<Device> out = new ArrayList<>();
        for (Device d : devices.values()) {
            if (canSee(u, d)) {
                out.add(d);
            }
        }
        return out;
    }

    /** Ids of everybody who sees the device: its admin and member users. */
    List<Long> circleUserIds(Device d) {
        List<Long> out = new ArrayList<>();
        if (d.adminId != 0) {
            out.add(d.adminId);
        }
        for (Long id : d.memberUsers.keySet()) {
            if (!out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    static Map<String, Boolean> defaultRules() {
        Map<String, Boolean> m = new LinkedHashMap<>();
        m.put("privacy", Boolean.FALSE);
        return m;
    }

    FriendRequest friendRequest(long from, long to) {
        for (FriendRequest r : friendRequests) {
            if (r.from == from && r.to == to) {
                return r;
            }
        }
        return null;
    }
}
