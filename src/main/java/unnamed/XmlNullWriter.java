package unnamed;

final class XmlNullWriter extends XmlWriter {
	/**
	 * Drops every flag. All other output is written as XmlWriter does.
	 */
	public final void writeFlag(String nspName, Boolean value) {
		// DO NOTHING
	}
}
