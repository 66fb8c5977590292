/*
 * Runnable that shows the howling-detected string as a toast each time it runs, so it can be
 * posted.
 */
package vulture.call;

import vulture.activity.ResourceIds;
import vulture.util.AlertUtil;

class HowlingToastRunnable implements Runnable {

	final MonitorDeviceListFragment owner;
	
	HowlingToastRunnable(MonitorDeviceListFragment owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		AlertUtil.toastText(ResourceIds.StringIds.observer_howling_detected);
	}

}
