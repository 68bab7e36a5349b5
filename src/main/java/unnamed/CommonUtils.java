/*
 * Static helpers for parsing strings with fallback defaults, formatting and parsing timestamps in
 * a fixed "DD.MM.YYYY hh:mm:ss" layout, Cyrillic case conversion, version comparison and count
 * labels. Almost every helper first runs isBlank and returns a default for null or empty input,
 * and the parsers catch their own exceptions, so callers get a value rather than an exception for
 * malformed text. formatMillis writes the same layout that parseDateTimeOr reads back, and logLine
 * prefixes each console line with that timestamp.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class CommonUtils {
    /**
     * Returns true for null or "", and, when trim is set, also for text made only of whitespace;
     * with trim off, "  " counts as not blank.
     */
    public static boolean isBlank(String s, boolean trim) {
        if (s == null || s.equals("") || (trim && s.trim().equals("")))
            return true;
        return false;
    }

    public static boolean isPositive(int i) {
        if (i > 0)
            return true;
        return false;
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Blank text gives def. Otherwise the trimmed, lower-cased text is checked against "true" and
     * "false" through Packet.compareStrings (a result of 1 is taken as a match), then read as a
     * number where any positive value is true. For example "2" is true, "0" is false, and "abc"
     * falls back to def, because parseInt receives 1 or 0 from def.
     */
    public static boolean parseBoolean(String s, boolean def) {
        if (isBlank(s, true))
            return def;
        else {
            s = s.trim().toLowerCase();
            if (Packet.compareStrings(s, "true") == 1)
                return true;
            else if (Packet.compareStrings(s, "false") == 1)
                return false;
            else if (parseInt(s, (def ? 1 : 0)) > 0)
                return true;
            else
                return false;
        }
    }

    /**
     * The text is passed to Integer.parseInt without trimming, so surrounding spaces or any other
     * parse failure return def, as blank input does.
     */
    public static int parseInt(String s, int def) {
        if (isBlank(s, true))
            return def;
        else {
            try {
                return Integer.parseInt(s);
            } catch (Exception exc) {
                return def;
            }
        }
    }

    public static long parseLong(String s, long def) {
        if (isBlank(s, true))
            return def;
        else {
            try {
                return Long.parseLong(s);
            } catch (Exception exc) {
                return def;
            }
        }
    }

    public static double parseDouble(String s, double def) {
        if (isBlank(s, true))
            return def;
        else {
            try {
                return Double.parseDouble(s);
            } catch (Exception exc) {
                return def;
            }
        }
    }

	public static void logLine(String s) {
		System.out.print(formatMillis(System.currentTimeMillis()));
		System.out.print(" ");
		System.out.println((s == null? "" : s));
	}

	/**
	 * Subtracts the time spent in Thread.yield from the requested wait. For millis = 50 and a
	 * yield taking 8 ms it sleeps 42 ms; if the yield took 50 ms or more it does not sleep at all.
	 * Non-positive millis and an interrupted or failed sleep return false.
	 */
	public static boolean sleepMillis(long millis) {
		if (millis <= 0)
			return false;
		try {
			final long beforeYield = System.currentTimeMillis();
			Thread.yield();
			final long afterYield = System.currentTimeMillis();
			long waitMillis;
			// The measured gap is used only when both readings are positive and the clock moved
			// forward; otherwise the full millis is slept.
			if ((beforeYield > 0)
					&& (afterYield > 0)
					&& (beforeYield < afterYield)) {
				waitMillis = (millis - (afterYield - beforeYield));
			} else {
				waitMillis = millis;
			}
			if (waitMillis > 0)
				Thread.sleep(waitMillis);
			return true;
		} catch (Exception exc) {
			return false;
		}
	}

	/**
	 * Blank input (not trimmed) gives "". After toUpperCase, each character that is one of the
	 * lowercase Cyrillic letters listed below is mapped to its uppercase form, and every other
	 * character is copied unchanged.
	 */
	public static String toUpperCyrillic(String str) {
		if (isBlank(str, false))
			return "";
		char[] result = str.toUpperCase().toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			char ch = result[i];
            switch (ch) {
		        case 'а':
		            ch = 'А';
		            break;
		        case 'б':
		            ch = 'Б';
		            break;
		        case 'в':
		            ch = 'В';
		            break;
		        case 'г':
		            ch = 'Г';
		            break;
		        case 'д':
		            ch = 'Д';
		            break;
		        case 'е':
		            ch = 'Е';
		            break;
		        case 'ж':
		            ch = 'Ж';
		            break;
		        case 'з':
		            ch = 'З';
		            break;
		        case 'и':
		            ch = 'И';
		            break;
		        case 'й':
		            ch = 'Й';
		            break;
		        case 'к':
		            ch = 'К';
		            break;
		        case 'л':
		            ch = 'Л';
		            break;
		        case 'м':
		            ch = 'М';
		            break;
		        case 'н':
		            ch = 'Н';
		            break;
		        case 'о':
		            ch = 'О';
		            break;
		        case 'п':
		            ch = 'П';
		            break;
		        case 'р':
		            ch = 'Р';
		            break;
		        case 'с':
		            ch = 'С';
		            break;
		        case 'т':
		            ch = 'Т';
		            break;
		        case 'у':
		            ch = 'У';
		            break;
		        case 'ф':
		            ch = 'Ф';
		            break;
		        case 'х':
		            ch = 'Х';
		            break;
		        case 'ц':
		            ch = 'Ц';
		            break;
		        case 'ч':
		            ch = 'Ч';
		            break;
		        case 'ш':
		            ch = 'Ш';
		            break;
		        case 'щ':
		            ch = 'Щ';
		            break;
		        case 'ъ':
		            ch = 'Ъ';
		            break;
		        case 'ы':
		            ch = 'Ы';
		            break;
		        case 'ь':
		            ch = 'Ь';
		            break;
		        case 'э':
		            ch = 'Э';
		            break;
		        case 'ю':
		            ch = 'Ю';
		            break;
		        case 'я':
		            ch = 'Я';
		            break;
		        case 'ѐ':
		            ch = 'Ѐ';
		            break;
		        case 'ё':
		            ch = 'Ё';
		            break;
		        case 'ђ':
		            ch = 'Ђ';
		            break;
		        case 'ѓ':
		            ch = 'Ѓ';
		            break;
		        case 'є':
		            ch = 'Є';
		            break;
		        case 'ѕ':
		            ch = 'Ѕ';
		            break;
		        case 'і':
		            ch = 'І';
		            break;
		        case 'ї':
		            ch = 'Ї';
		            break;
		        case 'ј':
		            ch = 'Ј';
		            break;
		        case 'љ':
		            ch = 'Љ';
		            break;
		        case 'њ':
		            ch = 'Њ';
		            break;
		        case 'ћ':
		            ch = 'Ћ';
		            break;
		        case 'ќ':
		            ch = 'Ќ';
		            break;
		        case 'ѝ':
		            ch = 'Ѝ';
		            break;
		        case 'ў':
		            ch = 'Ў';
		            break;
		        case 'џ':
		            ch = 'Џ';
		            break;
            }
			result[i] = ch;
		}
		return String.valueOf(result);
	}

	/**
	 * Mirror of toUpperCyrillic: toLowerCase first, then each listed uppercase Cyrillic letter is
	 * mapped to its lowercase form, and other characters stay as they are.
	 */
	public static String toLowerCyrillic(String str) {
		if (isBlank(str, false))
			return "";
		char[] result = str.toLowerCase().toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			char ch = result[i];
            switch (ch) {
		        case 'Ѐ':
		            ch = 'ѐ';
		            break;
		        case 'Ё':
		            ch = 'ё';
		            break;
		        case 'Ђ':
		            ch = 'ђ';
		            break;
		        case 'Ѓ':
		            ch = 'ѓ';
		            break;
		        case 'Є':
		            ch = 'є';
		            break;
		        case 'Ѕ':
		            ch = 'ѕ';
		            break;
		        case 'І':
		            ch = 'і';
		            break;
		        case 'Ї':
		            ch = 'ї';
		            break;
		        case 'Ј':
		            ch = 'ј';
		            break;
		        case 'Љ':
		            ch = 'љ';
		            break;
		        case 'Њ':
		            ch = 'њ';
		            break;
		        case 'Ћ':
		            ch = 'ћ';
		            break;
		        case 'Ќ':
		            ch = 'ќ';
		            break;
		        case 'Ѝ':
		            ch = 'ѝ';
		            break;
		        case 'Ў':
		            ch = 'ў';
		            break;
		        case 'Џ':
		            ch = 'џ';
		            break;
		        case 'А':
		            ch = 'а';
		            break;
		        case 'Б':
		            ch = 'б';
		            break;
		        case 'В':
		            ch = 'в';
		            break;
		        case 'Г':
		            ch = 'г';
		            break;
		        case 'Д':
		            ch = 'д';
		            break;
		        case 'Е':
		            ch = 'е';
		            break;
		        case 'Ж':
		            ch = 'ж';
		            break;
		        case 'З':
		            ch = 'з';
		            break;
		        case 'И':
		            ch = 'и';
		            break;
		        case 'Й':
		            ch = 'й';
		            break;
		        case 'К':
		            ch = 'к';
		            break;
		        case 'Л':
		            ch = 'л';
		            break;
		        case 'М':
		            ch = 'м';
		            break;
		        case 'Н':
		            ch = 'н';
		            break;
		        case 'О':
		            ch = 'о';
		            break;
		        case 'П':
		            ch = 'п';
		            break;
		        case 'Р':
		            ch = 'р';
		            break;
		        case 'С':
		            ch = 'с';
		            break;
		        case 'Т':
		            ch = 'т';
		            break;
		        case 'У':
		            ch = 'у';
		            break;
		        case 'Ф':
		            ch = 'ф';
		            break;
		        case 'Х':
		            ch = 'х';
		            break;
		        case 'Ц':
		            ch = 'ц';
		            break;
		        case 'Ч':
		            ch = 'ч';
		            break;
		        case 'Ш':
		            ch = 'ш';
		            break;
		        case 'Щ':
		            ch = 'щ';
		            break;
		        case 'Ъ':
		            ch = 'ъ';
		            break;
		        case 'Ы':
		            ch = 'ы';
		            break;
		        case 'Ь':
		            ch = 'ь';
		            break;
		        case 'Э':
		            ch = 'э';
		            break;
		        case 'Ю':
		            ch = 'ю';
		            break;
		        case 'Я':
		            ch = 'я';
		            break;
            }
			result[i] = ch;
		}
		return String.valueOf(result);
	}

	/**
	 * Same as parseDateTimeOr with -1 as the failure value.
	 */
	public static long parseDateTime(String dateTimeStr) {
		return parseDateTimeOr(dateTimeStr, -1);
	}

    /**
     * Reads fields from fixed positions of the "DD.MM.YYYY hh:mm:ss" layout that formatDateTime
     * writes: day 0-1, month 3-4, year 6-9, hour 11-12, minute 14-15, and seconds from 17 to the
     * end. The separator characters are never checked. Text shorter than 17 characters throws
     * inside substring, which is logged and answered with def.
     */
    public static long parseDateTimeOr(String dateTimeStr, long def) {
    	try {
    		if (CommonUtils.isBlank(dateTimeStr, true))
    			return def;
    		dateTimeStr = dateTimeStr.trim();
    		final Calendar cal = Calendar.getInstance();
    		if (cal == null)
    			return def;
    	    final Date currentTime = cal.getTime();
    	    // A field that does not parse becomes 0; for the month the fallback 1 becomes 0 after
    	    // the shift. The millisecond field is not set, so it keeps the value taken from the
    	    // current time.
    	    cal.set(Calendar.DAY_OF_MONTH, parseInt(dateTimeStr.substring(0, 2), 0));
    	    cal.set(Calendar.MONTH, parseInt(dateTimeStr.substring(3, 5), 1) - 1); // in java months start from 0
    	    cal.set(Calendar.YEAR, parseInt(dateTimeStr.substring(6, 10), 0));
    	    cal.set(Calendar.HOUR_OF_DAY, parseInt(dateTimeStr.substring(11, 13), 0));
    	    cal.set(Calendar.MINUTE, parseInt(dateTimeStr.substring(14, 16), 0));
    	    cal.set(Calendar.SECOND, parseInt(dateTimeStr.substring(17), 0));
    	    final long result = cal.getTime().getTime();
    	    cal.setTime(currentTime);
    	    return result;
    	} catch (Exception exc) {
    	    CommonUtils.logLine("stringToDateTime("+dateTimeStr+"):"+exc.toString()+"|"+exc.getMessage());
    		return def;
    	}
    }

	public static String formatMillis(long millis) {
		return formatDateTime(new Date(millis));
	}

	/**
	 * Prepends pad until text reaches minLength, so padLeft("7", "0", 2) gives "07" and text
	 * already that long is returned as is.
	 */
	public static String padLeft(String text, String pad, int minLength) {
		while (text.length() < minLength) {
			text = (pad + text);
		}
		return text;
	}

	/**
	 * Builds the layout parseDateTimeOr reads, zero-padding day, month, hour, minute and second to
	 * two digits and the year to four. A null date or any exception gives "".
	 */
	private static String formatDateTime(Date dateTime) {
		if (dateTime == null)
			return "";
		try {
			final Calendar cal = Calendar.getInstance();
			if (cal == null)
				return "";
    	    cal.setTime(dateTime);
    	    return (
    	    		padLeft(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)), "0", 2)
					+ "."
					+ padLeft(Integer.toString(cal.get(Calendar.MONTH) + 1), "0", 2) // in java months start from 0
					+ "."
					+ padLeft(Integer.toString(cal.get(Calendar.YEAR)), "0", 4)
					+ " "
					+ padLeft(Integer.toString(cal.get(Calendar.HOUR_OF_DAY)), "0", 2)
					+ ":"
					+ padLeft(Integer.toString(cal.get(Calendar.MINUTE)), "0", 2)
					+ ":"
					+ padLeft(Integer.toString(cal.get(Calendar.SECOND)), "0", 2)
					);
    	} catch (Exception exc) {
			CommonUtils.logLine("dataTimeToString("+dateTime.toString()+"):"+exc.getMessage());
    		return "";
    	}
	}

	/**
	 * Any Throwable from Class.forName, including linkage errors, is swallowed and reported as
	 * false.
	 */
	public static boolean classExists(String name) {
		if (isBlank(name, false))
			return false;
		try {
			final Class theClass = Class.forName(name);
			if (theClass != null)
				return true;
		} catch (ClassNotFoundException exc) {
		} catch (NoClassDefFoundError exc) {
		} catch (RuntimeException exc) {
		} catch (OutOfMemoryError exc) {
		} catch (Error exc) {
		} catch (Exception exc) {
		} catch (Throwable exc) {
		}
		return false;
	}

	/**
	 * Builds "count " plus a suffix chosen by flag bits parsed from string resource 70; unparsable
	 * or negative flag text means no bits. For example, with flags 3 and count 23, 23 % 10 = 3
	 * selects string 84, giving "23 " followed by that string.
	 */
	public static String formatCountLabel(int count) {
		if (count < 0)
			return "";
		String result = (Integer.toString(count) + " ");
		final int flags;
		final String flagsText = Application.getInstance().getString(70);
		if ((! isBlank(flagsText, false))
				&& ((flagsText.length() < 2)
						|| (! (flagsText.substring(0, 2) == "!!")))) {
			final int parsed = parseInt(flagsText, 0);
			if (parsed < 0) {
				flags = 0;
			} else {
				flags = parsed;
			}
		} else {
			flags = 0;
		}
		// With bit 1 set, counts 0 to 9 select string 81 + count; larger counts use their last
		// digit when bit 2 is set and string 91 otherwise.
		if ((flags & 1) > 0) {
			int remainder;
			if (count > 9) {
				if ((flags & 2) > 0) {
					remainder = (count % 10);
				} else {
					return (result + Application.getInstance().getString(91));
				}
			} else {
				remainder = count;
			}
			result += Application.getInstance().getString(81 + remainder);
		} else {
			// With bit 1 clear, counts 0 and 1 are looked up through translate with keys "80-0"
			// and "80-1", and counts from 2 up use string 91.
			if (count < 2) {
				result += Application.getInstance().translate("80-"+Integer.toString(count));
			} else {
				result += Application.getInstance().getString(91);
			}
		}
		return result;
	}

    /**
     * Edits buffer in place and returns its final text. Each pass searches again from the start
     * and replaces the first match, so text produced by a replacement can match again: replacing
     * "\n\n" with "\n" turns "\n\n\n" into "\n\n" and then "\n". A blank replacement only deletes
     * the match.
     */
    private static String replaceAllIn(StringBuffer buffer, String toReplace, String replacement) {
    	while (buffer != null) {
	    	String result = buffer.toString();
	    	if (isBlank(result, false))
	    		return "";
    		if (isBlank(toReplace, false))
    			return result;
    		int index = result.indexOf(toReplace);
    		if (index < 0)
    			return result;
    		buffer.delete(index, (index + toReplace.length()));
    		if (isBlank(replacement ,false))
    			continue;
    		buffer.insert(index, replacement);
    	}
    	return "";
    }

	/**
	 * Turns "\r\n" into "\n" and then collapses each run of newlines into one, so "a\r\n\r\nb"
	 * becomes "a\n\nb" and then "a\nb". The return values of replaceAllIn are ignored because the
	 * buffer itself is changed.
	 */
	public static String normalizeNewlines(String s) {
	    StringBuffer sBuf = new StringBuffer();
	    sBuf.append(s);
	    replaceAllIn(sBuf, "\r\n", "\n");
	    replaceAllIn(sBuf, "\n\n", "\n");
	    return sBuf.toString();
    }

    /**
     * Compares dot-separated numeric parts from left to right and returns 1, -1 or 0. "1.2" versus
     * "1.10" gives -1 because 2 < 10; "1.0" versus "1" gives 0 because the missing part counts as
     * 0. Null arguments throw from trim.
     */
    public static int compareVersions(String v1, String v2) {
        int index1 = 0;
        int index2 = 0;

        v1 = v1.trim();
        v2 = v2.trim();
        final int len1 = v1.length();
        final int len2 = v2.length();

        while (true) {
            int part1 = -1;
            int dot1 = -1;
            int part2 = -1;
            int dot2 = -1;
            if (index1 < len1) {
                dot1 = v1.indexOf(".", index1);
                // A part ends at the next dot or at the end of the string; an empty or non-numeric
                // part parses to -1.
                part1 = parseInt(v1.substring(index1, (dot1 > index1 ? dot1 : len1)), -1);
            }
            if (index2 < len2) {
                dot2 = v2.indexOf(".", index2);
                part2 = parseInt(v2.substring(index2, (dot2 > index2 ? dot2 : len2)), -1);
            }

            // neither part is a number
            if (part1 < 0 && part2 < 0)
                return 0;
            // a missing or non-numeric part counts as 0
            if (part1 < 0)
                part1 = 0;
            if (part2 < 0)
                part2 = 0;

            if (part1 != part2) {
                if (part1 > part2)
                    return 1;
                return -1;
            }
            // Each side moves past its dot, or to its end when there is no further dot, so an
            // exhausted side gives -1 from then on.
            index1 = (dot1 > index1 ? dot1 + 1 : len1);
            index2 = (dot2 > index2 ? dot2 + 1 : len2);
        }
    }
}
