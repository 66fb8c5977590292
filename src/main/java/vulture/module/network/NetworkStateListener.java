/*
 * Callback that NetworkStateNotifier invokes with each new network state.
 */
package vulture.module.network;

import vulture.api.types.NetworkState;

interface NetworkStateListener {
	void onNetworkStateChanged(NetworkState networkState);
}
