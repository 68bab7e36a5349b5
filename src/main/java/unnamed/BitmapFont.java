/*
 * Measures and draws text from one strip bitmap. Each character is looked up in chars, and its
 * index picks a width and a column offset in the strip. Measuring sums those widths; drawing
 * copies each character's region left to right at the strip's height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from one bitmap strip: character chars.charAt(i) is the strip's column range
 * offsets[i] .. offsets[i] + widths[i]. Characters missing from chars take no space.
 */
public final class BitmapFont extends Font2 {
	private final Bitmap strip;
	private final int[] offsets;
	private final int[] widths;
	private final String chars;

	public BitmapFont(Bitmap strip, int[] offsets, int[] widths, String chars) {
		this.strip = strip;
		this.offsets = offsets;
		this.widths = widths;
		this.chars = chars;
	}

	public final int charWidth(char c) {
		// indexOf takes the first match, so a character listed twice always uses its first entry.
		int i = chars.indexOf(c);
		return i < 0 ? 0 : widths[i];
	}

	public final int charsWidth(char[] c, int off, int len) {
		int w = 0;
		for (int i = off; i < off + len; i++) {
			w += charWidth(c[i]);
		}
		return w;
	}

	public final int stringWidth(String s) {
		return s == null ? 0 : charsWidth(s.toCharArray(), 0, s.length());
	}

	public final int prefixWidth(String s, int len) {
		return charsWidth(s.toCharArray(), 0, len);
	}

	public final int getHeight() {
		return strip.getHeight();
	}

	public final int getFace() {
		return strip.getHeight();
	}

	public final int getSize() {
		return 0;
	}

	public final int getStyle() {
		return 0;
	}

	/** Draws the characters with the anchor's corner at (x, y). */
	final void drawChars(Visitor v, char[] c, int x, int y, int anchor) {
		int w = charsWidth(c, 0, c.length);
		// Example: 30 pixels of text anchored HCENTER at x = 100 start at 85, and anchored RIGHT
		// they start at 70. BOTTOM lifts y by the strip height.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= getHeight();
		}
		Image img = strip.getImage();
		for (int i = 0; i < c.length; i++) {
			int k = chars.indexOf(c[i]);
			// Missing or zero-width characters draw nothing and do not move x, in step with
			// charWidth.
			if (k >= 0 && widths[k] > 0) {
				v.g.drawRegion(img, offsets[k], 0, widths[k], getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
				x += widths[k];
			}
		}
	}
}
