package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Contract for a drawable host node: options, naming, visibility, enablement, graphics, and
 * inserting children at an index.
 */
public interface CanvasHost
{
	public Object
	getStringOption(String name);

	public void
	paint(Visitor visitor, Listener listener);

	public String
	getName();

	public void
	setVisible(boolean enable);

	public boolean
	isShown();

	public void
	setEnabled(boolean enable);

	public Graphics
	getGraphics();

	public Component
	insertItem(Component component, Object child, int index, boolean caseSensitive);

	public Component
	insertNode(ThemeCache value, Object child, int index, boolean caseSensitive);

	public Component
	getRoot();
}
