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
	 * A key that Input does not count as down goes to the search title bar instead.
	 */
	public final void onKeyDown(int deviceID) {
        if (Input.getInstance().getKeyCount(deviceID) > 0) {
            super.onKeyDown(deviceID);
        } else {
            this.owner.titleBar2.onKeyDown(deviceID);
        }
	}

	public final void onKeyUp(int deviceID) {
        if (Input.getInstance().getKeyCount(deviceID) > 0) {
            super.onKeyUp(deviceID);
        } else {
            this.owner.titleBar2.onKeyUp(deviceID);
        }
	}

    private SectorListForm owner = null;
}
