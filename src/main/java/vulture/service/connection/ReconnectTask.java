/*
 * Runnable posted by scheduleReconnect that binds again only if the connector is still
 * disconnected and has a context.
 */
package vulture.service.connection;

class ReconnectTask implements Runnable {
	final ServiceConnector connector;
	
	ReconnectTask(ServiceConnector conn) {
		connector = conn;
	}
	
	@Override
	public void run() {
		if (!connector.connected && connector.context != null) {
			connector.bind();
		}
	}
}
