/*
 * Adapts ActivityProxy's message callback to the service, passing each message to whatever binder
 * the service holds when the message arrives.
 */
package com.valvirex.vulture.service;

import android.os.Message;

import com.valvirex.vulture.activityproxy.ActivityProxy;

class ServiceMessageForwarder implements ActivityProxy.MsgReceiver {
	final NemoAppService service;

	ServiceMessageForwarder(NemoAppService service) {
		this.service = service;
	}

	@Override
	public void processMessage(Message msg) {
		service.binder.processMessage(msg);
	}
}
