// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

/**
 * Hook for the push side (the websocket at {accessServer}/websocket/message, written elsewhere).
 * The server calls it once for every notification it queues, outside its state lock, on the
 * thread that caused the notification; a request's notifications come after its answer is
 * written. A socket implementation would wrap the event as
 * {@link StubNotification#toEventsJson(java.util.List)} and send it to the user's open sockets.
 */
public interface NotificationListener {
    void onNotification(long userId, StubNotification notification);
}
