package unnamed;

/**
 * Box layout. Axis 2 stacks the visible children top to bottom, each as wide as the group and as
 * high as it prefers. Axis 1 puts them left to right, each as high as the group; children that
 * fill their parent share the width the others leave.
 */
public final class FormLayout extends Layout {
	final int axis;

	public FormLayout(int axis) {
		this.axis = axis;
	}

	final void layoutItems(ItemGroup g) {
		int pad = g.getStyle().padding;
		int w = g.width - 2 * pad, h = g.height - 2 * pad;
		int n = g.items.size();
		int fixed = 0, fillers = 0;
		for (int i = 0; i < n; i++) {
			Component c = g.getItem(i);
			if (c.visible) {
				if (c instanceof ItemGroup && ((ItemGroup) c).fillParent) {
					fillers++;
				} else {
					fixed += c.getPreferredWidth();
				}
			}
		}
		int pos = pad;
		for (int i = 0; i < n; i++) {
			Component c = g.getItem(i);
			if (!c.visible) {
				continue;
			}
			if (axis == 2) {
				int ch = c.getPreferredHeight();
				c.setBounds(pad, pos, w, ch);
				pos += ch;
			} else {
				int cw = c instanceof ItemGroup && ((ItemGroup) c).fillParent ? Math.max(0, w - fixed) / fillers : c.getPreferredWidth();
				// Without fillers the items share the width in proportion, so a bar fills the line.
				if (fillers == 0 && fixed > 0) {
					cw = cw * w / fixed;
				}
				c.setBounds(pos, pad, cw, h);
				pos += cw;
			}
		}
	}

	final Painter getPreferredSize(ItemGroup g) {
		Painter p = new Painter();
		for (int i = 0; i < g.items.size(); i++) {
			Component c = g.getItem(i);
			if (!c.visible) {
				continue;
			}
			int cw = c.getPreferredWidth(), ch = c.getPreferredHeight();
			if (axis == 2) {
				p.width = Math.max(p.width, cw);
				p.height += ch;
			} else {
				p.width += cw;
				p.height = Math.max(p.height, ch);
			}
		}
		return p;
	}
}
