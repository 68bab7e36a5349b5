package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Data packet - one method of data exchange between device and server,
 * parser/creator methods, etc
 */
public final class Packet {

	/**
	 * The value may carry thousands, which getType and isValidType drop.
	 */
	int type = 0;// packet type
	/**
	 * -1 means not set.
	 */
	int revision = -1;// packet revision
	long timestamp = 0;// datetime parsed from the 't' value
	String group = null;// packet group name

	private String timeText = null;// raw 't' value of the packet
	Element root = null;// root element, contains extras
	Element extras = null;// extra elements

	/**
	 * @return 1=equal, 4=left>right, 2=left<right
	 */
	public static int compareInts(int left, int right) {
		// Example: compareInts(5, 3) is 4, compareInts(3, 5) is 2.
		return left > right ? 4 : ((left == right) ? 1 : 2);
	}

	/**
	 * @return 1=equal, 4=left>right(asc), 2=left<right(desc)
	 */
	public static int compareStrings(String left, String right) {
		// A null first string sorts below any non-null string.
		if (left == null) {
			return (right == null) ? 1 : 2;
		}
		if (left.equals(right)) {
			return 1;
		}

		// Exact equality is checked first, and the rest goes through toLowerCyrillic, so "ABC" and
		// "abc" return 1.
		int comp = CommonUtils.toLowerCyrillic(left).compareTo(CommonUtils.toLowerCyrillic(right));
		return (comp == 0) ? 1 : (// equal values
				(comp > 0) ? 4 : 2);// left > right asc, else desc
	}

	/**
	 * @return 1=equal, 4=left>right(asc), 2=left<right(desc)
	 */
	public static int compareValues(Object left, Object right) {
		if (left == null) {
			return (right == null) ? 1 : 2;
		}
		if (right == null) {
			return 4;
		}

		// A Vector on the right is a membership test: the result is 1 if it holds left (or equals
		// a Vector left), else 2, never 4.
		if (right instanceof Vector) {
			if (left instanceof Vector) {
				return left.equals(right) ? 1 : 2;
			}
			return ((Vector) right).contains(left) ? 1 : 2;
		}

		// From here the type of left decides how right is converted, so compareValues(a, b) and
		// compareValues(b, a) can disagree for mixed types.
		if (left instanceof Boolean) {
			boolean leftValue = ((Boolean) left).booleanValue();
			boolean rightValue = asBoolean(right);
			if (leftValue == rightValue) {
				return 1;
			}
			return leftValue ? 4 : 2;
		}
		if (left instanceof Integer) {
			return compareInts(((Integer) left).intValue(), asInt(right, 0));
		}
		if (left instanceof Long) {
			long leftValue = ((Long) left).longValue();
			long rightValue;
			if (right instanceof Boolean) {
				rightValue = ((Boolean) right).booleanValue() ? 1 : 0;
			}
			else if (right instanceof Integer) {
				rightValue = ((Integer) right).intValue();
			}
			else if (right instanceof Long) {
				rightValue = ((Long) right).longValue();
			}
			else if (right instanceof Double) {
				rightValue = ((Double) right).longValue();
			}
			else if (right instanceof String) {
				rightValue = CommonUtils.parseLong((String) right, 0L);
			}
			else {
				rightValue = 0L;
			}
			if (leftValue == rightValue) {
				return 1;
			}
			return (leftValue > rightValue) ? 4 : 2;
		}
		if (left instanceof String) {
			return compareStrings((String) left, asString(right));
		}
		if (left instanceof Double) {
			double leftValue = ((Double) left).doubleValue();
			double rightValue = CommonUtils.parseDouble(asString(right), 0);
			if (leftValue == rightValue) {
				return 1;
			}
			return (leftValue > rightValue) ? 4 : 2;
		}

		// Other types give only 1 or 2, never 4.
		if (left.getClass() != right.getClass()) {
			return 2;// different classes cannot be compared
		}
		if (left.equals(right)) {
			return 1;
		}
		return 2;
	}

	/**
	 * @return true, if any filter matches to line
	 */
	public static boolean matchesAnyEntry(CanvasHost line, FilterList filters) {
		// A null line counts as a match; a disabled, switched off or empty filter list matches nothing.
		if (line == null) {
			return true;
		}
		if (filters == null || !filters.isActive() || !filters.isListenEnabled() || filters.isEmpty()) {
			return false;
		}

		// The list's monitor is held so that size and getFilter are read under one lock.
		synchronized (filters) {
			int filterCount = filters.size();
			for (int f = 0; f < filterCount; f++) {
				Filter filter = filters.getFilter(f);
				if (filter != null && filter.matches(line)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return true if 'line1' item must shown above 'line2', according to specified rules
	 */
	public static boolean matchesRule(CanvasHost line1, CanvasHost line2, SortManager sortList) {
		// A null line1 goes above any non-null line2; with no enabled rules the order is left as
		// it is.
		if (line1 == null) {
			return line2 != null;
		}
		if (line2 == null) {
			return false;
		}

		if (sortList == null || !sortList.isEnabled() || sortList.isEmpty()) {
			return false;
		}

		synchronized (sortList) {
			int sCount = sortList.size();
			for (int s = 0; s < sCount; s++) {
				SortColumn rule = sortList.getItem(s);
				if (rule == null) {
					continue;
				}

				int order = rule.getState(false);
				// The first rule that tells the lines apart decides: result 2 (line1 < line2) puts
				// line1 above only for order 0, and result 4 only for order 1. An equal result
				// falls through to the next rule.
				switch (rule.compare(line1, line2)) {
					case 2:
						return (order == 0);
					case 4:
						return (order == 1);
				}
			}
		}
		return false;
	}

	/**
	 * @return boolean value of the specified object
	 */
	private static boolean asBoolean(Object obj) {
		// Only positive values are true, so -1 and 0.9 (truncated to 0) are false. A non-empty
		// Vector is unwrapped to its first element, repeatedly for nested Vectors.
		while (obj != null) {
			if (obj instanceof Boolean) {
				return ((Boolean) obj);
			}
			if (obj instanceof Integer) {
				return (((Integer) obj) > 0);
			}
			if (obj instanceof Long) {
				return (((Long) obj) > 0);
			}
			if (obj instanceof Double) {
				return (((Double) obj).longValue() > 0);
			}
			if (obj instanceof String) {
				return (CommonUtils.parseInt((String) obj, 0) > 0);
			}
			if (obj instanceof Vector && !((Vector) obj).isEmpty()) {
				obj = ((Vector) obj).elementAt(0);// contained values
				continue;
			}
			return false;
		}
		return false;
	}

	/**
	 * @return int value of the specified object
	 */
	public static int asInt(Object obj, int defaultValue) {
		while (obj != null) {
			if (obj instanceof Boolean) {
				return (((Boolean) obj) ? 1 : 0);
			}
			if (obj instanceof Integer) {
				return ((Integer) obj);
			}
			if (obj instanceof Long) {
				// The cast keeps only the low 32 bits, so 4294967297L gives 1, and a Double is
				// truncated toward zero, so 2.9 gives 2.
				return (int) (((Long) obj).longValue());
			}
			if (obj instanceof Double) {
				return ((Double) obj).intValue();
			}
			if (obj instanceof String) {
				return (CommonUtils.parseInt((String) obj, defaultValue));
			}
			if (obj instanceof Vector && !((Vector) obj).isEmpty()) {
				obj = ((Vector) obj).elementAt(0);// contained values
				continue;
			}
			return defaultValue;
		}
		return defaultValue;
	}

	/**
	 * @return String value of the specified object (note for vector only first element is returned)
	 */
	private static String asString(Object obj) {
		while (obj != null) {
			// Booleans become "1" or "0" so they compare equal to numeric strings; null gives "".
			if (obj instanceof Boolean) {
				return (((Boolean) obj) ? "1" : "0");
			}
			if (obj instanceof Vector && !((Vector) obj).isEmpty()) {
				obj = ((Vector) obj).elementAt(0);// contained values
				continue;
			}
			return obj.toString();
		}
		return "";
	}

	/**
	 * @return true if the string is not blank and starts with '#'
	 */
	public static boolean isHashKey(String str) {
		if (!CommonUtils.isBlank(str, false) && str.charAt(0) == '#') {
			return true;
		}
		return false;
	}

	/**
	 * Apply new style attribute to a style
	 *
	 * @param targetStyle - source style to add attribute to it
	 * @param styleKey - 'font', 'fgColor', 'bgColor', 'align'
	 * @param styleValue - Int, Font2
	 * @return the updated style, or null if nothing was applied
	 */
	private static Style applyStyle(Style targetStyle, String styleKey, Object styleValue) {
		// The loop body runs at most once: it either returns the style or breaks out, so a break
		// means an unknown key or the wrong value type, and the caller gets null and stores
		// nothing.
		while (targetStyle != null && !CommonUtils.isBlank(styleKey, true) && styleValue != null) {
			styleKey = styleKey.trim();
			if (Packet.compareStrings(styleKey, "font") == 1) {
				if (styleValue instanceof Font2) {// font instance
					targetStyle.setFont((Font2) styleValue);
				}
				else if (!(styleValue instanceof Integer)) {
					break;
				}
				else {
					int attrs = ((Integer) styleValue).intValue();

					int face = 0, style = 0, size = 0;// default
					// Bit layout: 0x20 or 0x40 picks the face (0x20 wins if both are set), bits 1,
					// 2 and 4 combine into the style, and 0x10 or 8 picks the size (0x10 wins).
					// Example: 0x25 = 32+4+1 gives face 32, style 5, size 0.
					if ((attrs & 0x20) > 0) {// face
						face = 32;
					}
					else if ((attrs & 0x40) > 0) {
						face = 64;
					}
					if ((attrs & 1) > 0) {// style
						style = 1;
					}
					if ((attrs & 2) > 0) {
						style |= 2;
					}
					if ((attrs & 4) > 0) {
						style |= 4;
					}
					if ((attrs & 0x10) > 0) {// size
						size = 16;
					}
					else if ((attrs & 8) > 0) {
						size = 8;
					}

					targetStyle.setFont(Font2.create(face, style, size));
				}
			}
			else if (Packet.compareStrings(styleKey, "fgColor") == 1) {
				if (styleValue instanceof Integer) {
					targetStyle.setFgColor((Integer) styleValue);// foreground
				}
				else {
					break;
				}
			}
			else if (Packet.compareStrings(styleKey, "bgColor") == 1) {
				if (styleValue instanceof Integer) {
					targetStyle.setBgColor((Integer) styleValue);// background
				}
				else {
					break;
				}
			}
			else if (Packet.compareStrings(styleKey, "align") == 1) {
				if (styleValue instanceof Integer) {
					targetStyle.setAlign(((Integer) styleValue).intValue());
				}
				else {
					break;
				}
			}
			else {
				break;
			}
			return targetStyle;
		}
		return null;
	}

	/**
	 * Apply new style to specified keys (key can have 'dis' and 'press' key-children, for example, 'ListStyle' and
	 * 'ListStyle.dis' and 'ListStyle.press' style keys)
	 *
	 * @param key - 'Window', 'Button', 'Menu'...
	 * @param styleKey - 'font', 'fgColor', 'bgColor', 'align'
	 * @param styleValue - Int, Font2
	 * @param keysUpdated - cache of styled keys
	 */
	private static boolean applyStyleToKey(String key, String styleKey, Object styleValue, Hashtable keysUpdated) {
		if (CommonUtils.isBlank(key, true) || CommonUtils.isBlank(styleKey, true) || styleValue == null) {
			return false;
		}

		key = key.trim();
		styleKey = styleKey.trim();
		boolean res = false;
		// The key is cached in upper case, so "button" and "Button" count as the same key.
		if (keysUpdated != null && keysUpdated.contains(key.toUpperCase())) {
			res = true;
		}
		else {
			ThemeRegistry theme = ThemeRegistry.getInstance();
			Style updatedStyle = null;

			// For default
			Style style = theme.getStyle(key);
			if ((updatedStyle = Packet.applyStyle(style, styleKey, styleValue)) != null) {
				theme.setStyle(key, updatedStyle);
				res = true;
			}

			// For 'hilite'
			style = theme.getFocusedStyle(key);
			if ((updatedStyle = Packet.applyStyle(style, styleKey, styleValue)) != null) {
				theme.setFocusedStyle(key, updatedStyle);
				res = true;
			}

			// For disabled
			style = theme.getVariantStyle(key, "dis");
			if ((updatedStyle = Packet.applyStyle(style, styleKey, styleValue)) != null) {
				// Disabled and pressed variants are stored under the key plus ".dis#" or
				// ".press#".
				theme.setStyle(key + ".dis#", updatedStyle);
				res = true;
			}

			// For focused/pressed
			style = theme.getVariantStyle(key, "press");
			if ((updatedStyle = Packet.applyStyle(style, styleKey, styleValue)) != null) {
				theme.setStyle(key + ".press#", updatedStyle);
				res = true;
			}

			// The key is marked even when no variant accepted the value.
			if (keysUpdated != null) {
				keysUpdated.put(key.toUpperCase(), "1");
			}
		}
		return res;
	}

	/**
	 * Change style of any component
	 *
	 * @param component - any component title, list, etc
	 * @param styleKey - 'font', 'fgColor', 'bgColor', 'align'
	 * @param styleValue - Int, Font2
	 */
	public static boolean applyToComponent(Component component, String styleKey, Object styleValue) {
		return applyToComponentTree(component, styleKey, styleValue, false, null);
	}

	/**
	 * Change style of any component (and all components beyond this one)
	 *
	 * @param component - component to change style for
	 * @param styleKey - 'font', 'fgColor', 'bgColor', 'align'
	 * @param styleValue - Int, Font2
	 * @param keysUpdated - cache of styled keys
	 */
	private static boolean applyToComponentTree(Component component, String styleKey, Object styleValue,
			boolean fromAppTheme, Hashtable keysUpdated) {
		if (component == null || CommonUtils.isBlank(styleKey, true) || styleValue == null) {
			return false;
		}

		if (fromAppTheme) {// style the theme key instead of the component
			return applyStyleToKey(component.getThemeKey(), styleKey, styleValue, keysUpdated);
		}

		styleKey = styleKey.trim();
		// res reflects only this component's own styles; the results of the child calls below are
		// not counted.
		boolean res = false;
		if (keysUpdated != null && keysUpdated.contains(component)) {
			res = true;
		}
		else {
			Style updatedStyle = null;

			// for unfocused component
			Style style = component.getStyle();
			if ((updatedStyle = Packet.applyStyle(style, styleKey, styleValue)) != null) {
				component.setStyle(updatedStyle);
				res = true;
			}

			// for focused
			style = component.getFocusedStyle();
			if ((updatedStyle = Packet.applyStyle(style, styleKey, styleValue)) != null) {
				component.setFocusedStyle(updatedStyle);
				res = true;
			}

			// for disabled
			style = component.getDisabledStyle();
			if ((updatedStyle = Packet.applyStyle(style, styleKey, styleValue)) != null) {
				component.setDisabledStyle(updatedStyle);
				res = true;
			}

			// for pressed (selected)
			style = component.getPressedStyle();
			if ((updatedStyle = Packet.applyStyle(style, styleKey, styleValue)) != null) {
				component.setPressedStyle(updatedStyle);
				res = true;
			}

			// Children are styled before the parent is marked in keysUpdated.
			if (component instanceof ItemGroup) {
				ItemGroup ig = ((ItemGroup) component);
				int itemCount = ig.getItemCount();
				for (int i = 0; i < itemCount; i++) {
					Packet.applyToComponentTree(ig.getItem(i), styleKey, styleValue, fromAppTheme, keysUpdated);
				}
			}

			if (keysUpdated != null) {
				keysUpdated.put(component, "1");
			}
		}
		return res;
	}

	/**
	 * Setup default font for basic components
	 *
	 * @return true if default font has been updated
	 */
	public static boolean applyThemeFonts(Font2 font) {

		Font2.getDefault();

		applyStyleToKey("Title", "font", font, null);
		applyStyleToKey("TitleArea", "font", font, null);
		applyStyleToKey("ContentPane", "font", font, null);
		applyStyleToKey("Label", "font", font, null);
		applyStyleToKey("Button", "font", font, null);
		applyStyleToKey("RadioButton", "font", font, null);
		applyStyleToKey("CheckBox", "font", font, null);
		applyStyleToKey("ComboBox", "font", font, null);
		applyStyleToKey("TextArea", "font", font, null);
		applyStyleToKey("TextField", "font", font, null);
		applyStyleToKey("List", "font", font, null);
		applyStyleToKey("ListRenderer", "font", font, null);
		applyStyleToKey("ListRendererFocus", "font", font, null);
		applyStyleToKey("ListRendererFocus", "font", font, null);
		applyStyleToKey("LabelButton", "font", font, null);
		applyStyleToKey("LabelTitle", "font", font, null);
		applyStyleToKey("VirtualKeyboard", "font", font, null);
		applyStyleToKey("MenuBar", "font", font, null);
		applyStyleToKey("SoftButton", "font", font, null);
		applyStyleToKey("SoftButtonLeft", "font", font, null);
		applyStyleToKey("SoftButtonRight", "font", font, null);
		applyStyleToKey("SoftButtonCenter", "font", font, null);

		// update the current screen with the new font
		TitledScreen screen = TitledScreen.getCurrent();
		// The current screen must be both a Container and an ItemGroup, or the casts below throw.
		if (screen != null) {
			screen.setFont(font);
			((Container) screen).invalidate(true);
			((ItemGroup) screen).layoutItems();
		}

		// The default is replaced only after the theme keys and the screen are updated, and the
		// method always returns true.
		Font2.setDefault(font);
		return true;
	}

	/**
	 * Reads font settings from passed xml element
	 *
	 * @return true if any styles were applied
	 */
	public static boolean applyFontAttributes(Element root) {
		int face = 0;
		int size = 0;
		int style = 0;

		// check for valid defaults
		Font2 fontDef = Font2.getDefault();
		if (Packet.isFontObject(fontDef)) {
			face = fontDef.getFace();
			size = fontDef.getSize();
			style = fontDef.getStyle();
		}

		// parsing
		int cCount = root.size();
		for (int i = 0; i < cCount; i++) {
			Element cur = root.getChild(i);
			if (cur == null) {
				continue;
			}

			String ckey = cur.getName().trim().toLowerCase();
			if (Packet.compareStrings(ckey, "fontface") == 1) {
				face = CommonUtils.parseInt(cur.joinStrings(), 0);
			}
			else if (Packet.compareStrings(ckey, "fontsize") == 1) {
				size = CommonUtils.parseInt(cur.joinStrings(), 0);
			}
			else if (Packet.compareStrings(ckey, "fontstyle") == 1) {
				style = CommonUtils.parseInt(cur.joinStrings(), 0);
			}
		}

		// validate fields, unsupported face or size falls back to 0
		switch (face) {
			case 32:
			case 64:
				break;
			default:
				face = 0;
		}
		switch (size) {
			case 8:
			case 16:
				break;
			default:
				size = 0;
		}

		// create font
		applyThemeFonts(Font2.create(face, style & 7, size));
		return true;
	}

	public static void initCharTables() {
		// setup for cyrillic
		String chStr[] = new String[] {
				" +0",
				".,?!'\"1-()@/:_",
				"\u0430\u0431\u0432\u0433\u04912",
				"\u0434\u0435\u0451\u0436\u0437\u04543",
				"\u0438\u0439\u043a\u043b\u0456\u04574",
				"\u043c\u043d\u043e\u043f5",
				"\u0440\u0441\u0442\u04436",
				"\u0444\u0445\u0446\u04477",
				"\u0448\u0449\u044a\u044b8",
				"\u044c\u044d\u044e\u044f9" };
		Hashtable charTableLow = new Hashtable();
		int len = chStr.length;
		for (int i = 0; i < len; i++) {
			// The key is the character code of the digit, e.g. i = 3 gives 51, the code of '3'.
			// Each string ends with its own digit.
			charTableLow.put(new Integer(i + '0'), CommonUtils.toLowerCyrillic(chStr[i]));
		}
		// The lower-case table is registered twice, once with true and once with false.
		InputItem.setCharTable("\u0410\u0431\u0432", charTableLow, true);

		Hashtable charTableUp = new Hashtable();
		len = chStr.length;
		for (int i = 0; i < len; i++) {
			charTableUp.put(new Integer(i + '0'), CommonUtils.toUpperCyrillic(chStr[i]));
		}
		InputItem.setCharTable("\u0410\u0411\u0412", charTableUp, false);
		InputItem.setCharTable("\u0430\u0431\u0432", charTableLow, false);

		String[] autoCases = new String[] {
				"\u0410\u0431\u0432",
				"\u0410\u0411\u0412",
				"\u0430\u0431\u0432",
				"Abc",
				"ABC",
				"abc",
				"123" };
		InputItem.setInputModes(autoCases);
	}

	/**
	 * @return true if the object is a Font2 wrapping a device font
	 */
	public static boolean isFontObject(Object fontObj) {
		return (fontObj != null &&
				fontObj instanceof Font2 &&
				((Font2) fontObj).getHandle() != null &&
				((Font2) fontObj).getHandle() instanceof Font);// valid font object
	}

	/**
	 * @return true is packet is loaded, false on error
	 */
	public final boolean loadFromString(String xmlText) {
		return loadFromBytes(xmlText, "UTF-8", "UTF-8");
	}

	/**
	 * @return true is packet is loaded, false on error
	 */
	private boolean loadFromBytes(String xmlText, String dataEncoding, String contentEncoding) {
		// Reset first so that any failure below leaves the packet empty rather than holding fields
		// from an earlier load.
		reset();
		// Blank data and '#'-prefixed strings are rejected before any parsing.
		if (CommonUtils.isBlank(xmlText, true) || isHashKey(xmlText)) {
			return false;// no data or '#' key
		}

		try {
			byte[] data = (dataEncoding == null) ? xmlText.getBytes() : xmlText.getBytes(dataEncoding);

			this.reset();
			if (data == null) {
				return false;
			}

			Element root = DeviceUtil.parseXmlInto(data, contentEncoding, this.root);
			if (root == null) {
				return false;
			}
			if (this.root != root) {
				this.root = root;// set root node
			}
			// The root must be named "data", otherwise it is dropped and the load fails.
			if (Packet.compareStrings(this.root.getName(), "data") != 1) {
				this.root = null;
				return false;// invalid
			}

			// load fields
			int cCount = this.root.size();
			for (int i = 0; i < cCount; i++) {
				Element cur = this.root.getChild(i);
				if (cur == null) {
					continue;
				}

				String cname = cur.getName();
				if (CommonUtils.isBlank(cname, true)) {
					continue;
				}

				// Tag names are matched case-insensitively; unknown tags are ignored, and a
				// repeated tag overwrites the earlier value.
				String ckey = cname.trim().toLowerCase();
				if (Packet.compareStrings(ckey, "f") == 1) {
					this.type = CommonUtils.parseInt(cur.joinStrings(), 0);
				}
				else if (Packet.compareStrings(ckey, "r") == 1) {
					this.revision = CommonUtils.parseInt(cur.joinStrings(), -1);
				}
				else if (Packet.compareStrings(ckey, "e") == 1) {
					// The child element itself is kept, not a copy.
					this.extras = cur;// remember reference to extras element
				}
				else if (Packet.compareStrings(ckey, "t") == 1) {
					// The raw text is kept as the time text and also parsed; an unparsable date
					// gives timestamp 0.
					this.timestamp = CommonUtils.parseDateTimeOr(this.timeText = cur.joinStrings(), 0L);
				}
				else if (Packet.compareStrings(ckey, "g") == 1) {
					this.group = cur.joinStrings();
				}
			}
			// A missing or unparsable 'f' leaves type 0, which is rejected here, although the
			// other fields read above stay set.
			if (!isValidType(this.type)) {
				return false;// unsupported packet type
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @return packet type
	 */
	public final int getType() {
		// Thousands are dropped, e.g. 1022 gives 22; a negative type stays negative and is never
		// valid.
		return type % 1000;
	}

	/**
	 * @return true if specified type is supported packet type
	 */
	private static boolean isValidType(int type) {
		// Same modulo as getType, so 2105 is accepted as type 105.
		switch (type % 1000) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:

			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:

			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:

			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
			case 112:
			case 113:
			case 114:

			case 180:
			case 181:

			case 200:
			case 201:
				return true;
		}
		return false;
	}

	public final void reset() {
		type = 0;
		revision = -1;
		timestamp = 0;
		timeText = group = null;
		root = extras = null;
	}

	/**
	 * @return packet group name, or "" if not set
	 */
	public final String getGroup() {
		return (CommonUtils.isBlank(group, false)) ? "" : group;
	}

	/**
	 * @return packet 't' value, or "" if not set
	 */
	public final String getTimeText() {
		return (CommonUtils.isBlank(timeText, false)) ? "" : timeText;
	}

	/**
	 * Serialize internal packet to XML string
	 */
	public final String serialize() {
		return serializeWith("UTF-8", "UTF-8");
	}

	/**
	 * Serialize internal packet to XML
	 *
	 * @param stringEncoding - first encoding passed to the XML writer
	 * @param rawEncoding - second encoding passed to the XML writer
	 * @return XML data like "<data>...</data>", null if packet type is unsupported or any exceptions occured
	 */
	private String serializeWith(String stringEncoding, String rawEncoding) {
		if (!isValidType(type)) {
			return null;// unknown packet type
		}

		try {
			// Children are appended to the existing root, which still holds anything parsed or
			// added by create, such as 'a' and 'p'. The 'f', 't', 'r', 'g' and 'e' children of an
			// earlier load or serialization are dropped first, since they are written again below.
			if (root == null) {
				root = new Element();
			}
			for (int i = root.size() - 1; i >= 0; i--) {
				Element cur = root.getChild(i);
				String cname = (cur == null) ? "" : cur.getName().trim().toLowerCase();
				if (cname.length() == 1 && "ftrge".indexOf(cname) >= 0) {
					root.store.removeChild(i);
				}
			}

			root.createChildWithText("f", Integer.toString(getType()));
			// With no time text the current time is written, so a fresh packet is stamped when it is
			// serialized.
			if (CommonUtils.isBlank(getTimeText(), false)) {
				root.createChildWithText("t", CommonUtils.formatMillis(CommonUtils.nowMillis()));// set packet time
			}
			else {
				root.createChildWithText("t", getTimeText());
			}
			// A revision of -1 means not set, and no 'r' is written.
			if (revision >= 0) {
				root.createChildWithText("r", Integer.toString(revision));// update revision
			}
			if (!CommonUtils.isBlank(getGroup(), false)) {
				root.createChildWithText("g", getGroup());// update group
			}

			root.setName("data");// top-level node is 'data'

			if (extras == null) {
				extras = new Element();
			}

			extras.setName("e");
			root.addChild(extras);

			String xml = DeviceUtil.writeXml(root, stringEncoding, rawEncoding);
			// A blank result comes back as "", while null is kept for an unsupported type or an
			// exception.
			return (CommonUtils.isBlank(xml, false)) ? "" : xml;
		}
		catch (Exception e) {
			return null;// exception creating data
		}
	}

	/**
	 * Allocate new packet of specified type
	 *
	 * @param pktType - packet type
	 * @return created packet, null for unsupported type
	 */
	public static Packet create(int pktType) {
		if (!isValidType(pktType)) {
			return null;
		}

		Packet pkt = new Packet();
		pkt.type = pktType;
		// Revision 0 rather than -1, so 'r' is always written for created packets.
		pkt.revision = 0;

		// base auth. params, for all types
		Element root = pkt.root;
		if (root == null) {
			root = pkt.root = new Element();
		}
		// Login and password go into every created packet, whatever its type.
		root.createChildWithText("a", ConfigManager.getInstance().getLogin());
		root.createChildWithText("p", ConfigManager.getInstance().getPassword());

		// for some packet types
		switch (pktType) {
			// Type 22 also carries 'u', platform and version.
			case 22: {
				root.createChildWithText("u", Integer.toString(1));
				root.createChildWithText("x", DeviceUtil.getPlatformName());
				root.createChildWithText("v", DeviceUtil.getAppVersion());
				break;
			}
		}
		return pkt;
	}

	/**
	 * Allocate new packet of specified type, and assign item for a request
	 *
	 * @param item - order, property, etc item to assign for current packet request
	 * @param pktType - packet type
	 * @return created packet
	 */
	public static Packet createForRequest(int pktType, Order item) {
		Packet pkt;
		if ((pkt = Packet.create(pktType)) == null) {
			return null;// unknown packet type
		}

		int itemId = (item == null) ? 0 : item.getId();
		// Zero or negative ids are sent as 0.
		if (!CommonUtils.isPositive(itemId)) {
			itemId = 0;
		}

		Element extras = pkt.extras;
		if (extras == null) {
			extras = pkt.extras = new Element();
		}
		// The 'oe' child is created on the element returned for 'i'.
		extras.createChildWithText("i", null).// subject item
				createChildWithText("oe", Integer.toString(itemId));

		// for some packet types
		switch (pktType) {
			// Type 105 refreshes the location when the packet is created.
			case 105: {
				DeviceUtil.refreshLocation();
				break;
			}
		}
		return pkt;
	}

	/**
	 * Open the record store, creating it if requested
	 */
	public static RecordStore openStore(String storeName, boolean create) {
		// Returns null for a blank name or on any failure, which is only logged.
		if (CommonUtils.isBlank(storeName, true)) {
			return null;
		}
		try {
			return RecordStore.openRecordStore(storeName, create);
		}
		catch (Exception e) {
			CommonUtils.logLine("RecordStoreManager.openRecordStore(" + storeName + "):" + e.getMessage());
		}
		return null;
	}

	/**
	 * CLOSE the record store
	 */
	public static void closeStore(RecordStore recordStore) {
		if (recordStore == null) {
			return;
		}
		try {
			recordStore.closeRecordStore();
		}
		catch (Exception e) {
			CommonUtils.logLine("RecordStoreManager.closeRecordStore:" + e.getMessage());
		}
	}

	/**
	 * Set new end record (and ensure other records deleted)
	 */
	public static boolean appendRecord(RecordStore recordStore, String recordData) {
		if (recordStore == null || CommonUtils.isBlank(recordData, false)) {
			return false;
		}
		try {
			byte[] data = null;
			try {
				// Falls back to the default charset if UTF-8 is not available.
				data = recordData.getBytes("UTF-8");
			}
			catch (Exception e) {
				data = recordData.getBytes();
			}

			int recordId = recordStore.addRecord(data, 0, data.length);

			// delete other possible records
			try {
				// The new record is added before the others are deleted, so a failure here still
				// leaves it stored, which is why this path also returns true.
				RecordEnumeration enumRecords = recordStore.enumerateRecords(null, null, false);
				while (enumRecords.hasNextElement()) {
					int recordToDelete = enumRecords.nextRecordId();
					if (recordToDelete != recordId) {
						recordStore.deleteRecord(recordToDelete);
					}
				}
				enumRecords.destroy();
				return true;
			}
			catch (Exception e) {
				CommonUtils.logLine("RecordStoreManager.addRecordEnd(" + recordStore + "):remove_LOOP:" + e.getMessage());
			}
			return true;
		}
		catch (Exception e) {
			CommonUtils.logLine("RecordStoreManager.addRecordEnd(" + recordStore + ",recordData=" + recordData + "):" +
					e.getMessage());
		}
		return false;
	}

	/**
	 * Return END record (or null, if not exists)
	 */
	public static byte[] readLastRecord(RecordStore recordStore) {
		if (recordStore == null) {
			return null;
		}

		// find record count
		try {
			if (recordStore.getNumRecords() <= 0) {
				return null;// empty record store
			}
		}
		catch (Exception e) {
			CommonUtils.logLine("RecordStoreManager.getRecordEnd(" + recordStore + "):recordStore.getNumRecords():" +
					e.getMessage());
			return null;
		}

		// get data of last record
		try {
			byte[] recordData = null;

			try {
				// This takes the last id the enumeration yields; with no comparator that order is
				// left to the platform, so it depends on appendRecord keeping a single record.
				RecordEnumeration enumRecords = recordStore.enumerateRecords(null, null, false);

				int lastRecordId = -1;
				while (enumRecords.hasNextElement()) {
					lastRecordId = enumRecords.nextRecordId();
				}
				// RMS record ids start at 1, so -1 means the enumeration was empty.
				if (lastRecordId >= 0) {
					recordData = recordStore.getRecord(lastRecordId);
				}
				enumRecords.destroy();
				return recordData;
			}
			catch (Exception e) {
				CommonUtils.logLine("RecordStoreManager.getRecordEnd(" + recordStore + "):enumRecords_LOOP:" +
						e.getMessage());
			}
		}
		catch (Exception e) {
			CommonUtils.logLine("RecordStoreManager.getRecordEnd(" + recordStore + "):enumRecords:" + e.getMessage());
		}
		return null;
	}
}
