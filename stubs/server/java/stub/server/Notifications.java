// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per-user notification queues. queue() runs under the store lock; the listeners are called
 * later by {@link #dispatch(List)}, after the lock is released.
 */
final class Notifications {
    private final Store store;
    private final Map<Long, List<StubNotification>> byUser = new HashMap<>();
    private final List<StubNotification> undelivered = new ArrayList<>();
    private final List<NotificationListener> listeners = new CopyOnWriteArrayList<>();
    private long nextId = 1;

    Notifications(Store store) {
        this.store = store;
    }

    void addListener(NotificationListener l) {
        listeners.add(l);
    }

    void removeListener(NotificationListener l) {
        listeners.remove(l);
    }

    /** Caller holds the store lock. */
    StubNotification queue(long userId, String type, JsonObject content) {
        StubNotification n = new StubNotification(nextId++, userId, type, content, store.now());
        byUser.computeIfAbsent(userId, k -> new ArrayList<>()).add(n);
        undelivered.add(n);
        StubServer.log("notification for user " + userId + ": " + type + " " + content);
        return n;
    }

    /** Caller holds the store lock. */
    List<StubNotification> takeUndelivered() {
        List<StubNotification> out = new ArrayList<>(undelivered);
        undelivered.clear();
        return out;
    }

    /** Called without the store lock. */
    void dispatch(List<StubNotification> list) {
        for (StubNotification n : list) {
            for (NotificationListener l : listeners) {
                try {
                    l.onNotification(n.getUserId(), n);
                } catch (RuntimeException e) {
                    StubServer.log("notification listener failed: " + e);
                }
            }
        }
    }

    /** Caller holds the store lock. */
    long latestTimestamp(long userId) {
        List<StubNotification> l = byUser.get(userId);
        return l == null || l.isEmpty() ? 0 : l.get(l.size() - 1).getTimestamp();
    }

    /** Caller holds the store lock. */
    List<StubNotification> since(long userId, long timestamp) {
        List<StubNotification> out = new ArrayList<>();
        for (StubNotification n : byUser.getOrDefault(userId, new ArrayList<>())) {
            if (n.getTimestamp() > timestamp) {
                out.add(n);
            }
        }
        return out;
    }
}
