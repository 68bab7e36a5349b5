package unnamed;

/**
 * A two-state button.
 * @see Button Button
 */
public final class CheckBox extends Button {

	/** The current state of this check box. */
	private boolean checked = false;

	/** True iff the control image should be drawn on opposite side. */
	private boolean oppositeSide;

	/**
	 * Constructs a check box with the given label text.
	 * @param label the label text
	 * @see #CheckBox()
	 */
	public CheckBox(final String label) {
		this(label, (byte)0);
	}

	/**
	 * Constructs a check box with empty label text.
	 * @see #CheckBox(String)
	 */
	public CheckBox() {
		this("");
	}

	/**
	 * Constructs a check box with the given label text.
	 * @param label         the label text
	 * @param placeHolder   unused, distinguishes this constructor
	 */
	private CheckBox(final String label, final byte placeHolder) {
		// Check boxes start with no state images.
		super(label, null);
		setStyle("CheckBox");
		readOppositeSide();
	}

	/**
	 * Returns the current state.
	 * @return          {@code true} if the check box is selected
	 *                  {@code false} otherwise
	 * @see             #setChecked(boolean)
	 */
	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Sets the current state.
	 * @param checked   the new state
	 * @see             #isChecked()
	 */
	public final void setChecked(final boolean checked) {
		this.checked = checked;
		repaint();
	}

	/**
	 * Toggles the check state and fires the click.
	 * @param x         x coordinate
	 * @param y         y coordinate
	 * @see             #click()
	 * @see             #isChecked()
	 */
	public final void fireClick(final int x, final int y) {
		// The state is toggled before the click is fired, so listeners already see the new value.
		checked = !checked;
		super.fireClick(x, y);
	}

	public final void attachTo(final Visitor visitor) {
		getSkin().getCurrent().attachCheckBox(visitor, this);
	}

	protected final Painter createRenderer() {
		return getSkin().getCurrent().createCheckBoxPainter(this);
	}

	protected final String paramString() {
		return super.paramString()
		+ ", selected = " + checked;
	}

	final void refreshLayout() {
		super.refreshLayout();
	}

	/**
	 * Reads the opposite side flag from the skin.
	 */
	private void readOppositeSide() {
		// When the skin has no such key, the flag keeps its previous value, which is initially
		// false.
		Boolean oppositeSideBool = null;
		if ((oppositeSideBool = (
				getSkin().getBoolean("checkBoxOppositeSideBool")
						)) != null)
			oppositeSide = oppositeSideBool.booleanValue();
	}

	public final void applyStyle(final boolean v) {
		super.applyStyle(v);
		// The flag is re-read after every style change because the skin value may differ.
		readOppositeSide();
	}

	final int getContentWidth() {
		final Theme theme = getSkin().getCurrent();
		if (theme instanceof ThemeImpl) {
			// The check image for the current state takes the place of the icon width and spacing.
			final Bitmap[] imageTable = ((ThemeImpl)theme).checkImages;
			if (imageTable != null) {
				return (super.getContentWidth()
						-imageTable[(checked == true
						? 1
								: 0)]
								.getWidth());
			}
		}
		return (super.getContentWidth()
				-(getIconWidth()
						+spacing));
	}

	public final boolean isOppositeSide() {
		return oppositeSide;
	}
}
