package unnamed;

final class MotorolaLightOffTimer extends Thread {
	private final int delay;
	private final int lightType;

	MotorolaLightOffTimer(int delay, int lightType) {
		super();
		this.delay=delay;
		this.lightType=lightType;
	}

	/**
	 * Runs on its own thread: it sleeps delay ms, then turns the light off.
	 */
	public final void run() {
		try {
			sleep(delay);
			DeviceUtil.applyLightDirect(lightType, false, 0);
		} catch (InterruptedException ex) {
			// IGNORE
		} catch (Exception t) {
			// IGNORE
		}
	}
}
