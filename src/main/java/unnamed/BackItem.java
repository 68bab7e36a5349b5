/*
 * A list entry that, when clicked, sends the back command -1 to its owning OrderForm.
 */
package unnamed;

final class BackItem extends ListItem {

	private OrderForm screen;

	BackItem(final OrderForm screen, final String label) {
		super(label);
		this.screen = screen;
	}

	public final void onCommand(final CommandEvent itemEvent) {
		this.screen.onCommand(-1);
	}
}
