package vulture.resource2.websocket;

/**
 * Events of a {@link WebSocketClient} connection, called on the client's reader thread.
 */
public interface ModuleLifecycle {

    /** The opening handshake succeeded. */
    void onConnected();

    /**
     * The connection ended or could not be opened: errCode is the close code the server sent
     * (for example 4001 or 4003), or 1006 when the connection broke without one.
     */
    void onDisconnected(int errCode, String reason);

    /** A message of the given category arrived. */
    void onWsMessage(int category, String data);

    /** A status frame arrived that is not a close. */
    void onWsStatus(int status, String reason);

    /** The answer to {@link WebSocketClient#sendPing()} arrived. */
    void onPongReceived();
}
