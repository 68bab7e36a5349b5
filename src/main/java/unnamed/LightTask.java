/*
 * Runnable carrying one light request from DeviceUtil.dispatchLight, which it performs through
 * applyLightDirect when run.
 */
package unnamed;

final class LightTask implements Runnable {
	private final int lightType;
	private final boolean flash;
	private final int valueOrDelay;

	LightTask(int lightType, boolean flash, int valueOrDelay) {
		super();
		this.lightType=lightType;
		this.flash=flash;
		this.valueOrDelay=valueOrDelay;
	}

	public final void run() {
		DeviceUtil.applyLightDirect(lightType, flash, valueOrDelay);
	}
}
