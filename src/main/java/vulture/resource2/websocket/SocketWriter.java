package vulture.resource2.websocket;

import java.net.Socket;

/**
 * Writes the bytes of one websocket connection. The client hands it the socket once the
 * connection is open and closes it when the connection ends.
 */
public interface SocketWriter {

    void open(Socket socket);

    void write(byte[] data);

    void close();
}
