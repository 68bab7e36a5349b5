package unnamed;

import java.util.Hashtable;

/**
 * The styles of the current theme by key. A focused style is stored under key + ".sel#", the
 * disabled and pressed variants under key + ".dis#" and ".press#". A key the theme lacks is
 * derived on first use and stored, so changes made through setStyle stick: a plain key copies
 * "*", a variant copies its base style and takes the colours of "*.sel#", "*.dis#" or
 * "*.press#". Components copy their styles, and copy again after setCurrent.
 */
public final class ThemeRegistry {
	private static ThemeRegistry instance = null;
	/** Bumped by setCurrent, so components know their copies are stale. */
	int version = 0;
	private Theme current = null;
	private Hashtable table = null;

	public static ThemeRegistry getInstance() {
		if (instance == null) {
			instance = new ThemeRegistry();
		}
		return instance;
	}

	/** The theme in use; a plain Theme with derived styles until one is set. */
	public final Theme getCurrent() {
		if (current == null) {
			setCurrent(new Theme());
		}
		return current;
	}

	public final void setCurrent(Theme theme) {
		current = theme;
		version++;
		theme.buttonStyle = getStyle("Button");
		theme.loaded = true;
		Container shown = Input.getInstance().getContainer();
		if (shown != null) {
			shown.invalidate(true);
			shown.repaint();
		}
	}

	public final Style getStyle(String key) {
		Hashtable styles = getCurrent().styles;
		Style s = (Style) styles.get(key);
		if (s == null) {
			int dot = key.lastIndexOf('.');
			if (dot > 0 && key.endsWith("#")) {
				String variant = key.substring(dot);
				s = getStyle(variant.equals(".press#") ? key.substring(0, dot) + ".sel#" : key.substring(0, dot)).copy();
				Style colours = "*".equals(key.substring(0, dot)) ? null : (Style) styles.get("*" + variant);
				if (colours != null) {
					s.fgColor = colours.fgColor;
					s.bgColor = colours.bgColor;
				}
			} else {
				s = "*".equals(key) ? new Style() : getStyle("*").copy();
			}
			styles.put(key, s);
		}
		return s;
	}

	public final void setStyle(String key, Style s) {
		getCurrent().styles.put(key, s);
	}

	public final Style getFocusedStyle(String key) {
		return getStyle(key + ".sel#");
	}

	public final void setFocusedStyle(String key, Style s) {
		setStyle(key + ".sel#", s);
	}

	/** variant is "dis" or "press". */
	public final Style getVariantStyle(String key, String variant) {
		return getStyle(key + "." + variant + "#");
	}

	/** A theme constant, or null when the theme has none of that name. */
	public final Boolean getBoolean(String key) {
		return (Boolean) getCurrent().constants.get(key);
	}

	/** Localized labels ("select", "cancel", "menu", "edit"), or null. */
	public final Hashtable getTable() {
		return table;
	}

	public final void setTable(Hashtable t) {
		table = t;
	}
}
