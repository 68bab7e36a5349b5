package unnamed;

import java.util.Hashtable;

/**
 * Metric calls all go through the backend with this font's handle.
 */
public class Font2 {
    /**
     * The default font carries no backend handle.
     */
    private static Font2 defaultFont = new Font2((byte) 0);
    private static Hashtable fontCache = new Hashtable();
    private static boolean available = true;
    private Object handle;

    Font2() {
    }

    private Font2(byte b) {
        this.handle = null;
    }

    private Font2(int i, int i2, int i3) {
        this.handle = Input.getInstance().getBackend().create(i, i2, i3);
    }

    /**
     * Returns null for a name that was never registered.
     */
    public static Font2 getCached(String str) {
        return (Font2) fontCache.get(str);
    }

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
     * Registering under a name already in use replaces the earlier font. Hashtable rejects a null
     * name.
     */
    public static Font2 register(String str, Bitmap bitmap, int[] iArr, int[] iArr2, String str2) {
        BitmapFont bitmapFont = new BitmapFont(bitmap, iArr, iArr2, str2);
        fontCache.put(str, bitmapFont);
        return bitmapFont;
    }

    void drawChars(Visitor visitor, char[] cArr, int i, int i2, int i3) {
    }

    public static Font2 create(int i, int i2, int i3) {
        return new Font2(i, i2, i3);
    }

    public int charsWidth(char[] cArr, int i, int i2) {
        return Input.getInstance().getBackend().charsWidth(this.handle, cArr, i, i2);
    }

    /**
     * i must lie between 0 and str.length(), or substring throws.
     */
    public int prefixWidth(String str, int i) {
        return Input.getInstance().getBackend().stringWidth(this.handle, str.substring(0, i));
    }

    /**
     * Null or empty text measures 0 without asking the backend.
     */
    public int stringWidth(String str) {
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
     * Null is ignored, so getDefault never returns null.
     */
    public static void setDefault(Font2 font2) {
        if (font2 != null) {
            defaultFont = font2;
        }
    }

    public int getAscent() {
        return Input.getInstance().getBackend().getAscent(this.handle);
    }

    public int getDescent() {
        return Input.getInstance().getBackend().getDescent(this.handle);
    }

    public int getLeading() {
        return Input.getInstance().getBackend().getLeading(this.handle);
    }

    public static boolean isAvailable() {
        return available;
    }

    public final Object getHandle() {
        return this.handle;
    }

    /**
     * Equality uses face, size and style only (getAscent, getDescent, getLeading), so fonts with
     * different handles but the same three compare equal.
     */
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Font2 font2 = (Font2) obj;
        return font2.getAscent() == getAscent() && font2.getDescent() == getDescent() && font2.getLeading() == getLeading();
    }
}
