/*
 * Process-wide broadcaster that hands each network state to every registered listener, in
 * registration order, on the caller's thread.
 */
package vulture.module.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vulture.api.types.NetworkState;

class NetworkStateNotifier {
	private volatile static NetworkStateNotifier instance;

	/**
	 * Double-checked locking on a volatile field creates the single instance lazily and at most
	 * once.
	 */
	public static NetworkStateNotifier getInstance() {
		if (instance == null) {
			synchronized (NetworkStateNotifier.class) {
				if (instance == null) {
					instance = new NetworkStateNotifier();
				}
			}
		}
		return instance;
	}

	private NetworkStateNotifier() {
	}

	/**
	 * Copy-on-write lets listeners be added or removed during a notification loop without
	 * affecting that loop.
	 */
	protected List<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();

	public void addListener(NetworkStateListener listener) {
		listeners.add(listener);
	}

	public void removeListener(NetworkStateListener listener) {
		listeners.remove(listener);
	}

	public void notifyStateChanged(NetworkState networkState) {
		for (NetworkStateListener listener : listeners) {
			listener.onNetworkStateChanged(networkState);
		}
	}
}
