package vulture.call;

/**
 * Call status flags.
 * This class is used to synchronize the status of a call between threads.
 */
public class CallStatusFlags 
{
	/**
	 * Get the instance of this class.
	 * @return
	 */
	public static CallStatusFlags getInstance()
	{
		return  INSTANCE;
	}
	/**
	 * Reset the status.
	 */
	public void reset()
	{
		// Each setter locks separately, so another thread can see a partly reset state.
		setBusy(false);
		setLocked(false);
		setPaused(true);
	}

	/**
	 * Get whether is in a call session.
	 * @return
	 */
	public synchronized boolean isBusy() {
		return busy;
	}

	/**
	 * Set is busy or not.
	 * @param busy
	 */
	public synchronized void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Whether is paused.
	 * @return
	 */
	public synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * Set whether is paused.
	 * @param paused
	 */
	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Get whether is locked or not.
	 * @return
	 */
	public synchronized boolean isLocked() {
		return locked;
	}

	/**
	 * Set whether is locked or not.
	 * @param locked
	 */
	public synchronized void setLocked(boolean locked) {
		this.locked = locked;
	}

	private CallStatusFlags()
	{
	}
	
	/**
	 * Created eagerly. Each flag is volatile and is also accessed under the instance lock.
	 */
	private static CallStatusFlags INSTANCE = new CallStatusFlags();
	// Whether a call session is on-going.
	private volatile boolean busy = false;
	// Whether watching is paused.
	private volatile boolean paused = true;
	// Whether the call view is locked.
	private volatile boolean locked = false;

}
