package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A component holding other components, placed by its Layout. Adding an item that is already in
 * the group, or null, does nothing. A group used alone (e.g. a list cell) is sized with setBounds
 * and laid out with layoutItems before paint.
 */
public class ItemGroup extends Component {
	public Vector items = new Vector();
	/** Layout constraints by component ("North", "Center", ...). */
	final Hashtable constraints = new Hashtable();
	Layout layout;
	/** The child that takes the focus and the clicks of the whole group, or null. */
	Component lead = null;
	/** In a horizontal FormLayout the group gets the width left over by its siblings. */
	boolean fillParent = false;
	boolean valid = false;

	public ItemGroup(Layout layout) {
		this.layout = layout;
		setStyle("Container");
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
		invalidate();
	}

	/** Inserts c at index (negative appends) with an optional layout constraint. */
	final void insert(int index, Object constraint, Component c) {
		if (c == null || items.contains(c)) {
			return;
		}
		if (c.parent != null) {
			c.parent.remove(c);
		}
		if (index < 0 || index > items.size()) {
			index = items.size();
		}
		items.insertElementAt(c, index);
		if (constraint != null) {
			constraints.put(c, constraint);
		}
		c.parent = this;
		invalidate();
	}

	public void add(Component c) {
		insert(-1, null, c);
	}

	public void add(Object constraint, Component c) {
		insert(-1, constraint, c);
	}

	public void add(int index, Component c) {
		insert(index, null, c);
	}

	public void remove(Component c) {
		if (items.removeElement(c)) {
			constraints.remove(c);
			if (lead == c) {
				lead = null;
			}
			c.parent = null;
			// A focus inside c leaves with it; a shown screen focuses its first row instead.
			Container shown = getParent();
			for (Component f = shown == null ? null : shown.focused; f != null; f = f.parent) {
				if (f == c) {
					shown.setFocused(null);
					if (Input.getInstance().getContainer() == shown) {
						shown.focusFirst();
					}
					break;
				}
			}
			invalidate();
		}
	}

	public void removeAll() {
		while (!items.isEmpty()) {
			remove((Component) items.elementAt(items.size() - 1));
		}
	}

	public boolean contains(Component c) {
		return items.contains(c);
	}

	public int indexOf(Component c) {
		return items.indexOf(c);
	}

	public Component getItem(int i) {
		return (Component) items.elementAt(i);
	}

	public int getItemCount() {
		return items.size();
	}

	final Object getConstraint(Component c) {
		return constraints.get(c);
	}

	/** Makes c the lead (focus and clicks of the group go to it); null clears it. */
	public final void setLead(Component c) {
		lead = c;
	}

	public final void setFillParent(boolean v) {
		fillParent = v;
	}

	public void setEnabledAll(boolean v) {
		setEnabled(v);
		for (int i = 0; i < items.size(); i++) {
			getItem(i).setEnabledAll(v);
		}
	}

	/** Re-reads the styles of this group and of every child from the theme. */
	protected void applyTheme(ThemeRegistry tr) {
		applyStyle(false);
		for (int i = 0; i < items.size(); i++) {
			Component c = getItem(i);
			if (c instanceof ItemGroup) {
				((ItemGroup) c).applyTheme(tr);
			} else {
				c.applyStyle(false);
			}
		}
	}

	/** Marks the layout of this group and of its parents stale. */
	public void invalidate() {
		valid = false;
		markChanged(true);
		if (parent != null && parent.valid) {
			parent.invalidate();
		}
	}

	/** Places the children now, and then the children of child groups. */
	public void layoutItems() {
		valid = true;
		if (layout != null) {
			layout.layoutItems(this);
		}
		for (int i = 0; i < items.size(); i++) {
			Component c = getItem(i);
			if (c instanceof ItemGroup) {
				((ItemGroup) c).layoutItems();
			}
		}
	}

	/** Lays out again and repaints. */
	public void relayout() {
		invalidate();
		layoutItems();
		repaint();
	}

	public void refresh() {
		relayout();
	}

	public void setSize(int w, int h) {
		if (w != width || h != height) {
			valid = false;
		}
		super.setSize(w, h);
	}

	public Painter createDefaultItem() {
		return layout == null ? new Painter() : layout.getPreferredSize(this);
	}

	protected void refreshState() {
		for (int i = 0; i < items.size(); i++) {
			getItem(i).refreshState();
		}
		super.refreshState();
	}

	protected void paint(Visitor v) {
		if (!valid) {
			layoutItems();
		}
		attachTo(v);
		paintItems(v);
	}

	/** Paints the visible children clipped to this group. */
	final void paintItems(Visitor v) {
		Graphics g = v.g;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		for (int i = 0; i < items.size(); i++) {
			Component c = getItem(i);
			if (!c.visible || c.width <= 0 || c.height <= 0) {
				continue;
			}
			v.clipRect(c.x, c.y, c.width, c.height);
			if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
				v.translate(c.x, c.y);
				c.paint(v);
				v.translate(-c.x, -c.y);
			}
			v.setClip(cx, cy, cw, ch);
		}
	}

	/** The deepest visible component at (px, py), relative to this group, or null. */
	Component componentAt(int px, int py) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Component c = getItem(i);
			if (c.visible && px >= c.x && py >= c.y && px < c.x + c.width && py < c.y + c.height) {
				if (c instanceof ItemGroup) {
					Component inner = ((ItemGroup) c).componentAt(px - c.x, py - c.y);
					return inner != null ? inner : c;
				}
				return c;
			}
		}
		return null;
	}

	/** Appends the components that can take focus, in layout order. */
	void collectFocusable(Vector out) {
		if (!visible) {
			return;
		}
		if (lead != null) {
			if (lead.isFocusable()) {
				out.addElement(lead);
			}
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			Component c = getItem(i);
			if (c instanceof ItemGroup) {
				((ItemGroup) c).collectFocusable(out);
			} else if (c.isFocusable()) {
				out.addElement(c);
			}
		}
	}
}
