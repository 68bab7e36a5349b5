package unnamed;

/**
 * A button for one order filter. Its text is the filter's description.
 */
public final class FilterItem extends Button {
	private Filter handler;

	public FilterItem(Filter handler) {
		super();
		setHandler(handler);
	}

	public final Filter getHandler() {
		return handler;
	}

	/**
	 * Also refreshes the text, so a filter changed in place is shown again by setting it back.
	 */
	public final void setHandler(Filter handler) {
		this.handler = handler;
		setText(handler == null ? "" : handler.toString());
	}
}
