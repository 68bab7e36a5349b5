package unnamed;

/**
 * Contract for a record that filters and sort columns read options from.
 */
public interface CanvasHost
{
	public Object
	getStringOption(String name);
}
