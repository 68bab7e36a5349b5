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
	 * Without a counted key for the device, focus goes to the search title bar instead.
	 */
	public final void onFocus(int deviceID) {
        if (Input.getInstance().getKeyCount(deviceID) > 0) {
            super.onFocus(deviceID);
        } else {
            this.owner.titleBar2.onFocus(deviceID);
        }
	}

	public final void onSelect(int deviceID) {
        if (Input.getInstance().getKeyCount(deviceID) > 0) {
            super.onSelect(deviceID);
        } else {
            this.owner.titleBar2.onSelect(deviceID);
        }
	}

    private SectorListForm owner = null;
}
