package unnamed;

/**
 * Thread that {@link #startOnce()} starts while it is not alive; on a
 * running thread it only clears {@link #stopRequested}. {@link #isStopRequested()}
 * returns {@link #stopRequested}, not {@link #isAlive()}.
 */
public class GuardedThread extends Thread {
	volatile boolean stopRequested = false;

	public GuardedThread() {
		super();
	}
	public GuardedThread(Runnable r) {
		super(r);
	}
	/**
	 * Acts only when a stop is requested or the thread is not alive: clears the request, and starts
	 * the thread if it is not alive, so a running thread whose request is cleared goes on.
	 */
	public final synchronized void startOnce() {
		if(stopRequested || !isAlive()) {
			stopRequested = false;
			if(!isAlive())
				super.start();
		}
	}
	public final void requestStop() {
		synchronized (this) {
			if(stopRequested)
				return;
		}
		synchronized (this) {
			stopRequested = true;
		}
	}
	public final boolean isStopRequested() {
		return stopRequested;
	}
}
