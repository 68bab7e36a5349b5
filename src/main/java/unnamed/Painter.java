package unnamed;

/**
 * The preferred size of a component, as computed by the component or its theme. The display mode
 * tells what the component draws: 0 icon and text, 1 icon only, 2 text only.
 */
public final class Painter {
	public int width;
	public int height;
	public int mode;

	public final void setDisplayMode(int mode) {
		this.mode = mode;
	}
}
