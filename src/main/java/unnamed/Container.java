package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A screen: a title on top, the content group in the middle (scrolled so that the focused
 * component stays visible) and the command bar (ItemList) at the bottom. Input shows one Container
 * at a time and hands it keys and pointer events: UP/DOWN move the focus, the soft keys click the
 * first two command items, other keys go to the focused component.
 */
public class Container extends ItemGroup {
	/** The content; add/remove/removeAll/contains/indexOf of the Container act on it. */
	public ItemGroup group;
	/** The command bar. */
	public ItemList itemList;
	/** The focused component, or null. */
	public Component focused = null;
	/** Buttons pressed by the pointer and not yet released. */
	public Vector pressedButtons = null;
	/** Set when a layout was asked for and not yet done. */
	public boolean layoutPending = false;
	private Component titleLabel;
	private Vector timers = new Vector();
	private int scrollY = 0;
	private Component pendingScroll = null;
	private int viewTop = 0;
	private int viewHeight = 0;
	private Component pressed = null;
	private int lastPointerY = 0;

	public Container() {
		super(new BorderLayout());
		setStyle("Form");
		scrollable = true;
		titleLabel = new Component("");
		titleLabel.setStyle("Title");
		titleLabel.visible = false;
		group = new ItemGroup(new FormLayout(2));
		itemList = new ItemList();
		itemList.setOwner(this);
		insert(-1, "North", titleLabel);
		insert(-1, "Center", group);
		insert(-1, "South", itemList);
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
		titleLabel.setVisible(title != null && title.length() > 0);
	}

	public final ItemGroup getGroup() {
		return group;
	}

	public void setLayout(Layout layout) {
		group.setLayout(layout);
	}

	// ---- content

	public void add(Component c) {
		group.add(c);
	}

	public void add(Object constraint, Component c) {
		group.add(constraint, c);
	}

	public void add(int index, Component c) {
		group.add(index, c);
	}

	public void remove(Component c) {
		group.remove(c);
	}

	public void removeAll() {
		group.removeAll();
		scrollY = 0;
	}

	public boolean contains(Component c) {
		return group.contains(c);
	}

	public int indexOf(Component c) {
		return group.indexOf(c);
	}

	// ---- command items

	public final void appendItem(ListItem item) {
		itemList.insertItem(-1, item);
	}

	public final void insertFirst(ListItem item) {
		itemList.insertItem(0, item);
	}

	public final void removeItem(ListItem item) {
		itemList.removeItem(item);
	}

	public final ListItem listItemAt(int i) {
		return itemList.listItemAt(i);
	}

	public final void clearItems() {
		itemList.removeAll();
	}

	/** Called for an item command that no listener consumed; repaints the changes it made. */
	public void handleCommand(ListItem item) {
		repaint();
	}

	// ---- focus

	public final Component getFocused() {
		return focused;
	}

	/**
	 * Moves the focus to c (the lead of a group that has one); null clears it. The content is
	 * scrolled to show the focused component.
	 */
	public void setFocused(Component c) {
		if (c instanceof ItemGroup && ((ItemGroup) c).lead != null) {
			c = ((ItemGroup) c).lead;
		}
		Component old = focused;
		if (old == c) {
			if (c != null) {
				scrollTo(c);
			}
			return;
		}
		focused = c;
		if (old != null) {
			old.focused = false;
			old.focusLost();
		}
		if (c != null) {
			c.focused = true;
			c.focusGained();
			scrollTo(c);
		}
		repaint();
	}

	/** Focuses the next (dir 1) or previous (dir -1) focusable component, else scrolls. */
	final void moveFocus(int dir) {
		Vector v = new Vector();
		collectFocusable(v);
		int i = v.indexOf(focused);
		int next = i < 0 ? (dir > 0 ? 0 : v.size() - 1) : i + dir;
		if (next >= 0 && next < v.size()) {
			Component c = (Component) v.elementAt(next);
			// A target beyond the next screenful is approached by scrolling first.
			int cy = offsetInGroup(c);
			if (c.parent != itemList && cy >= 0 && (cy + c.height < scrollY - viewHeight || cy > scrollY + 2 * viewHeight)) {
				scrollBy(dir * viewHeight / 2);
				return;
			}
			setFocused(c);
		} else {
			scrollBy(dir * viewHeight / 2);
		}
	}

	/** The y of c inside the content group, or -1 when c is not in it. */
	private int offsetInGroup(Component c) {
		int cy = 0;
		for (Component p = c; p != null; p = p.parent) {
			if (p == group) {
				return cy;
			}
			cy += p.y;
		}
		return -1;
	}

	private void scrollTo(Component c) {
		int cy = offsetInGroup(c);
		if (!valid) {
			pendingScroll = c;
		}
		if (cy < 0 || !valid) {
			return;
		}
		if (cy + c.height > scrollY + viewHeight) {
			scrollY = cy + c.height - viewHeight;
		}
		if (cy < scrollY) {
			scrollY = cy;
		}
		placeGroup();
	}

	private void scrollBy(int dy) {
		scrollY += dy;
		placeGroup();
		repaint();
	}

	private void placeGroup() {
		scrollY = Math.max(0, Math.min(scrollY, group.height - viewHeight));
		group.y = viewTop - scrollY;
	}

	// ---- layout

	public final void invalidate(boolean deep) {
		invalidateTree(this, deep);
		layoutPending = true;
	}

	private static void invalidateTree(Component c, boolean deep) {
		c.markChanged(true);
		if (c instanceof ItemGroup) {
			ItemGroup g = (ItemGroup) c;
			g.valid = false;
			for (int i = 0; deep && i < g.items.size(); i++) {
				invalidateTree(g.getItem(i), true);
			}
		}
	}

	/** The content group gets the space between title and command bar, or more when it scrolls. */
	public void layoutItems() {
		layoutPending = false;
		valid = true;
		layout.layoutItems(this);
		viewTop = group.y;
		viewHeight = group.height;
		if (scrollable) {
			group.setSize(group.width, Math.max(viewHeight, group.getPreferredHeight()));
		}
		placeGroup();
		group.layoutItems();
		itemList.layoutItems();
		// A focus moved while the layout was pending is scrolled into view now.
		if (pendingScroll != null) {
			Component c = pendingScroll;
			pendingScroll = null;
			scrollTo(c);
		}
	}

	public final void requestLayout(Owner o) {
		layoutPending = true;
		valid = false;
		repaint();
	}

	public final void setBounds(int x, int y, int w, int h, Owner o) {
		setBounds(x, y, w, h);
		requestLayout(o);
	}

	// ---- showing, timers

	/** Shows this container on Input and brings the children's look in line with the focus. */
	public void refreshState() {
		Input.getInstance().show(this);
		super.refreshState();
	}

	/** Called by Input when this container becomes the shown one. */
	protected void onShow() {
		invalidate(false);
		focusFirst();
	}

	/** With nothing focused, focuses the first focusable content component. */
	final void focusFirst() {
		if (focused == null) {
			Vector v = new Vector();
			group.collectFocusable(v);
			if (!v.isEmpty()) {
				setFocused((Component) v.elementAt(0));
			}
		}
	}

	public final void addTimer(Owner o) {
		if (!timers.contains(o)) {
			timers.addElement(o);
		}
	}

	public final void removeTimer(Owner o) {
		timers.removeElement(o);
	}

	/** Runs the timers; those returning false are dropped. */
	final void runTimers() {
		for (int i = timers.size() - 1; i >= 0; i--) {
			Owner o = (Owner) timers.elementAt(i);
			if (!o.checkTimeout()) {
				timers.removeElement(o);
			}
		}
	}

	// ---- keys and pointer

	public void onKeyDown(int key) {
		if (key == -6 || key == -7) {
			return;
		}
		// Only the navigation keys move the focus; digits always reach the focused component.
		int action = key < 0 ? Input.getInstance().getGameAction(key) : 0;
		if ((action == Canvas.UP || action == Canvas.DOWN) && (focused == null || !focused.consumesKey(action))) {
			moveFocus(action == Canvas.UP ? -1 : 1);
		} else if (focused != null) {
			focused.onKeyDown(key);
		}
	}

	/**
	 * Soft keys act on release: -6 clicks the first command item, -7 the second; with the middle
	 * soft button (Input.isLayoutCenter) the first item is FIRE's, so they click the second and third.
	 */
	public void onKeyUp(int key) {
		if (key == -6 || key == -7) {
			itemList.pressSoftKey((key == -6 ? 0 : 1) + (Input.getInstance().isLayoutCenter() ? 1 : 0));
		} else if (focused != null) {
			focused.onKeyUp(key);
		}
	}

	/** type 0 press, 1 drag, 2 release; x and y are relative to this container. */
	final void pointerEvent(int type, int px, int py) {
		Input input = Input.getInstance();
		if (type == 0) {
			pressed = componentAt(px, py);
			lastPointerY = py;
			if (pressed instanceof ItemGroup && ((ItemGroup) pressed).lead != null) {
				pressed = ((ItemGroup) pressed).lead;
			}
			if (pressed != null) {
				if (pressed.isFocusable()) {
					setFocused(pressed);
				}
				pressed.dragged = false;
				pressed.onMousePress(px - absX(pressed), py - absY(pressed));
			}
			return;
		}
		Component target = input.pointerOwner != null ? input.pointerOwner : pressed;
		if (type == 1) {
			if (target != null) {
				target.onMouseDrag(px - absX(target), py - absY(target));
			}
			if (input.pointerOwner == null) {
				scrollBy(lastPointerY - py);
			}
			lastPointerY = py;
		} else {
			if (target != null) {
				target.onMouseRelease(px - absX(target), py - absY(target));
			}
			input.pointerOwner = null;
			pressed = null;
		}
	}

	private int absX(Component c) {
		int ax = 0;
		for (; c != null && c != this; c = c.parent) {
			ax += c.x;
		}
		return ax;
	}

	private int absY(Component c) {
		int ay = 0;
		for (; c != null && c != this; c = c.parent) {
			ay += c.y;
		}
		return ay;
	}

	/** Content hidden under the title or the command bar cannot be hit. */
	Component componentAt(int px, int py) {
		Component c = itemList.visible ? hit(itemList, px, py) : null;
		if (c == null && py >= viewTop && py < viewTop + viewHeight) {
			c = hit(group, px, py);
		}
		return c != null ? c : hit(titleLabel, px, py);
	}

	private static Component hit(Component c, int px, int py) {
		if (!c.visible || px < c.x || py < c.y || px >= c.x + c.width || py >= c.y + c.height) {
			return null;
		}
		Component inner = c instanceof ItemGroup ? ((ItemGroup) c).componentAt(px - c.x, py - c.y) : null;
		return inner != null ? inner : c;
	}

	// ---- painting

	protected void paint(Visitor v) {
		if (!valid) {
			layoutItems();
		}
		attachTo(v);
		Graphics g = v.g;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		v.clipRect(0, viewTop, width, viewHeight);
		v.translate(group.x, group.y);
		group.paint(v);
		v.translate(-group.x, -group.y);
		v.setClip(cx, cy, cw, ch);
		Component[] edges = { titleLabel, itemList };
		for (int i = 0; i < 2; i++) {
			Component c = edges[i];
			if (c.visible && c.height > 0) {
				v.clipRect(c.x, c.y, c.width, c.height);
				v.translate(c.x, c.y);
				c.paint(v);
				v.translate(-c.x, -c.y);
				v.setClip(cx, cy, cw, ch);
			}
		}
	}
}
