/*
 * Requests one frame and reschedules itself, forming the render loop while a row stays bound.
 */
package vulture.call;

class RenderRequestRunnable implements Runnable {
	
	final MonitorHelper monitor;
	
	RenderRequestRunnable(MonitorHelper monitor){
		this.monitor = monitor;
	}
	
	@Override
	public void run() {
		if(monitor.hasHolder()){
			monitor.holder.get().videoView.requestRender();
			monitor.scheduleRender(true);
		}
	}
}
