/*
 * Moves socket writes and the final close onto the ThreadedHandler that open creates. open passes
 * the socket to that handler as a WHAT_SET_SOCKET message; write and close only enqueue messages,
 * so writes made before open or after close are dropped because handler is null. Messages run in
 * order, so a close queued after writes closes the socket after they are sent and then calls stop
 * on the handler. A failed write is logged and skipped, and later writes are still tried.
 */
package vulture.module.push;

import android.os.Handler;
import android.os.Message;
import android.utils.ThreadedHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import vulture.resource2.websocket.SocketWriter;

public class SocketWriterHandler implements Handler.Callback, SocketWriter {

	private static final int WHAT_WRITE 		= 0;
	private static final int WHAT_SET_SOCKET 	= 1;
	private static final int WHAT_CLOSE 		= 2;

	private static final Logger LOGGER = Logger.getLogger(SocketWriterHandler.class.getName());

	private ThreadedHandler handler;

	private Socket socket;

	@Override
	public void write(byte[] msg) {
		if (handler != null) {
			handler.obtainMessage(WHAT_WRITE, msg).sendToTarget();
		}
	}

	@Override
	public void close() {
		if (handler != null) {
			handler.obtainMessage(WHAT_CLOSE).sendToTarget();
			// Cleared at once, so later write calls are ignored even while the close message is
			// still queued.
			handler = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == WHAT_WRITE) {
			if (socket != null) {
				try {
					OutputStream out = socket.getOutputStream();
					out.write((byte[]) msg.obj);
					out.flush();
				} catch (IOException e) {
					LOGGER.log(Level.SEVERE, "write message failed!", e);
				}
			}
		} else if (msg.what == WHAT_SET_SOCKET) {
			socket = (Socket) msg.obj;
		} else if (msg.what == WHAT_CLOSE) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					// ignore
				}

				socket = null;
			}

			// The handler is taken from the message because the handler field is already null by
			// the time this runs.
			ThreadedHandler selfHandler = (ThreadedHandler) msg.getTarget();
			selfHandler.stop();
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void open(Socket socket) {
		// initialize web-socket writer
		handler = ThreadedHandler.create("WebSokectWriter",
				                         -2, this);

		// message socket to socket writer
		handler.obtainMessage(WHAT_SET_SOCKET, socket).sendToTarget();
	}
}
