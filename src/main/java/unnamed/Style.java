package unnamed;

/**
 * Look of a component: font, colours (a null background is transparent), text alignment
 * (0 left, 1 centre, 2 right) and padding in pixels.
 */
public final class Style {
	public Font2 font;
	public Integer fgColor = new Integer(0);
	public Integer bgColor;
	public int align;
	public int padding = 1;

	public final Style copy() {
		Style s = new Style();
		s.font = font;
		s.fgColor = fgColor;
		s.bgColor = bgColor;
		s.align = align;
		s.padding = padding;
		return s;
	}

	public final void setFont(Font2 font) {
		this.font = font;
	}

	/** Never null: a style without a font uses the default font. */
	public final Font2 getFont() {
		return font == null ? Font2.getDefault() : font;
	}

	public final void setFgColor(Integer c) {
		fgColor = c;
	}

	public final void setBgColor(Integer c) {
		bgColor = c;
	}

	public final void setAlign(int align) {
		this.align = align;
	}
}
