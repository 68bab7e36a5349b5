package unnamed;

/**
 * Prompts for a number of minutes, starting in the "123" input mode. Cancelled, non-numeric or
 * non-positive input is ignored.
 */
final class OwnValueItem extends ListItem {

	private OrderForm screen;

	OwnValueItem(final OrderForm screen, final String label) {
		super(label);
		this.screen = screen;
	}

	public final void onCommand(final CommandEvent itemEvent) {
		final String text = Dialog.input(Application.getInstance().getString(50), null, "", "123", Application.getInstance().getString(0), Application.getInstance().getString(1), this.screen);
		if (text != null) {
			// Unparseable text becomes 0, which the next check drops.
			final int minutes = CommonUtils.parseInt(text, 0);
			if (minutes > 0) {
				this.screen.sendChoice(minutes);
			}
		}
	}
}
