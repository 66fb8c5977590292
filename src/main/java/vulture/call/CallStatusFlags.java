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
		setEnabled(true);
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
	 * Whether is enabled.
	 * @return
	 */
	public synchronized boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set whether is enabled.
	 * @param enabled
	 */
	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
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
	// Whether the current call is enabled.
	private volatile boolean enabled = true;
	// Whether the call view is locked.
	private volatile boolean locked = false;

}
