package unnamed;

/**
 * Receives the clicks of buttons, lists and soft-key items.
 */
public interface CommandListener2 {
	void onCommand(CommandEvent e);
}
