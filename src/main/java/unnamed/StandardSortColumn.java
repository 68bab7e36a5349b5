/*
 * Sorts host items by the raw string value of one named option, and saves and restores that setup
 * as an element. compare passes both option values to Packet.compareValues. getTag and accepts use
 * the same four child tags, so an element from getTag restores the name, description, direction
 * and visibility flag.
 */
package unnamed;

public final class StandardSortColumn implements SortColumn {

	String fieldName = null;
	String fieldDesc = null;
	int direction = -1;
	private boolean invertVisible = false;

	public StandardSortColumn() {
	}

	public int compare(CanvasHost first, CanvasHost second) {
		// Null items are checked before the field name, so a blank field name still gives 2 or 4
		// when exactly one item is null.
		if (first == null)
			if (second == null)
				return 1;
			else
				return 2;
		if (second == null)
			return 4;
		if (CommonUtils.isBlank(fieldName, false))
			return 1;
		return Packet.compareValues(
				first.getStringOption(fieldName),
				second.getStringOption(fieldName));
	}

	public String getLabel() {
		if (CommonUtils.isBlank(fieldName, false))
			return "";
		return fieldName;
	}

	public int getState(boolean showing) {
		// Directions 0 and 1 swap only for display when invertVisible is set; getTag asks with
		// false, so the stored value is written raw.
		if (showing && invertVisible) {
			switch (direction) {
			case 0:
				return 1;
			case 1:
				return 0;
			default:
			}
		}
		return direction;
	}

	public void setState(int state) {
		direction = state;
	}

	private String getFieldDesc() {
		if (CommonUtils.isBlank(fieldDesc, false))
			return "";
		return fieldDesc;
	}

	public String toString() {
		if (CommonUtils.isBlank(getFieldDesc(), false))
			return getLabel();
		return getFieldDesc();
	}

	public Element getTag() {
		Element result = new Element();
		result.setName("sstd");
		result.createChildWithText("sortstdfldname", getLabel());
		result.createChildWithText("sortstdflddsc", getFieldDesc());
		result.createChildWithText("sortstddir", Integer.toString(getState(false)));
		result.createChildWithText("sortstdinvvis", Integer.toString(invertVisible ? 1 : 0));
		return result;
	}

	public boolean accepts(Element input) {
		// Fields are reset first, so a rejected element or a missing tag leaves the name unset and
		// direction -1. Child names are trimmed and lower-cased, and unknown ones are skipped.
		fieldName = null;
		fieldDesc = null;
		direction = -1;
		invertVisible = false;
		if (input != null)
			if (Packet.compareStrings(input.getName().trim(),
					"sstd") == 1
					|| Packet.compareStrings(
							input.getName().trim(), getClass().getName()) == 1) {
				final int cnt = input.size();
				for (int i = 0; i < cnt; i++) {
					Element child = input.getChild(i);
					if (child != null) {
						String tag = child.getName().trim().toLowerCase();
						if (Packet.compareStrings(tag,
								"sortstdfldname") == 1) {
							fieldName = child.joinStrings();
						} else if (Packet.compareStrings(tag,
								"sortstdflddsc") == 1) {
							fieldDesc = child.joinStrings();
						} else if (Packet.compareStrings(tag,
								"sortstddir") == 1) {
							direction = CommonUtils.parseInt(
									child.joinStrings(), -1);
						} else if (Packet.compareStrings(tag,
								"sortstdinvvis") == 1) {
							invertVisible = CommonUtils.parseBoolean(
									child.joinStrings(), false);
						}
					}
				}
				return true;
			}
		return false;
	}

}
