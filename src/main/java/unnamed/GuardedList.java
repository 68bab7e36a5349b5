/*
 * A list view bound to one SectorListForm. While the form's suppressSelect flag is set it drops
 * scroll events, and key codes of 0 and up go to the form's search bar rather than to the list.
 */
package unnamed;

final class GuardedList extends ListView {

    GuardedList(SectorListForm ctx) {
        this.owner = ctx;
    }

	public final void onScroll(int direction, int amount) {
        if (!this.owner.suppressSelect) {
            super.onScroll(direction, amount);
        }
	}

	/**
	 * Typing keys (digits, '*', '#': codes of 0 and up) go to the search title bar instead.
	 */
	public final void onKeyDown(int key) {
        if (key < 0) {
            super.onKeyDown(key);
        } else {
            this.owner.searchBar.onKeyDown(key);
        }
	}

	public final void onKeyUp(int key) {
        if (key < 0) {
            super.onKeyUp(key);
        } else {
            this.owner.searchBar.onKeyUp(key);
        }
	}

    private SectorListForm owner = null;
}
