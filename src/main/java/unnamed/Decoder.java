package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Base64 decoding of the data that server messages carry as text.
 */
public final class Decoder {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Characters outside the alphabet, such as line breaks and the '=' padding, are skipped.
	 */
	public static byte[] decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bits = 0;
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			int v = ALPHABET.indexOf(text.charAt(i));
			if (v < 0)
				continue;
			bits = (bits << 6) | v;
			count += 6;
			if (count >= 8) {
				count -= 8;
				out.write(bits >> count);
			}
		}
		return out.toByteArray();
	}
}
