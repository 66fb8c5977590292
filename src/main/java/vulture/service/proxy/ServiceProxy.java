package vulture.service.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.ThreadedHandler;

import java.util.logging.Logger;

import vulture.service.connection.ServiceConnector;
import vulture.service.connection.ServiceInfo;

/**
 * Client side of a messenger-based service: replies arrive on a dedicated thread and are passed to
 * onMessage.
 */
public abstract class ServiceProxy implements ServiceInfo.ConnectionCallback{
	private static final Logger LOG = Logger.getLogger(ServiceProxy.class.getName());
	protected Messenger remote;
	private String name = "ServiceProxy";
	private Handler handler;
	protected Messenger local;
	protected ServiceConnector connector;
	

	/**
	 * Instantiates a new service proxy. This will create a new thread (named serviceName + "Recv") and 
	 * messenger to send and receive messages from the remote service. Implementors of subclasses will want to 
	 * override onMessage to handle messages sent from the service. 
	 * 
	 * @param serviceName the service name
	 */
	public ServiceProxy(String serviceName, Context c) {
		if (serviceName != null && serviceName.length() > 0){
			name = serviceName;
		}		
		
		// Replies from the service are handled on this thread, not on the caller's.
		handler = ThreadedHandler.create(name + "Recv", 10, new HandlerCallback());
		local = new Messenger(handler);
		// createConnector runs before the subclass constructor body, so it must not rely on
		// subclass fields.
		connector = createConnector(c);
		connector.bind();
	}


	@Override
	public void onConnected() {
		// The connector stores its messenger before calling this, so remote is set once connected.
		remote = connector.getServiceMessenger();
	}


	@Override
	public void onDisconnected() {
		remote = null;
	}
	
	public void dispose() {
		connector.unbind();
		if (handler != null) {
			((ThreadedHandler)handler).stop();
		}
	}
	
	protected void sendMessage(Message msg) {
		// Without a connection the message is queued and sent after the connect message once
		// bound.
		if (remote != null) {			
			try {
				String log =  msg + ", " + msg.getData();
				LOG.info("[Start] send message to " + name + " " + log);
				remote.send(msg);
				LOG.info("[End] send message to  " + name + " " + log);
			} catch (RemoteException e) {
				// A failed send is only printed; the message is neither queued nor retried.
				e.printStackTrace();
			}
		} else {
			connector.queueMessage(msg);
		}
	}
	
	/**
	 * Creates the proxy's service connector. Subclasses will need to override this method
	 * to use their own implementation.
	 *
	 * @return the service connector to use
	 */
	protected abstract ServiceConnector createConnector(Context c);


	/**
	 * Called when a new message arrived to this class via the remote service.
	 *
	 * @param msg the received message
	 */
	protected abstract boolean onMessage(Message msg);
	
	private class HandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {			
			return onMessage(msg);
		}
	}
}
