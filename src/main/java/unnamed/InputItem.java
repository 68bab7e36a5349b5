package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * A text field edited from the keypad. In a character mode the digit keys type multi-tap: the
 * key's table gives its characters, and pressing the same key again within a second replaces the
 * character just typed by the next one. In mode "123" the digit keys type digits. '#' switches to
 * the next mode, '*' (or the clear key) deletes the character before the caret, LEFT and RIGHT
 * move the caret. FIRE opens the device's own text box; with the full-screen flag set every typing
 * key does. Item listeners are told after each change made by the user.
 */
public class InputItem extends InputBase {
	/** Multi-tap tables by mode name: key code (Integer) to the key's characters. */
	private static final Hashtable charTables = new Hashtable();
	/** Mode names whose first letter of a sentence is upper case. */
	private static final Hashtable firstUpper = new Hashtable();
	/** The modes '#' steps through, for fields without choices of their own. */
	private static String[] inputModes = { "Abc", "ABC", "abc", "123" };
	/** When set, typing keys open the native editor instead of typing in place. */
	private static boolean fullScreen = false;
	/** How long a second press of the same key keeps changing the same character. */
	private static final long MULTITAP_MS = 1000;

	static {
		String[] keys = { " 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
		Hashtable lower = new Hashtable();
		Hashtable upper = new Hashtable();
		for (int i = 0; i < keys.length; i++) {
			lower.put(new Integer('0' + i), keys[i]);
			upper.put(new Integer('0' + i), keys[i].toUpperCase());
		}
		setCharTable("Abc", lower, true);
		setCharTable("ABC", upper, false);
		setCharTable("abc", lower, false);
	}

	/** The label shown for this field: it is highlighted with the field and titles its editor. */
	public Component label = null;
	private int constraints = TextField.ANY;
	private String[] choices = null;
	private String mode = null;
	private int maxLength = 0;
	private boolean traversable = true;
	private boolean predictive = true;
	/** True hides the mode name that a focused field shows at its right. */
	private boolean compact = false;
	/** True blinks the caret. */
	private boolean animated = false;
	private boolean caretShown = true;
	private Vector itemListeners = null;
	private int caret = 0;
	/** Left edge of the visible part of a single line that is wider than the field. */
	private int scrollX = 0;
	private int lastKey = 0;
	private long lastKeyTime = 0;
	private int tapIndex = 0;
	private boolean tapUpper = false;

	public InputItem() {
		this("");
	}

	public InputItem(String text) {
		super(text);
		setStyle("TextField");
		editable = true;
		multiline = false;
		caret = getText().length();
	}

	// ---- modes

	/** Registers (or replaces) the multi-tap table of a mode; upper makes sentences start upper case. */
	public static void setCharTable(String name, Hashtable table, boolean upper) {
		charTables.put(name, table);
		firstUpper.put(name, upper ? Boolean.TRUE : Boolean.FALSE);
	}

	public static void setInputModes(String[] modes) {
		inputModes = modes;
	}

	public static void setFullScreen(boolean v) {
		fullScreen = v;
	}

	/** TextField constraints: NUMERIC offers only the "123" mode (unless choices are set). */
	public final void setConstraints(int constraints) {
		this.constraints = constraints;
		repaint();
	}

	/** The modes '#' steps through in this field. */
	public final void setChoices(String[] choices) {
		this.choices = choices;
		repaint();
	}

	/** Selects the input mode by its name, e.g. "123" or "Abc". */
	public final void setModeLabel(String mode) {
		this.mode = mode;
		lastKey = 0;
		repaint();
	}

	private String[] getModes() {
		if (choices != null) {
			return choices;
		}
		if ((constraints & TextField.CONSTRAINT_MASK) == TextField.NUMERIC) {
			return new String[] { "123" };
		}
		return inputModes;
	}

	/** The current mode: the one set, if this field offers it, else the first one offered. */
	private String getMode() {
		String[] modes = getModes();
		for (int i = 0; i < modes.length; i++) {
			if (modes[i].equals(mode)) {
				return mode;
			}
		}
		return modes.length > 0 ? modes[0] : "123";
	}

	private void nextMode() {
		String[] modes = getModes();
		String current = getMode();
		for (int i = 0; i < modes.length; i++) {
			if (modes[i].equals(current)) {
				mode = modes[(i + 1) % modes.length];
				break;
			}
		}
		lastKey = 0;
		repaint();
	}

	// ---- settings

	public final void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/** False keeps LEFT and RIGHT in the field; true lets them leave it at either end. */
	public final void setTraversable(boolean traversable) {
		this.traversable = traversable;
	}

	/** False asks the native editor not to predict words. */
	public final void setPredictive(boolean predictive) {
		this.predictive = predictive;
	}

	public final void setCompact(boolean compact) {
		this.compact = compact;
		refresh();
	}

	public final void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public final void addListener(ItemListener listener) {
		if (itemListeners == null) {
			itemListeners = new Vector();
		}
		itemListeners.addElement(listener);
	}

	/** Puts the caret after the new text. */
	public void setText(String text) {
		super.setText(text);
		caret = getText().length();
		lastKey = 0;
	}

	// ---- editing

	public void onKeyDown(int key) {
		if (!editable) {
			super.onKeyDown(key);
			return;
		}
		boolean digit = key >= '0' && key <= '9';
		// A held typing key repeats nothing; only deleting repeats.
		if ((digit || key == '#') && Input.getInstance().getKeyCount(key) > 1) {
			return;
		}
		if (fullScreen && (digit || key == '#' || key == '*')) {
			openEditor();
		} else if (digit) {
			typeKey(key);
		} else if (key == '#') {
			nextMode();
		} else if (key == '*' || key == -8) {
			deleteChar();
		} else {
			int action = Input.getInstance().getGameAction(key);
			if (action == Canvas.LEFT || action == Canvas.RIGHT) {
				moveCaret(action == Canvas.LEFT ? -1 : 1);
			} else {
				super.onKeyDown(key);
			}
		}
	}

	private void typeKey(int key) {
		String text = getText();
		String mode = getMode();
		Hashtable table = "123".equals(mode) ? null : (Hashtable) charTables.get(mode);
		String chars = table == null ? null : (String) table.get(new Integer(key));
		long now = System.currentTimeMillis();
		if (chars != null && chars.length() > 1 && key == lastKey && now - lastKeyTime < MULTITAP_MS && caret > 0) {
			// The same key again: the character just typed becomes the key's next one.
			tapIndex = (tapIndex + 1) % chars.length();
			text = text.substring(0, caret - 1) + caseOf(chars.charAt(tapIndex)) + text.substring(caret);
		} else {
			if (maxLength > 0 && text.length() >= maxLength) {
				return;
			}
			tapIndex = 0;
			tapUpper = Boolean.TRUE.equals(firstUpper.get(mode)) && isSentenceStart();
			char c = chars == null ? (char) key : caseOf(chars.charAt(0));
			text = text.substring(0, caret) + c + text.substring(caret);
			caret++;
		}
		lastKey = chars == null ? 0 : key;
		lastKeyTime = now;
		changeText(text);
	}

	private char caseOf(char c) {
		return tapUpper ? CommonUtils.toUpperCyrillic(String.valueOf(c)).charAt(0) : c;
	}

	/** True at the start of the text and after a full stop, '!' or '?' and a space. */
	private boolean isSentenceStart() {
		String text = getText();
		int i = caret - 1;
		while (i >= 0 && text.charAt(i) == ' ') {
			i--;
		}
		if (i < 0) {
			return true;
		}
		char c = text.charAt(i);
		return i < caret - 1 && (c == '.' || c == '!' || c == '?');
	}

	private void deleteChar() {
		if (caret > 0) {
			String text = getText();
			caret--;
			lastKey = 0;
			changeText(text.substring(0, caret) + text.substring(caret + 1));
		}
	}

	private void moveCaret(int dir) {
		int next = caret + dir;
		lastKey = 0;
		if (next < 0 || next > getText().length()) {
			Container c = getParent();
			if (traversable && c != null) {
				c.moveFocus(dir);
			}
			return;
		}
		caret = next;
		repaint();
	}

	/** Stores text typed by the user, keeping the caret, and tells the listeners. */
	private void changeText(String text) {
		int keep = caret;
		super.setText(text);
		caret = keep;
		textChanged();
	}

	void textChanged() {
		if (caret > getText().length()) {
			caret = getText().length();
		}
		if (itemListeners != null) {
			for (int i = 0; i < itemListeners.size(); i++) {
				((ItemListener) itemListeners.elementAt(i)).jumpToMatch();
			}
		}
	}

	/** The constraints, widened to ANY when this field's modes include letters. */
	int getNativeConstraints() {
		int c = constraints;
		String[] modes = getModes();
		for (int i = 0; i < modes.length; i++) {
			if (!"123".equals(modes[i])) {
				c &= ~TextField.CONSTRAINT_MASK;
			}
		}
		return c | (predictive ? 0 : TextField.NON_PREDICTIVE);
	}

	int getNativeMaxSize() {
		return maxLength > 0 ? maxLength : super.getNativeMaxSize();
	}

	String getEditorTitle() {
		return label == null || label.getText() == null ? "" : label.getText();
	}

	// ---- focus and caret blinking

	void focusGained() {
		super.focusGained();
		lastKey = 0;
		caretShown = true;
		if (label != null) {
			label.focused = true;
			label.repaint();
		}
		Container c = getParent();
		if (animated && c != null) {
			c.addTimer(this);
		}
	}

	void focusLost() {
		super.focusLost();
		if (label != null) {
			label.focused = false;
			label.repaint();
		}
	}

	/** Blinks the caret while focused; the timer ends with the focus. */
	public boolean checkTimeout() {
		if (!focused) {
			caretShown = true;
			return false;
		}
		caretShown = !caretShown;
		repaint();
		return true;
	}

	// ---- size and drawing

	/** The name of the current mode, shown at the right of a focused editable field. */
	private String getModeMark() {
		return editable && !compact ? getMode() : null;
	}

	int getTextWidth() {
		String mark = getModeMark();
		int w = super.getTextWidth();
		return mark == null ? w : Math.max(1, w - getStyle().getFont().stringWidth(mark) - 2);
	}

	/** The left edge of the text. */
	final int getTextX() {
		return getInset();
	}

	/** The top of the first line of text. */
	final int getTextY() {
		return getInset();
	}

	protected void paint(Visitor v) {
		Style s = getPaintStyle();
		paintFrame(v, s);
		Font2 f = s.getFont();
		v.setFont(f);
		String text = getText();
		int inset = getInset();
		int tw = getTextWidth();
		int fh = f.getHeight();
		int align = getPaintAlignment(s);
		Graphics g = v.g;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		v.clipRect(inset, inset, tw, height - 2 * inset);
		int caretX, caretY;
		if (multiline) {
			Vector lines = wrap(text, f, tw);
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.elementAt(i);
				v.drawString(line, inset + getAlignOffset(align, tw - f.stringWidth(line)), inset + i * fh, Graphics.TOP | Graphics.LEFT);
			}
			// The caret ends the wrapped text before it.
			Vector before = wrap(text.substring(0, caret), f, tw);
			caretY = inset + (before.size() - 1) * fh;
			caretX = inset + f.stringWidth((String) before.lastElement());
		} else {
			int full = f.stringWidth(text);
			int at = f.stringWidth(text.substring(0, caret));
			int x;
			if (full <= tw) {
				scrollX = 0;
				x = inset + getAlignOffset(align, tw - full);
			} else {
				// The visible part follows the caret.
				if (at - scrollX > tw - 1) {
					scrollX = at - tw + 1;
				}
				if (at < scrollX) {
					scrollX = at;
				}
				x = inset - scrollX;
			}
			v.drawString(text, x, inset, Graphics.TOP | Graphics.LEFT);
			caretX = x + at;
			caretY = inset;
		}
		if (focused && editable && (caretShown || !animated)) {
			v.fillRect(caretX, caretY, 1, fh);
		}
		v.setClip(cx, cy, cw, ch);
		String mark = getModeMark();
		if (focused && mark != null) {
			v.drawString(mark, width - inset - f.stringWidth(mark), inset, Graphics.TOP | Graphics.LEFT);
		}
	}
}
