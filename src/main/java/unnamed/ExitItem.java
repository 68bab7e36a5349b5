package unnamed;

/**
 * Sends -1 through sendChoice, the same path as a ride choice.
 */
final class ExitItem extends ListItem {

	private OrderForm screen;

	ExitItem(final OrderForm screen, final String label) {
		super(label);
		this.screen = screen;
	}

	public final void onCommand(final CommandEvent itemEvent) {
		this.screen.sendChoice(-1);
	}
}
