package unnamed;

final class GuardedList extends ListView {

    GuardedList(SectorListForm ctx) {
        this.owner = ctx;
    }

	/**
	 * Scrolling is ignored while the owner sets suppressSelect during a search jump.
	 */
	public final void onScroll(int direction, int amount) {
        if (!this.owner.suppressSelect) {
            super.onScroll(direction, amount);
        }
	}

	/**
	 * Typing keys (digits, '*', '#': codes of 0 and up) go to the search title bar instead.
	 */
	public final void onKeyDown(int deviceID) {
        if (deviceID < 0) {
            super.onKeyDown(deviceID);
        } else {
            this.owner.searchBar.onKeyDown(deviceID);
        }
	}

	public final void onKeyUp(int deviceID) {
        if (deviceID < 0) {
            super.onKeyUp(deviceID);
        } else {
            this.owner.searchBar.onKeyUp(deviceID);
        }
	}

    private SectorListForm owner = null;
}
