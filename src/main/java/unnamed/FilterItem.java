package unnamed;

/**
 * A button for one order filter. Its text is the filter's description.
 */
public final class FilterItem extends Button {
	private ItemHandler handler;

	public FilterItem(ItemHandler handler) {
		super();
		setHandler(handler);
	}

	public final ItemHandler getHandler() {
		return handler;
	}

	/**
	 * Also refreshes the text, so a filter changed in place is shown again by setting it back.
	 */
	public final void setHandler(ItemHandler handler) {
		this.handler = handler;
		setText(handler == null ? "" : handler.toString());
	}
}
