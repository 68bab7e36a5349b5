package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list: draws the rows of its model, each through the renderer (a FormPanel set up for the row),
 * from the first visible row on, and marks the selected row with the focused look. UP and DOWN
 * (LEFT and RIGHT in a horizontal list) move the selection, wrapping around at the ends when wrap
 * is set, else leaving the focus to the neighbours; FIRE or a tap fires a CommandEvent with the
 * list as source to the listeners.
 */
public class ListView extends Component {
	/** Whether new lists show a scroll bar. */
	private static boolean defaultScrollVisible = true;

	/** The rows and the selection. */
	public ListItems model = new ListItems();
	private FormPanel renderer = null;
	/** Rows follow each other left to right instead of top to bottom. */
	private boolean horizontal = false;
	private boolean wrap = false;
	private boolean scrollVisible = defaultScrollVisible;
	private ListenerList listeners = new ListenerList();
	/** One handle per row, made on demand by getComponent. */
	private Vector cells = new Vector();
	/** The first visible row. */
	private int top = 0;
	private int lastDrag = 0;

	public ListView() {
		super("");
		setStyle("List");
		model.view = this;
	}

	public static void setDefaultScrollVisible(boolean v) {
		defaultScrollVisible = v;
	}

	/** The component that draws the rows. */
	public final void setRenderer(FormPanel renderer) {
		this.renderer = renderer;
		refresh();
	}

	/** A FormLayout of axis 1 puts the rows side by side; any other layout stacks them. */
	public final void setLayout(Layout layout) {
		horizontal = layout instanceof FormLayout && ((FormLayout) layout).axis == 1;
		repaint();
	}

	public final void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public final void setScrollVisible(boolean v) {
		scrollVisible = v;
		repaint();
	}

	public final void addListener(ActionListener listener) {
		listeners.add(listener);
	}

	public final int getSelectedIndex() {
		return model.selectedIndex;
	}

	/** Selects the row and scrolls it into view. */
	public final void setSelectedIndex(int index) {
		model.setSelectedIndex(index);
		showRow(index);
	}

	/** The handle of row index (null when there is no such row). */
	public final Component getComponent(int index) {
		if (index < 0 || index >= model.items.size()) {
			return null;
		}
		while (cells.size() <= index) {
			cells.addElement(new Component());
		}
		return (Component) cells.elementAt(index);
	}

	/** Scrolls the row of the given handle into view. */
	public final void setFocusedItem(Component cell) {
		showRow(cells.indexOf(cell));
	}

	/** Removes every row. */
	public final void clear() {
		model.clear();
	}

	/** Called by the model after every change. */
	final void modelChanged() {
		while (cells.size() > model.items.size()) {
			cells.removeElementAt(cells.size() - 1);
		}
		top = Math.max(0, Math.min(top, model.items.size() - 1));
		repaint();
	}

	/** Moves the first visible row by amount rows, forward for a positive direction. */
	public void onScroll(int direction, int amount) {
		top = Math.max(0, Math.min(top + (direction > 0 ? amount : -amount), model.items.size() - 1));
		repaint();
	}

	// ---- keys and pointer

	protected boolean canFocus() {
		return true;
	}

	private int getPrevAction() {
		return horizontal ? Canvas.LEFT : Canvas.UP;
	}

	private int getNextAction() {
		return horizontal ? Canvas.RIGHT : Canvas.DOWN;
	}

	/** The list keeps UP and DOWN while the selection can move that way. */
	protected boolean consumesKey(int gameAction) {
		int n = model.items.size();
		if (gameAction == getPrevAction()) {
			return n > 0 && (wrap || model.selectedIndex > 0);
		}
		if (gameAction == getNextAction()) {
			return n > 0 && (wrap || model.selectedIndex < n - 1);
		}
		return false;
	}

	public void onKeyDown(int key) {
		int action = Input.getInstance().getGameAction(key);
		if (action == Canvas.FIRE) {
			listeners.fire(new CommandEvent(this));
		} else if (action == getPrevAction() || action == getNextAction()) {
			int n = model.items.size();
			int index = model.selectedIndex + (action == getNextAction() ? 1 : -1);
			if (n == 0 || (!wrap && (index < 0 || index >= n))) {
				return;
			}
			index = (index + n) % n;
			model.setSelectedIndex(index);
			// Key moves scroll through onScroll: by the rows the selection left the view.
			if (index < top) {
				onScroll(-1, top - index);
			} else {
				int last = getLastVisibleRow();
				if (index > last) {
					onScroll(1, index - last);
				}
			}
		}
	}

	public void onMousePress(int x, int y) {
		lastDrag = horizontal ? x : y;
		int index = getRowAt(horizontal ? x : y);
		if (index >= 0) {
			model.setSelectedIndex(index);
		}
	}

	public void onMouseDrag(int x, int y) {
		super.onMouseDrag(x, y);
		int pos = horizontal ? x : y;
		int step = Math.max(1, getRowExtent(top));
		int rows = (lastDrag - pos) / step;
		if (rows != 0) {
			onScroll(rows, rows > 0 ? rows : -rows);
			lastDrag -= rows * step;
		}
	}

	public void onMouseRelease(int x, int y) {
		if (!dragged && getRowAt(horizontal ? x : y) >= 0) {
			listeners.fire(new CommandEvent(this));
		}
	}

	// ---- rows

	/** The renderer set up for row index, sized to the list's cross extent. */
	private Component setUpRow(int index) {
		Component cell = renderer.insertItem(this, model.getItem(index), index, true);
		boolean selected = index == model.selectedIndex;
		cell.focused = selected;
		if (cell instanceof ItemGroup) {
			ItemGroup group = (ItemGroup) cell;
			for (int i = 0; i < group.items.size(); i++) {
				group.getItem(i).focused = selected;
			}
		}
		int cross = horizontal ? height : width - getBarWidth();
		if (horizontal) {
			cell.setBounds(0, 0, cell.getWidth(), cross);
		} else {
			cell.setBounds(0, 0, cross, cell.getHeight());
		}
		return cell;
	}

	/** The height (width, when horizontal) of row index. */
	private int getRowExtent(int index) {
		if (renderer == null || index < 0 || index >= model.items.size()) {
			return 0;
		}
		Component cell = setUpRow(index);
		return horizontal ? cell.getPreferredWidth() : cell.getPreferredHeight();
	}

	private int getLastVisibleRow() {
		int extent = horizontal ? width : height;
		int pos = 0;
		int index = top;
		int n = model.items.size();
		while (index < n) {
			pos += getRowExtent(index);
			if (pos > extent) {
				break;
			}
			index++;
		}
		// A row taller than the list still counts as visible when it is the first.
		return Math.max(top, index - 1);
	}

	private int getRowAt(int pos) {
		int n = model.items.size();
		int start = 0;
		for (int index = top; index < n; index++) {
			int end = start + getRowExtent(index);
			if (pos >= start && pos < end) {
				return index;
			}
			start = end;
		}
		return -1;
	}

	/** Makes the first visible row follow index so that index is visible. */
	private void showRow(int index) {
		int old = top;
		if (index < 0 || index >= model.items.size()) {
			return;
		}
		if (index < top) {
			top = index;
		} else {
			while (index > getLastVisibleRow()) {
				top++;
			}
		}
		if (top != old) {
			repaint();
		}
	}

	private int getBarWidth() {
		return scrollVisible && !horizontal ? 3 : 0;
	}

	// ---- size and drawing

	/** One row of the renderer. */
	public Painter createDefaultItem() {
		Painter p = new Painter();
		if (renderer != null) {
			p.width = renderer.getPreferredWidth();
			p.height = renderer.getPreferredHeight();
		}
		return p;
	}

	/**
	 * Rows shown before the list had its size: the selected row is brought into view, then earlier
	 * rows fill the room left after the last one.
	 */
	private void fitRows() {
		showRow(model.selectedIndex);
		int extent = horizontal ? width : height;
		int used = 0;
		for (int index = top; index < model.items.size() && used <= extent; index++) {
			used += getRowExtent(index);
		}
		while (top > 0 && used + getRowExtent(top - 1) <= extent) {
			used += getRowExtent(--top);
		}
	}

	protected void paint(Visitor v) {
		Style s = getStyle();// focus shows on the selected row only
		paintBackground(v, s);
		int n = model.items.size();
		if (renderer == null || n == 0) {
			return;
		}
		fitRows();
		Graphics g = v.g;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		int extent = horizontal ? width : height;
		int pos = 0;
		int index = top;
		for (; index < n && pos < extent; index++) {
			Component cell = setUpRow(index);
			int size = horizontal ? cell.getPreferredWidth() : cell.getPreferredHeight();
			int x = horizontal ? pos : 0;
			int y = horizontal ? 0 : pos;
			if (horizontal) {
				cell.setBounds(0, 0, size, height);
			} else {
				cell.setBounds(0, 0, width - getBarWidth(), size);
			}
			if (cell instanceof ItemGroup) {
				((ItemGroup) cell).layoutItems();
			}
			v.clipRect(x, y, cell.getWidth(), cell.getHeight());
			v.translate(x, y);
			cell.paint(v);
			v.translate(-x, -y);
			v.setClip(cx, cy, cw, ch);
			pos += size;
		}
		if (getBarWidth() > 0 && (top > 0 || index < n || pos > extent)) {
			// The thumb shows the visible rows against all rows.
			int shown = Math.max(1, index - top);
			int thumb = Math.max(4, height * shown / n);
			int at = (height - thumb) * top / Math.max(1, n - shown);
			v.setColor(s.fgColor == null ? 0 : s.fgColor.intValue());
			v.fillRect(width - getBarWidth() + 1, Math.min(at, height - thumb), getBarWidth() - 1, thumb);
		}
	}
}
