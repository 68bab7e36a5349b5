package unnamed;

/**
 * Sends -1 through sendChoice, the same path as a ride choice.
 */
final class RefuseItem extends ListItem {

	private OrderForm screen;

	RefuseItem(final OrderForm screen, final String label) {
		super(label);
		this.screen = screen;
	}

	public final void onCommand(final CommandEvent itemEvent) {
		this.screen.sendChoice(-1);
	}
}
