package unnamed;

/**
 * Thread that {@link #startOnce()} starts while it is not alive; on a
 * running thread it only clears {@link #started}. {@link #isStarted()}
 * returns {@link #started}, not {@link #isAlive()}.
 */
public class GuardedThread extends Thread {
	volatile boolean started = false;

	public GuardedThread() {
		super();
	}
	public GuardedThread(Runnable r) {
		super(r);
	}
	/**
	 * Acts only when a claim is set or the thread is not alive: clears the claim, and starts the
	 * thread if it is not alive, so a running thread whose claim is cleared goes on.
	 */
	public final synchronized void startOnce() {
		if(started || !isAlive()) {
			started = false;
			if(!isAlive())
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
