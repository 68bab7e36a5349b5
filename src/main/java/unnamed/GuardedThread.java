package unnamed;

/**
 * Thread that {@link #startOnce()} starts while {@link #started} is set
 * or the thread is not alive. {@link #isStarted()}
 * returns {@link #started}, not {@link #isAlive()}.
 */
public class GuardedThread extends Thread {
	boolean started = false;

	public GuardedThread() {
		super();
	}
	public GuardedThread(Runnable r) {
		super(r);
	}
	/**
	 * Starts only when a claim is set or the thread is not alive, and clears the claim before
	 * starting.
	 */
	public final synchronized void startOnce() {
		if(started || !isAlive()) {
			started = false;
			super.start();
		}
	}
	public final void claimStart() {
		synchronized (this) {
			if(started)
				return;
		}
		synchronized (this) {
			started = true;
		}
	}
	public final boolean isStarted() {
		return started;
	}
}
