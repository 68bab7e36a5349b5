/*
 * Runnable whose run loads the config at its stored path through the given ConfigManager.
 */
package unnamed;

final class DeferredCall implements Runnable {
	private ConfigManager owner;
	private final String path;
	DeferredCall(ConfigManager owner, String path) {
		super();
		this.owner=owner;
		this.path=path;
	}
	public final void run() {
		owner.loadConfig(path);
	}

}
