package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text area: the text is broken into lines at line breaks and wherever a word would pass the
 * right edge. It shows rows lines; a multi-line area grows to show every line instead. An editable
 * area is edited in the device's own full-screen text box. A non-editable area with a listener is
 * a button: FIRE or a tap fires a CommandEvent with the area as source.
 */
public class InputBase extends Component implements CommandListener {
	/** Lines shown (at least, when multiline). */
	int rows = 1;
	boolean multiline = true;
	boolean bordered = true;
	/** Text alignment (0 left, 1 centre, 2 right), or -1 for the style's. */
	int alignment = -1;
	/** False keeps the unfocused look while focused. */
	boolean selectable = true;
	private ListenerList listeners = null;
	/** The native editor while it is shown, and the screen it returns to. */
	private TextBox editor = null;
	private Displayable editorReturn = null;

	public InputBase() {
		this("");
	}

	public InputBase(String text) {
		super(text);
		setStyle("TextArea");
	}

	/** Same as setText; the field is never null afterwards. */
	public void setText(String text) {
		super.setText(text == null ? "" : text);
	}

	public final void setRows(int rows) {
		this.rows = rows;
		refresh();
	}

	public final void setMultiline(boolean multiline) {
		this.multiline = multiline;
		refresh();
	}

	public final void setBordered(boolean bordered) {
		this.bordered = bordered;
		refresh();
	}

	public final void setAlignment(int alignment) {
		this.alignment = alignment;
		repaint();
	}

	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
		repaint();
	}

	/** A listener makes the area clickable (and so able to take focus). */
	public final void setListener(ActionListener listener) {
		if (listeners == null) {
			listeners = new ListenerList();
		}
		listeners.add(listener);
		interactive = true;
	}

	/** True for an area the user may edit. */
	public final boolean isTextInput() {
		return editable;
	}

	public final boolean isEmpty() {
		String text = getText();
		return text == null || text.length() == 0;
	}

	protected boolean canFocus() {
		return editable || interactive;
	}

	// ---- editing and clicks

	/** Opens the editor of an editable area; otherwise focuses it, as a release would. */
	protected void cancelPress() {
		if (editable) {
			openEditor();
		} else {
			super.cancelPress();
		}
	}

	public void onKeyDown(int key) {
		if (Input.getInstance().getGameAction(key) == Canvas.FIRE) {
			activate();
		}
	}

	public void onMouseRelease(int x, int y) {
		if (!dragged) {
			activate();
		}
	}

	/** FIRE or a tap: edit an editable area, click any other. */
	void activate() {
		if (editable) {
			openEditor();
		} else if (listeners != null) {
			listeners.fire(new CommandEvent(this));
		}
	}

	/** The input constraints of the native editor (TextField.ANY here). */
	int getNativeConstraints() {
		return TextField.ANY;
	}

	/** The longest text the native editor accepts. */
	int getNativeMaxSize() {
		return 1000;
	}

	/** The native editor's title. */
	String getEditorTitle() {
		return "";
	}

	/** Called after the user changed the text. */
	void textChanged() {
	}

	/** Shows the device's text box with this text; OK copies its text back. */
	final void openEditor() {
		Application app = Application.getInstance();
		if (!(app instanceof MidletHost) || ((MidletHost) app).getMidlet() == null) {
			return;
		}
		Display display = Display.getDisplay(((MidletHost) app).getMidlet());
		editor = new TextBox(getEditorTitle(), getText(), Math.max(getNativeMaxSize(), getText().length()), getNativeConstraints());
		editor.addCommand(new Command(Application.getInstance().getString(0), Command.OK, 1));
		editor.addCommand(new Command(Application.getInstance().getString(1), Command.CANCEL, 2));
		editor.setCommandListener(this);
		editorReturn = display.getCurrent();
		display.setCurrent(editor);
	}

	public void commandAction(Command c, Displayable d) {
		if (d != editor) {
			return;
		}
		if (c.getCommandType() == Command.OK) {
			setText(editor.getString());
			textChanged();
		}
		editor = null;
		Display.getDisplay(((MidletHost) Application.getInstance()).getMidlet()).setCurrent(editorReturn);
		editorReturn = null;
	}

	// ---- size and drawing

	/** Space between the edge and the text: the padding plus the border. */
	final int getInset() {
		return getStyle().padding + (bordered ? 1 : 0);
	}

	/** The width the text may use: the own width once laid out, else the parent's inner width. */
	int getTextWidth() {
		int w = width;
		if (w <= 0) {
			w = parent != null && parent.width > 0 ? parent.width - 2 * parent.getStyle().padding : Input.getInstance().getScreenWidth();
		}
		return Math.max(1, w - 2 * getInset());
	}

	/** The number of lines drawn for the given wrapped lines. */
	int getShownLines(Vector lines) {
		return multiline ? Math.max(rows, lines.size()) : rows;
	}

	/** The text size plus the border; styleItem adds the padding. */
	public Painter createDefaultItem() {
		Font2 f = getStyle().getFont();
		Vector lines = wrap(getText(), f, getTextWidth());
		Painter p = new Painter();
		for (int i = 0; i < lines.size(); i++) {
			p.width = Math.max(p.width, f.stringWidth((String) lines.elementAt(i)));
		}
		p.height = getShownLines(lines) * f.getHeight();
		if (bordered) {
			p.width += 2;
			p.height += 2;
		}
		return p;
	}

	/** A new width re-wraps the text, so the height is computed again. */
	public void setSize(int w, int h) {
		boolean rewrap = w != width;
		super.setSize(w, h);
		if (rewrap) {
			refresh();
		}
	}

	/** The style for the current state; a non-selectable area keeps its unfocused look. */
	final Style getPaintStyle() {
		if (!enabled) {
			return getDisabledStyle();
		}
		return focused && selectable ? getFocusedStyle() : getStyle();
	}

	final int getPaintAlignment(Style s) {
		return alignment >= 0 ? alignment : s.align;
	}

	/** Background and border; leaves the text colour set. */
	final void paintFrame(Visitor v, Style s) {
		paintBackground(v, s);
		v.setColor(s.fgColor == null ? 0 : s.fgColor.intValue());
		if (bordered) {
			v.drawRect(0, 0, width - 1, height - 1);
		}
	}

	protected void paint(Visitor v) {
		Style s = getPaintStyle();
		paintFrame(v, s);
		Font2 f = s.getFont();
		v.setFont(f);
		Vector lines = wrap(getText(), f, getTextWidth());
		int inset = getInset();
		int count = Math.min(lines.size(), getShownLines(lines));
		int align = getPaintAlignment(s);
		for (int i = 0; i < count; i++) {
			String line = (String) lines.elementAt(i);
			v.drawString(line, inset + getAlignOffset(align, width - 2 * inset - f.stringWidth(line)), inset + i * f.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/** The shift of a line for the alignment, given the free width beside it. */
	static int getAlignOffset(int align, int free) {
		return align == 1 ? free / 2 : align == 2 ? free : 0;
	}

	/**
	 * Breaks text into lines no wider than width: at every line break, else before the word that
	 * would pass the edge; a word wider than a line is broken between characters.
	 */
	static Vector wrap(String text, Font2 f, int width) {
		Vector lines = new Vector();
		if (text == null) {
			text = "";
		}
		int start = 0;
		int len = text.length();
		while (true) {
			int nl = text.indexOf('\n', start);
			String para = text.substring(start, nl < 0 ? len : nl);
			wrapParagraph(para, f, width, lines);
			if (nl < 0) {
				break;
			}
			start = nl + 1;
		}
		return lines;
	}

	private static void wrapParagraph(String para, Font2 f, int width, Vector lines) {
		int len = para.length();
		int lineStart = 0;
		while (true) {
			if (f.stringWidth(para.substring(lineStart)) <= width) {
				lines.addElement(para.substring(lineStart));
				return;
			}
			// The longest prefix that fits, ended at a space when there is one.
			int end = lineStart + 1;
			int w = f.charWidth(para.charAt(lineStart));
			while (end < len && w + f.charWidth(para.charAt(end)) <= width) {
				w += f.charWidth(para.charAt(end));
				end++;
			}
			int space = para.lastIndexOf(' ', end);
			if (space > lineStart && end < len) {
				lines.addElement(para.substring(lineStart, space));
				lineStart = space + 1;
			} else {
				lines.addElement(para.substring(lineStart, end));
				lineStart = end;
			}
		}
	}
}
