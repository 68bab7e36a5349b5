package unnamed;

public final class PrefixedName {
	private String prefix;
	private String detail;
	public PrefixedName() {
		this.prefix = null;
		this.detail = null;
		this.clear();
	}
	/**
	 * Text before the first colon is the prefix, and text after it is the detail. Example: "a:b"
	 * gives a and b, and "a:" gives no detail; a leading colon leaves both null.
	 */
	public PrefixedName(String s) {
		this.prefix = null;
		this.detail = null;
		this.clear();
		String text;
		if(!CommonUtils.isBlank(s, false)) {
			String detailPart = null;
			text = s;
			int index;
			if((index = text.indexOf(":")) >= 0) {
				if(index == 0) {
					return;
				}
				if(index != text.length() - 1) {
					detailPart = text.substring(index + 1, text.length());
				}
				s = text.substring(0, index);
			}
			if(!CommonUtils.isBlank(s, false)) {
				this.prefix = s;
				this.detail = detailPart;
			}
		}
	}
	private void clear() {
		this.prefix = null;
		this.detail = null;
	}
	public final String getNumber() {
		if(CommonUtils.isBlank(this.prefix, false)) {
			return "";
		}
		return this.prefix;
	}
	private String getDetail() {
		if(CommonUtils.isBlank(this.detail, false)) {
			return "";
		}
		return this.detail;
	}
	public final String toString() {
		// The detail goes first, in parentheses: prefix a with detail b gives " (b): a".
		return String.valueOf(CommonUtils.isBlank(this.getDetail(), false) ? "" : String.valueOf(new StringBuffer(" (").append(this.getDetail()).append(")"))) + ": " + this.getNumber();
	}
}
