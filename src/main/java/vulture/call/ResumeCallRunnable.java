/*
 * Calls resumeCall on the owner fragment's monitor helper when run.
 */
package vulture.call;

class ResumeCallRunnable implements Runnable {
	
	final MonitorDeviceListFragment owner;
	
	ResumeCallRunnable(MonitorDeviceListFragment owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.getMonitorHelper().resumeCall();
	}

}
