package unnamed;

/**
 * A timed object: the UI thread calls checkTimeout about twice a second while the owner is
 * registered with the shown Container (addTimer). Returning false unregisters it.
 */
public interface Owner {
	boolean checkTimeout();
}
