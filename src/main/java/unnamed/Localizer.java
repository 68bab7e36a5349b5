package unnamed;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Translates message keys with the table of a locale, read from the UTF-8 resource
 * "/" + locale + ".txt", one "KEY=text" per line.
 */
public final class Localizer {
	/**
	 * The locale Application uses when none is set.
	 */
	public static String defaultLocale = null;

	/**
	 * Returned by lookup for a key the table lacks.
	 */
	public static String missingKeyText = null;

	private final Hashtable table = new Hashtable();

	public static Localizer forLocale(String locale) {
		Localizer session = new Localizer();
		session.setLocale(locale);
		return session;
	}

	/**
	 * Replaces the table with the locale's one; it stays empty when the resource is missing.
	 */
	public void setLocale(String locale) {
		table.clear();
		StringBuffer text = new StringBuffer();
		try {
			Reader in = new InputStreamReader(getClass().getResourceAsStream("/" + locale + ".txt"), "UTF-8");
			for (int c = in.read(); c != -1; c = in.read())
				text.append((char) c);
			in.close();
		} catch (Exception e) {
			// IGNORE
		}
		String s = text.toString();
		for (int start = 0, end; start < s.length(); start = end + 1) {
			end = s.indexOf('\n', start);
			if (end < 0)
				end = s.length();
			String line = s.substring(start, end).trim();
			int eq = line.indexOf('=');
			if (eq > 0)
				table.put(line.substring(0, eq), line.substring(eq + 1));
		}
	}

	public String lookup(String key) {
		String text = (String) table.get(key);
		return text == null ? missingKeyText : text;
	}
}
