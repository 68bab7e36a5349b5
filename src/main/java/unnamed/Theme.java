package unnamed;

import java.util.Hashtable;

/**
 * A look: the styles by key (see ThemeRegistry), constants such as "checkBoxOppositeSideBool",
 * and the drawing of buttons and check boxes. The caches hold what the resource file defined
 * while the theme was read (named fonts and colours, images); the host may drop them once the
 * theme is installed.
 */
public class Theme {
	public Hashtable fontCache = new Hashtable();
	public Hashtable colorCache = new Hashtable();
	public Hashtable imageCache = new Hashtable();
	public Hashtable iconCache, bgCache, borderCache;
	/** True once the theme is installed on a shown display. */
	public boolean loaded = false;
	/** The style of every button. */
	public Style buttonStyle;
	final Hashtable styles = new Hashtable();
	final Hashtable constants = new Hashtable();

	/** Background, focus frame, then icon and label (a stretched icon fills the button). */
	public void attach(Visitor v, Button b) {
		attach(v, b, 0);
	}

	/** As attach, with the label starting left pixels in. */
	final void attach(Visitor v, Button b, int left) {
		Style s = b.isPressed() ? b.getPressedStyle() : b.getCurrentStyle();
		b.paintBackground(v, s);
		Bitmap icon = b.getCurrentImage();
		if (icon != null && icon.isStretched()) {
			icon.paintFill(v, b, 0, 0, b.width, b.height);
			icon = null;
		}
		if (b.focused) {
			v.setColor(s.fgColor == null ? 0 : s.fgColor.intValue());
			v.drawRect(0, 0, b.width - 1, b.height - 1);
		}
		b.paintLabel(v, s, icon, left);
	}

	/** Like attach, with the check mark (the theme's check images, or a drawn box) on one side. */
	public void attachCheckBox(Visitor v, CheckBox cb) {
		Style s = cb.getCurrentStyle();
		Bitmap[] images = this instanceof ThemeImpl ? ((ThemeImpl) this).checkImages : null;
		Bitmap mark = images == null ? null : images[cb.isChecked() ? 1 : 0];
		int box = mark != null ? mark.getWidth() : cb.getIconWidth();
		attach(v, cb, cb.isOppositeSide() ? 0 : box + cb.spacing);
		int bx = cb.isOppositeSide() ? cb.width - s.padding - box : s.padding;
		int by = (cb.height - box) / 2;
		if (mark != null) {
			mark.paintIndicator(v, cb, bx, by);
		} else {
			v.setColor(s.fgColor == null ? 0 : s.fgColor.intValue());
			v.drawRect(bx, by, box - 1, box - 1);
			if (cb.isChecked()) {
				v.fillRect(bx + 2, by + 2, box - 4, box - 4);
			}
		}
	}

	/** The label size plus padding and a one-pixel frame. */
	public Painter createPainter(Button b) {
		Painter p = b.createDefaultItem();
		b.styleItem(p);
		p.width += 2;
		p.height += 2;
		return p;
	}

	public Painter createCheckBoxPainter(CheckBox cb) {
		Painter p = createPainter(cb);
		int box = cb.getIconWidth();
		p.width += box + cb.spacing;
		p.height = Math.max(p.height, box + 2 * cb.getCurrentStyle().padding);
		return p;
	}
}
