/*
 * Compares two CanvasHost records for ordering, with a label, tag, child check and settable state.
 */
package unnamed;

public interface SortColumn
{
	public int
	compare(CanvasHost first, CanvasHost second);

	public String
	getLabel();

	public Element
	getTag();

	public boolean
	accepts(Element child);

	public int
	getState(boolean showing);

	public void
	setState(int state);
}
