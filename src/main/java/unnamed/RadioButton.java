package unnamed;

/**
 * A radio button: a round mark, filled while selected, before the label. Clicking it selects it
 * in its RadioGroup before the listeners are told.
 */
public class RadioButton extends Button {
	private boolean selected = false;
	private RadioGroup group = null;

	public RadioButton() {
		super();
		setStyle("RadioButton");
	}

	public final boolean isSelected() {
		return selected;
	}

	/** Sets the mark only; RadioGroup.select also clears the other buttons of the group. */
	public final void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	public final void setGroup(RadioGroup group) {
		this.group = group;
	}

	public void fireClick(int x, int y) {
		if (group != null) {
			group.select(this);
		} else {
			setSelected(true);
		}
		super.fireClick(x, y);
	}

	/** Background, focus frame, the mark, then the label after it. */
	public void attachTo(Visitor v) {
		Style s = isPressed() ? getPressedStyle() : getCurrentStyle();
		paintBackground(v, s);
		v.setColor(s.fgColor == null ? 0 : s.fgColor.intValue());
		if (focused) {
			v.drawRect(0, 0, width - 1, height - 1);
		}
		int box = getIconWidth();
		int bx = s.padding + 1;
		int by = (height - box) / 2;
		v.g.drawArc(bx, by, box - 1, box - 1, 0, 360);
		if (selected) {
			v.g.fillArc(bx + 3, by + 3, box - 6, box - 6, 0, 360);
		}
		paintLabel(v, s, null, box + spacing + 1);
	}

	/** The button size plus the mark and its gap. */
	protected Painter createRenderer() {
		Painter p = super.createRenderer();
		int box = getIconWidth();
		p.width += box + spacing;
		p.height = Math.max(p.height, box + 2 * getStyle().padding + 2);
		return p;
	}

	int getContentWidth() {
		return super.getContentWidth() - (getIconWidth() + spacing + 1);
	}
}
