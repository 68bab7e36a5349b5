/*
 * Places a group's visible children in five regions, named by their constraint strings, inside the
 * style padding. It also reports the size those regions need.
 */
package unnamed;

/**
 * Border layout: "North" and "South" children span the width at their preferred height, "West"
 * and "East" take their preferred width between them, and "Center" (also any child without a
 * constraint) gets the rest.
 */
public final class BorderLayout extends Layout {
	/**
	 * Returns the first visible child whose constraint matches, so each region holds at most one
	 * child. A child without a constraint counts as Center.
	 */
	private static Component find(ItemGroup g, String where) {
		for (int i = 0; i < g.items.size(); i++) {
			Component c = g.getItem(i);
			Object k = g.getConstraint(c);
			if (c.visible && (where.equals(k) || (k == null && "Center".equals(where)))) {
				return c;
			}
		}
		return null;
	}

	final void layoutItems(ItemGroup g) {
		int pad = g.getStyle().padding;
		int top = pad, bottom = g.height - pad, left = pad, right = g.width - pad;
		Component c;
		// North and South are placed first, so West, East and Center get only the height between
		// them. For a group with padding 4 and a 10-pixel North, West starts at y = 14.
		if ((c = find(g, "North")) != null) {
			c.setBounds(left, top, right - left, c.getPreferredHeight());
			top += c.height;
		}
		if ((c = find(g, "South")) != null) {
			int h = c.getPreferredHeight();
			c.setBounds(left, bottom - h, right - left, h);
			bottom -= h;
		}
		if ((c = find(g, "West")) != null) {
			c.setBounds(left, top, c.getPreferredWidth(), bottom - top);
			left += c.width;
		}
		if ((c = find(g, "East")) != null) {
			int w = c.getPreferredWidth();
			c.setBounds(right - w, top, w, bottom - top);
			right -= w;
		}
		if ((c = find(g, "Center")) != null) {
			// The edge children can take more than the room left, so the size is clamped at 0.
			c.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
		}
	}

	final Painter getPreferredSize(ItemGroup g) {
		Painter p = new Painter();
		Component n = find(g, "North"), s = find(g, "South"), w = find(g, "West"), e = find(g, "East"), c = find(g, "Center");
		int midW = 0, midH = 0;
		Component[] mid = { w, c, e };
		for (int i = 0; i < 3; i++) {
			if (mid[i] != null) {
				midW += mid[i].getPreferredWidth();
				midH = Math.max(midH, mid[i].getPreferredHeight());
			}
		}
		// Example: West 20×30 and Center 50×40 give 70×40. A 60×10 North keeps the width at 70 and
		// raises the height to 50. Padding is not added.
		p.width = midW;
		p.height = midH;
		Component[] edges = { n, s };
		for (int i = 0; i < 2; i++) {
			if (edges[i] != null) {
				p.width = Math.max(p.width, edges[i].getPreferredWidth());
				p.height += edges[i].getPreferredHeight();
			}
		}
		return p;
	}
}
