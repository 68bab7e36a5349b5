package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The themes of a UTF-8 text resource. "[Name]" starts a theme; inside it, blank lines and lines
 * starting with '#' are skipped, and each line is "key = value":
 * - "base = Other" first copies an earlier theme;
 * - "const.name = true|false" sets a theme constant (ThemeRegistry.getBoolean);
 * - "check = /off.png /on.png" names the check-box images;
 * - any other key is a style key (see ThemeRegistry) with the value
 *   "fg bg font align padding": colours as RRGGBB hex or "-" for none, the font as lcdui
 *   face,style,size or "-" for the default font, align 0 left, 1 centre, 2 right.
 */
public final class ResourceFile {
	private final Vector names = new Vector();
	private final Hashtable themes = new Hashtable();

	/** Null when the resource is missing or cannot be read. */
	public static ResourceFile open(String path) {
		try {
			InputStream in = ResourceFile.class.getResourceAsStream(path);
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			ResourceFile rf = new ResourceFile();
			rf.parse(new String(out.toByteArray(), "UTF-8"));
			return rf;
		} catch (Exception e) {
			return null;
		}
	}

	private void parse(String text) {
		Vector lines = null;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			start = end + 1;
			if (line.length() == 0 || line.charAt(0) == '#') {
				continue;
			}
			if (line.charAt(0) == '[' && line.endsWith("]")) {
				String name = line.substring(1, line.length() - 1).trim();
				lines = new Vector();
				names.addElement(name);
				themes.put(name, lines);
			} else if (lines != null && line.indexOf('=') > 0) {
				lines.addElement(line);
			}
		}
	}

	public final String[] list() {
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public final boolean exists(String name) {
		return themes.containsKey(name);
	}

	/** Null for an unknown name. */
	public final Theme loadTheme(String name) {
		if (!exists(name)) {
			return null;
		}
		ThemeImpl theme = new ThemeImpl();
		apply(theme, name);
		return theme;
	}

	private void apply(ThemeImpl theme, String name) {
		Vector lines = (Vector) themes.get(name);
		for (int i = 0; lines != null && i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int eq = line.indexOf('=');
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			if (key.equals("base")) {
				apply(theme, value);
			} else if (key.startsWith("const.")) {
				theme.constants.put(key.substring(6), new Boolean(value.equals("true")));
			} else if (key.equals("check")) {
				String[] paths = words(value);
				try {
					theme.checkImages = new Bitmap[] { image(theme, paths[0]), image(theme, paths[1]) };
				} catch (Exception e) {
					theme.checkImages = null;
				}
			} else {
				theme.styles.put(key, style(theme, words(value)));
			}
		}
	}

	private static Bitmap image(Theme theme, String path) throws Exception {
		Bitmap b = (Bitmap) theme.imageCache.get(path);
		if (b == null) {
			b = new Bitmap(Image.createImage(path));
			theme.imageCache.put(path, b);
		}
		return b;
	}

	private static Style style(Theme theme, String[] w) {
		Style s = new Style();
		s.fgColor = w.length > 0 ? colour(theme, w[0]) : null;
		s.bgColor = w.length > 1 ? colour(theme, w[1]) : null;
		if (w.length > 2 && !w[2].equals("-")) {
			Font2 f = (Font2) theme.fontCache.get(w[2]);
			if (f == null) {
				int c1 = w[2].indexOf(','), c2 = w[2].lastIndexOf(',');
				f = Font2.create(Integer.parseInt(w[2].substring(0, c1)), Integer.parseInt(w[2].substring(c1 + 1, c2)), Integer.parseInt(w[2].substring(c2 + 1)));
				theme.fontCache.put(w[2], f);
			}
			s.font = f;
		}
		s.align = w.length > 3 ? Integer.parseInt(w[3]) : 0;
		s.padding = w.length > 4 ? Integer.parseInt(w[4]) : 1;
		return s;
	}

	private static Integer colour(Theme theme, String w) {
		if (w.equals("-")) {
			return null;
		}
		Integer c = (Integer) theme.colorCache.get(w);
		if (c == null) {
			c = new Integer(Integer.parseInt(w, 16));
			theme.colorCache.put(w, c);
		}
		return c;
	}

	private static String[] words(String s) {
		Vector v = new Vector();
		int i = 0;
		while (i < s.length()) {
			while (i < s.length() && s.charAt(i) <= ' ') {
				i++;
			}
			int j = i;
			while (j < s.length() && s.charAt(j) > ' ') {
				j++;
			}
			if (j > i) {
				v.addElement(s.substring(i, j));
			}
			i = j;
		}
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}
}
