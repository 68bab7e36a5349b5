package unnamed;

/**
 * Installs the platform factory before Input.attach.
 */
public final class ResourceLoader {
	static DisplayBase display = null;

	public static void initialize(DisplayBase base) {
		display = base;
	}
}
