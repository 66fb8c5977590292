/*
 * Android service that builds the module manager and binder stub, registers the modules and
 * announces startup by broadcast. onCreate must run before onBind, because the stub is created
 * there.
 */
package vulture.service;

import android.app.Service;
import android.content.Intent;
import android.log.LogWriter;
import android.os.IBinder;

import com.valvirex.db.DBManager;
import com.valvirex.vulture.stats.StatsModule;

import vulture.api.intent.IntentActions;
import vulture.business.BusinessModule;
import vulture.module.ModuleManager;
import vulture.module.audio.AudioModule;
import vulture.module.call.CallModule;
import vulture.module.network.NetworkModule;
import vulture.module.proxy.ActivityProxyModule;
import vulture.module.push.PushModule;

public class VultureService extends Service {
	VultureServiceStub serviceStub = null;
	private ModuleManager moduleManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return serviceStub.asBinder();
	}

	@Override
	public void onCreate() {
		LogWriter.info("VultureService onCreate.");
		this.moduleManager = new ModuleManager();
		serviceStub = new VultureServiceStub(this.moduleManager);
		// Runs before registerModules, so the database is ready when the module constructors run.
		DBManager.init(getApplicationContext());
		registerModules();
		Intent start = new Intent(IntentActions.Receiver.START_AUTOTEST);
		start.putExtra("msg", "startup");
		start.putExtra("enableTcp", false);
		sendBroadcast(start);
	}

	@Override
	public void onDestroy() {
		LogWriter.info("VultureService onDestroy.");
		// Destroys the modules registered in onCreate; NetworkModule's destroy unregisters its
		// connectivity receiver.
		this.moduleManager.destroyModules();
	}

	protected void registerModules() {
		moduleManager.registerModule(new ActivityProxyModule(new MessageForwarder(this), getApplicationContext()));

		moduleManager.registerModule(new CallModule(getApplicationContext()));
		moduleManager.registerModule(new AudioModule(getApplicationContext()));
		moduleManager.registerModule(new PushModule(getApplicationContext()));

		// Constructing NetworkModule registers its connectivity receiver immediately, but its
		// first state is seeded only after setContainer is called.
		moduleManager.registerModule(new NetworkModule(getApplicationContext()));
		moduleManager.registerModule(new BusinessModule(getApplicationContext()));
		moduleManager.registerModule(new StatsModule(getApplicationContext()));
	}
}
