package unnamed;

public final class FormPanel extends ItemGroup {
	private ColorItem westIcon;
	InputBase contentField;
	private FormPanel nestedPanel;
	public FormPanel() {
		super(new BorderLayout());
		this.contentField = null;
		this.westIcon = null;
		this.nestedPanel = null;
		this.setFillParent(true);
		this.focusable = true;
		this.contentField = new InputBase();
		this.contentField.setBordered(false);
		this.contentField.setMultiline(false);
		this.contentField.focusable = true;
		this.contentField.setAlignment(1);
		this.contentField.setStyle("LabelButton");
		this.add("Center", this.contentField);
		this.setLead(this.westIcon);
		this.setStyle("Button");
		Packet.applyToComponent(this, "align", new Integer(1));
		Packet.applyToComponent(this.contentField, "align", new Integer(1));
	}
	protected final void applyTheme(ThemeRegistry tr) {
		super.applyTheme(tr);
	}
	public final void setEnabledAll(boolean enabled) {
		FormPanel panel;
		// Walks this panel and every panel chained through getNestedPanel, so each nested level gets
		// the same state.
		for(panel = this; panel != null; panel = panel.nestedPanel) {
			panel.superSetEnabledAll(enabled);
		}
	}
	public final Component insertItem(Component comp, Object newItem, int index, boolean selected) {
		// Items refused by Input are always shown disabled; the panel and its field share one
		// enabled flag.
		if(!Input.getInstance().accepts(comp)) {
			selected = false;
		}
		this.enabled = this.contentField.enabled = selected;
		if(newItem == null) {
			this.contentField.setText("");
		} else {
			this.contentField.setText(newItem.toString());
		}
		if(newItem instanceof ListItem) {
			this.setVisible(((ListItem) newItem).visible);
		}
		// Items that are not a ListEntry keep -1 and so never show the west icon.
		int priority = -1;
		if(newItem instanceof ListEntry) {
			priority = ((ListEntry) newItem).priority;
		}
		if(priority < 0) {
			TitledScreen.placeAtIndex(false, this, this.westIcon, 0);
		} else {
			// The icon is built once and reused; a priority above 0 shows colour mode 2, and exactly
			// 0 shows colour mode 0.
			if(this.westIcon == null) {
				this.westIcon = new ColorItem();
				this.westIcon.setStyle("LabelButton");
				this.westIcon.focusable = false;
			}
			this.westIcon.setColorMode(priority > 0 ? 2 : 0);
			TitledScreen.placeItem(true, this, this.westIcon, "West");
		}
		return this;
	}
	public final Component insertNode(ListView node, Object newItem, int index, boolean selected) {
		node.clear();
		return this.insertItem(node, newItem, index, selected);
	}
	/**
	 * Creates the nested panel on the first call, enabled, and returns that same instance
	 * afterwards.
	 */
	public final Component getNestedPanel() {
		FormPanel panel;
		if((panel = this).nestedPanel == null) {
			panel.nestedPanel = new FormPanel();
			panel.nestedPanel.enabled = true;
			panel.nestedPanel.contentField.enabled = true;
		}
		return panel.nestedPanel;
	}
	public final void reset() {}
	// runs the inherited setEnabledAll on this panel, so the chain walk can apply it to each nested panel
	private void superSetEnabledAll(boolean enabled) {
		super.setEnabledAll(enabled);
	}
}
