/*
 * Turns connectivity broadcasts into a NetworkState and passes it to every listener through the
 * shared notifier. Before checking the action, it asks for a service by intent action on every
 * broadcast it receives.
 */
package vulture.module.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import vulture.api.types.NetworkState;

public class NetstateChangeReceiver extends BroadcastReceiver {

	/**
	 * onReceive netstate
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		this.startNemoService(context);
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			boolean noconnect = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			final NetworkState netState;
			// A broadcast flagged as having no connectivity skips the system query and reports the
			// unavailable placeholder state.
			if (noconnect) {
				netState = NetworkStateHelper.unavailableState();
			} else {
				netState = NetworkStateHelper.getCurrentNetworkState(context, intent);
			}
			NetworkStateNotifier.getInstance().notifyStateChanged(netState);
		}
	}
	
	private void startNemoService(Context context){
		Intent start = new Intent("intent.nemo.service.start");
		context.startService(start);
	}

}
