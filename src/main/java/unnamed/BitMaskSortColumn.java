/*
 * Sorts host items by selected bits of one numeric string option, and saves and restores that
 * setup as an element. compare reads the named option from both items through getStringOption,
 * masks it and hands the two ints to Packet.compareInts. getTag and accepts write and read the
 * same five child tags, so an element produced by getTag restores the name, description, raw
 * direction, mask and visibility flag.
 */
package unnamed;

public final class BitMaskSortColumn implements SortColumn {

	String bitFieldName = null;
	String bitFieldDesc = null;

	int direction = -1;

	int mask = 0;

	boolean invertVisible = false;

	public BitMaskSortColumn() {
	}

	public int compare(CanvasHost first, CanvasHost second) {
		if (first == null)
			if (second == null)
				return 1;
			else
				return 2;
		if (second == null)
			return 4;
		if (CommonUtils.isBlank(bitFieldName, false))
			return 1;
		// Both option values are parsed with 0 as the fallback passed to Packet.asInt and then
		// masked, so with mask 4 the values "13" and "9" become 13&4=4 and 9&4=0, while the
		// default mask 0 turns every item into 0.
		return Packet.compareInts(
				Packet.asInt(first.getStringOption(bitFieldName), 0) & mask,
				Packet.asInt(second.getStringOption(bitFieldName), 0) & mask);
	}

	public String getLabel() {
		if (CommonUtils.isBlank(bitFieldName, false))
			return "";
		return bitFieldName;
	}

	public int getState(boolean showing) {
		// While showing with invertVisible set, direction 0 is reported as 1 and 1 as 0; any other
		// value, such as the unset -1, passes through unchanged.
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
		if (CommonUtils.isBlank(bitFieldDesc, false))
			return "";
		return bitFieldDesc;
	}

	public String toString() {
		if (CommonUtils.isBlank(getFieldDesc(), false))
			return getLabel();
		return getFieldDesc();
	}

	public Element getTag() {
		Element result = new Element();
		result.setName("sbm");
		result.createChildWithText("sortbitfldname", getLabel());
		result.createChildWithText("sortbitflddsc", getFieldDesc());
		// getState(false) keeps invertVisible from swapping the direction, so the raw stored value
		// is written.
		result.createChildWithText("sortbitdir", Integer.toString(getState(false)));
		result.createChildWithText("sortbitmask", Integer.toString(mask));
		result.createChildWithText("sortbitinvvis", Integer.toString(invertVisible ? 1 : 0));
		return result;
	}

	public boolean accepts(Element input) {
		// All fields are reset first, so a rejected element, or one that lacks a tag, leaves no
		// name, direction -1 and mask 0.
		bitFieldName = null;
		bitFieldDesc = null;
		direction = -1;
		mask = 0;
		invertVisible = false;
		if (input != null)
			if (Packet.compareStrings(input.getName().trim(),
					"sbm") == 1
					|| Packet.compareStrings(
							input.getName().trim(), getClass().getName()) == 1) {
				final int cnt = input.size();
				for (int i = 0; i < cnt; i++) {
					Element child = input.getChild(i);
					if (child != null) {
						// Child names are trimmed and lower-cased before matching; unknown
						// children are skipped and a repeated tag overwrites the earlier one.
						String tag = child.getName().trim().toLowerCase();
						if (Packet.compareStrings(tag,
								"sortbitfldname") == 1) {
							bitFieldName = child.joinStrings();
						} else if (Packet.compareStrings(tag,
								"sortbitflddsc") == 1) {
							bitFieldDesc = child.joinStrings();
						} else if (Packet.compareStrings(tag,
								"sortbitdir") == 1) {
							direction = CommonUtils.parseInt(
									child.joinStrings(), -1);
						} else if (Packet.compareStrings(tag,
								"sortbitmask") == 1) {
							mask = CommonUtils.parseInt(
									child.joinStrings(), 0);
						} else if (Packet.compareStrings(tag,
								"sortbitinvvis") == 1) {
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
