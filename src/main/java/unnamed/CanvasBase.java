package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The display handle: it owns the lcdui Canvas that shows Input's current Container (setApp
 * creates it) and measures fonts for Font2, whose handles are lcdui Fonts (null = default font).
 */
public class CanvasBase {
	protected Canvas canvas = null;

	/** The canvas: paint, keys and pointer go to Input. */
	static final class View extends Canvas {
		protected final void paint(Graphics g) {
			Input.getInstance().paint(g);
		}

		protected final void keyPressed(int key) {
			Input.getInstance().keyEvent(0, key);
		}

		protected final void keyRepeated(int key) {
			Input.getInstance().keyEvent(1, key);
		}

		protected final void keyReleased(int key) {
			Input.getInstance().keyEvent(2, key);
		}

		protected final void pointerPressed(int x, int y) {
			Input.getInstance().pointerEvent(0, x, y);
		}

		protected final void pointerDragged(int x, int y) {
			Input.getInstance().pointerEvent(1, x, y);
		}

		protected final void pointerReleased(int x, int y) {
			Input.getInstance().pointerEvent(2, x, y);
		}

		protected final void sizeChanged(int w, int h) {
			Input.getInstance().repaint();
		}
	}

	/** A non-null app creates the canvas once. */
	public void setApp(Object app) {
		if (app != null && canvas == null) {
			canvas = new View();
			canvas.setFullScreenMode(isFullScreenRequested());
		}
	}

	/** Without a display of its own the canvas is only repainted. */
	public void showCanvas() {
		if (canvas != null) {
			canvas.repaint();
		}
	}

	public boolean isFullScreenRequested() {
		return false;
	}

	/** While true, keys and pointer events are dropped. */
	public boolean isInputLocked() {
		return false;
	}

	/** False on touch screens without keys. */
	public final boolean hasKeypad() {
		return canvas == null || !canvas.hasPointerEvents();
	}

	private static Font font(Object handle) {
		return handle instanceof Font ? (Font) handle : Font.getDefaultFont();
	}

	public final Object create(int face, int style, int size) {
		return Font.getFont(face, style, size);
	}

	public final int charsWidth(Object handle, char[] c, int off, int len) {
		return font(handle).charsWidth(c, off, len);
	}

	public final int stringWidth(Object handle, String s) {
		return font(handle).stringWidth(s);
	}

	public final int charWidth(Object handle, char c) {
		return font(handle).charWidth(c);
	}

	public final int getHeight(Object handle) {
		return font(handle).getHeight();
	}

	// Font2's getFace/getSize/getStyle give back the face, size and style that
	// Font2.create took (FontForm, Packet.applyFontAttributes, the stored "fnt").
	public final int getFace(Object handle) {
		return font(handle).getFace();
	}

	public final int getSize(Object handle) {
		return font(handle).getSize();
	}

	public final int getStyle(Object handle) {
		return font(handle).getStyle();
	}
}
