package unnamed;

/**
 * A button for one "late by" choice, carrying the number of minutes it sends.
 */
public final class RideEntryItem extends Button {
	private int minutes;

	public RideEntryItem(String label) {
		super(label);
	}

	public final int getMinutes() {
		return minutes;
	}

	public final void setMinutes(int minutes) {
		this.minutes = minutes;
	}
}
