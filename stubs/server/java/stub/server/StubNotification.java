// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * One queued notification: the app reads it as NotificationRest {type, content, timestamp}, where
 * content is itself a JSON string parsed into NotificationContent (fields such as requester,
 * requestername, requestee{id,name,avatar}, sourcenemos[], friendid, nemoid, circleid...).
 */
public final class StubNotification {
    private final long id;
    private final long userId;
    private final String type;
    private final JsonObject content;
    private final long timestamp;

    StubNotification(long id, long userId, String type, JsonObject content, long timestamp) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.content = content;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    /** FRIEND_REQ, FRIEND_REQ_FINISHED, NEMO_REQ, YOU_ENTER_A_CIRCLE, ... */
    public String getType() {
        return type;
    }

    /** The content object (a copy). */
    public JsonObject getContent() {
        return content.deepCopy();
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** {"id":..,"type":..,"content":"<json string>","timestamp":..} */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("content", content.toString());
        o.addProperty("timestamp", timestamp);
        return o;
    }

    /** {"events":[...]}: the NotificationResult shape the app's business module parses. */
    public static String toEventsJson(List<StubNotification> list) {
        JsonArray a = new JsonArray();
        for (StubNotification n : list) {
            a.add(n.toJson());
        }
        JsonObject o = new JsonObject();
        o.add("events", a);
        return o.toString();
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
