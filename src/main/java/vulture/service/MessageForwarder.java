package vulture.service;

import android.os.Message;

import vulture.module.proxy.ActivityProxyModule;

/**
 * 把消息转发给VultureServiceStub。
 */
class MessageForwarder implements ActivityProxyModule.MessageListener {
	final VultureService service;
	
	MessageForwarder (VultureService v){
		service = v;
	}
	
	/**
	 * Runs for every message from the activity proxy and hands it to the service's stub, which
	 * sends a copy to every registered client.
	 */
	@Override
	public void dispatch(Message msg) {
		service.serviceStub.broadcast(msg);			
	}

}
