/*
 * Binds to a service in the app's own package by action and keeps retrying every 3000 ms until
 * ConnectionListener marks it connected. Messages sent before the link exists go to
 * pendingMessages and are flushed on connect; unbind cancels any retry and sends the close message
 * before releasing the binding.
 */
package vulture.service.connection;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class ServiceConnector {

	static final Logger LOG = Logger.getLogger(ServiceConnector.class.getName());
	Messenger serviceMessenger = null;
	Messenger replyMessenger = null;
	Context context = null;
	ServiceInfo config;
	
	boolean connected = false;
	private boolean bound = false;
	/**
	 * Every add locks the list, so it waits while ConnectionListener flushes under the same lock.
	 */
	List<Message> pendingMessages = Collections.synchronizedList(new ArrayList<Message>());
	
	/**
	 * Created with the constructing thread's looper, so reconnect attempts run on that thread.
	 */
	private Handler handler = new Handler();
	private ServiceConnection serviceConnection = new ConnectionListener(this);
	private Runnable reconnectTask = new ReconnectTask(this);
	
	
	public ServiceConnector(Context context, ServiceInfo config) {
		this.context = context;
		this.config = config;	
		this.replyMessenger = this.config.getMessenger();
	}
		
	public Messenger getServiceMessenger() {
		return serviceMessenger;
	}
	
	public void queueMessage(Message msg) {
		pendingMessages.add(msg);
	}
	
	public void bind() {
		if (context != null) {
			context.bindService(new Intent(config.getAction()).setPackage(context.getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
			bound = true;
			
			// A retry is armed on every bind; if the connection arrives first, ReconnectTask sees
			// connected and skips binding.
			if (!connected) scheduleReconnect();
		}
	}
	
	public void unbind() {
		handler.removeCallbacks(reconnectTask);
		if (bound && context != null) {
			if (serviceMessenger != null) {
				try {
					// A failed close send is ignored so the unbind below still happens.
					Message msg = Message.obtain(null, config.getCloseWhat());
					msg.replyTo = replyMessenger;
					serviceMessenger.send(msg);
					
				} catch(RemoteException e) {
					
				}
			}
			context.unbindService(serviceConnection);
			connected = false;
			bound = false;
		}
	}
	
	final void scheduleReconnect() {	
		handler.postDelayed(reconnectTask, 3000);
	}
}
