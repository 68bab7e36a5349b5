/*
 * Tracks a set of radio buttons and the index of the single selected one, where -1 means none. All
 * selection changes go through setSelectedIndex, which deselects the previous button before it
 * selects the new one, so at most one is marked selected.
 */
package unnamed;

import java.util.Vector;

public final class RadioGroup {
	public Vector/*{RadioButton}*/ items;
	public int selectedIndex;

	public RadioGroup() {
		items = new Vector();
		selectedIndex = -1;
	}

	/**
	 * Null and duplicate items are ignored. A new item that is already selected becomes the
	 * group's selection, and the group is then set on the item.
	 */
	public final void add(final RadioButton item) {

		if (item == null)
			return;

		if (! (items.contains(item))) {
			items.addElement(item);
			if (item.isSelected()) {
				setSelectedIndex(items.indexOf(item));
			}
		}
		else
			return;
		item.setGroup(this);
	}

	public final void clearSelection() {
		if (! (selectedIndex == -1)) {
			if (selectedIndex < items.size()) {
				((RadioButton)items.elementAt(selectedIndex))
				.setSelected(false);
			}
			selectedIndex = -1;
		}
	}

	public final RadioButton getItem(final int index) {
		RadioButton result = null;
		if ((index >= 0)
				&& (index < items.size()))
			result = (RadioButton)items.elementAt(index);
		return result;
	}

	/**
	 * An item that is not yet in the group is added first; passing null clears the selection.
	 */
	public final void select(final RadioButton item) {
		if (item != null) {
			int index = items.indexOf(item);

			// unknown items are added first
			if (index < 0) {
				add(item);
				index = items.indexOf(item);
			}

			setSelectedIndex(index);
		}
		else {
			clearSelection();
		}
	}

	/**
	 * Indexes outside 0 to size - 1 throw, and selecting the current index does nothing.
	 */
	public final void setSelectedIndex(final int index) {
		if ((index >= 0)
				&& (index < items.size())) {
			if (selectedIndex == index)
				return;

			// Unselect previous selection
			if (! (selectedIndex == -1))
				((RadioButton)items.elementAt(selectedIndex))
				.setSelected(false);

			((RadioButton)items.elementAt(index))
			.setSelected(true);

			selectedIndex = index;
		}
		else
			throw new IllegalArgumentException("Index out of bounds");
	}
}
