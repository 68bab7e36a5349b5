package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image (wrapping an lcdui Image, or drawn by a subclass when it wraps none). A stretched
 * bitmap is drawn over the whole area of its component.
 */
public class Bitmap {
	private final Image image;
	private boolean stretched = false;

	public Bitmap(Object image) {
		this.image = (Image) image;
	}

	/** Decodes the first length bytes of a PNG (or other platform image format). */
	public static Bitmap fromBytes(byte[] data, int length) {
		return new Bitmap(Image.createImage(data, 0, length));
	}

	final Image getImage() {
		return image;
	}

	public int getWidth() {
		return image == null ? 0 : image.getWidth();
	}

	public int getHeight() {
		return image == null ? 0 : image.getHeight();
	}

	public final boolean isStretched() {
		return stretched;
	}

	/** True when the image has no transparent pixel. */
	public final boolean isFullyOpaque() {
		if (image == null) {
			return false;
		}
		if (!image.isMutable()) {
			int w = image.getWidth();
			int[] row = new int[w];
			for (int y = 0; y < image.getHeight(); y++) {
				image.getRGB(row, 0, w, 0, y, w, 1);
				for (int i = 0; i < w; i++) {
					if ((row[i] >>> 24) != 0xff) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** Draws the bitmap with its top-left corner at (x, y); anchor is the component drawn for. */
	protected void paintIndicator(Visitor g, Object anchor, int x, int y) {
		if (image != null) {
			g.g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Draws the bitmap over the area, tiling the image. */
	protected void paintFill(Visitor g, Object anchor, int x, int y, int width, int height) {
		int w = getWidth(), h = getHeight();
		if (image == null || w == 0 || h == 0) {
			return;
		}
		Graphics gr = g.g;
		int cx = gr.getClipX(), cy = gr.getClipY(), cw = gr.getClipWidth(), ch = gr.getClipHeight();
		gr.clipRect(x, y, width, height);
		for (int ty = y; ty < y + height; ty += h) {
			for (int tx = x; tx < x + width; tx += w) {
				gr.drawImage(image, tx, ty, Graphics.TOP | Graphics.LEFT);
			}
		}
		gr.setClip(cx, cy, cw, ch);
	}
}
