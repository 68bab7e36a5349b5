package unnamed;

/**
 * A button for one theme; the tag is the theme name to apply.
 */
public final class ThemeItem extends Button {
	private String tag;

	public ThemeItem() {
		super();
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}
}
