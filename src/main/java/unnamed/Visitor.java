package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Drawing surface handed to components: an lcdui Graphics plus the current colour and Font2.
 * Anchors are the lcdui ones (Graphics.TOP | Graphics.LEFT = 20).
 */
public final class Visitor {
	public final Graphics g;
	public int color;
	private Font2 font;

	public Visitor(Graphics g) {
		this.g = g;
		this.color = g.getColor();
	}

	public final void setColor(int c) {
		color = c;
		g.setColor(c);
	}

	public final void setFont(Font2 f) {
		font = f;
		Object handle = f == null ? null : f.getHandle();
		g.setFont(handle instanceof Font ? (Font) handle : Font.getDefaultFont());
	}

	public final Font2 getFont() {
		return font == null ? Font2.getDefault() : font;
	}

	public final void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public final void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	/** Bitmap fonts draw their own glyphs; other fonts go to the native Graphics. */
	public final void drawString(String s, int x, int y, int anchor) {
		if (s == null) {
			return;
		}
		if (font instanceof BitmapFont) {
			font.drawChars(this, s.toCharArray(), x, y, anchor);
		} else {
			g.drawString(s, x, y, anchor);
		}
	}

	public final void translate(int x, int y) {
		g.translate(x, y);
	}

	public final void clipRect(int x, int y, int w, int h) {
		g.clipRect(x, y, w, h);
	}

	public final void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}
}
