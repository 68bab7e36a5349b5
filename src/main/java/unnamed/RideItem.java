package unnamed;

/**
 * A listed ride choice; a click forwards its stored id to onCommand2.
 */
final class RideItem extends ListItem {

	private TaxiMenuScreen screen;

	private final int rideId;

	RideItem(final TaxiMenuScreen screen, final String label, final int rideId) {
		super(label);
		this.screen = screen;
		this.rideId = rideId;
	}

	public final void onCommand(final CommandEvent itemEvent) {
		this.screen.onCommand2(this.rideId);
	}
}
