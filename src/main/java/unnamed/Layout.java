package unnamed;

/**
 * Places the children of an ItemGroup inside the group's padding.
 */
public abstract class Layout {
	/** Sets the bounds of every child of g. */
	abstract void layoutItems(ItemGroup g);

	/** The size g needs without padding. */
	abstract Painter getPreferredSize(ItemGroup g);
}
