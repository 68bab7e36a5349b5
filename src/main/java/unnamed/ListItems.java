package unnamed;

import java.util.Vector;

/**
 * The rows of a ListView and its selected index (-1 for none). Every change repaints the view
 * that shows the model.
 */
public final class ListItems {
	public Vector items = new Vector();
	public int selectedIndex = -1;

	/** The view that shows these rows, or null. */
	ListView view;

	/**
	 * Out-of-range indexes give null.
	 */
	public final Object getItem(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return items.elementAt(index);
	}

	public final void addItem(Object item) {
		items.addElement(item);
		changed();
	}

	/**
	 * The selection stays on the same row.
	 */
	public final void insertItem(Object item, int index) {
		items.insertElementAt(item, index);
		if (selectedIndex >= index) {
			selectedIndex++;
		}
		changed();
	}

	/**
	 * The selection stays on the same row; when that row is removed it moves to the row that
	 * takes its place, or to the new last row.
	 */
	public final void removeAt(int index) {
		items.removeElementAt(index);
		if (selectedIndex > index || selectedIndex >= items.size()) {
			selectedIndex--;
		}
		changed();
	}

	public final void clear() {
		items.removeAllElements();
		selectedIndex = -1;
		changed();
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
		changed();
	}

	private void changed() {
		if (view != null) {
			view.modelChanged();
		}
	}
}
