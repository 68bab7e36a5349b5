package unnamed;

/**
 * Prompts for a number limited to the characters 1, 2 and 3. Cancelled, non-numeric or
 * non-positive input is ignored.
 */
final class PhoneEntryItem extends ListItem {

	private TaxiMenuScreen screen;

	PhoneEntryItem(final TaxiMenuScreen screen, final String label) {
		super(label);
		this.screen = screen;
	}

	public final void onCommand(final CommandEvent itemEvent) {
		final String filter = FilterDialog.input(Application.getInstance().getString(50), null, "", "123", Application.getInstance().getString(0), Application.getInstance().getString(1), this.screen);
		if (filter != null) {
			// Unparseable text becomes 0, which the next check drops.
			final int int1 = CommonUtils.parseInt(filter, 0);
			if (int1 > 0) {
				this.screen.onCommand2(int1);
			}
		}
	}
}
