package unnamed;

public final class PrefixedName {
	private String number;
	private String description;
	public PrefixedName() {
		this.number = null;
		this.description = null;
		this.clear();
	}
	/**
	 * Text before the first colon is the number, and text after it is the description. Example:
	 * "a:b" gives a and b, and "a:" gives no description; a leading colon leaves both null.
	 */
	public PrefixedName(String s) {
		this.number = null;
		this.description = null;
		this.clear();
		String text;
		if(!CommonUtils.isBlank(s, false)) {
			String descriptionPart = null;
			text = s;
			int index;
			if((index = text.indexOf(":")) >= 0) {
				if(index == 0) {
					return;
				}
				if(index != text.length() - 1) {
					descriptionPart = text.substring(index + 1, text.length());
				}
				s = text.substring(0, index);
			}
			if(!CommonUtils.isBlank(s, false)) {
				this.number = s;
				this.description = descriptionPart;
			}
		}
	}
	private void clear() {
		this.number = null;
		this.description = null;
	}
	public final String getNumber() {
		if(CommonUtils.isBlank(this.number, false)) {
			return "";
		}
		return this.number;
	}
	private String getDescription() {
		if(CommonUtils.isBlank(this.description, false)) {
			return "";
		}
		return this.description;
	}
	public final String toString() {
		// The description goes first, in parentheses: number a with description b gives " (b): a".
		return String.valueOf(CommonUtils.isBlank(this.getDescription(), false) ? "" : String.valueOf(new StringBuffer(" (").append(this.getDescription()).append(")"))) + ": " + this.getNumber();
	}
}
