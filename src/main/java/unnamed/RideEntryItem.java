package unnamed;

/**
 * A button for one "late by" choice; the ride id is the number of minutes it sends.
 */
public final class RideEntryItem extends Button {
	private int rideId;

	public RideEntryItem(String label) {
		super(label);
	}

	public final int getMinutes() {
		return rideId;
	}

	public final void setMinutes(int rideId) {
		this.rideId = rideId;
	}
}
