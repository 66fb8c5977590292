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
		setDisplayed(false);
		setLocked(false);
		setPaused(true);
	}

	/**
	 * Get whether the device list is displayed.
	 * @return
	 */
	public synchronized boolean isDisplayed() {
		return displayed;
	}

	/**
	 * Set whether the device list is displayed.
	 * @param displayed
	 */
	public synchronized void setDisplayed(boolean displayed) {
		this.displayed = displayed;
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
	// Whether the device list is displayed.
	private volatile boolean displayed = false;
	// Whether watching is paused.
	private volatile boolean paused = true;
	// Whether the call view is locked.
	private volatile boolean locked = false;

}
