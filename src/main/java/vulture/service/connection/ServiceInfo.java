/*
 * Holds one service binding's settings, set once in the constructor: the callback told about
 * connect and disconnect, the reply messenger, a log name, the bind action, and the what codes for
 * the connect and close messages. ServiceConnector and ConnectionListener read them to bind and
 * handshake.
 */
package vulture.service.connection;

import android.os.Messenger;

public class ServiceInfo {
	private ConnectionCallback callback;	
	private int connectWhat;
	private int closeWhat;
	private String action;
	private Messenger messenger;
	private String name;
	
	public ServiceInfo(ConnectionCallback callback, Messenger m, String name, String action, int connectWhat, int closeWhat) {
		this.callback = callback;
		this.connectWhat = connectWhat;
		this.closeWhat = closeWhat;
		this.action = action;
		this.messenger = m;
		this.name = name;
	}
	
	public ConnectionCallback getCallback() {
		return callback;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the connectWhat
	 */
	public int getConnectWhat() {
		return connectWhat;
	}

	/**
	 * @return the closeWhat
	 */
	public int getCloseWhat() {
		return closeWhat;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return the messenger
	 */
	public Messenger getMessenger() {
		return messenger;
	}

	/**
	 * ConnectionListener calls onConnected before the handshake is sent and onDisconnected before
	 * a reconnect is scheduled.
	 */
	public interface ConnectionCallback {
		public void onConnected();
		public void onDisconnected();
	}
}
