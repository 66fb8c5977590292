/*
 * Seeds the module's first network state once: an unlocked check skips the work when a broadcast
 * already set it, and a locked recheck prevents seeding twice.
 */
package vulture.module.network;

class InitialStateTask implements Runnable {
	final NetworkModule module;

	InitialStateTask(NetworkModule module) {
		this.module = module;
	}

	@Override
	public void run() {
		if (module.currentState != null) {
			return;
		}
		synchronized (module.lock) {
			if (module.currentState == null) {
				module.currentState = NetworkStateHelper.getCurrentNetworkState(module.context, null);
				module.onNetworkStateChanged(module.currentState);
			}
		}
	}
}
