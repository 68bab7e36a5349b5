package unnamed;

/**
 * The command bar of a Container: one Button per ListItem, so a click reaches the item's
 * onCommand. In layout mode 2 (Input.getDefaultMode) the items are full-width rows that take focus;
 * otherwise they share one line, and the first two answer the soft keys.
 */
public final class ItemList extends ItemGroup {
	private Container owner;

	public ItemList() {
		super(new FormLayout(Input.getInstance().getDefaultMode() == 2 ? 2 : 1));
		setStyle("MenuBar");
	}

	public final void setOwner(Container owner) {
		this.owner = owner;
	}

	public final int size() {
		return items.size();
	}

	final ListItem listItemAt(int i) {
		return ((Button) getItem(i)).getItem();
	}

	final int indexOfItem(ListItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (listItemAt(i) == item) {
				return i;
			}
		}
		return -1;
	}

	final void insertItem(int index, ListItem item) {
		if (item == null || indexOfItem(item) >= 0) {
			return;
		}
		Button b = new Button(item);
		b.setStyle("SoftButton");
		insert(index, null, b);
		styleButton(b);
	}

	final void removeItem(ListItem item) {
		int i = indexOfItem(item);
		if (i >= 0) {
			remove(getItem(i));
		}
	}

	/** Focusable while the list is in its layout of mode 2 (rows), as last set by reset. */
	private void styleButton(Component b) {
		b.focusable = ((FormLayout) layout).axis == 2;
	}

	/** Re-reads the layout mode from Input. */
	public final void reset() {
		setLayout(new FormLayout(Input.getInstance().getDefaultMode() == 2 ? 2 : 1));
		for (int i = 0; i < items.size(); i++) {
			styleButton(getItem(i));
		}
		if (owner != null) {
			owner.invalidate();
		}
	}

	/** Clicks the item of soft key 0 (left) or 1 (right). */
	final void pressSoftKey(int i) {
		if (i < items.size() && getItem(i).enabled) {
			((Button) getItem(i)).click();
		}
	}
}
