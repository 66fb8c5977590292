/*
 * Handles the Android bind callbacks for a ServiceConnector by writing its messenger and connected
 * flag directly. On connect it notifies the callback, sends the handshake message carrying the
 * reply messenger, then flushes messages queued while offline; on disconnect it clears the
 * messenger and asks the connector to retry the bind.
 */
package vulture.service.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class ConnectionListener implements ServiceConnection {
	final ServiceConnector connector;
	
	ConnectionListener(ServiceConnector conn) {
		connector = conn;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		connector.serviceMessenger = new Messenger(service);
		
		connector.config.getCallback().onConnected();
	
		ServiceConnector.LOG.info("Connected to " + connector.config.getName());		
		connector.connected = true;
		
		try {
			Message msg = Message.obtain(null, connector.config.getConnectWhat());
			msg.replyTo = connector.replyMessenger;
			connector.serviceMessenger.send(msg);
			
			// Holding the list's own lock makes queueMessage wait, so nothing is added while the
			// loop iterates.
			synchronized (connector.pendingMessages) {
			if (!connector.pendingMessages.isEmpty()) {
				for (Message queued : connector.pendingMessages) {
					connector.serviceMessenger.send(queued);
				}
				// Sent once: a reconnect must not send them again.
				connector.pendingMessages.clear();
			}
			}
		}catch (RemoteException e) {
			// A send failure is only logged; clear is skipped, so the queue is left as it was.
			ServiceConnector.LOG.warning(e.getMessage());
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		connector.serviceMessenger = null;
		connector.connected = false;
		connector.config.getCallback().onDisconnected();
		ServiceConnector.LOG.warning("Disconnected from " + connector.config.getName());
		
		connector.scheduleReconnect();
	}
}
