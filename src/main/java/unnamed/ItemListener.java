package unnamed;

/**
 * Told when the text of a text field changes.
 */
public interface ItemListener {
	void jumpToMatch();
}
