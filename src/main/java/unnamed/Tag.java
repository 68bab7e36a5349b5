package unnamed;

public final class Tag {

	public Tag() {
        this.reset();
	}

    /**
     * The level is kept as given; getPort maps non-positive values to 0.
     */
    public Tag(String text, int level) {
        this.setHost(text);
        this.port = level;
    }

    public final void reset() {
        this.text = null;
        this.port = -1;
        this.active = false;
    }

    public final String getHost() {
        if (CommonUtils.isBlank(this.text, false)) {
            return "";
        }
        return this.text;
    }

    /**
     * Text is trimmed. Blank input is stored as null, which getHost reports as "".
     */
    public final void setHost(String s) {
        String tag = null;
        if (!CommonUtils.isBlank(s, true)) {
            tag = s.trim();
        }
        this.text = tag;
    }

    public final int getPort() {
        if (CommonUtils.isPositive(this.port)) {
            return this.port;
        }
        return 0;
    }

    /**
     * True only for non-blank text and a positive level.
     */
    public static boolean isValid(String s, int n0) {
        if (CommonUtils.isBlank(s, true)) {
            return false;
        }
        if (CommonUtils.isPositive(n0)) {
            return true;
        }
        return false;
    }

	/**
	 * Compares trimmed text and normalized levels, so levels -1 and 0 are equal. Non-Tag objects
	 * use the superclass equality.
	 */
	public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Tag)) {
            return super.equals(obj);
        }
        Tag tag = (Tag) obj;
        String text = tag.getHost();
        int level = tag.getPort();
        if (Packet.compareStrings(this.getHost(), text) != 1) {
            return false;
        }
        if (Packet.compareInts(this.getPort(), level) != 1) {
            return false;
        }
        return true;
	}

	/**
	 * Hashes what equals compares: the text as Packet.compareStrings folds it, and the level.
	 */
	public final int hashCode() {
        return CommonUtils.toLowerCyrillic(this.getHost()).hashCode() * 31 + this.getPort();
	}

	/**
	 * Text "A" with level 3 gives "A:3". With level 0 or less it gives "A".
	 */
	public final String toString() {
        return this.getHost() + ((this.getPort() > 0) ? (":" + this.getPort()) : "");
	}

    private String text = null;
    int port = -1;
    boolean active = false;
}
