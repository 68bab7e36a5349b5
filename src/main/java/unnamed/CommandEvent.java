package unnamed;

/**
 * A click: the source is the clicked item (a ListItem or a Component). A listener sets consumed to
 * stop the container's own handling.
 */
public class CommandEvent {
	public Object source;
	public boolean consumed = false;
	/** The key character that caused the event, 0 when none. */
	public char key;

	public CommandEvent(Object source) {
		this.source = source;
	}

	public CommandEvent(Object source, char c) {
		this.source = source;
		this.key = c;
	}
}
