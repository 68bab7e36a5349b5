package unnamed;

public final class HostAddress {

	public HostAddress() {
        this.reset();
	}

    /**
     * The port is kept as given; getPort maps non-positive values to 0.
     */
    public HostAddress(String host, int port) {
        this.setHost(host);
        this.port = port;
    }

    public final void reset() {
        this.host = null;
        this.port = -1;
        this.active = false;
    }

    public final String getHost() {
        if (CommonUtils.isBlank(this.host, false)) {
            return "";
        }
        return this.host;
    }

    /**
     * The host is trimmed. Blank input is stored as null, which getHost reports as "".
     */
    public final void setHost(String s) {
        String trimmed = null;
        if (!CommonUtils.isBlank(s, true)) {
            trimmed = s.trim();
        }
        this.host = trimmed;
    }

    public final int getPort() {
        if (CommonUtils.isPositive(this.port)) {
            return this.port;
        }
        return 0;
    }

    /**
     * True only for a non-blank host and a positive port.
     */
    public static boolean isValid(String host, int port) {
        if (CommonUtils.isBlank(host, true)) {
            return false;
        }
        if (CommonUtils.isPositive(port)) {
            return true;
        }
        return false;
    }

	/**
	 * Compares trimmed hosts and normalized ports, so ports -1 and 0 are equal. Non-HostAddress objects
	 * use the superclass equality.
	 */
	public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof HostAddress)) {
            return super.equals(obj);
        }
        HostAddress tag = (HostAddress) obj;
        String host = tag.getHost();
        int port = tag.getPort();
        if (Packet.compareStrings(this.getHost(), host) != 1) {
            return false;
        }
        if (Packet.compareInts(this.getPort(), port) != 1) {
            return false;
        }
        return true;
	}

	/**
	 * Hashes what equals compares: the host as Packet.compareStrings folds it, and the port.
	 */
	public final int hashCode() {
        return CommonUtils.toLowerCyrillic(this.getHost()).hashCode() * 31 + this.getPort();
	}

	/**
	 * Host "A" with port 3 gives "A:3". With port 0 or less it gives "A".
	 */
	public final String toString() {
        return this.getHost() + ((this.getPort() > 0) ? (":" + this.getPort()) : "");
	}

    private String host = null;
    int port = -1;
    boolean active = false;
}
