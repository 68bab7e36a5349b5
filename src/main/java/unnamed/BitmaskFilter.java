/*
 * Filters lines by a masked integer field: matches reads the named option as an int, ANDs it with
 * mask and rejects the line when comparing it with expectedValue gives a bit that is also in
 * compareMask. getTag writes the five settings under an "fbm" node, and accepts reads them back
 * after resetting every field to the constructor's defaults. A getTag result passed to accepts
 * therefore restores the same three numbers. toString shows the description, or the field name
 * when the description is blank.
 */
package unnamed;

public final class BitmaskFilter implements Filter {
	String fieldName;
	String fieldDesc;
	int compareMask;
	int mask;
	int expectedValue;
	public BitmaskFilter() {
		this.fieldName = null;
		this.fieldDesc = null;
		this.compareMask = 1;
		this.mask = 0;
		this.expectedValue = 0;
	}
	/**
	 * A null item passes and a missing field name rejects. The field is read as an int (0 by
	 * default), masked and compared with expectedValue; the item is rejected when that result
	 * shares any bit with compareMask.
	 */
	public final boolean matches(CanvasHost line) {
		if(line == null) {
			return true;
		}
		if(CommonUtils.isBlank(this.fieldName, false)) {
			return false;
		}
		int val = Packet.asInt(line.getStringOption(this.fieldName), 0);
		// Example: option text "6" with mask 4 gives 4, while the default mask 0 turns every value
		// into 0 before the comparison.
		val &= this.mask;
		if((Packet.compareInts(val, this.expectedValue) & this.compareMask) > 0) {
			return false;
		}
		return true;
	}
	public final String getLabel() {
		if(CommonUtils.isBlank(this.fieldName, false)) {
			return "";
		}
		return this.fieldName;
	}
	private String getFieldDesc() {
		if(CommonUtils.isBlank(this.fieldDesc, false)) {
			return "";
		}
		return this.fieldDesc;
	}
	public final String toString() {
		if(CommonUtils.isBlank(this.getFieldDesc(), false)) {
			return this.getLabel();
		}
		return this.getFieldDesc();
	}
	public final Element getTag() {
		Element node;
		(node = new Element()).setName("fbm");
		node.createChildWithText("fltbitfldname", this.getLabel());
		node.createChildWithText("fltbitflddsc", this.getFieldDesc());
		node.createChildWithText("fltbitres", Integer.toString(this.compareMask));
		node.createChildWithText("fltbitmask", Integer.toString(this.mask));
		node.createChildWithText("fltbitval", Integer.toString(this.expectedValue));
		return node;
	}
	public final boolean accepts(Element node) {
		this.fieldName = null;
		this.fieldDesc = null;
		this.compareMask = 1;
		this.mask = 0;
		this.expectedValue = 0;
		// The node may be named "fbm" or carry this class's full name. Child names are trimmed and
		// lowercased before matching, unknown children are skipped, and settings missing from the
		// node keep the defaults set above.
		if(node != null && (Packet.compareStrings(node.getName().trim(), "fbm") == 1 || Packet.compareStrings(node.getName().trim(), this.getClass().getName()) == 1)) {
			String name;
			for(int i = node.size(), j = 0; j < i; ++j) {
				Element n;
				if((n = node.getChild(j)) == null) {
					continue;
				}
				if(Packet.compareStrings(name = n.getName().trim().toLowerCase(), "fltbitfldname") == 1) {
					this.fieldName = n.joinStrings();
				} else if(Packet.compareStrings(name, "fltbitflddsc") == 1) {
					this.fieldDesc = n.joinStrings();
				} else if(Packet.compareStrings(name, "fltbitres") == 1) {
					this.compareMask = CommonUtils.parseInt(n.joinStrings(), 1);
				} else if(Packet.compareStrings(name, "fltbitmask") == 1) {
					this.mask = CommonUtils.parseInt(n.joinStrings(), 0);
				} else if(Packet.compareStrings(name, "fltbitval") == 1) {
					this.expectedValue = CommonUtils.parseInt(n.joinStrings(), 0);
				}
			}
			return true;
		}
		return false;
	}
}
