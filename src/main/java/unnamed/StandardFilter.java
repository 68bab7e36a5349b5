package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class StandardFilter implements ItemHandler {
	String fieldName;
	String fieldDesc;
	int compareMask;
	Object value;
	String valueDesc;
	boolean useField;
	boolean active;
	boolean showText;
	public StandardFilter() {
		this.fieldName = null;
		this.fieldDesc = null;
		this.compareMask = 1;
		this.value = null;
		this.valueDesc = null;
		this.useField = false;
		this.active = false;
		this.showText = true;
	}
	/**
	 * A null item passes; a missing value or field name rejects, and so does every item unless
	 * both active and useField are set. Otherwise the item is rejected when compareValues shares
	 * any bit with compareMask.
	 */
	public final boolean matches(CanvasHost li) {
		if(li == null) {
			return true;
		}
		if(this.value == null || CommonUtils.isBlank(this.fieldName, false)) {
			return false;
		}
		if(this.active && this.useField) {
			if((Packet.compareValues(li.getStringOption(this.fieldName), this.value) & this.compareMask) > 0) {
				return false;
			}
			return true;
		}
		return false;
	}
	public final String getLabel() {
		if(CommonUtils.isBlank(this.fieldName, false)) {
			return "";
		}
		return this.fieldName;
	}
	public final String getFieldDesc() {
		if(CommonUtils.isBlank(this.fieldDesc, false)) {
			return "";
		}
		return this.fieldDesc;
	}
	private String getValueDesc() {
		if(CommonUtils.isBlank(this.valueDesc, false)) {
			return "";
		}
		return this.valueDesc;
	}
	public final String toString() {
		String t = this.getFieldDesc();
		if(CommonUtils.isBlank(t, false)) {
			t = this.getLabel();
		}
		// Inactive filters show just the description or field name. Active ones add ":" and, when
		// showText is set, one word per mask bit in the order 4, 2, 1; mask 5 adds the bit 4 word,
		// then the bit 1 word.
		if(this.active) {
			if(!CommonUtils.isBlank(t, false)) {
				t = String.valueOf(new StringBuffer(String.valueOf(t)).append(":"));
			}
			if(this.showText) {
				if((this.compareMask & 0x4) > 0) {
					t = String.valueOf(new StringBuffer(String.valueOf(t)).append(" \u0431\u043e\u043b\u044c\u0448\u0435"));
				}
				if((this.compareMask & 0x2) > 0) {
					t = String.valueOf(new StringBuffer(String.valueOf(t)).append(" \u043c\u0435\u043d\u044c\u0448\u0435"));
				}
				if((this.compareMask & 0x1) > 0) {
					t = String.valueOf(new StringBuffer(String.valueOf(t)).append(" \u0440\u0430\u0432\u043d\u043e"));
				}
			}
			// valueDesc, when set, replaces the raw value text.
			if(CommonUtils.isBlank(this.getValueDesc(), false)) {
				if(this.value != null) {
					t = String.valueOf(new StringBuffer(String.valueOf(t)).append(" ").append(this.value.toString()));
				}
			} else {
				t = String.valueOf(new StringBuffer(String.valueOf(t)).append(" ").append(this.getValueDesc()));
			}
		}
		return t;
	}
	public final Element getTag() {
		Element node;
		(node = new Element()).setName("fstd");
		node.createChildWithText("fltstdfldname", this.getLabel());
		node.createChildWithText("fltstdflddsc", this.getFieldDesc());
		node.createChildWithText("fltstdres", Integer.toString(this.compareMask));
		Element nVal;
		(nVal = new Element()).setName("fltstdval");
		// A null value leaves fltstdval empty, which reads back as null. A Vector becomes a
		// "Vector" child with one child per non-null element, each named by its class.
		if(this.value != null) {
			if(this.value instanceof Vector) {
				Element ele;
				(ele = new Element()).setName("Vector");
				Enumeration enum1 = ((Vector) this.value).elements();
				while(enum1.hasMoreElements()) {
					Object val;
					if((val = enum1.nextElement()) != null) {
						ele.createChildWithText(val.getClass().getName(), val.toString());
					}
				}
				nVal.addChild(ele);
			} else {
				nVal.createChildWithText(this.value.getClass().getName(), this.value.toString());
			}
		}
		node.addChild(nVal);
		node.createChildWithText("fltstdvaldsc", this.getValueDesc());
		node.createChildWithText("fltstdfld", Integer.toString(this.useField ? 1 : 0));
		node.createChildWithText("fltstdact", Integer.toString(this.active ? 1 : 0));
		node.createChildWithText("fltstdrestxt", Integer.toString(this.showText ? 1 : 0));
		return node;
	}
	public final boolean accepts(Element n) {
		// Every field returns to its default first, so absent children keep defaults; blank child
		// names are skipped.
		StandardFilter standardFilter = this;
		this.fieldName = null;
		standardFilter.fieldDesc = null;
		standardFilter.compareMask = 1;
		standardFilter.value = null;
		standardFilter.valueDesc = null;
		standardFilter.useField = false;
		standardFilter.active = false;
		standardFilter.showText = true;
		if(n != null && (Packet.compareStrings(n.getName().trim(), "fstd") == 1 || Packet.compareStrings(n.getName().trim(), this.getClass().getName()) == 1)) {
			String name;
			for(int i = n.size(), j = 0; j < i; ++j) {
				Element child;
				if((child = n.getChild(j)) == null || CommonUtils.isBlank(name = child.getName().trim().toLowerCase(), false)) {
					continue;
				}
				if(Packet.compareStrings(name, "fltstdfldname") == 1) {
					this.fieldName = child.joinStrings();
				} else if(Packet.compareStrings(name, "fltstdflddsc") == 1) {
					this.fieldDesc = child.joinStrings();
				} else if(Packet.compareStrings(name, "fltstdres") == 1) {
					this.compareMask = CommonUtils.parseInt(child.joinStrings(), 1);
				} else if(Packet.compareStrings(name, "fltstdval") == 1) {
					// Only the first child of fltstdval is read.
					this.value = this.parseValue(child.getChild(0));
				} else if(Packet.compareStrings(name, "fltstdvaldsc") == 1) {
					this.valueDesc = child.joinStrings();
				} else if(Packet.compareStrings(name, "fltstdfld") == 1) {
					this.useField = CommonUtils.parseBoolean(child.joinStrings(), false);
				} else if(Packet.compareStrings(name, "fltstdact") == 1) {
					this.active = CommonUtils.parseBoolean(child.joinStrings(), false);
				} else if(Packet.compareStrings(name, "fltstdrestxt") == 1) {
					this.showText = CommonUtils.parseBoolean(child.joinStrings(), true);
				}
			}
			return true;
		}
		return false;
	}
	private Object parseValue(Element n) {
		// Short and full names of Boolean, Integer, Long, Double, Date and Vector are recognised;
		// any other name yields null. Long goes through parseLong, and Date falls back to time 0.
		Object tValue;
		if(n == null) {
			tValue = null;
		} else {
			String clName;
			if(CommonUtils.isBlank(clName = n.getName(), false)) {
				tValue = null;
			} else if(Packet.compareStrings(clName, "Boolean") == 1 || Packet.compareStrings(clName, "java.lang.Boolean") == 1) {
				tValue = new Boolean(CommonUtils.parseBoolean(n.joinStrings(), false));
			} else if(Packet.compareStrings(clName, "Integer") == 1 || Packet.compareStrings(clName, "java.lang.Integer") == 1) {
				tValue = new Integer(CommonUtils.parseInt(n.joinStrings(), 0));
			} else if(Packet.compareStrings(clName, "Long") == 1 || Packet.compareStrings(clName, "java.lang.Long") == 1) {
				tValue = new Long(CommonUtils.parseLong(n.joinStrings(), 0L));
			} else if(Packet.compareStrings(clName, "Double") == 1 || Packet.compareStrings(clName, "java.lang.Double") == 1) {
				tValue = new Double(CommonUtils.parseDouble(n.joinStrings(), 0.0));
			} else if(Packet.compareStrings(clName, "Date") == 1 || Packet.compareStrings(clName, "java.util.Date") == 1) {
				tValue = new Date(CommonUtils.parseDateTimeOr(n.joinStrings(), 0L));
			} else if(Packet.compareStrings(clName, "Vector") == 1 || Packet.compareStrings(clName, "java.util.Vector") == 1) {
				Vector tmp = new Vector();
				for(int i = n.size(), j = 0; j < i; ++j) {
					Object parsedObj;
					if((parsedObj = this.parseValue(n.getChild(j))) == null) {
						continue;
					}
					tmp.addElement(parsedObj);
				}
				// Null elements are skipped, and a vector left empty becomes null, which makes
				// matches reject every item.
				if(tmp.isEmpty()) {
					tmp = null;
				}
				tValue = tmp;
			} else {
				tValue = null;
			}
		}
		return tValue;
	}
}
