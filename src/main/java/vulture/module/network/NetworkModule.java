/*
 * Keeps the latest NetworkState and forwards each change to other modules. At construction it
 * registers as a notifier listener and as a connectivity receiver, and once a container is set it
 * seeds the state from a delayed task. Both paths end in onNetworkStateChanged, which needs the
 * container to be set already.
 */
package vulture.module.network;

import android.content.Context;
import android.content.IntentFilter;
import android.log.LogWriter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.utils.UploadLogUtil;

import com.valvirex.shared.Msg;

import vulture.api.types.NetworkState;
import vulture.api.types.Uris;
import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

public class NetworkModule implements Module, NetworkStateListener {

	/**
	 * Volatile so the unlocked null check in InitialStateTask sees a write made through
	 * setCurrentState.
	 */
	volatile NetworkState currentState = null;
	Object lock = new Object();
	Context context;
	private ModuleContainer moduleContainer;
	private NetstateChangeReceiver receiver = new NetstateChangeReceiver();

	public NetworkModule(Context context) {
		this.context = context;
		NetworkStateNotifier.getInstance().addListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(this.receiver, intentFilter);
	}

	private Runnable initTask = new InitialStateTask(this);

	@Override
	public ModuleId getModuleTag() {
		return ModuleId.NETWORK_MODULE;
	}

	@Override
	public void onMessage(ModuleId from, Message msg) {
	}

	@Override
	public void setContainer(ModuleContainer container) {
		this.moduleContainer = container;
		// Delays seeding by 500 ms on the calling thread's looper; if a broadcast sets the state
		// first, the task finds currentState set and does nothing.
		new Handler().postDelayed(initTask,500);
	}

	@Override
	public void onNetworkStateChanged(NetworkState networkState) {
		LogWriter.info(networkState.getType()+networkState.getIpAddr());
		// Every WIFI state, repeats included, may start a zip log upload when isUploadfromNconsole
		// allows it.
		if(networkState.getType()==NetworkState.NetworkType.WIFI){
			UploadLogUtil m = new UploadLogUtil(null, null,Uris.getDebugLogUpload().toString(), UploadLogUtil.UploadType.UploadTypeLog);
			if(UploadLogUtil.isUploadfromNconsole())
			{
				m.startUploadZip("Log From Nconsole", true, true);
			}
		}
		
		//switched to mobile, notify the activity proxy
		if((currentState==null || (currentState!=null
				&& currentState.getType()!=NetworkState.NetworkType.MOBILE))
				&&networkState.getType()==NetworkState.NetworkType.MOBILE){
			// The check above compares against the previous state, so it must run before
			// setCurrentState below. For example, WIFI followed by MOBILE sends the switch
			// message, while MOBILE followed by MOBILE does not.
			Message networkMessage = Message.obtain();
			networkMessage.obj = networkState;
			// network switched to mobile
			networkMessage.what = Msg.Network.NW_SWITCH_TO_MOBILE;
			moduleContainer.sendMessage(ModuleId.NETWORK_MODULE, ModuleId.ACTIVITY_PROXY_MODULE,
					networkMessage);
		}
		setCurrentState(networkState);
		Message networkMessage = Message.obtain();
		networkMessage.obj = networkState;
		// network state update
		networkMessage.what = Msg.Network.NW_CHANGED;
		moduleContainer.sendMessage(ModuleId.NETWORK_MODULE, networkMessage);
	}

	@Override
	public void destroy() {
		this.context.unregisterReceiver(this.receiver);
	}
	
	public NetworkState getCurrentState() {
		return currentState;
	}

	public void setCurrentState(NetworkState currentState) {
		this.currentState = currentState;
	}

}
