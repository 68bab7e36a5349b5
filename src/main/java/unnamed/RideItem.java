package unnamed;

/**
 * A listed ride choice; a click forwards its number of minutes to sendChoice.
 */
final class RideItem extends ListItem {

	private OrderForm screen;

	private final int minutes;

	RideItem(final OrderForm screen, final String label, final int minutes) {
		super(label);
		this.screen = screen;
		this.minutes = minutes;
	}

	public final void onCommand(final CommandEvent itemEvent) {
		this.screen.sendChoice(this.minutes);
	}
}
