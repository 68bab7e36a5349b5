/*
 * Wraps a font handle created by the input backend and forwards every measurement and property
 * query to that backend together with the handle. A static default font, whose handle is null, can
 * be replaced by any non-null font. Bitmap fonts are registered by name in a shared cache for
 * later lookup. Equality ignores the handle itself, so two fonts match when the backend reports
 * the same face, size and style for both.
 */
package unnamed;

import java.util.Hashtable;

public class Font2 {
    private static Font2 defaultFont = new Font2((byte) 0);
    /**
     * Keyed by name. Registering a name again replaces the earlier font, and getCached returns
     * null for a name never registered.
     */
    private static Hashtable fontCache = new Hashtable();
    private static boolean available = true;
    private Object handle;

    Font2() {
    }

    /**
     * Used only for the initial default font, so that font's null handle is what the backend
     * receives for every query made on it.
     */
    private Font2(byte b) {
        this.handle = null;
    }

    private Font2(int face, int style, int size) {
        // The backend builds the native handle once here; all later queries pass it back
        // unchanged.
        this.handle = Input.getInstance().getBackend().create(face, style, size);
    }

    public static Font2 getCached(String name) {
        return (Font2) fontCache.get(name);
    }

    /**
     * Fetches the backend but ignores it, so this method, like isRtl, always returns false.
     */
    public static boolean isBidi() {
        Input.getInstance().getBackend();
        return false;
    }

    public static boolean isRtl() {
        Input.getInstance().getBackend();
        return false;
    }

    public void reset() {
    }

    /**
     * The BitmapFont is stored under the name before it is returned, so a later getCached with
     * that name yields this same instance.
     */
    public static Font2 register(String name, Bitmap bitmap, int[] offsets, int[] widths, String chars) {
        BitmapFont bitmapFont = new BitmapFont(bitmap, offsets, widths, chars);
        fontCache.put(name, bitmapFont);
        return bitmapFont;
    }

    void drawChars(Visitor visitor, char[] c, int x, int y, int anchor) {
    }

    public static Font2 create(int face, int style, int size) {
        return new Font2(face, style, size);
    }

    public int charsWidth(char[] c, int off, int len) {
        return Input.getInstance().getBackend().charsWidth(this.handle, c, off, len);
    }

    /**
     * len must lie between 0 and str.length(), or substring throws.
     */
    public int prefixWidth(String str, int len) {
        return Input.getInstance().getBackend().stringWidth(this.handle, str.substring(0, len));
    }

    public int stringWidth(String str) {
        // Null and empty strings measure 0 without reaching the backend.
        if (str == null || str.length() == 0) {
            return 0;
        }
        return Input.getInstance().getBackend().stringWidth(this.handle, str);
    }

    public int charWidth(char c) {
        return Input.getInstance().getBackend().charWidth(this.handle, c);
    }

    public int getHeight() {
        return Input.getInstance().getBackend().getHeight(this.handle);
    }

    public static Font2 getDefault() {
        return defaultFont;
    }

    /**
     * A null argument is ignored, and the field starts non-null, so getDefault never returns null.
     */
    public static void setDefault(Font2 font) {
        if (font != null) {
            defaultFont = font;
        }
    }

    public int getFace() {
        return Input.getInstance().getBackend().getFace(this.handle);
    }

    public int getSize() {
        return Input.getInstance().getBackend().getSize(this.handle);
    }

    public int getStyle() {
        return Input.getInstance().getBackend().getStyle(this.handle);
    }

    public static boolean isAvailable() {
        return available;
    }

    public final Object getHandle() {
        return this.handle;
    }

    /**
     * Equality uses face, size and style only (getFace, getSize, getStyle), so fonts with
     * different handles but the same three compare equal.
     */
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Font2 other = (Font2) obj;
        return other.getFace() == getFace() && other.getSize() == getSize() && other.getStyle() == getStyle();
    }
}
