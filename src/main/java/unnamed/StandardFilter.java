/*
 * Filters lines by comparing a named option with a stored value of one of several types. A null
 * line passes. matches rejects every other line when the value is null, the name is blank, or the
 * filter is not both active and useField; otherwise a comparison result sharing a bit with
 * compareMask rejects the line. getTag and accepts write and read the eight settings, with the
 * value stored as a child named by its class, and parseValue turns that child back into an object.
 * toString builds a readable summary from the same fields.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class StandardFilter implements Filter {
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
	public final boolean matches(CanvasHost line) {
		if(line == null) {
			return true;
		}
		if(this.value == null || CommonUtils.isBlank(this.fieldName, false)) {
			return false;
		}
		if(this.active && this.useField) {
			// The compareValues result is ANDed with compareMask; with the default mask 1, a line
			// is rejected exactly when that result has bit 0 set.
			if((Packet.compareValues(line.getStringOption(this.fieldName), this.value) & this.compareMask) > 0) {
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
		String text = this.getFieldDesc();
		if(CommonUtils.isBlank(text, false)) {
			text = this.getLabel();
		}
		// An inactive filter shows only its description or field name.
		if(this.active) {
			if(!CommonUtils.isBlank(text, false)) {
				text = String.valueOf(new StringBuffer(String.valueOf(text)).append(":"));
			}
			if(this.showText) {
				// Bits 4, 2 and 1 of compareMask each append a fixed word, in that order, so mask
				// 5 appends the bit-4 word and then the bit-1 word; showText false leaves them
				// out.
				if((this.compareMask & 0x4) > 0) {
					text = String.valueOf(new StringBuffer(String.valueOf(text)).append(" \u0431\u043e\u043b\u044c\u0448\u0435"));
				}
				if((this.compareMask & 0x2) > 0) {
					text = String.valueOf(new StringBuffer(String.valueOf(text)).append(" \u043c\u0435\u043d\u044c\u0448\u0435"));
				}
				if((this.compareMask & 0x1) > 0) {
					text = String.valueOf(new StringBuffer(String.valueOf(text)).append(" \u0440\u0430\u0432\u043d\u043e"));
				}
			}
			// A value description that is not blank is shown instead of the value's own text.
			if(CommonUtils.isBlank(this.getValueDesc(), false)) {
				if(this.value != null) {
					text = String.valueOf(new StringBuffer(String.valueOf(text)).append(" ").append(this.value.toString()));
				}
			} else {
				text = String.valueOf(new StringBuffer(String.valueOf(text)).append(" ").append(this.getValueDesc()));
			}
		}
		return text;
	}
	public final Element getTag() {
		Element node;
		(node = new Element()).setName("fstd");
		node.createChildWithText("fltstdfldname", this.getLabel());
		node.createChildWithText("fltstdflddsc", this.getFieldDesc());
		node.createChildWithText("fltstdres", Integer.toString(this.compareMask));
		Element valueNode;
		(valueNode = new Element()).setName("fltstdval");
		if(this.value != null) {
			// A Vector value is written as a "Vector" node whose children are named by each
			// non-null element's class, so a list of two Integers gives two java.lang.Integer
			// children.
			if(this.value instanceof Vector) {
				Element vectorNode;
				(vectorNode = new Element()).setName("Vector");
				Enumeration elements = ((Vector) this.value).elements();
				while(elements.hasMoreElements()) {
					Object element;
					if((element = elements.nextElement()) != null) {
						vectorNode.createChildWithText(element.getClass().getName(), element.toString());
					}
				}
				valueNode.addChild(vectorNode);
			} else {
				// Other values get one child named by their full class name, such as
				// java.lang.Long, which parseValue recognises; a class it does not list reads back
				// as null.
				valueNode.createChildWithText(this.value.getClass().getName(), this.value.toString());
			}
		}
		node.addChild(valueNode);
		node.createChildWithText("fltstdvaldsc", this.getValueDesc());
		node.createChildWithText("fltstdfld", Integer.toString(this.useField ? 1 : 0));
		node.createChildWithText("fltstdact", Integer.toString(this.active ? 1 : 0));
		node.createChildWithText("fltstdrestxt", Integer.toString(this.showText ? 1 : 0));
		return node;
	}
	public final boolean accepts(Element n) {
		this.fieldName = null;
		this.fieldDesc = null;
		this.compareMask = 1;
		this.value = null;
		this.valueDesc = null;
		this.useField = false;
		this.active = false;
		this.showText = true;
		// Every field has already been reset to the constructor's defaults, so settings absent
		// from the node keep those defaults rather than any earlier values.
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
					// Only the first child of fltstdval is parsed; if that child is missing, the
					// value stays null.
					this.value = this.parseValue(child.getChild(0));
				} else if(Packet.compareStrings(name, "fltstdvaldsc") == 1) {
					this.valueDesc = child.joinStrings();
				} else if(Packet.compareStrings(name, "fltstdfld") == 1) {
					this.useField = CommonUtils.parseBoolean(child.joinStrings(), false);
				} else if(Packet.compareStrings(name, "fltstdact") == 1) {
					this.active = CommonUtils.parseBoolean(child.joinStrings(), false);
				} else if(Packet.compareStrings(name, "fltstdrestxt") == 1) {
					// showText defaults to true when its text cannot be parsed, unlike the other
					// flags.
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
		Object result;
		if(n == null) {
			result = null;
		} else {
			String className;
			if(CommonUtils.isBlank(className = n.getName(), false)) {
				result = null;
			} else if(Packet.compareStrings(className, "Boolean") == 1 || Packet.compareStrings(className, "java.lang.Boolean") == 1) {
				result = new Boolean(CommonUtils.parseBoolean(n.joinStrings(), false));
			} else if(Packet.compareStrings(className, "Integer") == 1 || Packet.compareStrings(className, "java.lang.Integer") == 1) {
				result = new Integer(CommonUtils.parseInt(n.joinStrings(), 0));
			} else if(Packet.compareStrings(className, "Long") == 1 || Packet.compareStrings(className, "java.lang.Long") == 1) {
				result = new Long(CommonUtils.parseLong(n.joinStrings(), 0L));
			} else if(Packet.compareStrings(className, "Double") == 1 || Packet.compareStrings(className, "java.lang.Double") == 1) {
				result = new Double(CommonUtils.parseDouble(n.joinStrings(), 0.0));
			} else if(Packet.compareStrings(className, "Date") == 1 || Packet.compareStrings(className, "java.util.Date") == 1) {
				result = new Date(CommonUtils.parseDateTimeOr(n.joinStrings(), 0L));
			} else if(Packet.compareStrings(className, "Vector") == 1 || Packet.compareStrings(className, "java.util.Vector") == 1) {
				Vector vector = new Vector();
				// Each child is parsed recursively, so nested Vector nodes become nested Vectors,
				// and children that parse to null are dropped.
				for(int i = n.size(), j = 0; j < i; ++j) {
					Object parsedObj;
					if((parsedObj = this.parseValue(n.getChild(j))) == null) {
						continue;
					}
					vector.addElement(parsedObj);
				}
				// An empty list, including one whose items all failed to parse, becomes null, so
				// such a filter rejects every non-null line.
				if(vector.isEmpty()) {
					vector = null;
				}
				result = vector;
			} else {
				result = null;
			}
		}
		return result;
	}
}
