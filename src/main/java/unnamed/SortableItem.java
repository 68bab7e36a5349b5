package unnamed;

/**
 * Orders two hosts through compare and carries an integer state.
 */
public interface SortableItem
{
	public int
	compare(CanvasHost source, CanvasHost destination);

	public String
	getLabel();

	public Element
	getTag();

	public boolean
	accepts(Element child);

	public int
	toggleState(boolean repaint);

	public void
	setState(int state);
}
