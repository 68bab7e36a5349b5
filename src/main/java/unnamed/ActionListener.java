package unnamed;

/**
 * Receives the clicks of buttons, lists and soft-key items.
 */
public interface ActionListener {
	void onCommand(CommandEvent e);
}
