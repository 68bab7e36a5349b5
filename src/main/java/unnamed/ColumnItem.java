package unnamed;

/**
 * A button for one sort column: the column's name and, at the right, an arrow for the sort
 * direction (down for 0, up for 1, none otherwise).
 */
public final class ColumnItem extends Button {
	private SortColumn sortable;
	private final TriangleIndicator arrow = new TriangleIndicator();

	public ColumnItem(SortColumn sortable) {
		super();
		setSortable(sortable);
	}

	public final SortColumn getSortable() {
		return sortable;
	}

	/**
	 * Also refreshes the text and the arrow, so a column changed in place is shown again by
	 * setting it back.
	 */
	public final void setSortable(SortColumn sortable) {
		this.sortable = sortable;
		arrow.direction = sortable == null ? -1 : sortable.getState(true);
		setText(sortable == null ? "" : sortable.toString());
	}

	public void attachTo(Visitor v) {
		super.attachTo(v);
		Style s = isPressed() ? getPressedStyle() : getCurrentStyle();
		int size = getIconWidth();
		arrow.setArrowWidth(size);
		arrow.setArrowHeight(size);
		v.setColor(s.fgColor == null ? 0 : s.fgColor.intValue());
		arrow.paintIndicator(v, this, width - s.padding - 1 - size, (height - size) / 2);
	}

	/** The button size plus room for the arrow. */
	protected Painter createRenderer() {
		Painter p = super.createRenderer();
		p.width += getIconWidth() + spacing;
		return p;
	}
}
