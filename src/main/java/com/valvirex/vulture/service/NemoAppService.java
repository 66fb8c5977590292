/*
 * Android service that, when created, builds the module manager and binder, gives DBManager the
 * application context, registers the app's modules and broadcasts a startup intent for automated
 * tests. Binding clients receive the binder's IBinder, and destroying the service tears the
 * modules down.
 */
package com.valvirex.vulture.service;

import android.app.Service;
import android.content.Intent;
import android.log.LogWriter;
import android.os.IBinder;

import api.intent.IntentActions;

import com.valvirex.vulture.activityproxy.ActivityProxy;
import com.valvirex.vulture.business.BusinessModule;
import com.valvirex.vulture.db.helper.DBManager;

import module.ModuleManager;
import module.audio.AudioModule;
import module.call.CallModule;
import module.network.NetworkModule;
import module.support.SupportModule;

public class NemoAppService extends Service {

	NemoAppBinder binder = null; 
	private ModuleManager moduleManager = null;

	/* it will get called to process the requests from the client */
	@Override
	public IBinder onBind(Intent intent) {
		// binder is created in onCreate, which Android runs before onBind.
		return binder.asBinder(); 
	}

	/* it will get called when service is created */
	@Override
	public void onCreate() {
		LogWriter.info("NemoAppService onCreate.");
		
		moduleManager = new ModuleManager();
		binder = new NemoAppBinder(moduleManager);
		
		// Runs before initModules, so DBManager has a context before any module created below
		// could ask it for a helper.
		DBManager.init(getApplicationContext());
		
		initModules();
		
		// for auto test
		Intent intent = new Intent(IntentActions.Receiver.START_AUTOTEST);
		intent.putExtra("msg", "startup");
		intent.putExtra("enableTcp", false);
		sendBroadcast(intent);
	}

	/* it will get called when service is stopped or destroyed */
	@Override
	public void onDestroy() {
		LogWriter.info("NemoAppService onDestroy.");
		
		moduleManager.destroyModules();
	}
	
	protected void initModules() {
		// The forwarder passes messages from ActivityProxy to this service's binder, which already
		// exists here because onCreate builds it before calling initModules.
		ActivityProxy activityProxy = new ActivityProxy(
				new ServiceMessageForwarder(this),
				getApplicationContext());
		moduleManager.addModule(activityProxy);
		moduleManager.addModule(new CallModule(getApplicationContext()));
		moduleManager.addModule(new AudioModule(getApplicationContext()));
		moduleManager.addModule(new SupportModule(getApplicationContext()));
		moduleManager.addModule(new NetworkModule(getApplicationContext()));
		moduleManager.addModule(new BusinessModule(getApplicationContext()));
	}

}
