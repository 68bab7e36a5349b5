/*
 * Decides whether a CanvasHost record matches, and gives a label, tag and child check.
 */
package unnamed;

public interface Filter
{
	public boolean
	matches(CanvasHost line);

	public String
	getLabel();

	public Element
	getTag();

	public boolean
	accepts(Element child);
}
