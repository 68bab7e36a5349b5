package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base widget and plain label: text with an optional icon, drawn in the style the current theme
 * gives its theme key ("Label" unless setStyle(String) names another). It keeps its bounds
 * (relative to its parent group), focus, visibility and enabled state. Sizes are computed lazily
 * into a Painter and recomputed after markChanged(true).
 */
public class Component implements Owner {
	public boolean focusable = true;
	public boolean visible = true;
	public boolean enabled = true;
	/** True while this component has the focus of the shown container. */
	public boolean focused = false;
	/** The group this component was added to. */
	public ItemGroup parent = null;
	public Bitmap image = null;
	/** Set by components that react to clicks. */
	boolean interactive = false;
	/** Set when the pointer moved while pressed. */
	boolean dragged = false;
	/** Gap between icon and text. */
	int spacing = 2;
	boolean editable = false;
	boolean scrollable = false;
	int x, y, width, height;
	private String label;
	private String themeKey = "Label";
	private int fixedHeight = -1;
	private int displayMode = 0;
	private Style style, focusedStyle, disabledStyle, pressedStyle;
	private int styleVersion = -1;
	private Painter renderer = null;
	private boolean changed = true;
	private boolean updating = false;

	public Component() {
		this("");
	}

	public Component(String label) {
		this.label = label;
	}

	// ---- text, icon and state

	public void setText(String text) {
		setLabel(text);
	}

	public String getText() {
		return label;
	}

	/** Sets the text that is drawn; setText may store another value (see AlertTypeButton). */
	public void setLabel(String text) {
		label = text;
		markChanged(true);
		updateLayout();
		repaint();
	}

	public void setImage(Bitmap image) {
		this.image = image;
		markChanged(true);
		updateLayout();
		repaint();
	}

	public void setVisible(boolean v) {
		if (visible != v) {
			visible = v;
			if (parent != null) {
				parent.invalidate();
				parent.repaint();
			}
		}
	}

	public void setEnabled(boolean v) {
		enabled = v;
		repaint();
	}

	/** Groups pass the state on to every child. */
	public void setEnabledAll(boolean v) {
		setEnabled(v);
	}

	public void setFocusable(boolean v) {
		focusable = v;
	}

	public void setEditable(boolean v) {
		editable = v;
	}

	public void setScrollable(boolean v) {
		scrollable = v;
	}

	public void setSpacing(int gap) {
		spacing = gap;
		markChanged(true);
		updateLayout();
	}

	/** 0 draws icon and text, 1 only the icon, 2 only the text. */
	public void setDisplayMode(int mode) {
		displayMode = mode;
		markChanged(true);
		updateLayout();
		repaint();
	}

	// ---- styles

	/** Selects the theme style by key ("Label", "Button", "Title", ...). */
	public void setStyle(String key) {
		themeKey = key;
		styleVersion = -1;
		markChanged(true);
		repaint();
	}

	public final String getThemeKey() {
		return themeKey;
	}

	/** Re-reads this component's styles from the theme; v also relays out and repaints. */
	public void applyStyle(boolean v) {
		ThemeRegistry r = getSkin();
		styleVersion = r.version;
		style = r.getStyle(themeKey).copy();
		focusedStyle = r.getFocusedStyle(themeKey).copy();
		disabledStyle = r.getVariantStyle(themeKey, "dis").copy();
		pressedStyle = r.getVariantStyle(themeKey, "press").copy();
		refreshLayout();
		if (v) {
			repaint();
		}
	}

	private void checkStyles() {
		if (styleVersion != getSkin().version) {
			applyStyle(false);
		}
	}

	protected Style getStyle() {
		checkStyles();
		return style;
	}

	public void setStyle(Style s) {
		checkStyles();
		style = s;
		markChanged(true);
		repaint();
	}

	public final Style getFocusedStyle() {
		checkStyles();
		return focusedStyle;
	}

	public void setFocusedStyle(Style s) {
		checkStyles();
		focusedStyle = s;
		repaint();
	}

	public final Style getDisabledStyle() {
		checkStyles();
		return disabledStyle;
	}

	public final void setDisabledStyle(Style s) {
		checkStyles();
		disabledStyle = s;
		repaint();
	}

	public final Style getPressedStyle() {
		checkStyles();
		return pressedStyle;
	}

	public final void setPressedStyle(Style s) {
		checkStyles();
		pressedStyle = s;
		repaint();
	}

	/** The style for the current state: disabled, focused or normal. */
	final Style getCurrentStyle() {
		if (!enabled) {
			return getDisabledStyle();
		}
		return focused ? getFocusedStyle() : getStyle();
	}

	public final ThemeRegistry getSkin() {
		return ThemeRegistry.getInstance();
	}

	public final Theme getStyleSheet() {
		return getSkin().getCurrent();
	}

	// ---- tree

	/** The nearest enclosing Container, or null. */
	public Container getParent() {
		for (ItemGroup g = parent; g != null; g = g.parent) {
			if (g instanceof Container) {
				return (Container) g;
			}
		}
		return null;
	}

	// ---- geometry and sizes

	public int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public final void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		setSize(w, h);
	}

	/** A fixed preferred height; negative restores the computed one. */
	public void setHeight(int h) {
		fixedHeight = h;
		markChanged(true);
		updateLayout();
	}

	public final int getPreferredWidth() {
		return getRenderer().width;
	}

	public int getPreferredHeight() {
		return getRenderer().height;
	}

	/** The size of the content alone: icon, gap and text on one line. */
	public Painter createDefaultItem() {
		Painter p = new Painter();
		p.mode = displayMode;
		Font2 f = getStyle().getFont();
		int iw = displayMode == 2 || image == null ? 0 : image.getWidth();
		int tw = displayMode == 1 ? 0 : f.stringWidth(label);
		p.width = iw + tw + (iw > 0 && tw > 0 ? spacing : 0);
		p.height = Math.max(displayMode == 2 || image == null ? 0 : image.getHeight(), displayMode == 1 ? 0 : f.getHeight());
		return p;
	}

	/** The content size plus the style's padding. */
	protected Painter createStyledItem() {
		Painter p = createDefaultItem();
		styleItem(p);
		return p;
	}

	/** Adds the style's padding on every side. */
	public void styleItem(Painter p) {
		int pad = getStyle().padding;
		p.width += 2 * pad;
		p.height += 2 * pad;
	}

	/** Applies the fixed height, if one was set. */
	public void styleItemAt(Painter p) {
		if (fixedHeight >= 0) {
			p.height = fixedHeight;
		}
	}

	protected Painter createRenderer() {
		return createStyledItem();
	}

	/** The cached preferred size. */
	public final Painter getRenderer() {
		validateState();
		return renderer;
	}

	/** Marks the cached size stale (stale true) or current. */
	public final void markChanged(boolean stale) {
		changed = stale;
	}

	/** Recomputes the cached size when it is stale. */
	public final void validateState() {
		if (changed || renderer == null) {
			changed = false;
			renderer = createRenderer();
			styleItemAt(renderer);
			renderer.mode = displayMode;
		}
	}

	/** After a change of size: drops a stale size and asks the parent group to lay out again. */
	void updateLayout() {
		if (changed && parent != null) {
			parent.invalidate();
		}
	}

	void refreshLayout() {
		markChanged(true);
		updateLayout();
	}

	/** Recomputes the size and repaints. */
	public void refresh() {
		refreshLayout();
		repaint();
	}

	/** The width left for the label inside the padding. */
	int getContentWidth() {
		return width - 2 * getStyle().padding;
	}

	/** The icon width, or a square of the font height when there is no icon. */
	public final int getIconWidth() {
		return image != null ? image.getWidth() : getStyle().getFont().getHeight();
	}

	// ---- painting

	/** While updating, repaint requests are dropped; the caller repaints when done. */
	public final void setUpdating(boolean v) {
		updating = v;
	}

	/** Asks the canvas to repaint when this component is on the shown container. */
	public void repaint() {
		if (updating) {
			return;
		}
		Input input = Input.getInstance();
		Container shown = input.getContainer();
		if (shown != null && isShown(shown)) {
			input.repaint();
		}
	}

	private boolean isShown(Container shown) {
		Component c = this;
		while (c != null && c.visible) {
			if (c == shown) {
				return true;
			}
			c = c.parent;
		}
		return false;
	}

	/** Draws this component; the visitor's origin is the component's top-left corner. */
	protected void paint(Visitor v) {
		attachTo(v);
	}

	/** Draws background, icon and text in the current style. */
	public void attachTo(Visitor v) {
		Style s = getCurrentStyle();
		paintBackground(v, s);
		paintLabel(v, s, image, 0);
	}

	public boolean isOpaque() {
		return getCurrentStyle().bgColor != null;
	}

	final void paintBackground(Visitor v, Style s) {
		if (s.bgColor != null) {
			v.setColor(s.bgColor.intValue());
			v.fillRect(0, 0, width, height);
		}
	}

	/** Draws icon and text aligned in the content area, which starts left pixels in. */
	final void paintLabel(Visitor v, Style s, Bitmap icon, int left) {
		Font2 f = s.getFont();
		String text = displayMode == 1 ? null : label;
		if (displayMode == 2) {
			icon = null;
		}
		int iw = icon == null ? 0 : icon.getWidth();
		int tw = f.stringWidth(text);
		int total = iw + tw + (iw > 0 && tw > 0 ? spacing : 0);
		int cx = s.padding + left;
		// A label wider than its room starts at the left edge and is cut at the right.
		int free = Math.max(0, getContentWidth() - total);
		if (s.align == 1) {
			cx += free / 2;
		} else if (s.align == 2) {
			cx += free;
		}
		if (icon != null) {
			icon.paintIndicator(v, this, cx, (height - icon.getHeight()) / 2);
			cx += iw + spacing;
		}
		if (tw > 0) {
			v.setFont(f);
			v.setColor(s.fgColor == null ? 0 : s.fgColor.intValue());
			v.drawString(text, cx, (height - f.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}
	}

	// ---- focus and input

	/** Whether focus may move here now. */
	final boolean isFocusable() {
		return focusable && visible && enabled && canFocus();
	}

	/** Plain labels never take focus; interactive components return true. */
	protected boolean canFocus() {
		return false;
	}

	/** A focused component returning true keeps this game action instead of moving focus. */
	protected boolean consumesKey(int gameAction) {
		return false;
	}

	void focusGained() {
		repaint();
	}

	void focusLost() {
		repaint();
	}

	/** Brings the look in line with the focus and repaints. */
	protected void refreshState() {
		repaint();
	}

	/** Clicking a component focuses it; a command bar row clicked by its soft key leaves the focus. */
	public void performAction() {
		Container c = getParent();
		if (c != null && isFocusable() && c.focused != this && parent != c.itemList) {
			c.setFocused(this);
		}
	}

	/** Ends a press as if it was released. */
	protected void cancelPress() {
		performAction();
	}

	public void onKeyDown(int key) {
	}

	public void onKeyUp(int key) {
	}

	public void onMousePress(int x, int y) {
	}

	public void onMouseRelease(int x, int y) {
	}

	public void onMouseDrag(int x, int y) {
		dragged = true;
	}

	/** Later pointer events go to this component until releasePointer. */
	public final void capturePointer() {
		Input.getInstance().pointerOwner = this;
	}

	public final void releasePointer() {
		Input input = Input.getInstance();
		if (input.pointerOwner == this) {
			input.pointerOwner = null;
		}
	}

	/** Keeps the timer (see Owner). */
	public boolean checkTimeout() {
		return true;
	}

	protected String paramString() {
		return "text = " + label + ", x = " + x + ", y = " + y + ", width = " + width + ", height = " + height
				+ ", visible = " + visible + ", enabled = " + enabled + ", focused = " + focused;
	}

	public String toString() {
		return getClass().getName() + "[" + paramString() + "]";
	}
}
