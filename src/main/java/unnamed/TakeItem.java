package unnamed;

/**
 * Sends 0 through sendChoice, the same path as a ride choice.
 */
final class TakeItem extends ListItem {

	private OrderForm screen;

	TakeItem(final OrderForm screen, final String label) {
		super(label);
		this.screen = screen;
	}

	public final void onCommand(final CommandEvent itemEvent) {
		this.screen.sendChoice(0);
	}
}
